/*
 * Shows the result of a media scan by category. Each of image, video, file and voice gets a size
 * label, and images and videos also get a thumbnail strip. A category with no bytes is hidden. The
 * presenter fills the screen through showImageSize, showVideoSize, showFileSize, showAudioSize and
 * showEmpty. The content panel only appears once the scan animation reports completion, and only
 * if showEmpty has not switched to the empty view by then. Tapping a category forwards the same
 * numeric codes as the main arrangement screen.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.arrange;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belmenix.android.battery.R;
import com.syvitia.common.DisplayUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.MediaTimeComparator;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.pelrivik.android.base.utils.GlideUtils;

import java.util.Collections;
import java.util.List;

/**
 * WhatsApp整理扫描
 */
public class AppSpecialArrangeScanActivity extends BaseActivity implements AppSpecialArrangeScanContract.View {
    @BindView(R.id.scan_ani_view)
    AppSpecialArrangeScanAniView mScanAniView;
    @BindView(R.id.layout_content)
    View mLayoutContent;
    @BindView(R.id.layout_image)
    View mLayoutImage;
    @BindView(R.id.layout_image_list)
    ViewGroup mLayoutImageList;
    @BindView(R.id.tv_image_size)
    TextView mTvImageSize;
    @BindView(R.id.layout_video)
    View mLayoutVideo;
    @BindView(R.id.layout_video_list)
    ViewGroup mLayoutVideoList;
    @BindView(R.id.tv_video_size)
    TextView mTvVideoSize;
    @BindView(R.id.layout_file)
    View mLayoutFile;
    @BindView(R.id.tv_file_size)
    TextView mTvFileSize;
    @BindView(R.id.layout_voice)
    View mLayoutVoice;
    @BindView(R.id.tv_voice_size)
    TextView mTvVoiceSize;
    @BindView(R.id.empty_view)
    View mEmptyView;

