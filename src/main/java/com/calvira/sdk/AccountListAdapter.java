/*
 * Shows the saved accounts as a list with one login name per row.
 */
package com.calvira.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvira.sdk.entity.XJUserInfo;

import java.util.List;

/**
 * Saved accounts in the account login popup, one login name a row.
 */
public class AccountListAdapter extends BaseListAdapter<XJUserInfo> {

    public AccountListAdapter(Context context, List<XJUserInfo> users) {
        super(context, users);
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        // Each row comes from the item_account layout through ViewHolder; BaseListAdapter.getView
        // then attaches the tap listener to the returned view.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, "item_account", position);
        holder.setText(R.id.tv_name, items.get(position).getLoginName());
        return holder.getConvertView();
    }
}
