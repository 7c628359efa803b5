/*
 * Runs a scan-and-clean screen for a fixed set of apps' leftover files. The lifecycle hooks create
 * a presenter and start its scan, and the presenter reports back through the contract's View
 * callbacks, which fill in the per-type sizes, the headline total and a per-app trash list. One
 * click handler routes user taps to presenter actions: arrange or open a media list by a numeric
 * type code, toggle selection, or clean. Selection lives in the AppSpecialTrash objects the
 * presenter hands out; row clicks change them, and refreshView then recounts them to set the clean
 * button and the select-all icon. Shared-preference values are re-read on every resume and drive
 * the arrange section, a one-shot guide dialog and per-category count badges.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvitia.libs.statistics.IGGAgent;
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.AppSpecialClean;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppSpecialTrash;
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver;
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.SpecialistAppInstallEvent;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.AppSpecialArrangeGuideDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.pelrivik.android.base.R;
import com.pelrivik.android.base.RxBaseActivity;
import com.pelrivik.android.base.common.dialog.CommonDialog;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 应用专项清理界面（如WhatsApp清理页面）
 */
public class AppSpecialCleanActivity extends BaseActivity implements AppSpecialCleanContract.View {

    /**
     * Matched in onActivityResult, where a RESULT_OK for this code makes the presenter remove the
     * selected items.
     */
    private static final int CODE_REQUEST_STORAGE = 100;

    /**
     * Paired with tvTrashType: showResultSize splits the headline total into a number written here
     * and a unit written there.
     */
    @BindView(R.id.trash_total_size)
    TextView tvTrash;
    @BindView(R.id.trash_file_type)
    TextView tvTrashType;
    @BindView(R.id.trash_free_size)
    TextView tvRamFreeSize;
    @BindView(R.id.item_face_size)
    TextView tvReceiveFace;
    @BindView(R.id.tv_freemorespace)
    TextView tvFreemorespace;
    /**
     * Clean button, whose selected state, clickability, colour and text are all set by
     * updateClearButton from the presenter's selected total.
     */
    @BindView(R.id.btn_clear)
    TextView tvBtnClear;

    /**
     * Scan progress view; while it is visible, onBackPressed offers the interrupt dialog instead
     * of leaving the screen.
     */
    @BindView(R.id.scan_view)
    AppSpecialCleanScanView scanView;
    @BindView(R.id.vg_result)
    ScrollView vgResult;
    @BindView(R.id.item_file_size)
    TextView tvUselessSize;
    /**
     * Select-all checkbox for the useless-file list. A header tap inverts its selected state, and
     * refreshView resyncs it to one of three icons after row changes.
     */
    @BindView(R.id.uselessFileSelect)
    ImageView ivUselessFileSelect;
    /**
     * Filled by showUselessFiles with one inflated row per trash entry; the header tap walks these
     * children to set each row's checkbox.
     */
    @BindView(R.id.layout_useless_app_list)
    LinearLayout mLayoutUselessAppList;
    @BindView(R.id.type_pic_size)
    TextView tvImgFileType;
    @BindView(R.id.type_video_size)
    TextView tvVideoFileType;
    @BindView(R.id.type_voice_size)
    TextView tvAudioFileType;
    @BindView(R.id.type_file_size)
    TextView tvOhterFileType;
    /**
     * The four per-type layouts are only read here, by hideFreeSpaceIfEmpty, which checks whether
     * all of them are GONE.
     */
    @BindView(R.id.type_pic_layout)
    ViewGroup lyImg;
    @BindView(R.id.type_video_layout)
    ViewGroup lyVideo;
    @BindView(R.id.type_file_layout)
    ViewGroup lyFile;
    @BindView(R.id.type_voice_layout)
    ViewGroup lyAudio;
    @BindView(R.id.ll_clean)
    ViewGroup vgClean;
    @BindView(R.id.layout_arrange)
    View mLayoutArrange;
    @BindView(R.id.trash_file_size)
    TextView tvTrashSize;
    @BindView(R.id.uselessFileLayout)
    View uselessFileLayout;
    @BindView(R.id.view_arrange_top)
    View mViewArrangeTop;
    /**
     * Each media category has a narrow badge and a wide badge; showRedDot shows at most one of the
     * pair, depending on how many digits the count has.
     */
    @BindView(R.id.tv_reddot_img)
    TextView mTvReddotImage;
    @BindView(R.id.tv_reddot_img_wide)
    TextView mTvReddotImageWide;
    @BindView(R.id.tv_reddot_video)
    TextView mTvReddotVideo;
    @BindView(R.id.tv_reddot_video_wide)
    TextView mTvReddotVideoWide;
    @BindView(R.id.tv_reddot_voice)
    TextView mTvReddotVoice;
    @BindView(R.id.tv_reddot_voice_wide)
    TextView mTvReddotVoiceWide;
    @BindView(R.id.tv_reddot_file)
    TextView mTvReddotFile;
    @BindView(R.id.tv_reddot_file_wide)
    TextView mTvReddotFileWide;
    /**
     * Created in initViews; every click and callback path below dereferences it without a null
     * check.
     */
    private AppSpecialCleanContract.Presenter presenter;
    /**
     * Built once in initData and shown only from onBackPressed while the scan view is visible.
     */
    private CommonDialog interruptDialog;

