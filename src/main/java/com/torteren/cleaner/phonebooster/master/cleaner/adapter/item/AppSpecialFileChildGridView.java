/*
 * Binds one grid cell for a Media file. The cell shows a thumbnail, the file size, a collected
 * mark and a selection icon, and unless displayMode is 1 also the icon of the owning app. The
 * whole cell and the select box each forward taps to the stored listener. Each sets a different
 * view tag so the listener can tell them apart, and both drop fast repeated taps. App icons are
 * looked up through the PackageManager behind a static cache of weak references. Each icon found
 * this way is saved once as a JPEG under the app's files directory, so setAppIcon can later show
 * that copy through Glide when the package lookup gives nothing. Icons from the PackageManager are
 * redrawn with rounded corners before display.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.item;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import androidx.appcompat.R;

import com.bumptech.glide.Glide;
import com.syvitia.common.DisplayUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand.AbstractAdapterItem;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.ConvertUtils;
import com.pelrivik.android.base.utils.GlideUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppSpecialFileChildGridView extends AbstractAdapterItem {
    private View itemView;
    private ImageView mediaView;
    private ImageView videoIconView;
    private TextView videoTimeView;
    private ImageView selectView;
    private ImageView collectIconView;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
    private View parentView;
    /**
     * Fixed at construction; with value 1, bindData leaves the app icon view untouched, and any
     * other value shows and fills it.
     */
    private int displayMode;
    private ImageView appIconView;

    public AppSpecialFileChildGridView(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public int getThemeResId() {
        return R.layout.item_special_file_grid;
    }

    /**
     * Computed once when the class loads, so BaseApp must already hold its instance and context by
     * then.
     */
    private static final String iconDir = BaseApp.getInstance().getContext().getFilesDir() + File.separator + "app_icon";

    @Override
    public void bindViews(View root) {
        itemView = root;
        parentView = root.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.parentView);
        mediaView = root.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.item_media);
        videoIconView = root.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.item_video_icon);
        videoTimeView = root.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.item_video_time);
        selectView = root.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.item_select_media);
        collectIconView = root.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.collectIcon);
        appIconView = root.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.iv_app_icon);
    }

    @Override
    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    @Override
    public void bindData(Object data, int index, int position) {
        if (data instanceof Media) {
            itemView.setOnClickListener(v -> dispatchViewClick(data, index, v));
            // The select box gets its own listener, so a tap on it reaches dispatchCheckClick
            // rather than the cell's dispatchViewClick.
            selectView.setOnClickListener(v -> dispatchCheckClick(data, index, v));
            Media media = (Media) data;
            GlideUtils.loadImage(media.path, mediaView);
            // Video shows the overlay icon and image hides it; other kinds leave it as it is.
            if (media.isVideo()) {
                videoIconView.setVisibility(View.VISIBLE);
            }
            if (media.isImage()) {
                videoIconView.setVisibility(View.GONE);
            }

            // The formatted byte size, not a duration, goes into this text view.
            videoTimeView.setText(CleanUnitUtil.formatBytes(media.size));

            collectIconView.setVisibility(media.collected ? View.VISIBLE : View.GONE);

            // The icon follows media.selected at bind time; dispatchCheckClick does not change it,
            // so a toggle shows only after the item is bound again.
            selectView.setImageResource(media.selected ? com.pelrivik.android.base.R.drawable.ic_choose : com.pelrivik.android.base.R.drawable.ic_un_choose);

            if (displayMode != 1) {
                appIconView.setVisibility(View.VISIBLE);
                // Radius 6 is in dp; roundCorners converts it to pixels.
                setAppIcon(appIconView, media.packageName, 6);
            }

            updateMargins(position);
        }
    }

    /**
     * Paints src through a BitmapShader onto a new bitmap of the same size and config, filling
     * only a rounded rectangle. Pixels outside the rounded corners keep the blank initial contents
     * of the new bitmap. The dp radius is converted with DisplayUtil.dpToPx, so the corner size
     * scales with screen density.
     */
    private static Bitmap roundCorners(Bitmap src, int radius) {

        Bitmap overlay = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(overlay);


        Paint paint = new Paint();
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF r = new RectF(0, 0, src.getWidth(), src.getHeight());
        float rd = DisplayUtil.dpToPx(radius);
        canvas.drawRoundRect(r, rd, rd, paint);
        return overlay;
    }

    // Icons are held weakly so they can be reclaimed under memory pressure.
    private static Map<String, WeakReference<Drawable>> iconCache = new HashMap<String, WeakReference<Drawable>>();

    /**
     * Returns the cached drawable if its weak reference is still alive. Otherwise it reads the
     * icon id from PackageInfo, tries the app's own Resources, and falls back to
     * ApplicationInfo.loadIcon. It returns null when the package has no info or the lookup fails.
     * Only non-null results are cached, so a failed lookup is retried on the next call.
     */
    public static Drawable loadAppIcon(PackageManager packageManager, String pkg) {
        Drawable drawable = null;
        WeakReference<Drawable> weakReference = iconCache.get(pkg);
        if (weakReference != null) {
            drawable = weakReference.get();
            if (drawable != null) {
                return drawable;
            }
        }

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(pkg, 0);
            if (packageInfo == null || packageInfo.applicationInfo == null) {
                return null;
            }
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            Resources resources = packageManager.getResourcesForApplication(pkg);
            if (resources != null) {
                drawable = resources.getDrawable(appInfo.icon);
            }
            if (drawable == null) {
                drawable = appInfo.loadIcon(packageManager);
            }
        } catch (Exception e) {
            // Failures such as a package that is not installed are only printed and leave drawable
            // null.
            e.printStackTrace();
        }
        if (drawable != null) {
            iconCache.put(pkg, new WeakReference<Drawable>(drawable));
        }
        return drawable;
    }

    // Falls back to the icon saved on disk when the package is no longer installed.
    public static void setAppIcon(ImageView imageView, String pkg, int radius) {
        Drawable drawable;
        PackageManager packageManager = BaseApp.getInstance().getContext().getPackageManager();
        drawable = loadAppIcon(packageManager, pkg);
        if (drawable != null) {
            Bitmap bitmap = ConvertUtils.drawableToBitmap(drawable);
            // Called on every successful load, but saveIconToCache returns early once the file
            // exists, so the first saved copy is kept.
            saveIconToCache(bitmap, pkg);
            // The saved copy is unrounded; only the displayed bitmap gets rounded corners.
            Bitmap roundCorners = roundCorners(bitmap, radius);
            imageView.setImageBitmap(roundCorners);
        } else {
            // With a null or empty package name there is no file name to build, so nothing is
            // loaded.
            if(!TextUtils.isEmpty(pkg)) {
                String pathStr = iconDir + File.separator + pkg + ".jpg";
                File iconFile = new File(pathStr);
                if(iconFile.exists()) {
                    try {
                        // This path uses Glide's centerCrop and does not round the corners.
                        Glide.with(imageView)
                                .asBitmap()
                                .centerCrop()
                                .load(iconFile)
                                .into(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Writes the bitmap as <iconDir>/<packageName>.jpg at JPEG quality 100. It skips null or
     * recycled bitmaps and empty names, and it never overwrites an existing file. The directory is
     * created if missing, and nothing is written if that fails. Write errors are printed, and the
     * stream is closed again in finally.
     */
    private static void saveIconToCache(Bitmap bitmap, String packageName) {
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(packageName)) {
            return;
        }
        String pathStr = iconDir + File.separator + packageName + ".jpg";
        File file = new File(pathStr);
        if (file.exists()) {
            return;
        }
        File cacheDir = new File(iconDir);
        if ((cacheDir.exists() || cacheDir.mkdirs())) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void release() {

    }

    /**
     * view is the select box; the "TAG_CHECKBOX" tag lets the shared listener treat this tap as a
     * selection toggle.
     */
    private void dispatchCheckClick(Object data, int index, View view) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        view.setTag("TAG_CHECKBOX");
        itemClickListener.onItemClick(view, data, index);
    }

    /**
     * view is the whole cell; the "TAG_VIEW" tag marks an open or view action for the listener.
     */
    private void dispatchViewClick(Object data, int index, View view) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        view.setTag("TAG_VIEW");
        itemClickListener.onItemClick(view, data, index);
    }

    // Spacing for a three-column grid: outer columns get the wide margin on their outer side.
    private void updateMargins(final int position) {
        // Same column rule as the other grid cell: position 5 gives 2, the right column, with 18dp
        // on the right and none on the left.
        int index = position % 3;
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) parentView.getLayoutParams();
        switch (index) {
            case 0:
                layoutParams.leftMargin = ConvertUtils.dpToPx(18.0F);
                layoutParams.rightMargin = 0;
                break;
            case 1:
                layoutParams.leftMargin = ConvertUtils.dpToPx(9.0F);
                layoutParams.rightMargin = ConvertUtils.dpToPx(9.0F);
                break;
            case 2:
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = ConvertUtils.dpToPx(18.0F);
                break;
        }
    }
}
