package com.zalsarel.android.api.net.dto;

/**
 * A city the display shows the weather of.
 */
public class DTOCityItem extends BaseObject {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public String getName() {
        return name;
    }
}
