package com.landatia.sdk.ble;

/**
 * Body-composition estimates from height (cm), weight (kg), age, water fraction and sex. Any sex
 * value other than MALE takes the female branch everywhere.
 */
public class OperationImp implements Operation {

	public final static int MALE = 1;
	public final static int FEMALE = 2;

	/*
	 * 男：Male
	 */
	// 肌肉修正率
	private final double M_SLM_RATE = 1.19;
	// 肢体肌肉修正值
	private final double M_SLM_GRADE = 90;

	// 内脏脂肪修正值
	private final double M_FM_GRADE0 = 90;
	private final double M_FM_GRADE1 = 73;
	private final double M_FM_GRADE2 = 30;
	private final double M_FM_GRADE3 = 40;

	// 蛋白质修正率
	private final double M_PM_RATE = 18.1;
	// 蛋白质修正值
	private final double M_PM_GRADE = 90;

	// 骨量修正率
	private final double M_BMM_RATE = 5.9;
	// 骨量修正值
	private final double M_BMM_GRADE = 90;

	/*
	 * 女：Female
	 */
	// 肌肉修正率
	private final double F_SLM_RATE = 1.15;
	// 肢体肌肉修正值
	private final double F_SLM_GRADE = 90;

	// 内脏脂肪修正值
	private final double F_FM_GRADE0 = 90;
	private final double F_FM_GRADE1 = 69;
	private final double F_FM_GRADE2 = 20;
	private final double F_FM_GRADE3 = 35;

	// 蛋白质修正率
	private final double F_PM_RATE = 15.9;
	// 蛋白质修正值
	private final double F_PM_GRADE = 90;

	// 骨量修正率
	private final double F_BMM_RATE = 5.5;
	// 骨量修正值
	private final double F_BMM_GRADE = 90;

	private final int LOW = 1;// 偏低
	private final int NORMAL = 2;// 标准
	private final int HEIGH = 3;// 偏高
	private final int OVERPROOF = 4;// 超标

	private final int WEIGHT_LIGHT = 1 ;//轻体重
	private final int WEIGHT_NORMAL = 2;// 正常
	private final int WEIGHT_LIGHT_FAT = 3;// 超重
	private final int WEIGHT_MODERATE_FAT = 4;// 轻度肥胖
	private final int WEIGHT_SEVERE_FAT = 5;// 中度肥胖
	private final int WEIGHT_EXTREME_FAT = 6;// 重度肥胖

	private final int TYPE_RECESSIVE_OBESITY = 1;//隐形肥胖型
	private final int TYPE_TOO_MUCH_FAT = 2;//脂肪超标型
	private final int TYPE_OBESITY = 3;//肥胖型
	private final int TYPE_MUSCLE_DEFICIENCY = 4;//肌肉不足型
	private final int TYPE_HEALTHY = 5 ;//健康身材型
	private final int TYPE_OVERWEIGHT_MUSCLE = 6;//身强力壮型
	private final int TYPE_EMACIATION = 7;//身心憔悴型
	private final int TYPE_LOW_FAT = 8 ;//低脂体重超标
	private final int TYPE_SPORTSMAN = 9;//运动员型

	/**
	 * height 身高  cm ,weight 体重kg ,age 年龄  ,water 含水率（占体重比例） ,sex MALE男FEMALE女
	 */
	private double mHeight, mWeight, mWater;
	/**
	 * Age is used only by the BMR formulas, the score's age term and calcBodyAge.
	 */
	private int mAge;
	private int mSex;

	/**
	 * Values are stored as given, with no range checks. A weight of 0 makes every ratio below
	 * divide by zero and gives Infinity or NaN, not an exception.
	 */
	public OperationImp(double height, double weight, int age, double water,
			int sex) {
		this.mHeight = height;
		this.mWeight = weight;
		this.mAge = age;
		this.mWater = water;
		this.mSex = sex;
	}

	/**
	 * A fraction of body weight, not a percentage: 0.25 means 25%.
	 */
	public double getPbf() {
		if (mSex == MALE) {
			return getMalePbf();
		} else {
			return getFemalePbf();
		}
	}

	/**
	 * min BFC= 0.10xUserWeight
	 * 
	 * @return
	 */
	public double getMinFatPercentage() {
		// Fractions, not kilograms. They match the NORMAL band used by judgeMaleBodyFat and
		// judgeFemaleBodyFat.
		if (mSex == MALE) {
			return 0.1;
		} else {
			return 0.18;
		}
	}

	/**
	 * max BFC= 0.20xUserWeight
	 * 
	 * @return
	 */
	public double getMaxFatPercentage() {
		if (mSex == MALE) {
			return 0.2;
		} else {
			return 0.28;
		}
	}

	@Override
	public double getMalePbf() {
		// Example, water 0.55 and weight 70: 1 - 0.7452 + 0.0086 - 0.01 = 0.2534. The female
		// formula adds 0.01 instead, giving 0.2734.
		return 1 - mWater / 0.7381 + 0.6 / mWeight - 0.01;
	}

	@Override
	public double getFemalePbf() {
		return 1 - mWater / 0.7381 + 0.6 / mWeight + 0.01;
	}

	/**
	 * Fat in kg, which is weight times the sex-specific pbf fraction.
	 */
	public double getFatWeight() {
		if (mSex == MALE) {
			return getMaleFatWeight();
		} else {
			return getFemaleFatWeight();
		}
	}

	/**
	 * min BFC= 0.10xUserWeight
	 * 
	 * @return
	 */
	public double getMinFatWeight() {
		return getMinFatPercentage() * mWeight;
	}

	/**
	 * max BFC= 0.20xUserWeight
	 * 
	 * @return
	 */
	public double getMaxFatWeight() {
		return getMaxFatPercentage() * mWeight;
	}

	@Override
	public double getMaleFatWeight() {
		return mWeight * getMalePbf();
	}

