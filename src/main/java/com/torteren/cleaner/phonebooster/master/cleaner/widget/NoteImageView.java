/*
 * Shows an application's icon above a count label, inside a vertical, centred layout inflated at
 * construction. setData writes the count and then fetches the icon through a per-view cache of
 * weak references keyed by package name. A drawable the runtime has not yet reclaimed is reused
 * instead of asking the PackageManager again.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class NoteImageView extends LinearLayout {
    private ImageView iconView;
    private TextView countView;
    private PackageManager packageManager;
    /**
     * Weak values let the garbage collector reclaim icons; a cleared entry stays in the map and is
     * simply refilled on the next lookup for that package.
     */
    private Map<String, WeakReference<Drawable>> iconCache = new HashMap<>();

    public NoteImageView(Context context) {
        super(context);
        initView(context);
    }

    public NoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private Drawable loadIcon2(String packageName) {
        Drawable drawable = null;

        WeakReference<Drawable> reference = iconCache.get(packageName);
        if (reference != null) {
            drawable = reference.get();
            if (drawable != null) {
                return  drawable;
            }
        }
        try {
            // The PackageManager is fetched on the first cache miss and then kept for later
            // lookups.
            if (packageManager == null) {
               packageManager = getContext().getPackageManager();
            }
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            drawable = applicationInfo.loadIcon(packageManager);
            iconCache.put(packageName, new WeakReference<>(drawable));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    private void initView(Context context){
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_note_image, this, true);
        iconView = (ImageView) findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.note_img);
        countView = (TextView) findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.note_count);
    }

    public void setData(String packageName, String count) {
        countView.setText(count);
        Drawable loadIcon = loadIcon2(packageName);
        if (loadIcon != null) {
            iconView.setImageDrawable(loadIcon);
        } else {
            iconView.setImageDrawable(null);
        }
    }
}
