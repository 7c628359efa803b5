/*
 * Binds one grid cell of a collected-files list to a Media item. bindViews caches the child views
 * and setOnItemClickListener stores the callback; both must run before bindData, which uses them.
 * For images and videos, bindData loads a thumbnail from the file path, and videos also get an
 * overlay icon. Any other file gets a fixed icon, its name and a background color picked by file
 * kind. The cell's margins are then set from its grid column, and a tap anywhere on the cell is
 * passed to the stored listener with the item and its index.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import androidx.appcompat.R;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand.AbstractAdapterItem;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.MediaFileUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.ConvertUtils;
import com.pelrivik.android.base.utils.GlideUtils;

public class AppSpecialCollectFileGridView extends AbstractAdapterItem {
    private View itemView;
    private ImageView mediaView;
    private ImageView videoIconView;
    private ImageView iconView;
    private TextView nameView;
    /**
     * Set by setOnItemClickListener and called on every cell tap; bindData never assigns it.
     */
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
    /**
     * updateMargins casts this view's layout params to GridLayoutManager.LayoutParams, so the
     * layout must give it params of that type or the cast throws.
     */
    private View parentView;

    @Override
    public int getThemeResId() {
        return R.layout.item_collect_file_grid;
    }

    @Override
    public void bindViews(View root) {
        itemView = root;
        parentView = root.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.parentView);
        mediaView = root.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.item_media);
        videoIconView = root.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.item_video_icon);
        iconView = root.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.iv_icon);
        nameView = root.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.item_name);
    }

    @Override
    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    @Override
    public void bindData(Object data, int index, int position) {
        if (data instanceof Media) {
            // The listener is reattached on each bind because recycled cells show different items;
            // the lambda captures this bind's data and index.
            itemView.setOnClickListener(v -> dispatchItemClick(data, index, v));

            Media media = (Media) data;
            // Three cases: image, then anything that is neither image nor video (document, audio
            // or other), then video.
            if (media.isImage()) {
                videoIconView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);

                GlideUtils.loadImage(media.path, mediaView);

                // Thumbnails carry no name text; only the placeholder case shows the name.
                nameView.setVisibility(View.GONE);
            } else if (!media.isVideo()) {
                videoIconView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);

                nameView.setText(media.name);

                int iconRes, bgColor;
                // Documents take one fixed icon and color; otherwise the audio check picks both
                // the icon and the background color.
                if (media.isDocument()) {
                    iconRes = 2131231036;
                    bgColor = 2131099816;
                } else {
                    if (MediaFileUtil.isAudioFile(media.path)) {
                        bgColor = 2131100011;
                    } else {
                        bgColor = 2131100010;
                    }

                    if (MediaFileUtil.isAudioFile(media.path)) {
                        iconRes = 2131231037;
                    } else {
                        iconRes = 2131231035;
                    }
                }

                iconView.setImageResource(iconRes);
                // The color resource is resolved through the application context, not the cell's
                // own view.
                mediaView.setBackgroundColor(BaseApp.getInstance().getContext().getResources().getColor(bgColor));
                // Resource id 0 clears the image, so a thumbnail from an earlier bind of this
                // recycled cell does not cover the background color.
                mediaView.setImageResource(0);
            } else {
                videoIconView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);

                GlideUtils.loadImage(media.path, mediaView);

                nameView.setVisibility(View.GONE);
            }

            // Runs for every Media item after its content is set, because the column depends on
            // the position passed in.
            updateMargins(position);

        }
    }

    @Override
    public void release() {
    }

    private void dispatchItemClick(Object data, int index, View view) {
        itemClickListener.onItemClick(itemView, data, index);
    }

    // Spacing for a three-column grid: outer columns get the wide margin on their outer side.
    private void updateMargins(final int position) {
        // Column is position mod 3: position 7 gives 1, the middle column, with 9dp on each side;
        // position 9 gives 0, 18dp on the left and none on the right.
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