	@Override
	public double getFemaleFatWeight() {
		return mWeight * getFemalePbf();
	}

	@Override
	public double getWaterWeight() {
		return mWeight * mWater;
	}

	@Override
	public double getMuscleWeight() {
		if (mSex == MALE) {
			// Example, 70 kg with water 0.55: 38.5 / 0.78 - 0.4 = 48.96 kg for a male.
			return getWaterWeight() / 0.78 - 0.4;
		} else {
			return getWaterWeight() / 0.78 - 1.5;
		}
	}

	/**
	 * 最小肌肉量 Min muscle weight = Std Muscle ×90%
	 * 
	 * @return
	 */
	public double getMinMuscleWeight() {
		return getStandardMuscle() * 0.9;
	}

	/**
	 * 最大肌肉量 Max muscle weight = Std Muscle ×110%
	 * 
	 * @return
	 */
	public double getMaxMuscleWeight() {
		return getStandardMuscle() * 1.1;
	}

	@Override
	public double getProteinWeight() {
		if (mSex == MALE) {
			// Both branches give the same value, muscle minus water. With the numbers above that
			// is 48.96 - 38.5 = 10.46 kg.
			return getMuscleWeight() - getWaterWeight();
		} else {
			return getMuscleWeight() - getWaterWeight();
		}
	}

	/**
	 * 最大蛋白质量 Max protein weight == 17.05%×weight;
	 * 
	 * @return
	 */
	public double getMaxProteinWeight() {
		return mWeight * 0.1705;
	}

	/**
	 * 最小蛋白质量 Min protein weight == 13.95%×weight;
	 * 
	 * @return
	 */
	public double getMinProteinWeight() {
		return mWeight * 0.1395;
	}

	/**
	 * 蛋白率，蛋白率=蛋白质量/weight
	 * 
	 * @return
	 */
	public double getProteinScale() {
		return getProteinWeight() / mWeight;
	}

	public double getBoneWeight() {
		if (mSex == MALE) {
			return getMaleBoneWeight();
		} else {
			return getFemaleBoneWeight();
		}
	}

	/**
	 * 最大骨量 Max bone mass = weight×5.5%;
	 * 
	 * @return
	 */
	public double getMaxBoneWeight() {
		return mWeight * 0.055;
	}

	/**
	 * 最小骨量, Min bone mass = weight×4.5%;
	 * 
	 * @return
	 */
	public double getMinBoneWeight() {
		return mWeight * 0.045;
	}

	/**
	 * judge whether the bone mass is standard <br>
	 * LOW 偏低 <br>
	 * NORMAL 标准 <br>
	 * HEIGH 偏高 <br>
	 * OVERPROOF 超标 <br>
	 * 
	 * @return int
	 */
	public int judgeBone() {
		// Bone is whatever remains of the weight after fat and muscle. With the numbers above: 70
		// - 17.74 - 48.96 = 3.30 kg, a ratio of 0.047, so NORMAL. Both bounds are inclusive, and
		// this method never returns OVERPROOF.
		double test = getBoneWeight() / mWeight;
		if (test < 0.045) {
			return LOW;
		} else if (test >= 0.045 && test <= 0.055) {
			return NORMAL;
		} else {
			return HEIGH;
		}
	}

	/**
	 * judge whether the water percentage is standard <br>
	 * LOW 偏低 <br>
	 * NORMAL 标准 <br>
	 * HEIGH 偏高 <br>
	 * OVERPROOF 超标 <br>
	 * 
	 * @return int
	 */
	public int judgeWater() {
		// Compares the stored water fraction directly, with both bounds inclusive.
		if (mWater < getMinWaterPercentage()) {
			return LOW;
		} else if (mWater >= getMinWaterPercentage()
				&& mWater <= getMaxWaterPercentage()) {
			return NORMAL;
		} else {
			return HEIGH;
		}
	}

	/**
	 * judge whether the protein is standard
	 * 
	 * @return int
	 */
	public int judgeProtein() {
		// Same 13.95%–17.05% band as getMinProteinWeight and getMaxProteinWeight.
		if (getProteinScale() < 0.1395) {
			return LOW;
		} else if (getProteinScale() >= 0.1395 && getProteinScale() <= 0.1705) {
			return NORMAL;
		} else {
			return HEIGH;
		}
	}

	@Override
	public double getMaleBoneWeight() {
		// Only as good as fat and muscle. If their sum exceeds the weight, this is negative, and
		// the bone score then drops below zero.
		return mWeight - getMaleFatWeight() - getMuscleWeight();
	}

	@Override
	public double getFemaleBoneWeight() {
		return mWeight - getFemaleFatWeight() - getMuscleWeight();
	}

	@Override
	public double getSkeletalMuscleWeight() {
		if (mSex == MALE) {
			return getMuscleWeight() * 0.7135;
		} else {
			return getMuscleWeight() * 0.7135;
		}
	}

	/**
	 * 最大骨骼肌量 = 75%×SLM标准值×1.1 <br>
	 * = 82.5%×SLM标准值
	 * 
	 * @return double
	 */
	public double getMaxSkeletalMuscleWeight() {

		if (mSex == MALE) {
			// 0.75 * 1.1 = 0.825 of the standard muscle, the upper skeletal-muscle bound.
			return getStandardMuscle() * (0.75 * 1.1);
		} else {
			return getStandardMuscle() * (0.75 * 1.1);
		}
	}

	/**
	 * 最小骨骼肌 = 75%×SLM标准值×0.9 <br>
	 * = 67.5%×SLM标准值
	 * 
	 * @return double
	 */
	public double getMinSkeletalMuscleWeight() {
		if (mSex == MALE) {
			return getStandardMuscle() * 0.675;
		} else {
			return getStandardMuscle() * 0.675;
		}
	}

	public double getBMR() {
		if (mSex == MALE) {
			return getMaleBMR();
		} else {
			return getFemaleBMR();
		}
	}

