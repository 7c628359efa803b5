/*
 * Adapter for a sectioned, swipeable list of captured notifications. Section headers are bound
 * through bindItem into bindSectionHeader. Notification rows are bound through convert into
 * bindNotification. Each row gets a title, a text, a relative time label and an icon. The icon is
 * loaded from a stored image file through Glide when a path exists, or otherwise from the owning
 * app's package. Package icons are cached by package name behind weak references, and
 * clearIconCache empties that cache.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.NotificationInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.NotificationSection;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseSecAndSwipeAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NotificationInfoAdapter extends BaseSecAndSwipeAdapter {
    /**
     * Values are weak references, so the system can reclaim cached icons under memory pressure. A
     * cleared reference counts as a cache miss and triggers a reload.
     */
    private Map<String, WeakReference<Drawable>> iconCache = new HashMap<>();
    /**
     * Fetched lazily on the first package-icon load and reused afterwards.
     */
    private PackageManager packageManager;

    public NotificationInfoAdapter(List data) {
        super(R.layout.item_notification_info, androidx.appcompat.R.layout.item_notification_info_section, data);
    }

    public void clearIconCache() {
        iconCache.clear();
    }

    /**
     * Header rows arrive here and item rows go through convert. Both casts assume every element of
     * the data list is a NotificationSection.
     */
    @Override
    protected void bindItem(BaseViewHolder helper, SectionEntity item) {
        //标题
        bindSectionHeader(helper, (NotificationSection) item);
    }

    /**
     * 显示通知内容
     */
    protected void bindNotification(BaseViewHolder holder, NotificationSection section) {
        if (section == null) {
            return;
        }
        if (section.t != null) {
            NotificationInfo notificationInfo = section.t;
            long currentTime = System.currentTimeMillis();
            // This is the notification's age in milliseconds. A timestamp in the future gives a
            // negative value, which falls into the "recent" branch.
            long irrevelentTime = currentTime - notificationInfo.getTime();
            //应用名
            holder.setText(com.torteren.cleaner.phonebooster.master.cleaner.R.id.app_title, notificationInfo.getTitle());
            //消息
            holder.setText(com.torteren.cleaner.phonebooster.master.cleaner.R.id.note_content, notificationInfo.getText());
            // The label is chosen by age. For example, 30 seconds shows the recent text. 90
            // minutes shows the notification's own clock time, such as 14:05. 30 hours shows the
            // yesterday text. Three days shows a yy-MM-dd date.
            if (irrevelentTime < DateUtils.MINUTE_IN_MILLIS) {
                holder.setText(com.torteren.cleaner.phonebooster.master.cleaner.R.id.note_time, com.belmenix.android.battery.R.string.Notificationbarcleanup_time_recent);
            } else if (irrevelentTime > DateUtils.MINUTE_IN_MILLIS && irrevelentTime < DateUtils.DAY_IN_MILLIS) {
                holder.setText(com.torteren.cleaner.phonebooster.master.cleaner.R.id.note_time, formatTime(notificationInfo.getTime(), "HH:mm"));
            } else if (irrevelentTime > DateUtils.DAY_IN_MILLIS && irrevelentTime < DateUtils.DAY_IN_MILLIS * 2) {
                holder.setText(com.torteren.cleaner.phonebooster.master.cleaner.R.id.note_time, com.belmenix.android.battery.R.string.Notificationbarcleanup_time_yesterday);
            } else {
                holder.setText(com.torteren.cleaner.phonebooster.master.cleaner.R.id.note_time, formatTime(notificationInfo.getTime(), "yy-MM-dd"));
            }
            //图标
            ImageView ivIcon = holder.getView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.app_icon);
            // A non-empty icon path is loaded as a center-cropped bitmap from that file.
            // Exceptions thrown while setting up the load are caught so one bad row does not break
            // binding.
            if (!TextUtils.isEmpty(notificationInfo.getIcon())) {
                try {
                    Glide.with(ivIcon).asBitmap().centerCrop().load(new File(notificationInfo.getIcon())).into(ivIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Drawable drawable = loadAppIcon(notificationInfo.getPackageName());
                // If the package lookup fails, the image is set to null, which clears any icon
                // left from a recycled row.
                ivIcon.setImageDrawable(drawable == null ? null : drawable);
            }
        }
    }

    protected void bindSectionHeader(final BaseViewHolder holder, NotificationSection section) {
        ImageView ivIcon = holder.getView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.app_icon);
        TextView tocuchView = holder.getView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.header);
        holder.setText(com.torteren.cleaner.phonebooster.master.cleaner.R.id.header, section.header);
        tocuchView.getPaint();
        // Sections marked old get their own background color, and all other sections use the
        // common c1 color.
        holder.setBackgroundColor(com.torteren.cleaner.phonebooster.master.cleaner.R.id.ly_note_section, section.isOld() ? mContext.getResources().getColor(com.google.android.gms.base.R.color.color_note_section_old) : mContext.getResources().getColor(com.pelrivik.android.base.R.color.c1));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindNotification(helper, (NotificationSection) item);
    }

    @Override
    public void setNewData(List data) {
        //刷新方法
        super.setNewData(data);
    }

    /**
     * 加载APP图标。
     */
    private Drawable loadAppIcon(String packageName) {
        // A hit needs both a map entry and a reference that has not been cleared. Otherwise, the
        // icon is loaded again and the entry replaced.
        WeakReference<Drawable> cache = iconCache.get(packageName);
        Drawable icon = null;
        if (cache != null) {
            icon = cache.get();
            if (icon != null) {
                return icon;
            }
        }
        try {
            if (packageManager == null) {
                packageManager = mContext.getPackageManager();
            }
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            icon = applicationInfo.loadIcon(packageManager);
            iconCache.put(packageName, new WeakReference<>(icon));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    private String formatTime(long time, String format) {
        Date date = new Date(time);
        // A new formatter is built on each call. It uses the English locale and the device's
        // default time zone, so the output depends on where the device is set.
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        return formatter.format(date);
    }

}
