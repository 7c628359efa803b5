/*
 * Binds AppInfo items to rows of an app-manage list: the BaseQuickAdapter convert hook casts each
 * item and hands it to bindAppItem, which fills in name, formatted size, icon, selection state and
 * one time column. Which time column is shown depends on the showLastUsed flag, read at each bind,
 * so rows already on screen keep their label until they are bound again. The selection view is
 * registered as a child click target, so whoever owns the adapter handles the toggling. The
 * title's original layout text is cached in a view tag so that recycled rows can switch back from
 * last-used mode.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.DateUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppAdapter extends BaseQuickAdapter {
    /**
     * Shared by every row; the fixed locale keeps the date text from following the device locale.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Taken from the application context once; bindAppItem falls back to the adapter's context if
     * this is null.
     */
    private PackageManager packageManager;
    /**
     * Defaults to false, so rows show the install date until setShowLastUsed(true) is called.
     */
    private boolean showLastUsed;
    public AppAdapter() {
        super(R.layout.item_app_manage);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        packageManager = BaseApp.getInstance().getContext().getPackageManager();
    }

    // Maps the days since last use to a label bucket.
    private int getLastUseLabelRes(long lastUsedTimeMs) {
        // Buckets are upper-exclusive: for example, last use 5 days ago gives days = 5, which
        // fails < 3 but passes < 7, so the label is the 7-day one; 365 days or more falls through
        // to the final bucket.
        int days = DateUtil.Companion.getDaysBetween(lastUsedTimeMs, System.currentTimeMillis());
        if(days == 0) {
            return com.belmenix.android.battery.R.string.Today;
        } else if(days < 3) {
            return com.belmenix.android.battery.R.string.Softwaremanagement_RecentUse3Days;
        } else if(days < 7) {
            return com.belmenix.android.battery.R.string.Softwaremanagement_RecentUse7Days;
        } else if(days < 30) {
            return com.belmenix.android.battery.R.string.Softwaremanagement_RecentUse1Month;
        } else if(days < 90) {
            return com.belmenix.android.battery.R.string.Softwaremanagement_RecentUse3Month;
        } else if(days < 180) {
            return com.belmenix.android.battery.R.string.Softwaremanagement_RecentUse6Month;
        } else if(days < 365) {
            return com.belmenix.android.battery.R.string.Softwaremanagement_RecentUse1Year;
        } else {
            return com.belmenix.android.battery.R.string.Softwaremanagement_Unuse1Year;
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        bindAppItem(baseViewHolder, (AppInfo) item);
    }

    /**
     * Writes every field of the row on each call, because recycled views still hold the previous
     * item's values.
     */
    protected void bindAppItem(BaseViewHolder holder,AppInfo appInfo) {
        if(packageManager == null) {
            packageManager = mContext.getPackageManager();
        }
        holder.setText(com.belmenix.android.battery.R.id.tv_name, appInfo.getAppName());
        TextView tvSize = (TextView) holder.getView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_size);
        // Splits the byte count into a value and a unit, and the text joins the formatted value
        // and the unit with no space between them.
        StorageSize sSize = StorageUtil.toStorageSize(appInfo.getSize());
        tvSize.setText(CleanUnitUtil.formatStorageSize(sSize) + sSize.unit);
        // In last-used mode the time label switches to recent use. Otherwise tv_install_time shows
        // the install date and the title returns to the layout's original text.
        TextView tvTitle = (TextView) holder.getView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvTitleInstallTime);
        // The tag, keyed by the title view's id, is set only once, while the view still holds its
        // layout text. Later binds in last-used mode overwrite the text, so this saved copy is
        // what the else branch restores.
        if(tvTitle.getTag(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvTitleInstallTime) == null) {
            tvTitle.setTag(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvTitleInstallTime, tvTitle.getText());
        }
        if(showLastUsed) {
            holder.setText(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvTitleInstallTime,
                    com.belmenix.android.battery.R.string.Softwaremanagement_RecentUse);
            // The label is passed as a string resource id, not as text.
            holder.setText(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_install_time,
                    getLastUseLabelRes(appInfo.getLastTimeUsed()));
        } else {
            tvTitle.setText((CharSequence) tvTitle.getTag(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvTitleInstallTime));
            holder.setText(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_install_time,
                    dateFormat.format(new Date(appInfo.getFirstInstallTime())));
        }
        ImageView icon = (ImageView) holder.getView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.iv_icon);
        // Icons come from AppInstallReceiver's lookup by package name rather than from
        // packageManager.
        Drawable d = AppInstallReceiver.getAppIcon(appInfo.getPackageName());
        if(d != null) {
            icon.setImageDrawable(d);
        } else {
            // Views are recycled, so the icon is reset here rather than left from an earlier row.
            icon.setImageDrawable(null);
        }

        View cbSelect =holder.getView( com.torteren.cleaner.phonebooster.master.cleaner.R.id.iv_choose);
        cbSelect.setSelected(appInfo.isSelected());
        // The click goes to the adapter's child click listener; this method only mirrors the
        // selected flag and never changes it.
        holder.addOnClickListener(com.torteren.cleaner.phonebooster.master.cleaner.R.id.iv_choose);
    }

    /**
     * Only affects rows bound after this call, so the caller must refresh the list to relabel
     * visible rows.
     */
    public void setShowLastUsed(boolean showLastUsed) {
        this.showLastUsed = showLastUsed;
    }
}