	@Override
	public double getMaleBMR() {
		// Example, 70 kg, 175 cm, age 30: 700 + 1093.75 - 150 + 5 = 1648.75. The female formula
		// ends in -161 instead of +5.
		return 10 * mWeight + 6.25 * mHeight - 5 * mAge + 5;
	}

	@Override
	public double getFemaleBMR() {
		return 10 * mWeight + 6.25 * mHeight - 5 * mAge - 161;
	}

	@Override
	public double getBMI() {
		// Height is converted to metres. Example: 70 / (1.75 * 1.75) = 22.86.
		return mWeight / (mHeight / 100 * mHeight / 100);
	}

	/**
	 * 体重控制值 <br>
	 * Weight Control = SW(标准体重) -Weight(当前体重) -->Kg
	 * 
	 * @return
	 */
	@Override
	public double getWeightControl(){
		// A positive result means the weight is below the standard weight. A negative result means
		// it is above.
		return getStandardWeight() - mWeight;
	}
	

	/**
	 * 标准体重，对不同身高男女有不同公式。
	 * 
	 * @return
	 */
	public double getStandardWeight(){
		if(mSex == MALE){
			return getMaleStandardWeight();
		}else{
			return getFemaleStandardWeight();
		}
		
	}
	
	/**
	 * Max weight control = SW(标准体重)×1.1 --->1.1×SW
	 * 
	 * @return
	 */
	public double getMaxWeight() {
		return getStandardWeight() * 1.1;
	}

	/**
	 * Min weight control = SW(标准体重)×0.9 --->0.9×SW
	 * 
	 * @return
	 */
	public double getMinWeight() {
		return getStandardWeight() * 0.9;
	}

	@Override
	public double getMaleStandardWeight(){
		// Example, 175 cm: 138.43 - 97.24 + 26.37 = 67.55 kg.
		return 0.00452 * mHeight * mHeight - mHeight * 0.55564 + 26.3657 ;
	}
	
	@Override
	public double getFemaleStandardWeight() {
		return 0.00465 * mHeight * mHeight - mHeight * 0.5998 + 29.99886 ;
	}

	public double getLBM(){
		if(mSex == MALE){
			return getMaleLBM();
		}else{
			return getFemaleLBM();
		}
	}
	

	@Override
	public double getMaleLBM(){
		// Goes through getFatWeight, so this follows mSex rather than being fixed to males, and
		// the same holds for the female version.
		return mWeight - getFatWeight();
	}
	
	@Override
	public double getFemaleLBM() {
		return mWeight - getFatWeight();
	}
	
	public double getFatControl(){
		if(mSex == MALE){
			return getMaleFatControl();
		}else{
			return getFemaleFatControl();
		}
		
	}
	/**
	 * 脂肪 (kg)控制值
	 * Fat(lb) Control: 
	 *男：if Fat weight > weight×20%  then Fat(kg) Control =weight×15% -Fat(kg)
     *else if Fat weight < weight×10% then Fat(kg) Control =weight×10% -Fat(kg)
     *else Fat(kg) Control =0.00
	 * @return
	 */
	@Override
	public double getMaleFatControl() {
		// Above 20% the target is 15%, the middle of the band, not its upper edge. The result is
		// then negative: kilograms to lose.
		if (getMaleFatWeight() > mWeight * 0.2) {
			return mWeight * 0.15 - getMaleFatWeight();
		} else if (getMaleFatWeight() < mWeight * 0.1) {
			return mWeight * 0.1 - getMaleFatWeight();
		} else {
			return 0;
		}
	}
	
	/**
	 * 女：if Fat weight > weight × 28%  then  Fat(kg) Control  =weight×23% – Fat(kg)
        else if Fat weight < weight×18% then Fat(kg) Control =weight×18% -Fat(kg)
        else  Fat(kg) Control =0.00
	 * @return
	 */
	@Override
	public double getFemaleFatControl(){
		// Above 28% the target is 23%, the middle of the female band.
		if (getFemaleFatWeight() > mWeight * 0.28) {
			return mWeight * 0.23 - getFemaleFatWeight();
		} else if (getFemaleFatWeight() < mWeight * 0.18) {
			return mWeight * 0.18 - getFemaleFatWeight();
		} else {
			return 0;
		}
	}
	
	/**
	 *  骨骼肌用SLM（结果）替代
	   SLM = Standard muscle mass×比例
	 * @return
	 */
	public double getStandardMuscle(){
		if(mSex == MALE){
			return getMaleStandardMuscle();
		}else{
			return getFemaleStandardMuscle();
		}
		
	}
	/**
	 * 男：standard muscle mass，按身高的二次公式计算
	 */
	@Override
	public double getMaleStandardMuscle(){
		return 0.00344 * mHeight * mHeight - mHeight * 0.37678 + 14.40021;
	}
	
	/**
	 * 女：standard muscle mass，按身高的二次公式计算
	 * @return
	 */
	@Override
	public double getFemaleStandardMuscle() {
		return 0.00351 * mHeight * mHeight - mHeight * 0.4661 + 23.04821;
	}
	
	public double getMuscleControl(){
		if(mSex == MALE){
			return getMaleMuscleControl();
		}else{
			return getFemaleMuscleControl();
		}
		
	}
	
	/**
	 * 标准肌肉用Std Muscle（结果）替代
       Muscle weight Control = if  Muscle weight < Std Muscle 
       then  Muscle weight Control = Std Muscle-Muscle weight else 0.00
	 * @return
	 */
	@Override
	public double getMaleMuscleControl(){
		// Never negative. Excess muscle reports 0.
		return getMuscleWeight()<getMaleStandardMuscle() ? (getMaleStandardMuscle()-getMuscleWeight()):0;
	}

	@Override
	public double getFemaleMuscleControl() {
		return getMuscleWeight()<getFemaleStandardMuscle() ? (getFemaleStandardMuscle()-getMuscleWeight()):0;
	}
	
