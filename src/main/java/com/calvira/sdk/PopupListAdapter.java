/*
 * Adapts a list of IPopupListEntity items for a popup list, showing each item's display text in
 * one row layout.
 */
package com.calvira.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvira.sdk.entity.IPopupListEntity;

import java.util.List;

/**
 * 弹出列表适配器
 */
public class PopupListAdapter<T extends IPopupListEntity> extends BaseListAdapter<T> {

    public PopupListAdapter(Context context, List<T> entitys) {
        super(context, entitys);
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        // ViewHolder.get takes the row layout "item_pop_area_code" and may reuse convertView. The
        // "item_text" view then gets the text of the item at this position.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, "item_pop_area_code", position);
        IPopupListEntity entity = items.get(position);
        holder.setText(ResourceHelper.getInstance(context).getId("item_text"), entity.getShowText());
        return holder.getConvertView();
    }
}
