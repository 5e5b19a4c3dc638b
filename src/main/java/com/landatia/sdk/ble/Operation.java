package com.landatia.sdk.ble;

/**
 * The body composition formulas of the scale, implemented by OperationImp: for one person
 * (height, weight, age, water share, sex) the male and female variants of each measure, their
 * normal ranges and the grades built from them.
 */
public interface Operation {
	double getMalePbf();

	double getFemalePbf();

	double getMaleFatWeight();

	double getFemaleFatWeight();

	double getWaterWeight();

	double getMuscleWeight();

	double getProteinWeight();

	double getMaleBoneWeight();

	double getFemaleBoneWeight();

	double getSkeletalMuscleWeight();

	double getMaleBMR();

	double getFemaleBMR();

	double getBMI();

	double getWeightControl();

	double getMaleStandardWeight();

	double getFemaleStandardWeight();

	double getMaleLBM();

	double getFemaleLBM();

	double getMaleFatControl();

	double getFemaleFatControl();

	double getMaleStandardMuscle();

	double getFemaleStandardMuscle();

	double getMaleMuscleControl();

	double getFemaleMuscleControl();

	double minWater();

	double maxWater();

	double minProtein();

	double maxProtein();

	double minBone();

	double maxBone();

	double minMaleWeight();

	double maxMaleWeight();

	double minFemaleWeight();

	double maxFemaleWeight();

	double minMaleFat();

	double maxMaleFat();

	double minFemaleFat();

	double maxFemaleFat();

	double minMaleMuscle();

	double maxMaleMuscle();

	double minFemaleMuscle();

	double maxemaleMuscle();

	double minMaleSkeletalMuscle();

	double maxMaleSkeletalMuscle();

	double minFemaleSkeletalMuscle();

	double maxFemaleSkeletalMuscle();

	int judgeMaleBodyFat();

	int judgeFemaleBodyFat();

	double calcMaleGrades();

	double calcFemaleGrades();

	int calcBodyAge();

	int femaleHepaticAdiposeInfiltration(double visceralFat);

	int judgeFemaleBody(double pbf, double bmi, double pbfLow, double pbfHigh);

	int judgeFemaleWeight(double bmi);

	int judgeMaleBody(double pbf, double bmi, double pbfLow, double pbfHigh);

	int judgeMaleWeight(double bmi);

	int judgeVisceralFat(double visceralFat);

	int maleHepaticAdiposeInfiltration(double visceralFat);
}
