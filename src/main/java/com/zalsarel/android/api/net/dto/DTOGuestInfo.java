/*
 * Holds a guest's gender, birthday, height in metres, age and due date (edc), with defaults of
 * female, 1.60 m, age 25 and edc 0. isPregnantState treats any positive edc as pregnant.
 * resetValuesByGender restores the defaults for a given gender; it leaves birthday and the gender
 * field itself unchanged.
 */
package com.zalsarel.android.api.net.dto;

import com.zalsarel.android.api.utils.TextUtil;

public class DTOGuestInfo extends BaseObject {

	public static final int DEFAULT_AGE = 25;

	public static final double DEFAULT_MALE_HEIGHT = 1.75;

	public static final double DEFAULT_FEMALE_HEIGHT = 1.60;

	private static final long serialVersionUID = 1L;

	private Gender gender = Gender.FEMALE;

	private long birthday;

	private double height = DEFAULT_FEMALE_HEIGHT;

	private int age = DEFAULT_AGE;

	/**
	 * 0为初始状态，表示不是孕期
	 */
	private long edc = 0;

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public long getEdc() {
		return edc;
	}

	public Gender getGender() {
		return gender;
	}

	/**
	 * Writes edc; any value above 0 makes isPregnantState true.
	 */
	public void setPreDate(long preDate) {
		this.edc = preDate;
	}

	/**
	 * @return the height
	 */
	public Double getHeight() {
		return height;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(Double height) {
		// Unboxes into a primitive field, so a null height throws NullPointerException.
		this.height = height;
	}

	public String getDisplayedHeight() {
		// Converts metres to centimetres before formatting; for example, 1.75 becomes 175.
		return TextUtil.getDoubleFormat(height * 100);
	}

	/**
	 * @param gender
	 *            the gender to set
	 */
	public void setGender(Gender gender) {
		this.gender = gender;
	}

	/**
	 * 是否是怀孕状态（根据预产期判断）
	 */
	public boolean isPregnantState() {
		return edc > 0;
	}

	public void resetValuesByGender(Gender gender) {
		age = DEFAULT_AGE;
		edc = 0;
		// Switching on a null gender throws NullPointerException. Callers must call setGender
		// separately to change the stored gender.
		switch (gender) {
		case MALE:
			setHeight(DEFAULT_MALE_HEIGHT);
			break;
		case FEMALE:
			setHeight(DEFAULT_FEMALE_HEIGHT);
			break;
		}
	}

	public enum Gender {
		MALE, FEMALE
	}
}
