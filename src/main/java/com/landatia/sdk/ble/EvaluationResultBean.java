package com.landatia.sdk.ble;

/**
 * One evaluation of the scale: the measures of ScalesUtils.getEvaLuationResult with their normal
 * ranges, grades and levels.
 */
public class EvaluationResultBean {
	private float fatWeight;
	private float fatControl;
	private float fatWeightMin;
	private float fatWeightMax;
	private float fatPercentage;
	private float fatPercentageMin;
	private float fatPercentageMax;
	private float weight;
	private float weightControl;
	private float sw;
	private float swMin;
	private float swMax;
	private float waterPercentage;
	private float waterWeightMax;
	private float waterWeightMin;
	private float waterWeight;
	private float boneWeight;
	private float boneWeightMax;
	private float boneWeightMin;
	private float muscleWeight;
	private float muscleControl;
	private float m_smm;
	private float muscleWeightMax;
	private float muscleWeightMin;
	private float proteinWeight;
	private float proteinWeightMax;
	private float proteinWeightMin;
	private float boneMuscleWeight;
	private float boneMuscleWeightMax;
	private float boneMuscleWeightMin;
	private float visceralFatPercentage;
	private float score;
	private int bodyAge;
	private float bmi;
	private float bmiMax;
	private float bmiMin;
	private float bmr;
	private int judgeBody;
	private float lbm;
	private int fatLevel;

	public void setFatWeight(float fatWeight) {
		this.fatWeight = fatWeight;
	}

	public void setFatControl(float fatControl) {
		this.fatControl = fatControl;
	}

	public void setFatWeightMin(float fatWeightMin) {
		this.fatWeightMin = fatWeightMin;
	}

	public void setFatWeightMax(float fatWeightMax) {
		this.fatWeightMax = fatWeightMax;
	}

	public void setFatPercentage(float fatPercentage) {
		this.fatPercentage = fatPercentage;
	}

	public void setFatPercentageMin(float fatPercentageMin) {
		this.fatPercentageMin = fatPercentageMin;
	}

	public void setFatPercentageMax(float fatPercentageMax) {
		this.fatPercentageMax = fatPercentageMax;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public void setWeightControl(float weightControl) {
		this.weightControl = weightControl;
	}

	public void setSw(float sw) {
		this.sw = sw;
	}

	public void setSwMin(float swMin) {
		this.swMin = swMin;
	}

	public void setSwMax(float swMax) {
		this.swMax = swMax;
	}

	public void setWaterPercentage(float waterPercentage) {
		this.waterPercentage = waterPercentage;
	}

	public void setWaterWeightMax(float waterWeightMax) {
		this.waterWeightMax = waterWeightMax;
	}

	public void setWaterWeightMin(float waterWeightMin) {
		this.waterWeightMin = waterWeightMin;
	}

	public void setWaterWeight(float waterWeight) {
		this.waterWeight = waterWeight;
	}

	public void setBoneWeight(float boneWeight) {
		this.boneWeight = boneWeight;
	}

	public void setBoneWeightMax(float boneWeightMax) {
		this.boneWeightMax = boneWeightMax;
	}

	public void setBoneWeightMin(float boneWeightMin) {
		this.boneWeightMin = boneWeightMin;
	}

	public void setMuscleWeight(float muscleWeight) {
		this.muscleWeight = muscleWeight;
	}

	public void setMuscleControl(float muscleControl) {
		this.muscleControl = muscleControl;
	}

	public void setM_smm(float m_smm) {
		this.m_smm = m_smm;
	}

	public void setMuscleWeightMax(float muscleWeightMax) {
		this.muscleWeightMax = muscleWeightMax;
	}

	public void setMuscleWeightMin(float muscleWeightMin) {
		this.muscleWeightMin = muscleWeightMin;
	}

	public void setProteinWeight(float proteinWeight) {
		this.proteinWeight = proteinWeight;
	}

	public void setProteinWeightMax(float proteinWeightMax) {
		this.proteinWeightMax = proteinWeightMax;
	}

	public void setProteinWeightMin(float proteinWeightMin) {
		this.proteinWeightMin = proteinWeightMin;
	}

	public void setBoneMuscleWeight(float boneMuscleWeight) {
		this.boneMuscleWeight = boneMuscleWeight;
	}

	public void setBoneMuscleWeightMax(float boneMuscleWeightMax) {
		this.boneMuscleWeightMax = boneMuscleWeightMax;
	}

	public void setBoneMuscleWeightMin(float boneMuscleWeightMin) {
		this.boneMuscleWeightMin = boneMuscleWeightMin;
	}

	public void setVisceralFatPercentage(float visceralFatPercentage) {
		this.visceralFatPercentage = visceralFatPercentage;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void setBodyAge(int bodyAge) {
		this.bodyAge = bodyAge;
	}

	public void setBmi(float bmi) {
		this.bmi = bmi;
	}

	public void setBmiMax(float bmiMax) {
		this.bmiMax = bmiMax;
	}

	public void setBmiMin(float bmiMin) {
		this.bmiMin = bmiMin;
	}

	public void setBmr(float bmr) {
		this.bmr = bmr;
	}

	public void setJudgeBody(int judgeBody) {
		this.judgeBody = judgeBody;
	}

	public void setLbm(float lbm) {
		this.lbm = lbm;
	}

	public void setFatLevel(int fatLevel) {
		this.fatLevel = fatLevel;
	}

	public float getFatWeight() {
		return fatWeight;
	}

	public float getWeight() {
		return weight;
	}

	public float getWaterWeight() {
		return waterWeight;
	}

	public float getBoneWeight() {
		return boneWeight;
	}

	public float getMuscleWeight() {
		return muscleWeight;
	}

	public float getBmi() {
		return bmi;
	}

	public float getBmr() {
		return bmr;
	}
}
