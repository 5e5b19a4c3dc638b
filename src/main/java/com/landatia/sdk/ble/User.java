package com.landatia.sdk.ble;

/**
 * The person on the scale. defaultId is the user slot the scale measures for (sent in byte 1 of
 * the user frame).
 */
public class User {
	public static int defaultId = 1;

	private int age;
	private int height;
	private int sex;

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
