/*
 * Shows one feedback choice as text, with a leading check icon whose image follows isCheck.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import butterknife.BindView;

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.Feedback;
import com.pelrivik.android.base.R;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.ObjectUtils;

public class FeedbackViewHolder extends BaseHolder<Feedback> {
    @BindView(R.id.tv_content)
    TextView tv_content;

    public FeedbackViewHolder(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return androidx.appcompat.R.layout.item_feedback;
    }

    @Override
    public void bindData(Feedback data) {
        // When ObjectUtils.isEmpty reports the data empty, nothing is updated, so a recycled row
        // keeps its earlier text and icon.
        if (ObjectUtils.isEmpty(data)) {
            return;
        }
        tv_content.setText(data.getType());
        Drawable drawable = CommonUtil.getDrawable(getContext(), data.isCheck() ? R.drawable.ic_choose : R.drawable.ic_un_choose);
        // setCompoundDrawables puts the icon left of the text and draws it at the drawable's own
        // bounds.
        tv_content.setCompoundDrawables(drawable, null, null, null);
    }

}
