/*
 * Plain record of one order, with the time and price held as text and payStatus as an int.
 */
package com.calvira.sdk.entity;

public class OrderInfo {
    public String id;
    public String orderStartTime;
    public String gamersRole;
    public String orderNo;
    public String productName;
    public int payStatus;
    public String rechargePrice;

}
