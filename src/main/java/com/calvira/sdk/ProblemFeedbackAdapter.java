/*
 * List adapter that binds each feedback problem's name into a row whose layout and views are
 * looked up by resource name through ResourceHelper, not through R constants.
 */
package com.calvira.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvira.sdk.entity.ProblemFeedbackInfo;

import java.util.List;

/**
 * 问题反馈列表适配器
 */
public class ProblemFeedbackAdapter extends BaseListAdapter<ProblemFeedbackInfo> {

    public ProblemFeedbackAdapter(Context context, List<ProblemFeedbackInfo> list) {
        super(context, list);
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        // The row layout is named by string, so renaming that layout resource breaks this lookup
        // at runtime rather than at compile time.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, "pop_problem_feedback_item", position);

        ProblemFeedbackInfo info = items.get(position);
        holder.setText(ResourceHelper.getInstance(context).getId("item_text"), info.getProblemName());

        ImageView delImage = (ImageView) holder.getView(ResourceHelper.getInstance(context).getId("delImage"));

        return holder.getConvertView();
    }
}