	public double getMaxWaterPercentage() {
		return 0.66;
	}

	public double getMinWaterPercentage() {
		return 0.54;
	}

	@Override
	public double minWater() {
		return mWeight * getMinWaterPercentage();
	}

	@Override
	public double maxWater() {
		return mWeight * getMaxWaterPercentage();
	}

	@Override
	public double minProtein() {
		return mWeight * 0.1395;

	}

	@Override
	public double maxProtein() {
		return mWeight * 0.1705;
	}

	@Override
	public double minBone() {
		return mWeight * 0.045;

	}

	@Override
	public double maxBone() {
		return mWeight * 0.055;
	}

	@Override
	public double minMaleWeight() {
		return getMaleStandardWeight() * 0.9;

	}

	@Override
	public double maxMaleWeight() {
		return getMaleStandardWeight() * 1.1;
	}

	@Override
	public double minFemaleWeight() {
		return getFemaleStandardWeight() * 0.9;

	}

	@Override
	public double maxFemaleWeight() {
		return getFemaleStandardWeight() * 1.1;
	}

	@Override
	public double minMaleFat() {
		return mWeight * 0.1;

	}

	@Override
	public double maxMaleFat() {
		return mWeight * 0.2;
	}

	@Override
	public double minFemaleFat() {
		return mWeight * 0.18;

	}

	@Override
	public double maxFemaleFat() {
		return mWeight * 0.28;
	}

	@Override
	public double minMaleMuscle() {
		return getMaleStandardMuscle() * 0.9;

	}

	@Override
	public double maxMaleMuscle() {
		return getMaleStandardMuscle() * 1.1;
	}

	@Override
	public double minFemaleMuscle() {
		return getFemaleStandardMuscle() * 0.9;

	}

	@Override
	public double maxemaleMuscle() {
		return getFemaleStandardMuscle() * 1.1;
	}

	@Override
	public double minMaleSkeletalMuscle() {
		// The 0.82 factor here and 0.77 for females are applied on top of the 67.5% and 82.5%
		// bounds. So these differ from getMinSkeletalMuscleWeight and getMaxSkeletalMuscleWeight.
		return getMaleStandardMuscle() * 0.675 * 0.82;
	}
	
	@Override
	public double maxMaleSkeletalMuscle() {
		return getMaleStandardMuscle() * (0.75 * 1.1) * 0.82;
	}

	@Override
	public double minFemaleSkeletalMuscle() {
		return getFemaleStandardMuscle() * 0.675 * 0.77;

	}

	@Override
	public double maxFemaleSkeletalMuscle() {
		return getFemaleStandardMuscle() * (0.75 * 1.1) * 0.77;
	}

	/**
	 * judge whether the pbf is standard <br>
	 * LOW 偏低 <br>
	 * NORMAL 标准 <br>
	 * HEIGH 偏高 <br>
	 * OVERPROOF 超标 <br>
	 * 
	 * @return int
	 */
	public int judgeBodyFat() {
		if (mSex == MALE) {
			return judgeMaleBodyFat();
		} else {
			return judgeFemaleBodyFat();
		}
	}
	
	/**
	 * judge whether the pbf is standard <br>
	 * LOW 偏低 <br>
	 * NORMAL 标准 <br>
	 * HEIGH 偏高 <br>
	 * OVERPROOF 超标 <br>
	 * <b>pbf = 10%</b><br>
	 * <b>return NORMAL</b> <br>
	 * @param pbf float
	 * @param sex int
	 * @return int
	 */
	public int judgeBodyFat(float pbf, int sex){
		if (sex == MALE) {
			return judgeMaleBodyFat(pbf);
		} else {
			return judgeFemaleBodyFat(pbf);
		}
	}

	@Override
	public int judgeMaleBodyFat() {
		double pbf = getMalePbf();
		// The branches cover every number, so 0 is returned only for NaN, for example when weight
		// is 0.
		if (pbf >= 0.1 && pbf <= 0.2) {
			return NORMAL;
		} else if (pbf < 0.1) {
			return LOW;
		} else if (pbf > 0.2) {
			return HEIGH;
		}
		return 0;
	}

	@Override
	public int judgeFemaleBodyFat() {
		double pbf = getFemalePbf();
		if (pbf >= 0.18 && pbf <= 0.28) {
			return NORMAL;
		} else if (pbf < 0.18) {
			return LOW;
		} else if (pbf > 0.28) {
			return HEIGH;
		}
		return 0;
	}

	/**
	 * judge whether the weight is standard <br>
	 * 轻体重 = 1;<br>
	 * 正常 = 2;<br>
	 * 超重 = 3;<br>
	 * 轻度肥胖= 4;<br>
	 * 中度肥胖= 5;<br>
	 * 重度肥胖= 6;<br>
	 * 
	 *  @return
	 */
	public int judgeWeight() {
		if (mSex == MALE) {
				// Picks the table by sex, but both tables are identical.
				return judgeMaleWeight(getBMI());
		} else {
				return judgeFemaleWeight(getBMI());
		}
	}
	
	/**
	 * judge whether the weight is standard<br>
	 * 轻体重 = 1;<br>
	 * 正常 = 2;<br>
	 * 超重 = 3;<br>
	 * 轻度肥胖= 4;<br>
	 * 中度肥胖= 5;<br>
	 * 重度肥胖= 6;<br>
	 * @param sex int
	 * @param weight double
	 * @return int
	 */
	public int judgeWeight(int sex,double weight){
		// Both parameters are ignored. The stored sex and getBMI() are used instead.
		if (sex == MALE) {
			return judgeMaleWeight(getBMI());
		} else {
			return judgeFemaleWeight(getBMI());
		}
	}

