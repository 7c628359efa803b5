/*
 * Renders the header row of a Security list, choosing risk or safe styling from the type given at
 * construction rather than from the bound item. bindData only checks that the item is not empty.
 * It then toggles the top divider, sets the heading text and puts an icon at the start of that
 * text.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belmenix.android.battery.R;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.Security;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.ObjectUtils;

public class SecurityTitleViewHolder extends BaseHolder<Security> {

    @BindView(R.id.v_line_top)
    View v_line_top;
    @BindView(R.id.tv_content)
    TextView tv_content;


    /**
     * Fixed for the holder's life; only 5 selects the risk styling, and any other value gets the
     * safe one.
     */
    private int type;

    public SecurityTitleViewHolder(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_security_title;
    }

    @Override
    public void bindData(Security security) {

        // An empty item returns before any view changes, leaving the styling from the previous
        // bind.
        if (ObjectUtils.isEmpty(security)) {
            return;
        }
        // Type 5 heads the risk list: no top line, the dangerous text and icon. Type 6 heads the
        // safe Wi-Fi row.
        boolean isRiskHeader = 5 == type;

        v_line_top.setVisibility(isRiskHeader ? View.GONE : View.VISIBLE);
        tv_content.setText(getContext().getString(isRiskHeader ? R.string.Safety_Dangerous : R.string.Safety_Safety));
        // The icon goes on the start side, which is the left in left-to-right layouts and the
        // right in right-to-left ones.
        Drawable drawable = CommonUtil.getDrawable(getContext(), isRiskHeader ? R.drawable.icon_dangerous : R.drawable.icon_safe);

        tv_content.setCompoundDrawablesRelative(drawable, null, null, null);

    }


}
