/*
 * Area-code entry for a popup list, identified by its type and shown as the type followed by the
 * area code.
 */
package com.calvira.sdk.entity;

public class XJMobileAreaCode implements IPopupListEntity {
    public String name;
    public String areaCode;
    public String type;

    @Override
    public String getShowId() {
        return type;
    }

    @Override
    public String getShowText() {
        return type+" "+areaCode;
    }
}