	/**
	 * judge whether the body is standard <br>
	 * 隐形肥胖型 = 1;<br>
	 * 脂肪超标型 = 2;<br>
	 * 肥胖型= 3;<br>
	 * 肌肉不足型= 4;<br>
	 * 健康身材型= 5;<br>
	 * 身强力壮型= 6;<br>
	 * 憔悴型= 7;<br>
	 * 低脂体重超标型 = 8;<br>
	 * 运动员型 = 9;<br>
	 * 默认值0;
	 * 
	 * @return
	 */
	public int judgeBody() {

		if (mSex == MALE) {
			// The pbf bounds passed here differ by sex: 0.1/0.2 for males, 0.2/0.3 for females.
			return judgeMaleBody(getMalePbf(),getBMI(),0.1, 0.2);
		} else {
			return judgeFemaleBody(getFemalePbf(),getBMI(),0.2, 0.3);
		}
	}
	
	/**
	 * judge whether the body is standard <br>
	 * 隐形肥胖型 = 1;<br>
	 * 脂肪超标型 = 2;<br>
	 * 肥胖型= 3;<br>
	 * 肌肉不足型= 4;<br>
	 * 健康身材型= 5;<br>
	 * 身强力壮型= 6;<br>
	 * 憔悴型= 7;<br>
	 * 低脂体重超标型 = 8;<br>
	 * 运动员型 = 9;<br>
	 * 默认值0;<br>
	 * <b>pbf = 0.15</b><br>
	 * <b>bmi = 17</b><br>
	 * <b>pbfLow = 0.2</b><br>
	 * <b>pbfHigh = 0.3</b><br>
	 * <b>sex = MALE</b><br>
	 * <b>return 7</b><br>
	 * 
	 * @param pbf
	 * @param bmi
	 * @param pbfLow
	 * @param pbfHigh
	 * @return
	 */
	public int judgeBody(double pbf,double bmi,double pbfLow,double pbfHigh){
		if (mSex == MALE) {
			return judgeMaleBody(pbf,bmi,pbfLow, pbfHigh);
		} else {
			return judgeFemaleBody(pbf,bmi,pbfLow, pbfHigh);
		}
	}

	public int judgeBMI() {

		// The branch for 4 is only reached when BMI is 25 to 28. Any value not caught by an
		// earlier branch, including BMI above 28, falls through to 3.
		if (getBMI() < 18.5) {
			return 1;
		} else if (getBMI() > 18.5 && getBMI() <= 24.99) {
			return 2;
		} else if (getBMI() > 25 && getBMI() <= 28) {
			return 4;
		} else {
			return 3;
		}
	}
	
	/**
	 * 计算分数
	 * @return
	 */
	public double calcGrades() {
		if (mSex == MALE) {
			return calcMaleGrades();
		} else {
			return calcFemaleGrades();
		}
	}
	
	/**
	 * 总体得分计算
	 * 男性：得分加权（10%： 肌肉；60%： 脂肪；20%： 蛋白；10%： 骨量），再加上 0.25*Age-10
	 * <br/><b>if the user score >100, should be showed as 100</b>
	 * @return
	 */
	@Override
	public double calcMaleGrades() {
		// Each part of the score is clamped to at most 100 before weighting. The total can still
		// go below 0.
		double dScore = 0.0;
		double muscleRatio = getMuscleWeight() / getMaleStandardMuscle();
		double fatRatio = getMaleFatWeight() / mWeight;
		double fatScore = fatRatio * 100.0;
		double proteinRatio = getProteinWeight() / mWeight;
		double proteinScore = proteinRatio * 100.0;
		double boneRatio = getMaleBoneWeight() / mWeight;
		double boneScore = boneRatio * 100.0;
		double muscleGrades = 0.0;
		double proteinGrades = 0.0;
		double boneGrades = 0.0;
		double fatGrades = 0.0;
		// Fat score curve. At 12% it gives 73 + 2/5 * 30 = 85. At 20.1% it gives about 80, and it
		// falls to 40 at 35%. Above 35% it falls linearly and reaches 0 at 70%.
		if (fatScore < 10.0) {
			fatGrades = fatScore / 10.0 * M_FM_GRADE1;
		} else if (fatScore >= 10.0 && fatScore <= 20.0) {
			// An exact 15.0 takes GRADE0. Nearby values go through the linear formulas, capped at
			// GRADE0.
			if (fatScore == 15.0) {
				fatGrades = M_FM_GRADE0;
			} else if (fatScore < 15.0) {
				fatGrades = M_FM_GRADE1 + (fatScore - 10.0) / 5.0
						* M_FM_GRADE2;
			} else {
				fatGrades = M_FM_GRADE1 + (20.0 - fatScore) / 5.0
						* M_FM_GRADE2;
			}
			if (fatGrades > M_FM_GRADE0) {
				fatGrades = M_FM_GRADE0;
			}
		} else if (fatScore > 20.0 && fatScore <= 35.0) {
			fatGrades = M_FM_GRADE3 + (35.0 - fatScore) / 15.0
					* M_FM_GRADE3;
		} else {
			fatGrades = M_FM_GRADE3
					- (fatScore - 35.0) / 35.0 * M_FM_GRADE3;
			// Keeps the fat grade from going negative for very high fat. The other grades have no
			// lower clamp.
			if (fatGrades <= 0.0) {
				fatGrades = 0.0;
			}
		}
			// A muscle ratio of 1.19 times the standard scores 90. About 1.32 or more is clamped
			// to 100.
			muscleGrades = muscleRatio / M_SLM_RATE
					* M_SLM_GRADE;
			proteinGrades = proteinScore / M_PM_RATE
					* M_PM_GRADE;
			boneGrades = boneScore / M_BMM_RATE
					* M_BMM_GRADE;
		
		if (muscleGrades > 100.0) {
			muscleGrades = 100.0;
		}
		if (proteinGrades > 100.0) {
			proteinGrades = 100.0;
		}
		if (boneGrades > 100.0) {
			boneGrades = 100.0;
		}
		// The age term is 0 at age 40, -5 at age 20 and +5 at age 60. Example: a 40-year-old with
		// all four grades at 80 scores 80.
		dScore = muscleGrades * 0.10 + fatGrades * 0.60 +
				proteinGrades * 0.20 + boneGrades * 0.10 + (0.25 * mAge - 10);
		if (dScore > 100.0) {
			return 100.0;
		} else {
			return dScore;
		}
	}

