/*
 * Shows one app's data usage as an icon, a name, a formatted size and a progress bar scaled
 * against a total. The owner must call setAllFlow before bindData, because the total is used as
 * the divisor.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.R;

import butterknife.BindView;

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.FlowAppInfo;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.FileUtils;
import com.pelrivik.android.base.utils.ObjectUtils;

public class FlowAppInfoViewHolder extends BaseHolder<FlowAppInfo> {
    public FlowAppInfoViewHolder(Context context) {
        super(context);
    }

    @BindView(R.id.iv_pic)
    ImageView iv_pic;
    @BindView(R.id.tv_apk_name)
    TextView tv_apk_name;
    @BindView(R.id.tv_apk_size)
    TextView tv_apk_size;
    @BindView(R.id.progress_bar_flow)
    ProgressBar progress_bar_flow;
    /**
     * Total used as the 100 percent mark; it must be nonzero when bindData runs, or the long
     * division throws ArithmeticException.
     */
    private long allFlow;

    @Override
    protected int getLayoutId() {
        return R.layout.item_flow_app_info;
    }

    @Override
    public void bindData(FlowAppInfo data) {
        if (ObjectUtils.isEmpty(data)) {
            return;
        }
        // Whole-number percentage, truncated: a flow of 250 against a total of 1000 gives 25000 /
        // 1000 = 25.
        int progress = (int) ((data.getFlow() * 100L) / allFlow);
        progress_bar_flow.setProgress(progress);
        iv_pic.setImageDrawable(data.getIcon());
        tv_apk_name.setText(data.getName());
        // The size is formatted to two decimals, and the unit text is appended with no separator.
        tv_apk_size.setText(FileUtils.formatFileSizeWithPattern(data.getFlow(), "%.2f") + FileUtils.formatFileSizeUnit(data.getFlow()));
    }

    public void setAllFlow(long allFlow) {
        this.allFlow = allFlow;
    }
}
