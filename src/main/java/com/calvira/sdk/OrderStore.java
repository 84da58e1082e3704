package com.calvira.sdk;

import android.content.Context;

import com.calvira.sdk.http.data.request.BuildOrderRequest;

import java.util.List;

/**
 * Orders kept in the table orderEntity until the server has them. A Google order carries the
 * Google order id; an H5 order has none and is keyed by the company order number.
 */
public class OrderStore {

    private static TableDao<BuildOrderRequest> dao(Context context) {
        return DaoDatabase.getInstance(context).getDao(BuildOrderRequest.class);
    }

    public static void saveOrder(Context context, BuildOrderRequest order) {
        dao(context).insert(order);
    }

    public static BuildOrderRequest getGoogleOrder(Context context) {
        return first(dao(context).queryWhere(" where googleOrderId is not null", null));
    }

    public static BuildOrderRequest getGoogleOrder(Context context, String googleOrderId) {
        return first(dao(context).queryWhere(" where googleOrderId=?", new String[]{googleOrderId}));
    }

    public static BuildOrderRequest getH5Order(Context context) {
        return first(dao(context).queryWhere(" where googleOrderId is null", null));
    }

    public static void removeGoogleOrder(Context context, String googleOrderId) {
        dao(context).deleteWhere("googleOrderId", googleOrderId);
    }

    public static void removeH5Order(Context context, String companyOrderNo) {
        dao(context).deleteWhere("companyOrderNo", companyOrderNo);
    }

    private static BuildOrderRequest first(List<BuildOrderRequest> orders) {
        return orders.isEmpty() ? null : orders.get(0);
    }
}