	/**
	 * 总体得分计算
	 * 女性：得分加权（10%： 肌肉；60%： 脂肪；20%： 蛋白；10%： 骨量），再加上 0.25*age-10
	 * <br/><b>if the user score >100, should be showed as 100</b>
	 * @return
	 */
	@Override
	public double calcFemaleGrades() {
		double dScore = 0.0;
		double muscleRatio = getMuscleWeight() / getFemaleStandardMuscle();
		double fatRatio = getFemaleFatWeight() / mWeight;
		double fatScore = fatRatio * 100.0;
		double proteinRatio = getProteinWeight() / mWeight;
		double proteinScore = proteinRatio * 100.0;
		double boneRatio = getFemaleBoneWeight() / mWeight;
		double boneScore = boneRatio * 100.0;
		double muscleGrades = 0.0;
		double proteinGrades = 0.0;
		double boneGrades = 0.0;
		double fatGrades = 0.0;
		// Same curve shape as for males, shifted: the band is 18–28 with a peak at 23. Above 43%
		// it reaches 0 at 86%.
		if (fatScore < 18.0) {
			fatGrades = fatScore / 18.0 * F_FM_GRADE1;
		} else if (fatScore >= 18.0 && fatScore <= 28.0) {
			if (fatScore == 23.0) {
				fatGrades = F_FM_GRADE0;
			} else if (fatScore < 23.0) {
				fatGrades = F_FM_GRADE1 + (fatScore - 18.0) / 5.0
						* F_FM_GRADE2;
			} else {
				fatGrades = F_FM_GRADE1 + (28.0 - fatScore) / 5.0
						* F_FM_GRADE2;
			}
		} else if (fatScore > 28.0 && fatScore <= 43.0) {
			fatGrades = F_FM_GRADE3 + (43.0 - fatScore) / 15.0
					* F_FM_GRADE3;
		} else {
			fatGrades = F_FM_GRADE3
					- (fatScore - 43.0) / 43.0 * F_FM_GRADE3;
			if (fatGrades <= 0.0) {
				fatGrades = 0.0;
			}
		}
			muscleGrades = muscleRatio / F_SLM_RATE
					* F_SLM_GRADE;
			proteinGrades = proteinScore / F_PM_RATE
					* F_PM_GRADE;
			boneGrades = boneScore / F_BMM_RATE * F_BMM_GRADE;
		
		if (muscleGrades > 100.0) {
			muscleGrades = 100.0;
		}
		if (proteinGrades > 100.0) {
			proteinGrades = 100.0;
		}
		if (boneGrades > 100.0) {
			boneGrades = 100.0;
		}
		dScore = muscleGrades * 0.10 + fatGrades * 0.60 +
				proteinGrades * 0.20 + boneGrades * 0.10 + (0.25 * mAge - 10);
		if (dScore > 100.0) {
			return 100.0;
		} else {
			return dScore;
		}
	}

	/**
	 * 身体年龄计算<br/>
	 * thisBodyAge = 实际年龄 + int(22.5 - 0.3×分数)。差值最小为 -5，最大男为 3、女为 2
	 * @return int
	 */
	@Override
	public int calcBodyAge() {
		double dScore = calcGrades();
		int age = mAge;
		// The cast truncates toward zero. A score of 80 gives -1.5, which becomes -1. A score of
		// 100 gives -7.5, which becomes -7 and is then clamped to -5.
		int dAge =(int) (22.5 + ((-0.3)) * dScore);
		if (mSex == MALE) {
			if (dAge >= -5) {
				if (dAge > 3) {
					dAge = 3;
				}
			} else {
				dAge = -5;
			}
		} else {
			if (dAge >= -5) {
				if (dAge > 2) {
					dAge = 2;
				}
			} else {
				dAge = -5;
			}
		}
		// The result stays between age - 5 and age + 3 for males, or age + 2 for females.
		return age + dAge;
	}

	/**
	 * 获取肝脂肪浸润指数 <br>
	 * @param visceralFat double
	 * @return int 
	 */
	public int getHepaticAdiposeInfiltration(double visceralFat){
		if (mSex == MALE) {
			return maleHepaticAdiposeInfiltration(visceralFat);
		}else{
			return femaleHepaticAdiposeInfiltration(visceralFat);
		}
	}
	
	/**
	 * 获取肝脂肪百分比浸润（指数×10）
	 * @param visceralFat double
	 * @return String
	 */
	public String getHAIStr(double visceralFat){
		int fat = getHepaticAdiposeInfiltration(visceralFat);
		// The index is scaled to a percentage string, so 3 gives "30.0". A value of -1 gives
		// "-10.0".
		return fat*10.0f+"";
	}
	/**
	 * 一日消耗卡路里<br/>
	 * 男：小于70公斤 2030千卡；70＜=70公斤＜80 2370千卡；80＜=70公斤＜90 2710千卡；大于等于90公斤为3050千卡<br/>
	 * 女：小于55公斤 1520千卡；55＜=70公斤＜60 1680千卡；60＜=70公斤＜65 1830千卡；大于等于65公斤为1980千卡<br/>
	 * @param weight float
	 * @param sex
	 * @return
	 */
	public static int getCalorie(float weight,int sex){
		// Lower bounds are inclusive. Exactly 70 kg gives 2370 for a male.
		if(sex == MALE){
			if(weight <70 ){
				return 2030;
			}else if(weight>=70 && weight <80){
				return 2370;
			}else if(weight>=80 && weight <90){
				return 2710;
			}else{
				return 3050;
			}
		}else{
			if(weight <55 ){
				return 1520;
			}else if(weight>=55 && weight <60){
				return 1680;
			}else if(weight>=60 && weight <65){
				return 1830;
			}else{
				return 1980;
			}
		}
	}
	
