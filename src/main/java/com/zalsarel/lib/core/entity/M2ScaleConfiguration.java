package com.zalsarel.lib.core.entity;

import java.io.Serializable;

/**
 * The M2 scale's configuration request. None of its settings is known, so the
 * request carries none.
 */
public class M2ScaleConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;
}