    private AppSpecialArrangeScanContract.Presenter presenter;

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_app_special_arrange_scan;
    }

    @Override
    public void refreshRecentList() {
        // Moves the scan animation to progress 100.
        mScanAniView.setProgress(100);
    }

    @Override
    protected void initViews() {
        presenter = new AppSpecialArrangeScanPresenter(this, this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarColor2(R.color.bkg_CyberpunkBlue);
        titleBarView.setBackgroundColorResource(getResources().getColor(R.color.bkg_CyberpunkBlue));
        titleBarView.setSubPageTitle(getString(R.string.Arrangement));

        mScanAniView.setVisibility(View.VISIBLE);
        // Completion is the point at which results become visible. The content appears here
        // instead of in the show* callbacks, so the animation always plays before results show.
        mScanAniView.setOnCompleteListener(new AppSpecialArrangeScanAniView.OnCompleteListener() {
            @Override
            public void onComplete() {
                // The animation can finish after the user has left, so nothing is updated on a
                // finishing activity.
                if(isFinishing()) return;

                // An empty result already set by showEmpty takes precedence, so the content panel
                // is not shown over it.
                if(mEmptyView.getVisibility() != View.VISIBLE) mLayoutContent.setVisibility(View.VISIBLE);
                reportEvent("WhatsAppArrangement_ScanningResult_Show");
            }
        });

        // The empty panel reuses a shared layout; its text is replaced with this screen's "none"
        // message.
        mEmptyView.setVisibility(View.GONE);
        TextView tvEmpty = mEmptyView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_empty);
        tvEmpty.setText(R.string.PictureCleanup_None);

        // Each thumbnail strip's height equals one third of the screen width less 35dp on each
        // side, giving square cells for three thumbnails. Example: a 1080px screen with 35dp =
        // 105px gives 1080 - 210 = 870, and 870 / 3 = 290px.
        int maxWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(35f) * 2;
        int imgSize = maxWidth / 3;
        mLayoutImageList.getLayoutParams().height = imgSize;
        mLayoutImageList.requestLayout();

        mLayoutVideoList.getLayoutParams().height = imgSize;
        mLayoutVideoList.requestLayout();

        reportEvent("WhatsAppArrangement_Scanning_Show");
    }

    protected void initEvents() {
    }

    @Override
    protected void initListeners() {
        presenter.clearCollection();
    }

    @OnClick({R.id.layout_image, R.id.layout_video, R.id.layout_file, R.id.layout_voice})
    public void onClick(View v) {
        // Matches the clicked view by identity against the bound layouts, not by id. The codes are
        // the same four used by the main arrangement screen.
        if(v == mLayoutImage) {
            reportEvent("WhatsAppArrangement_ScanResult_Picture_Click");
            presenter.openCategory(1);
        } else if(v == mLayoutVideo) {
            reportEvent("WhatsAppArrangement_ScanResult_Video_Click");
            presenter.openCategory(2);
        } else if(v == mLayoutFile) {
            reportEvent("WhatsAppArrangement_ScanResult_Files_Click");
            presenter.openCategory(3);
        } else if(v == mLayoutVoice) {
            reportEvent("WhatsAppArrangement_ScanResult_Vioce_Click");
            presenter.openCategory(4);
        }
    }

    @Override
    public void showEmpty(boolean empty) {
        // The empty view and the content panel are always set to opposite visibilities.
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        mLayoutContent.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showVideoSize(long size) {
        // A size of zero or less hides the whole video section instead of showing an empty size.
        if(size > 0) {
            mTvVideoSize.setText(CleanUnitUtil.formatBytesWithUnit(size));
        } else {
            mLayoutVideo.setVisibility(View.GONE);
        }

        // Fills the video strip with the sorted list of media type 2. Only FrameLayout children
        // count as cells, each holding a thumbnail at index 0 and a play icon at index 1. The
        // first N cells get a video and a visible icon, and the rest are cleared. Example: with 2
        // videos and 3 cells, the third cell is blanked and its icon hidden. This runs even when
        // the section was just hidden.
        List<Media> images = presenter.getMediaList(2);
        Collections.sort(images, new MediaTimeComparator());
        if(images != null && !images.isEmpty()) {
            int imageSize = images.size();
            int index = 0;
            ViewGroup rowLayout;
            for(int i = 0; i < mLayoutVideoList.getChildCount(); i++) {
                View view = mLayoutVideoList.getChildAt(i);
                if(!(view instanceof FrameLayout)) continue;
                rowLayout = (ViewGroup) view;
                ImageView imageView = (ImageView) rowLayout.getChildAt(0);
                ImageView playIcon = (ImageView) rowLayout.getChildAt(1);
                if(index < imageSize) {
                    GlideUtils.loadImage(images.get(index).path, imageView);
                    playIcon.setVisibility(View.VISIBLE);
                    index++;
                } else {
                    imageView.setImageDrawable(null);
                    playIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void showFileSize(long size) {
        if(size > 0) {
            mTvFileSize.setText(CleanUnitUtil.formatBytesWithUnit(size));
        } else {
            mLayoutFile.setVisibility(View.GONE);
        }
    }

    @Override
    public void showImageSize(long size) {
        if(size > 0) {
            mTvImageSize.setText(CleanUnitUtil.formatBytesWithUnit(size));
        } else {
            mLayoutImage.setVisibility(View.GONE);
        }

        // Same fill as the video strip, using media type 1. Here each ImageView child is itself a
        // cell, and other children are skipped without consuming an image.
        List<Media> images = presenter.getMediaList(1);
        Collections.sort(images, new MediaTimeComparator());
        if(images != null && !images.isEmpty()) {
            int imageSize = images.size();
            int index = 0;
            for(int i = 0; i < mLayoutImageList.getChildCount(); i++) {
                View view = mLayoutImageList.getChildAt(i);
                if(!(view instanceof ImageView)) continue;
                if(index < imageSize) {
                    GlideUtils.loadImage(images.get(index).path, (ImageView) view);
                    index++;
                } else {
                    ((ImageView) view).setImageDrawable(null);
                }
            }
        }
    }

    @Override
    public void showAudioSize(long size) {
        if(size > 0) {
            mTvVoiceSize.setText(CleanUnitUtil.formatBytesWithUnit(size));
        } else {
            mLayoutVoice.setVisibility(View.GONE);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