	/**
	 * 获取女性肝脂肪浸润指数
	 * @param visceralFat double
	 * @return int
	 */
	@Override
	public int femaleHepaticAdiposeInfiltration(double visceralFat) {
		// Bands are closed at the bottom and open at the top. The final -1 is reached only for
		// NaN.
		if (visceralFat < 10.6) {
			return 0;
		} else if (10.6 <= visceralFat && visceralFat < 13.0) {
			return 1;
		} else if (13.0 <= visceralFat && visceralFat < 14.7) {
			return 2;
		} else if (14.7 <= visceralFat && visceralFat < 16.1) {
			return 3;
		} else if (16.1 <= visceralFat && visceralFat < 17.45) {
			return 4;
		} else if (17.45 <= visceralFat && visceralFat < 18.4) {
			return 5;
		} else if (18.4 <= visceralFat && visceralFat < 20.1) {
			return 6;
		} else if (20.1 <= visceralFat && visceralFat < 22.0) {
			return 7;
		} else if (22.0 <= visceralFat && visceralFat < 24.9) {
			return 8;
		} else if (visceralFat >= 24.9) {
			return 9;
		}
		return -1;
	}
	
	/**
	 * judge whether the body is standard <br>
	 * 隐形肥胖型 = 1;<br>
	 * 脂肪超标型 = 2;<br>
	 * 肥胖型= 3;<br>
	 * 肌肉不足型= 4;<br>
	 * 健康身材型= 5;<br>
	 * 身强力壮型= 6;<br>
	 * 憔悴型= 7;<br>
	 * 低脂体重超标型 = 8;<br>
	 * 运动员型 = 9;<br>
	 * 默认值0;<br>
	 * <b>pbf = 0.15</b><br>
	 * <b>bmi = 17</b><br>
	 * <b>pbfLow = 0.2</b><br>
	 * <b>pbfHigh = 0.3</b><br>
	 * <b>sex = MALE</b><br>
	 * <b>return 7</b><br>
	 * 
	 * @param pbf double
	 * @param bmi
	 * @param pbfLow
	 * @param pbfHigh
	 * @return int
	 */
	@Override
	public int judgeFemaleBody(double pbf, double bmi, double pbfLow,
			double pbfHigh) {
		// The nine branches cover every combination of three pbf bands and three BMI bands. The
		// result stays 0 only when pbf or BMI is NaN.
		int result = 0;
		//pbf<20%  bmi<18.5
		if (pbf < pbfLow && bmi < 18.5) {
			result = TYPE_EMACIATION;
		//20%<=pbf<30% bmi< 18.5
		} else if (pbf >= pbfLow && pbf < pbfHigh && bmi < 18.5) {
			result = TYPE_MUSCLE_DEFICIENCY;
		//pbf>=30% bmi< 18.5
		} else if (pbf >= pbfHigh && bmi < 18.5) {
			result = TYPE_RECESSIVE_OBESITY;
		//pbf <20% 18.5<=bmi<24
		} else if (pbf < pbfLow && bmi >= 18.5 && bmi < 24) {
			result = TYPE_LOW_FAT;
		//20<=pbf<30%  18.5<=bmi<24
		} else if (pbf >= pbfLow && pbf < pbfHigh && bmi >= 18.5 && bmi < 24) {
			result = TYPE_HEALTHY;
		//pbf>=30%  18.5<=bmi<24
		} else if (pbf >= pbfHigh && bmi >= 18.5 && bmi < 24) {
			result = TYPE_TOO_MUCH_FAT;
		//pbf < 20% bmi>=24
		} else if (pbf < pbfLow && bmi >= 24) {
			result = TYPE_SPORTSMAN;
		//20%<=pbf<30%  bmi>=24
		} else if (pbf >= pbfLow && pbf < pbfHigh && bmi >= 24) {
			result = TYPE_OVERWEIGHT_MUSCLE;
		//pbf>=30%	bmi>=24
		} else if (pbf >= pbfHigh && bmi >= 24) {
			result = TYPE_OBESITY;
		}
		return result;
	}
	
	public  int  judgeFemaleBodyFat(double pbf){
		if (pbf >= 0.18 && pbf <= 0.28) {
			return NORMAL;
		} else if (pbf < 0.18) {
			return LOW;
		} else if (pbf > 0.28) {
			return HEIGH;
		}
		return 0;
	}

	/**
	 * judge whether the weight is standard <br>
	 * 轻体重 = 1;<br>
	 * 正常 = 2;<br>
	 * 超重 = 3;<br>
	 * 轻度肥胖= 4;<br>
	 * 中度肥胖= 5;<br>
	 * 重度肥胖= 6;<br>
	 * 
	 * @param bmi double
	 * @return int
	 */
	@Override
	public int judgeFemaleWeight(double bmi) {
		if (bmi < 18.5) {
			return WEIGHT_LIGHT;
		} else if(bmi >= 18.5 && bmi < 25) {
			return WEIGHT_NORMAL;
		} else if(bmi >= 25 && bmi < 30) {
			return WEIGHT_LIGHT_FAT;
		}else if(bmi >= 30 && bmi < 35){
			return WEIGHT_MODERATE_FAT;
		}else if(bmi >= 35 && bmi < 40){
			return WEIGHT_SEVERE_FAT;
		}else if(bmi>=40){
			return WEIGHT_EXTREME_FAT;
		}
		return 0;
	}
	
