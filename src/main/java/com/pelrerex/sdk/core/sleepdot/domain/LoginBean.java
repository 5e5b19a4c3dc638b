package com.pelrerex.sdk.core.sleepdot.domain;

/**
 * What a sleep-dot login reports: the same as a RestOn login.
 */
public class LoginBean extends com.pelrerex.sdk.core.heartbreath.domain.LoginBean {
	private static final long serialVersionUID = 1L;
}