    @Override
    protected int getLayoutId2() {
        return com.torteren.cleaner.phonebooster.master.cleaner.R.layout.activity_app_special_clean;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The status bar and the title bar use the same colour resource, so the top of the screen
        // reads as one band.
        setStatusBarColor2(com.torteren.cleaner.phonebooster.master.cleaner.R.color.color_status_bar_op6);
        titleBarView.setBackgroundColorResource(getResources().getColor(com.torteren.cleaner.phonebooster.master.cleaner.R.color.color_status_bar_op6));
        titleBarView.setSubPageTitle(com.belmenix.android.battery.R.string.AppCleaning);
        // The dialog takes its content text, then two button labels, then two callbacks. The first
        // callback finishes the activity and the second has an empty body.
        interruptDialog = new CommonDialog(getString(com.belmenix.android.battery.R.string.InterruptScanCheckContent),
                getString(com.belmenix.android.battery.R.string.InterruptScan),
                getString(com.belmenix.android.battery.R.string.Cancel),
                (v) -> onStorageCancelClick(v),
                (v) -> onSettingsClick(v));
        uselessFileLayout.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.layout_useless_app_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected void initViews() {
        // The presenter receives the application context and this view, and start() runs before
        // initListeners asks it to scan.
        presenter = new AppSpecialCleanPresenter(getApplicationContext(), this);
        presenter.start();
    }

    @Override
    protected void initListeners() {
        // Builds the list from the AppSpecialClean entries whose package is installed. The event
        // is sent only when at least one entry matches, so an empty list is never reported.
        List<String> packageList = new ArrayList<>();
        for (AppSpecialClean appSpecialClean : AppSpecialClean.values()) {
            if (AppInstallReceiver.isAppInstalled(appSpecialClean.getPkgName())) {
                packageList.add(appSpecialClean.getPkgName());
            }
        }
        if (!packageList.isEmpty()) {
            //统计用户安装app
            IGGAgent.getInstance().trackEvent(new SpecialistAppInstallEvent(packageList));
        }
        // The first-visit flag defaults to true and is written false on the first pass; nothing
        // else in this class reads it.
        boolean isFirst = SPHelper.getInstance().getBoolean("is_first_to_app_specialclear", true);
        if (isFirst) {
            SPHelper.getInstance().putBoolean("is_first_to_app_specialclear", false);
        }
        // The animators are prepared before startScan, so progress reported by the presenter has
        // something to drive.
        scanView.initAnimators();
        reportEvent("WhatsAppCleaning_Scanning_Show");
        presenter.startScan();
        // Ads are preloaded while the scan runs, ahead of the result and clean steps.
        ADHelper.preloadAds();
    }

    @Override
    protected void initCustomData() {

    }

    @Override
    public RxBaseActivity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both refreshes re-read preferences on every resume, so values changed while another
        // screen was in front show up on return.
        refreshArrangeState();
        refreshRedDots();
    }

