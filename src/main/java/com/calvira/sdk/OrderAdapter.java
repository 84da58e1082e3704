package com.calvira.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvira.sdk.entity.OrderInfo;

import java.util.List;

/**
 * Rows of the order history: order number, item, price, pay status and time.
 */
public class OrderAdapter extends BaseListAdapter<OrderInfo> {

    public OrderAdapter(Context context, List<OrderInfo> orders) {
        super(context, orders);
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, "item_order", position);
        OrderInfo order = items.get(position);
        holder.setText(R.id.tv_order_no, order.orderNo)
                .setText(R.id.tv_order_item, order.productName)
                .setText(R.id.tv_order_price, order.rechargePrice)
                .setText(R.id.tv_order_status, statusText(order.payStatus))
                .setText(R.id.tv_order_time, order.orderStartTime);
        return holder.getConvertView();
    }

    /**
     * 100 is paid and 101 failed, the keys of the order filter; any other status shows its code.
     */
    private String statusText(int payStatus) {
        if (payStatus == 100) {
            return context.getString(R.string.xj_suc);
        }
        if (payStatus == 101) {
            return context.getString(R.string.xj_fail);
        }
        return String.valueOf(payStatus);
    }
}
