package com.pelrerex.sdk.core.sleepdot.domain;

/**
 * A stored sleep-dot night: the same fields as a RestOn night.
 */
public class Summary extends com.pelrerex.sdk.core.heartbreath.domain.Summary {
	private static final long serialVersionUID = 1L;
}