    private void refreshArrangeState() {
        // The default is true, so the arrange section stays visible unless the flag has been
        // stored as false.
        boolean isCollected = SPHelper.getInstance().getBoolean("whatsapp_has_collected_from_clear", true);
        mViewArrangeTop.setVisibility(isCollected ? View.VISIBLE : View.GONE);
        mLayoutArrange.setVisibility(isCollected ? View.VISIBLE : View.GONE);
        boolean isNeedShowArrangeGuide = SPHelper.getInstance().getBoolean("whatsapp_need_show_arrange_guide", false);
        // The flag is cleared before the post, so the guide appears once even if onResume runs
        // again before the runnable executes.
        if (isNeedShowArrangeGuide) {
            SPHelper.getInstance().putBoolean("whatsapp_need_show_arrange_guide", false);
            // The runnable runs as a later main-thread message, and the activity may have started
            // finishing by then. That is why isFinishing is checked before the scroll and again
            // before the dialog is shown.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    vgResult.fullScroll(View.FOCUS_DOWN);
                    if (isFinishing()) {
                        return;
                    }
                    AppSpecialArrangeGuideDialog guideDialog = new AppSpecialArrangeGuideDialog();
                    guideDialog.show(getSupportFragmentManager());
                }
            });
        }
    }

    private void refreshRedDots() {
        // Each stored count defaults to 0, which hides both badges for that category.
        int newImgCount = SPHelper.getInstance().getInt("whatsapp_arrange_image_new_count", 0);
        showRedDot(newImgCount, mTvReddotImage, mTvReddotImageWide);
        int newVideoCount = SPHelper.getInstance().getInt("whatsapp_arrange_video_new_count", 0);
        showRedDot(newVideoCount, mTvReddotVideo, mTvReddotVideoWide);
        int newFileCount = SPHelper.getInstance().getInt("whatsapp_arrange_file_new_count", 0);
        showRedDot(newFileCount, mTvReddotFile, mTvReddotFileWide);
        int newVoiceCount = SPHelper.getInstance().getInt("whatsapp_arrange_voice_new_count", 0);
        showRedDot(newVoiceCount, mTvReddotVoice, mTvReddotVoiceWide);
    }

    private void showRedDot(int count, TextView mTvReddot, TextView mTvReddotWide) {
        // With 12, the wide badge shows "12" and the narrow one is hidden. With 5, the narrow
        // badge shows "5". With 0 or a negative value, both are hidden.
        if (count > 9) {
            mTvReddotWide.setText(String.valueOf(count));
            mTvReddotWide.setVisibility(View.VISIBLE);
            mTvReddot.setVisibility(View.GONE);
        } else if (count > 0) {
            mTvReddot.setText(String.valueOf(count));
            mTvReddot.setVisibility(View.VISIBLE);
            mTvReddotWide.setVisibility(View.GONE);
        } else {
            mTvReddot.setVisibility(View.GONE);
            mTvReddotWide.setVisibility(View.GONE);
        }
    }

    @OnClick({com.torteren.cleaner.phonebooster.master.cleaner.R.id.whatsapp_img,
            com.torteren.cleaner.phonebooster.master.cleaner.R.id.whatsapp_video,
            com.torteren.cleaner.phonebooster.master.cleaner.R.id.whatsapp_voice,
            com.torteren.cleaner.phonebooster.master.cleaner.R.id.whatsapp_file,
            com.torteren.cleaner.phonebooster.master.cleaner.R.id.look_view,
            com.torteren.cleaner.phonebooster.master.cleaner.R.id.uselessFileLayout,
            com.torteren.cleaner.phonebooster.master.cleaner.R.id.type_pic_layout,
            com.torteren.cleaner.phonebooster.master.cleaner.R.id.type_video_layout,
            com.torteren.cleaner.phonebooster.master.cleaner.R.id.type_voice_layout,
            com.torteren.cleaner.phonebooster.master.cleaner.R.id.type_file_layout,
            com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_clear})
    void onClick(View view) {
        // Rapid repeat taps are dropped before any analytics or presenter call.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }

        // The type codes passed to the presenter are 1 for picture, 2 for video, 4 for voice and 3
        // for file, and the same codes are used for openMediaList below. The view-more entry sends
        // -1.
        switch (view.getId()) {
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.whatsapp_img://图片
                reportEvent("WhatsAppCleaning_ScanResult_WhatsAppArrangement_Picture_Click");
                presenter.onArrangeClick(1);
                break;
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.whatsapp_video://视频
                reportEvent("WhatsAppCleaning_ScanResult_WhatsAppArrangement_Video_Click");
                presenter.onArrangeClick(2);
                break;
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.whatsapp_voice://语音
                reportEvent("WhatsAppCleaning_ScanResult_WhatsAppArrangement_Vioce_Click");
                presenter.onArrangeClick(4);
                break;
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.whatsapp_file://文件
                reportEvent("WhatsAppCleaning_ScanResult_WhatsAppArrangement_Files_Click");
                presenter.onArrangeClick(3);
                break;
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.look_view://查看更多
                reportEvent("WhatsAppCleaning_ScanResult_WhatsAppArrangement_View_Click");
                presenter.onArrangeClick(-1);
                break;
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.uselessFileLayout://无用文件layout
                // The header tap inverts the header state and copies it onto every row's checkbox
                // view. It then tells the presenter through setSelectAll(0, isSelect); the trash
                // objects' own flags are not touched in this method.
                boolean isSelect = !ivUselessFileSelect.isSelected();
                ivUselessFileSelect.setSelected(isSelect);

                for (int i = 0; i < mLayoutUselessAppList.getChildCount(); i++) {
                    View child = mLayoutUselessAppList.getChildAt(i);
                    ImageView ivSelect = child.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.iv_select);
                    ivSelect.setSelected(isSelect);
                }

                presenter.setSelectAll(0, isSelect);
                break;
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.type_pic_layout://图片
                reportEvent("WhatsAppCleaning_ScanResult_Picture_Click");
                presenter.openMediaList(1);
                break;
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.type_video_layout://视频
                reportEvent("WhatsAppCleaning_ScanResult_Video_Click");
                presenter.openMediaList(2);
                break;
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.type_voice_layout://语音
                reportEvent("WhatsAppCleaning_ScanResult_Vioce_Click");
                presenter.openMediaList(4);
                break;
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.type_file_layout://文件
                reportEvent("WhatsAppCleaning_ScanResult_Files_Click");
                presenter.openMediaList(3);
                break;
            // After updateClearButton has made the button non-clickable for a zero total, taps
            // normally do not reach this case.
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_clear:
                reportEvent("WhatsAppCleaning_ScanResult_ButtonCleaning_Click");
                presenter.clean();
                break;
            default:
                break;
        }
    }

    @Override
    public void showAudioSize(long size) {
        // Per-type sizes go through CleanUnitUtil.formatBytes, and each per-type update re-runs
        // the free-space hint check.
        tvAudioFileType.setText(CleanUnitUtil.formatBytes(size));
        hideFreeSpaceIfEmpty();
    }

    @Override
    public void showOtherSize(long size) {
        tvOhterFileType.setText(CleanUnitUtil.formatBytes(size));
        hideFreeSpaceIfEmpty();
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // Once storage permission is granted, the scan is started again from the beginning.
        presenter.startScan();
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        super.onPermissionDenied(requestCode, perms);
    }

    @Override
    public void onScanFinished() {
        // The progress is forced to 100 so the scan view completes and goes away regardless of the
        // last reported value.
        scanView.setProgress(100.0F);
        // Logged after the progress is forced to 100, marking the switch from scanning to results.
        reportEvent("WhatsAppCleaning_ScanResult_Show");
    }

    @Override
    public void showTrashSize(long size) {
        // The useless-file total uses StorageUtil formatting, like the button and the row sizes,
        // not the CleanUnitUtil formatting used for per-type sizes.
        String trashSize = StorageUtil.formatFileSize(size);
        tvTrashSize.setText(trashSize);
    }

    @Override
    public void showImageSize(long size) {
        tvImgFileType.setText(CleanUnitUtil.formatBytes(size));
        hideFreeSpaceIfEmpty();
    }

    @Override
    public void refreshView() {
        // Updates the button from the presenter's selected total, then counts selected entries for
        // the header icon. For example, 1 of 3 selected gives the partial icon with
        // selected=false, so the next header tap selects all. A null or empty list leaves the
        // header untouched.
        updateClearButton(presenter.getSelectedSize());
        List<AppSpecialTrash> trashList = presenter.getTrashList();
        if (trashList != null && !trashList.isEmpty()) {
            int selectedCount = 0;
            for (AppSpecialTrash trash : trashList) {
                if (trash.isSelected()) {
                    selectedCount++;
                }
            }
            if (selectedCount == 0) {
                ivUselessFileSelect.setSelected(false);
                ivUselessFileSelect.setImageResource(R.drawable.ic_un_choose);
            } else if (selectedCount == trashList.size()) {
                ivUselessFileSelect.setSelected(true);
                ivUselessFileSelect.setImageResource(R.drawable.ic_choose);
            } else {
                ivUselessFileSelect.setSelected(false);
                ivUselessFileSelect.setImageResource(com.torteren.cleaner.phonebooster.master.cleaner.R.drawable.ic_un_select);
            }
        }
    }

    private void updateClearButton(long selectedCleanAppsTotalSize) {
        // A zero or negative total disables the button, greys its text and shows the no-junk
        // label. Any positive total enables it, with the label followed by the formatted size.
        if (selectedCleanAppsTotalSize <= 0) {
            tvBtnClear.setSelected(true);
            tvBtnClear.setClickable(false);
            tvBtnClear.setTextColor(getResources().getColor(R.color.t7));
            tvBtnClear.setText(com.belmenix.android.battery.R.string.WhatsAppCleaning_NonJunkFiles);
        } else {
            String ret = StorageUtil.formatFileSize(selectedCleanAppsTotalSize);
            tvBtnClear.setSelected(false);
            tvBtnClear.setClickable(true);
            tvBtnClear.setTextColor(getResources().getColor(R.color.white));
            // The format only joins the label and the size with one space; the fixed locale keeps
            // that joining independent of the device language.
            tvBtnClear.setText(String.format(Locale.ENGLISH,
                    "%s %s", getString(com.belmenix.android.battery.R.string.JunkFiles_ResultButtonJunkFiles), ret));
        }
    }

    @Override
    public void showVideoSize(long size) {
        tvVideoFileType.setText(CleanUnitUtil.formatBytes(size));
        hideFreeSpaceIfEmpty();
    }

    @Override
    public void showResultSize(long size) {
        // The value and the unit land in separate views. The storage line embeds the presenter's
        // storage path into the localized string.
        StorageSize storageSize = CleanUnitUtil.toStorageSize(size);
        tvTrash.setText(CleanUnitUtil.formatNumber(storageSize.value));
        tvTrashType.setText(storageSize.unit);
        tvRamFreeSize.setText(getString(com.belmenix.android.battery.R.string.WhatsAppCleaning_Result_PhoneStorage, presenter.getStoragePath()));
    }

    @Override
    public void showUselessFiles(long size, List<AppSpecialTrash> uselessFiles) {
        // The clean section is made visible even when the reported size is zero.
        vgClean.setVisibility(View.VISIBLE);
        String uselessSize = StorageUtil.formatFileSize(size);
        tvUselessSize.setText(uselessSize);
        // For a non-positive size, the header checkbox is hidden and deselected, the header stops
        // taking clicks and the row list is hidden, though rows from an earlier call are not
        // removed.
        if (size <= 0) {
            ivUselessFileSelect.setSelected(false);
            ivUselessFileSelect.setVisibility(View.INVISIBLE);
            uselessFileLayout.setClickable(false);
            mLayoutUselessAppList.setVisibility(View.GONE);
        } else {
            mLayoutUselessAppList.setVisibility(View.VISIBLE);
            // Old rows are removed before inflating, so repeated callbacks do not stack
            // duplicates. A null or empty list leaves the container visible but empty.
            mLayoutUselessAppList.removeAllViews();
            if (uselessFiles == null || uselessFiles.isEmpty()) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(this);
            PackageManager packageManager = getPackageManager();
            for (AppSpecialTrash appTrash : uselessFiles) {
                View view = inflater.inflate(com.torteren.cleaner.phonebooster.master.cleaner.R.layout.item_app_special_trash_detail, mLayoutUselessAppList, false);
                TextView tvName = view.findViewById(com.belmenix.android.battery.R.id.tv_name);
                tvName.setText(appTrash.getAppName());
                TextView tvSize = view.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_size);
                tvSize.setText(StorageUtil.formatFileSize(appTrash.getSize()));
                ImageView ivIcon = view.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.iv_icon);
                // If the package lookup or the icon load throws, for example because the package
                // is gone, the exception is printed and the row keeps the icon from its layout.
                try {
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(appTrash.getPkgName(), PackageManager.GET_META_DATA);
                    if (appInfo != null) {
                        Drawable icon = appInfo.loadIcon(packageManager);
                        if (icon != null) {
                            ivIcon.setImageDrawable(icon);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ImageView ivSelect = view.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.iv_select);
                // The row checkbox starts from the entry's own flag, so rebuilding the list keeps
                // earlier choices.
                ivSelect.setSelected(appTrash.isSelected());
                // A row tap inverts both the checkbox view and the AppSpecialTrash flag, so the
                // presenter's list and the UI agree. refreshView then recounts for the button and
                // the header.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isSelect = !ivSelect.isSelected();
                        ivSelect.setSelected(isSelect);
                        appTrash.setSelected(isSelect);
                        onUselessFileListChange();
                    }
                });
                mLayoutUselessAppList.addView(view);
            }
        }
    }

    private void onUselessFileListChange() {
        // Row changes go through refreshView, which reads the presenter's list again rather than
        // tracking counts here.
        refreshView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a non-OK result leaves the current selection in place.
        if (requestCode == CODE_REQUEST_STORAGE) {
            if (RESULT_OK == resultCode) {
                presenter.removeSelected();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the scan view is visible, back shows the interrupt dialog instead of leaving. If
        // the dialog is already showing, or the scan view is no longer visible, back behaves
        // normally.
        if (scanView.getVisibility() == View.VISIBLE && !interruptDialog.isShowing()) {
            if (!isFinishing()) {
                interruptDialog.show(getSupportFragmentManager(), className);
            }
        } else {
            super.onBackPressed();
        }
    }

    private void onStorageCancelClick(View v) {
        // Bound as the dialog's first callback: it closes the screen, abandoning the scan.
        finish();
    }

    private static void onSettingsClick(View v) {
    }

    /**
     * The hint is hidden only when all four type layouts are GONE; this method never makes the
     * hint visible again.
     */
    private void hideFreeSpaceIfEmpty() {
        boolean showFreeSpace = lyImg.getVisibility() == View.GONE &&
                lyVideo.getVisibility() == View.GONE &&
                lyFile.getVisibility() == View.GONE &&
                lyAudio.getVisibility() == View.GONE;
        if (showFreeSpace) {
            tvFreemorespace.setVisibility(View.GONE);
        }
    }
}