	/**
	 * judge whether the body is standard <br>
	 * 隐形肥胖型 = 1;<br>
	 * 脂肪超标型 = 2;<br>
	 * 肥胖型= 3;<br>
	 * 肌肉不足型= 4;<br>
	 * 健康身材型= 5;<br>
	 * 身强力壮型= 6;<br>
	 * 憔悴型= 7;<br>
	 * 低脂体重超标型 = 8;<br>
	 * 运动员型 = 9;<br>
	 * 默认值0;<br>
	 * <b>pbf = 0.15</b><br>
	 * <b>bmi = 17</b><br>
	 * <b>pbfLow = 0.2</b><br>
	 * <b>pbfHigh = 0.3</b><br>
	 * <b>sex = MALE</b><br>
	 * <b>return 7</b>
	 * @param pbf
	 * @param bmi
	 * @param pbfLow
	 * @param pbfHigh
	 * @return
	 */
	@Override
	public int judgeMaleBody(double pbf, double bmi, double pbfLow,
			double pbfHigh) {
		int result = 0;
		//pbf<20%  bmi<18.5
		if (pbf < pbfLow && bmi < 18.5) {
			result = TYPE_EMACIATION;
		//20%<=pbf<30% bmi< 18.5
		} else if (pbf >= pbfLow && pbf < pbfHigh && bmi < 18.5) {
			result = TYPE_MUSCLE_DEFICIENCY;
		//pbf>=30% bmi< 18.5
		} else if (pbf >= pbfHigh && bmi < 18.5) {
			result = TYPE_RECESSIVE_OBESITY;
		//pbf <20% 18.5<=bmi<24
		} else if (pbf < pbfLow && bmi >= 18.5 && bmi < 24) {
			result = TYPE_LOW_FAT;
		//20<=pbf<30%  18.5<=bmi<24
		} else if (pbf >= pbfLow && pbf < pbfHigh && bmi >= 18.5 && bmi < 24) {
			result = TYPE_HEALTHY;
		//pbf>=30%  18.5<=bmi<24
		} else if (pbf >= pbfHigh && bmi >= 18.5 && bmi < 24) {
			result = TYPE_TOO_MUCH_FAT;
		//pbf < 20% bmi>=24
		} else if (pbf < pbfLow && bmi >= 24) {
			result = TYPE_SPORTSMAN;
		//20%<=pbf<30%  bmi>=24
		} else if (pbf >= pbfLow && pbf < pbfHigh && bmi >= 24) {
			result = TYPE_OVERWEIGHT_MUSCLE;
		//pbf>=30%	bmi>=24
		} else if (pbf >= pbfHigh && bmi >= 24) {
			result = TYPE_OBESITY;
		}
		return result;
	}
	/**
	 * judge whether the pbf is standard <br>
	 * LOW 偏低 <br>
	 * NORMAL 标准 <br>
	 * HEIGH 偏高 <br>
	 * OVERPROOF 超标 <br>
	 * <BR>
	 * <b>pbf = 10%</b><br>
	 * <b>return NORMAL</b> <br>
	 * 
	 * @param pbf double
	 * @return int
	 */
	public int judgeMaleBodyFat(double pbf){
		if (pbf >= 0.1 && pbf <= 0.2) {
			return NORMAL;
		} else if (pbf < 0.1) {
			return LOW;
		} else if (pbf > 0.2) {
			return HEIGH;
		}
		return 0;
	}

	/**
	 * judge whether the weight is standard <br>
	 * 轻体重 = 1;<br>
	 * 正常 = 2;<br>
	 * 超重 = 3;<br>
	 * 轻度肥胖= 4;<br>
	 * 中度肥胖= 5;<br>
	 * 重度肥胖= 6;<br>
	 * 
	 * @param bmi
	 * @return int
	 */
	@Override
	public int judgeMaleWeight(double bmi) {
		if (bmi < 18.5) {
			return WEIGHT_LIGHT;
		} else if(bmi >= 18.5 && bmi < 25) {
			return WEIGHT_NORMAL;
		} else if(bmi >= 25 && bmi < 30) {
			return WEIGHT_LIGHT_FAT;
		}else if(bmi >= 30 && bmi < 35){
			return WEIGHT_MODERATE_FAT;
		}else if(bmi >= 35 && bmi < 40){
			return WEIGHT_SEVERE_FAT;
		}else if(bmi>=40){
			return WEIGHT_EXTREME_FAT;
		}
		return 0;
	}
	
	/**
	 * judge whether the visceral fat is standard <br>
	 * LOW 偏低 <br>
	 * NORMAL 标准 <br>
	 * HEIGH 偏高 <br>
	 * @param visceralFat
	 * @return int
	 */
	@Override
	public int judgeVisceralFat(double visceralFat) {
		// Visceral fat at 0 or below, or NaN, returns 0 rather than LOW.
		if(visceralFat >=10 && visceralFat <=14){
			return NORMAL;
		}else if(visceralFat > 0 && visceralFat < 10){
			return LOW;
		}else if(visceralFat > 14){
			return HEIGH;
		}
		return 0;
	}

	/**
	 * 获取男性肝脂肪浸润指数
	 * @param visceralFat double
	 * @return int
	 */
	@Override
	public int maleHepaticAdiposeInfiltration(double visceralFat) {
		// Same banding scheme as the female table, with different cut-offs. The band for 5 is only
		// 16.55 to 16.8.
		if (visceralFat < 10) {
			return 0;
		} else if (10 <= visceralFat && visceralFat < 11.9) {
			return 1;
		} else if (11.9 <= visceralFat && visceralFat < 13.6) {
			return 2;
		} else if (13.6 <= visceralFat && visceralFat < 14.9) {
			return 3;
		} else if (14.9 <= visceralFat && visceralFat < 16.55) {
			return 4;
		} else if (16.55 <= visceralFat && visceralFat < 16.8) {
			return 5;
		} else if (16.8 <= visceralFat && visceralFat < 17.7) {
			return 6;
		} else if (17.7 <= visceralFat && visceralFat < 19.3) {
			return 7;
		} else if (19.3 <= visceralFat && visceralFat < 22.0) {
			return 8;
		} else if (visceralFat >= 22.0) {
			return 9;
		}
		return -1;
	}

}
