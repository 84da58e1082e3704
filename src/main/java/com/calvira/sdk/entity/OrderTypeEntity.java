/*
 * Popup-list item that uses key as the shown id and name as the shown text. Both are set by the
 * constructor.
 */
package com.calvira.sdk.entity;

public class OrderTypeEntity implements IPopupListEntity {

    public String name;
    public String key;

    @Override
    public String getShowId() {
        return key;
    }

    public OrderTypeEntity(String name, String key) {
        this.name = name;
        this.key = key;
    }

    @Override
    public String getShowText() {
        return name;
    }


}
