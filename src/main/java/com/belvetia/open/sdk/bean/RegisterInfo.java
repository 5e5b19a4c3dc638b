package com.belvetia.open.sdk.bean;

/**
 * An open API request, sent as JSON: {id, method, params, system}.
 */
public class RegisterInfo {
	private String id;
	private String method;
	private InfoParams params;
	private System system;

	public void setId(String id) {
		this.id = id;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setParams(InfoParams params) {
		this.params = params;
	}

	public void setSystem(System system) {
		this.system = system;
	}
}
