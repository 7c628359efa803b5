/*
 * Fills one file row in the large-file list: a name, an icon chosen by trash type, a size label
 * coloured by a size threshold, an optional extra line and a selection mark. bind() runs again
 * whenever the holder is reused, so each call resets the icon, colour and visibility, then
 * installs fresh click handlers that capture the row's positions, group and child. Taps on the
 * check mark toggle TrashChild.isSelect and go to OnChildCheckListener, subject to the group
 * status. Taps on the row go to OnChildClickListener with the current mark.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.android.battery.R;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH;
import com.pelrivik.android.base.utils.GlideUtils;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class LargeFileChildItemViewHolder extends ChildVH {

    private PackageManager packageManager;


    @BindView(R.id.item_file_icon)
    ImageView mIvIcon;

    @BindView(R.id.item_file_name)
    TextView tvName;

    @BindView(R.id.item_file_size)
    TextView tvTotalSize;

    @BindView(R.id.item_select_media)
    ImageView mCheckView;

    @BindView(R.id.tv_addi_info)
    TextView mTvAddiInfo;
    @BindView(R.id.item_file_title)
    View itemFileTitle;

    public LargeFileChildItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public interface OnChildCheckListener {
        void onChildCheck(int groupPos, int childPos, boolean checked, TrashGroup group, TrashChild child);
    }

    public interface OnChildClickListener {
        void onChildClick(int groupPos, int childPos, boolean checked, TrashGroup group, TrashChild child);
    }


    private static Map<String, WeakReference<Drawable>> drawableCache = new HashMap<>();

    /**
     * Prefix under which app-specific folders sit; its length is cached for extractPackageName.
     */
    private static final String androidDataPath;

    private static final int androidDataPathLength;

    static {
        androidDataPath = Constants.SDCARD_PATH + "/Android/data/";
        androidDataPathLength = androidDataPath.length();
    }

    public void bind(int groupPos, int childPos, TrashGroup group, TrashChild child, OnChildCheckListener checkListener, OnChildClickListener clickListener) {
        tvName.setText(child.name);
        // Types 10 and 6 use fixed drawables, type 4 uses the APK's own icon or none, and any
        // other type loads a thumbnail from the file path.
        switch (child.trashType) {
            case 10:
                mIvIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mIvIcon.setImageResource(R.drawable.ic_file_voice);
                break;
            case 4:
                if (packageManager == null) {
                    packageManager = BaseApp.getInstance().getContext().getPackageManager();
                }
                ApkInfo apkInfo = child.getApkInfo();
                if (apkInfo != null && apkInfo.getIcon() != null) {
                    mIvIcon.setImageDrawable(apkInfo.getIcon());
                } else {
                    mIvIcon.setImageDrawable(null);
                }
                break;
            case 6:
                mIvIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mIvIcon.setImageResource(2131231033);
                break;
            default:
                mIvIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideUtils.loadThumbnail(child.path, mIvIcon);
                break;
        }

        // For type 6 the extra line starts hidden and is shown with either the owning app's name
        // or, for large files, a tip. Example: path SDCARD_PATH + "/Android/data/pkg.a/x" gives
        // package "pkg.a"; if AppInstallReceiver.getAppName returns a name, the line reads
        // Largefile_From followed by that name.
        if (child.trashType == 6) {
            mTvAddiInfo.setVisibility(View.GONE);
            String packageName = extractPackageName(child.path);
            if (!TextUtils.isEmpty(packageName)) {
                String applicationName = AppInstallReceiver.getAppName(packageName);
                if (!TextUtils.isEmpty(applicationName)) {
                    mTvAddiInfo.setVisibility(View.VISIBLE);
                    mTvAddiInfo.setText(BaseApp.getInstance().getContext().getString(R.string.Largefile_From) + applicationName);
                }
            }
            if (child.getSize() > 104857600L) {
                tvTotalSize.setTextColor(-42663);

                // The tip appears only when no app name took the line, so an app name wins over
                // the size tip.
                if (mTvAddiInfo.getVisibility() != View.VISIBLE) {
                    mTvAddiInfo.setVisibility(View.VISIBLE);
                    mTvAddiInfo.setText(R.string.Largefile_tipscontent3);
                }

            } else {
                tvTotalSize.setTextColor(ContextCompat.getColor(BaseApp.getInstance().getContext(), com.pelrivik.android.base.R.color.t2));
            }


        } else {
            if (child.getSize() > 104857600L) {
                tvTotalSize.setTextColor(-42663);
            } else {
                tvTotalSize.setTextColor(ContextCompat.getColor(BaseApp.getInstance().getContext(), com.pelrivik.android.base.R.color.t2));
            }
            mTvAddiInfo.setVisibility(View.GONE);

        }

        // The size is split into a number and a unit, and the label is the formatted number
        // followed directly by the unit.
        StorageSize ss = StorageUtil.toStorageSize(child.getSize());
        tvTotalSize.setText(CleanUnitUtil.formatStorageSize(ss) + ss.unit);
        mCheckView.setSelected(child.isSelect);
        // Both listeners are replaced on every bind, so taps report the row that was bound last.
        mCheckView.setOnClickListener(view -> onCheckClick(group, child, checkListener, groupPos, childPos, view));
        itemView.setOnClickListener(view -> onItemClick(clickListener, groupPos, childPos, group, child, view));
    }

    private void onCheckClick(TrashGroup group, TrashChild child, OnChildCheckListener checkListener, int groupPos, int childPos, View view) {
        // When the group status is 2 an unselected row cannot be selected, and when it is 0 a
        // selected row cannot be cleared; such taps are ignored. For any other tap, checkListener
        // must be non-null.
        if (group.getStatus() == 2 && !mCheckView.isSelected() || group.getStatus() == 0 && mCheckView.isSelected()) {
            return;
        }
        mCheckView.setSelected(!mCheckView.isSelected());
        // The view state is written to the model before notifying, so the listener already sees
        // the updated child.isSelect.
        child.setSelect(mCheckView.isSelected());
        checkListener.onChildCheck(groupPos, childPos, mCheckView.isSelected(), group, child);
    }


    private String extractPackageName(String path) {
        String packageName = null;
        // Returns null for an empty path, a path outside the prefix, or the bare prefix itself.
        if (TextUtils.isEmpty(path)
                || !path.startsWith(LargeFileChildItemViewHolder.androidDataPath)
                || path.length() <= LargeFileChildItemViewHolder.androidDataPathLength) {
            return packageName;
        }

        // Only the first segment after the prefix is taken; for ".../Android/data/pkg.a/files/b"
        // that is "pkg.a". A "//" right after the prefix yields an empty name, which bind treats
        // as no name.
        String[] arr = path.substring(LargeFileChildItemViewHolder.androidDataPathLength).split("/");
        if (arr.length > 0) {
            packageName = arr[0];
        }
        return packageName;
    }


    private void onItemClick(OnChildClickListener clickListener, int groupPos, int childPos, TrashGroup group, TrashChild child, View view) {
        // Passes the check mark's current state, not child.isSelect; clickListener must be
        // non-null.
        clickListener.onChildClick(groupPos, childPos, mCheckView.isSelected(), group, child);
    }
}
