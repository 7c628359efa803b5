/*
 * Recycler adapter for a checklist of Feedback entries. Each row is a FeedbackViewHolder bound to
 * one Feedback, and the check state lives on the Feedback objects in dataList. toggleCheck and
 * setAllChecked change that state and redraw every row, and getCheckedTypes collects the type of
 * each checked entry.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.FeedbackViewHolder;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.Feedback;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.ObjectUtils;

import java.util.ArrayList;

public class FeedbackAdapter extends BaseRecyclerAdapter {

    protected BaseHolder createHolder(ViewGroup parent, int viewType) {
        return new FeedbackViewHolder(parent.getContext());
    }

    public ArrayList<String> getCheckedTypes() {
        // An empty list gives null rather than an empty result, while a non-empty list with
        // nothing checked gives an empty list.
        if (ObjectUtils.isEmpty(dataList)) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>();
        for (Object obj : dataList) {
            Feedback feedback = (Feedback) obj;
            if (feedback.isCheck()) {
                result.add(feedback.getType());
            }
        }
        return result;
    }

    public void toggleCheck(int position) {
        if (ObjectUtils.isEmpty(dataList)) {
            return;
        }
        // position must lie within dataList or get throws. The whole list is redrawn, not just
        // this row.
        Feedback data = (Feedback) dataList.get(position);
        if (data != null) {
            data.setCheck(!data.isCheck());
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bindItem(View view, Object data, int position) {
        bindFeedback((BaseHolder) view, (Feedback) data, position);
    }

    protected void bindFeedback(BaseHolder holder, Feedback data, int position) {
        holder.setData(data);
    }

    public void setAllChecked(boolean check) {
        if (ObjectUtils.isEmpty(dataList)) {
            return;
        }
        for (Object obj : dataList) {
            ((Feedback) obj).setCheck(check);
        }
        notifyDataSetChanged();
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
