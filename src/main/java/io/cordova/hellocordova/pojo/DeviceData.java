/*
 * Holds one set of body readings as plain strings, with a getter and setter for each field.
 * Nothing is converted or checked, so values come out exactly as they were put in.
 */
package io.cordova.hellocordova.pojo;

/**
 * 体征指标
 * hr-心率,bp-收缩压，bs-舒张压，bt-体温，bf-体脂
 */
public class DeviceData {
	/**
	 * Every field starts as null until its setter runs. Units and ranges are not enforced here, so
	 * any text, empty or null, is accepted.
	 */
	private String bp;
	private String bs;
	private String hr;
	private String weight;
	private String bf;
	private String bt;
	private String objId;
	private String ehrType;

	
	public String getBp() {
		return bp;
	}
	public void setBp(String bp) {
		this.bp = bp;
	}
	public String getBs() {
		return bs;
	}
	public void setBs(String bs) {
		this.bs = bs;
	}
	public String getHr() {
		return hr;
	}
	public void setHr(String hr) {
		this.hr = hr;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getBf() {
		return bf;
	}
	public void setBf(String bf) {
		this.bf = bf;
	}
	public String getBt() {
		return bt;
	}
	public void setBt(String bt) {
		this.bt = bt;
	}
	public String getObjId() {
		return objId;
	}
	public void setObjId(String objId) {
		this.objId = objId;
	}
	public String getEhrType() {
		return ehrType;
	}
	public void setEhrType(String ehrType) {
		this.ehrType = ehrType;
	}
	
}
