/*
 * Gives each kind of floating-ball list item a fixed integer code, read through getValue.
 */
package com.calvira.sdk;

/**
 * 悬浮球列表item的类型
 */
public enum FloatItemType {
    FLOAT_ITEM_NATIVE(100),
    FLOAT_ITEM_URL_INNER(101),
    FLOAT_ITEM_URL_OUTSIDE(102);
    private int value;

    FloatItemType(int value){
        this.value=value;
    }

    public int getValue(){
        return this.value;
    }

}
