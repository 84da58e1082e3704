/*
 * Contract for popup-list items: an id and the text to display.
 */
package com.calvira.sdk.entity;

public interface IPopupListEntity {
    String getShowId();

    String getShowText();
}
