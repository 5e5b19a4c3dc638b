package com.zalsarel.lib.core.entity;

import java.io.Serializable;

/**
 * The M2 scale's configuration request. The first commit names none of its settings, so the
 * request carries none.
 */
public class M2ScaleConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;
}
