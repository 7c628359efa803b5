/*
 * Binds one list row for a Media file with a name, type icon, size, selection icon and, when
 * listType is 0, a source line naming the owning app. Recordings use their file's last-modified
 * time as the title. When a recording's playState is 2, audio files get a rotating icon and other
 * recordings get a frame animation. As in the grid cells, the row and the select box forward taps
 * with different view tags and drop fast repeats. bindViews and setOnItemClickListener must run
 * before bindData.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.item;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.R;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand.AbstractAdapterItem;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.MediaFileUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.TimeUtil;

import java.io.File;

public class AppSpecialFileChildLinearView extends AbstractAdapterItem {
    private View itemView;
    private ImageView fileIconView;
    private TextView nameView;
    private TextView sizeView;
    private ImageView selectView;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
    /**
     * Loaded on the first bind of a playing audio recording and reused by later binds of this item
     * view.
     */
    private Animation iconAnimation;
    private TextView sourceView;
    private int listType;

    public AppSpecialFileChildLinearView(int listType) {
        this.listType = listType;
    }

    @Override
    public int getThemeResId() {
        return R.layout.item_special_file_linear;
    }

    @Override
    public void bindViews(View root) {
        itemView = root;
        fileIconView = root.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.item_file_icon);
        nameView = root.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.item_file_name);
        sizeView = root.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.item_file_size);
        selectView = root.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.item_select_media);
        sourceView = root.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_app);
    }

    @Override
    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    @Override
    public void bindData(Object data, int index, int position) {
        if (data instanceof Media) {
            itemView.setOnClickListener(v -> dispatchViewClick(data, index, v));
            selectView.setOnClickListener(v -> dispatchCheckClick(data, index, v));
            Media media = (Media) data;

            if (media.isRecording()) {
                File file = new File(media.path);
                // lastModified is in milliseconds and is divided by 1000 to give seconds, so
                // 1,500,000 ms becomes 1,500. A missing file yields 0.
                nameView.setText(TimeUtil.formatDate(file.lastModified() / 1000));
            } else {
                nameView.setText(media.name);
            }

            // Stops any rotation left on this recycled row before a new icon is set.
            fileIconView.clearAnimation();
            if (media.isDocument()) {
                fileIconView.setImageResource(2131231241);
            } else if (media.isRecording()) {
                if (MediaFileUtil.isAudioFile(media.path)) {
                    // playState 2: the item is currently playing
                    if (media.playState == 2) {
                        fileIconView.setImageResource(2131231155);
                        if (iconAnimation == null) {
                            iconAnimation = AnimationUtils.loadAnimation(BaseApp.getInstance().getContext(),
                                    com.brinero.phone.R.anim.rotate_file_icon);
                            LinearInterpolator linearInterpolator = new LinearInterpolator();
                            iconAnimation.setInterpolator(linearInterpolator);
                        }
                        // Restarts the shared rotation on each bind while the recording is
                        // playing.
                        fileIconView.startAnimation(iconAnimation);
                    } else {
                        fileIconView.setImageResource(2131231155);
                    }
                } else {
                    if (media.playState == 2) {
                        // The drawable set here must be an AnimationDrawable, or the cast on the
                        // next line fails.
                        fileIconView.setImageResource(R.drawable.anim_voice_playing);
                        AnimationDrawable animationDrawable = (AnimationDrawable) fileIconView.getDrawable();
                        // A frame animation does not run until start is called.
                        animationDrawable.start();
                    } else {

                        fileIconView.setImageResource(2131231242);
                    }
                }
            }

            sizeView.setText(CleanUnitUtil.formatBytes(media.size));

            selectView.setImageResource(media.selected ? com.pelrivik.android.base.R.drawable.ic_choose : com.pelrivik.android.base.R.drawable.ic_un_choose);
            // Selected rows show their size in color t2, unselected rows in t4.
            sizeView.setTextColor(media.selected ? BaseApp.getInstance().getContext().getResources().getColor(com.pelrivik.android.base.R.color.t2) : BaseApp.getInstance().getContext().getResources().getColor(com.pelrivik.android.base.R.color.t4)
            );

            if (listType == 0) {
                sourceView.setVisibility(View.VISIBLE);
                // The "from" label string and appName are joined directly; a null appName would
                // print as "null".
                sourceView.setText(BaseApp.getInstance().getContext().getString(com.belmenix.android.battery.R.string.Largefile_From) + media.appName);
            } else {
                sourceView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void release() {
    }

    /**
     * Same guard and tagging as the grid cell: "TAG_CHECKBOX" marks a tap on the select box.
     */
    private void dispatchCheckClick(Object data, int index, View view) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        view.setTag("TAG_CHECKBOX");
        itemClickListener.onItemClick(view, data, index);
    }

    /**
     * "TAG_VIEW" marks a tap on the row itself; fast repeat taps are dropped before the tag is
     * set.
     */
    private void dispatchViewClick(Object data, int index, View view) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        view.setTag("TAG_VIEW");
        itemClickListener.onItemClick(view, data, index);
    }
}
