/*
 * Base adapter that counts and looks up rows in a shared list, leaves row building to
 * createItemView, and wires each returned row's tap to the single OnItemClickListener.
 */
package com.calvira.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter whose rows report taps to one OnItemClickListener, so the screens never set a
 * listener on the ListView itself.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;
    private OnItemClickListener<T> onItemClickListener;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = createItemView(position, convertView, parent);
        // A listener is set on every getView, replacing the one a recycled row held. The listener
        // field and getItem are read at tap time, so a listener set later still receives taps, and
        // the item is whatever sits at that position then.
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position, getItem(position));
            }
        });
        return view;
    }

    public abstract View createItemView(int position, View convertView, ViewGroup parent);

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }
}
