/*
 * Hosts a five-tab pager of download-cleanup lists with one shared bottom bar for share, delete
 * and select-all. initData builds one DownloadClearChooseFragment per tab title and binds them to
 * the pager and tab strip. Once both storage permissions are granted, getActivity reads media
 * lists from the scan helpers held by IntentModel, clones them and hands one list to each fragment
 * through setData. Bottom-bar clicks go to the fragment of the current tab, and fragments call
 * back into updateBottomButtons and showEmptyView to restyle the shared controls. The dataLoaded
 * flag stops the load from running twice across initListeners and onResume.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.downloadclear;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.belmenix.android.battery.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.command.RecommendDataCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.AppSpecialGuideDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.PermissionConfirmDialog;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.PermissionsHelper;
import com.pelrivik.android.base.utils.SPHelper;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadClearChooseActivity extends BaseActivity {
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.btn_collect)
    TextView tvBtnCollect;
    @BindView(R.id.btn_delete)
    TextView tvBtnDel;
    @BindView(R.id.bottom_bar)
    ViewGroup lyBottom;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.layout_content)
    View mLayoutContent;

    private MyPagerAdapter pagerAdapter;
    /**
     * One fragment per entry of tabTitleIds, in tab order; onClick, the pager adapter and the page
     * listener all index it by tab position, so it must keep the same length and order as
     * tabTitleIds.
     */
    private List<DownloadClearChooseFragment> fragments;
    /**
     * Set by getActivity before anything is loaded; onResume checks it so that coming back after
     * the permission prompt loads the lists and posts the command only once.
     */
    private boolean dataLoaded;

    /**
     * Tab labels in pager order; their count fixes how many fragments initData creates and how
     * many tabs reportTabEvent can map.
     */
    private final int[] tabTitleIds = new int[]{
            R.string.DeepScan_DownLoad_Clear_All,
            R.string.DeepScan_DownLoad_Clear_Media,
            R.string.DeepScan_DownLoad_Clear_File,
            R.string.DeepScan_DownLoad_Clear_BT,
            R.string.DeepScan_DownLoad_Clear_Other};

    /**
     * Builds a new list from item.clone() of each Media, so each fragment gets its own list object
     * rather than the scan helper's list. A null or empty input yields null rather than an empty
     * list, and the fragment then shows its empty view. If clone throws part way, the exception is
     * printed and only the items cloned so far are returned, so the result can be shorter than the
     * input.
     */
    private List<Media> copyMediaList(List<Media> mediaList) {
        if (mediaList == null || mediaList.isEmpty()) {
            return null;
        }
        List<Media> ret = new ArrayList<>();
        try {
            for (Media item : mediaList) {
                ret.add((Media) item.clone());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Single handler for the collect, delete and select-all buttons, wired by the view binding;
     * the fast-click check drops rapid repeats before any fragment is reached.
     */
    @OnClick
    void onClick(View view) {
        if (CommonUtil.isFastClick()) {
            return;
        }

        // Only the fragment of the currently selected tab receives the action, and the event
        // reported afterwards is chosen by the same tab index.
        DownloadClearChooseFragment fragment = fragments.get(mTabLayout.getCurrentTab());
        switch (view.getId()) {
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_collect:
                fragment.shareSelected();
                reportTabEvent(
                        "DeepScan_MoreRecommendation_DownClean_All_Share_Click",
                        "DeepScan_MoreRecommendation_DownClean_Media_Share_Click",
                        "DeepScan_MoreRecommendation_DownClean_Files_Share_Click",
                        "DeepScan_MoreRecommendation_DownClean_BlueTeeth_Share_Click",
                        "DeepScan_MoreRecommendation_DownClean_Others_Share_Click");
                break;
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_delete:
                fragment.deleteSelected();
                reportTabEvent(
                        "DeepScan_MoreRecommendation_DownClean_All_Delete_Click",
                        "DeepScan_MoreRecommendation_DownClean_Media_Delete_Click",
                        "DeepScan_MoreRecommendation_DownClean_Files_Delete_Click",
                        "DeepScan_MoreRecommendation_DownClean_BlueTeeth_Delete_Click",
                        "DeepScan_MoreRecommendation_DownClean_Others_Delete_Click");
                break;
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_select_all:
                fragment.selectAllItems();
                reportTabEvent(
                        "DeepScan_MoreRecommendation_DownClean_All_SelectAll_Click",
                        "DeepScan_MoreRecommendation_DownClean_Media_SelectAll_Click",
                        "DeepScan_MoreRecommendation_DownClean_Files_SelectAll_Click",
                        "DeepScan_MoreRecommendation_DownClean_BlueTeeth_SelectAll_Click",
                        "DeepScan_MoreRecommendation_DownClean_Others_SelectAll_Click");
                break;
        }
    }

    /**
     * Reports the one event ID whose position among the five arguments equals the current tab
     * index. For example, tab 2 reports the third argument; a tab index outside 0 to 4 reports
     * nothing.
     */
    private void reportTabEvent(String evtIdForALL, String evtIdForImage,
                                String evtIdForRecent, String evtIdForDownload, String evtIdForAudio) {
        switch (mTabLayout.getCurrentTab()) {
            case 0:
                reportEvent(evtIdForALL);
                break;
            case 1:
                reportEvent(evtIdForImage);
                break;
            case 2:
                reportEvent(evtIdForRecent);
                break;
            case 3:
                reportEvent(evtIdForDownload);
                break;
            case 4:
                reportEvent(evtIdForAudio);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only while both storage permissions are held. If nothing was loaded yet, for
        // example right after access was granted from the permission dialog, the lists load now
        // and, when a download scan helper exists, a RecommendDataCommand carrying that helper's
        // total size is posted on the RxBus.
        if (refreshRecentList()) {
            if (!dataLoaded) {
                getActivity();
                if (IntentModel.INSTANCE.getDownloadScanHelper() != null) {
                    RxBus.getInstance()
                            .post(new RecommendDataCommand(3,
                                    IntentModel.INSTANCE.getDownloadScanHelper().getTotalSize(), 0, true));
                }
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return androidx.appcompat.R.layout.activity_download_clear_choose;
    }

    @Override
    protected void initViews() {

    }

    /**
     * Fills every tab with data; it is called only after a permission check and needs initData to
     * have created the fragments first. Intent extras supply the flags and file type passed to
     * every fragment, and a missing scan helper is replaced by a new instance so the lists below
     * can still be read.
     */
    private void getActivity() {
        dataLoaded = true;
        Intent intent = getIntent();
        boolean isZq = intent.getBooleanExtra("is_zq", false);
        boolean fromCleaner = intent.getBooleanExtra("extra_from_clear", false);
        int fileType = intent.getIntExtra("intent_app_special_file_type", 0);
        // share mode
        setCollectMode(1);

        intent.getBooleanExtra("intent_app_special_to_arrange_child_for_no_arrange", false);
        titleBarView.setSubPageTitle(R.string.DeepScan_More_Download_Clean);
        DownloadClearScanHelper scanHelper = IntentModel.INSTANCE
                .getDownloadScanHelper();
        DownloadClearScanHelper bakScanHelper = IntentModel.INSTANCE.getDownloadScanHelperBackup();
        if (scanHelper == null) {
            scanHelper = new DownloadClearScanHelper();
        }
        if (bakScanHelper == null) {
            bakScanHelper = new DownloadClearScanHelper();
        }
        // Tab mapping: tab 0 gets all media, tab 1 the primary media, tab 2 getMediaList(5), tab 3
        // all media of the backup helper, and tab 4 getMediaList(3).
        List<Media> mediaList = scanHelper.getAllMedia();
        List<Media> fileList = scanHelper.getPrimaryMedia();
        List<Media> imageList = scanHelper.getMediaList(5);
        List<Media> bakList = bakScanHelper.getAllMedia();
        List<Media> audioList = scanHelper.getMediaList(3);

        TextView textView = emptyView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_empty);
        ImageView iconImage = emptyView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.image);
        iconImage.setImageResource(R.drawable.ic_empty_default);
        textView.setText(R.string.WhatsAppArrangement_NoneCollection);
        // The activity-wide empty view replaces the whole pager only when both the full list and
        // the primary list are empty; other empty tabs show their own empty view inside the
        // fragment.
        if (mediaList.isEmpty() && fileList.isEmpty()) {
            showEmptyView(true);
        }

        // setData only stores the values. Each fragment passes them to its presenter in
        // onActivityCreated, so these calls must come before that point for the lists to appear.
        // sourceMode is always 1 here.
        fragments.get(0).setData(copyMediaList(mediaList), isZq, fromCleaner, fileType, 1);
        fragments.get(1).setData(copyMediaList(fileList), isZq, fromCleaner, fileType, 1);
        fragments.get(2).setData(copyMediaList(imageList), isZq, fromCleaner, fileType, 1);
        fragments.get(3).setData(copyMediaList(bakList), isZq, fromCleaner, fileType, 1);
        fragments.get(4).setData(copyMediaList(audioList), isZq, fromCleaner, fileType, 1);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTitleBar();
        titleBarView.setPageTitle("");
        tvBtnCollect.setSelected(false);
        tvBtnDel.setSelected(false);
        // Each fragment gets list type 0 and its tab index as arguments, which the fragment reads
        // in onActivityCreated.
        fragments = new ArrayList<>();
        for (int index = 0; index < tabTitleIds.length; index++) {
            DownloadClearChooseFragment fragment = new DownloadClearChooseFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("extra_by_type", 0);
            bundle.putInt("extra_by_index", index);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // The adapter serves the prebuilt fragments, so the list must be filled before setAdapter.
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        List<String> tabTitleList = new ArrayList<>();
        for (int id : tabTitleIds) {
            tabTitleList.add(getString(id));
        }
        String[] tabTitle = new String[tabTitleList.size()];
        tabTitleList.toArray(tabTitle);
        mTabLayout.setViewPager(mViewPager, tabTitle);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The bottom bar is shared and still shows the previous tab's state, so the newly
                // selected fragment notifies its presenter and reapplies its own saved button
                // state. Tab 0 reports no show event.
                fragments.get(i).initErrorView();
                switch (i) {
                    case 1:
                        reportEvent("DeepScan_MoreRecommendation_DownClean_Media_Show");
                        break;
                    case 2:
                        reportEvent("DeepScan_MoreRecommendation_DownClean_Files_Show");
                        break;
                    case 3:
                        reportEvent("DeepScan_MoreRecommendation_DownClean_BlueTeeth_Show");
                        break;
                    case 4:
                        reportEvent("DeepScan_MoreRecommendation_DownClean_Others_Show");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void initCustomData() {

    }

    @Override
    protected void initListeners() {
        // With permission already held the lists load at once. Otherwise a confirmation dialog is
        // shown, unless the activity is finishing; its settings action requests the permissions,
        // and the load waits for onResume.
        if (refreshRecentList()) {
            getActivity();
        } else {
            if (!isFinishing()) {
                new PermissionConfirmDialog(this::onSettingsClick).show(getSupportFragmentManager());
            }
        }
    }

    private void onSettingsClick(View view) {
        requestStoragePermission(getRationaleListener());
    }

    private void requestStoragePermission(RationaleListener listener) {
        PermissionsHelper.requestPermissions(this, listener, "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Returns true only when both the write and read external-storage permissions are granted; it
     * reloads nothing itself.
     */
    private boolean refreshRecentList() {
        return PermissionsHelper.hasPermissions(DownloadClearChooseActivity.this,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
    }

    /**
     * Toggles the pager content and the empty view so that exactly one of them is visible.
     */
    public void showEmptyView(boolean isEmpty) {
        if (isEmpty) {
            mLayoutContent.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mLayoutContent.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Mode 0 labels the collect button for backup and shows the guide dialog only on the first
     * visit, tracked by the is_first_to_app_special_manager preference, which is cleared before
     * the dialog opens. Mode 1 labels it for sharing, and any other mode changes nothing.
     * updateBottomButtons picks icons by comparing this label, so the mode must be set before
     * button states arrive.
     */
    public void setCollectMode(int mode) {
        switch (mode) {
            // backup mode
            case 0:
                if (SPHelper.getInstance().getBoolean("is_first_to_app_special_manager", true)) {
                    SPHelper.getInstance().putBoolean("is_first_to_app_special_manager", false);
                    if (!isFinishing()) {
                        new AppSpecialGuideDialog().show(getSupportFragmentManager());
                    }
                }
                tvBtnCollect.setText(getString(R.string.WhatsAppCleaning_Backup));
                tvBtnCollect.setCompoundDrawablesWithIntrinsicBounds(0, 2131231307, 0, 0);
                break;
            // share mode
            case 1:
                tvBtnCollect.setText(getString(R.string.Sidebar_Share));
                tvBtnCollect.setCompoundDrawablesWithIntrinsicBounds(0, 2131231309, 0, 0);
                break;
        }
    }

    /**
     * Restyles the shared bottom bar from a fragment's button state. A positive state selects the
     * alternate collect icons and color t1, while zero or below uses t4. The collect icon is
     * chosen by matching the button's current text against the backup and share labels. Example:
     * state 1 in share mode keeps collect clickable, sets the picRid2 icon and the delete icon
     * shared with state 2, and colors both buttons t1. States 0 and 2 make collect unclickable,
     * and any other state only resets clickability and color.
     */
    public void updateBottomButtons(int buttonState) {
        tvBtnCollect.setClickable(true);
        int picRid = 2131231053;
        int picRid2 = 2131231076;
        int colorRid = com.pelrivik.android.base.R.color.t1;
        if (buttonState > 0) {
            picRid = 2131231052;
            picRid2 = 2131231075;
            colorRid = com.pelrivik.android.base.R.color.t1;
        } else {
            colorRid = com.pelrivik.android.base.R.color.t4;
        }
        int color = getResources().getColor(colorRid);
        final String collectText = tvBtnCollect.getText().toString().trim();
        switch (buttonState) {
            case 0:
                tvBtnCollect.setClickable(false);
                if (getString(R.string.WhatsAppCleaning_Backup).equals(collectText)) {
                    tvBtnCollect.setCompoundDrawablesWithIntrinsicBounds(0, picRid, 0, 0);
                } else if (getString(R.string.Sidebar_Share).equals(collectText)) {
                    tvBtnCollect.setCompoundDrawablesWithIntrinsicBounds(0, picRid2, 0, 0);
                }
                tvBtnDel.setCompoundDrawablesWithIntrinsicBounds(0, 2131231072, 0, 0);
                break;
            case 1:
                if (getString(R.string.WhatsAppCleaning_Backup).equals(collectText)) {
                    tvBtnCollect.setCompoundDrawablesWithIntrinsicBounds(0, picRid, 0, 0);
                } else if (getString(R.string.Sidebar_Share).equals(collectText)) {
                    tvBtnCollect.setCompoundDrawablesWithIntrinsicBounds(0, picRid2, 0, 0);
                }
                tvBtnDel.setCompoundDrawablesWithIntrinsicBounds(0, 2131231071, 0, 0);
                break;
            case 2:
                tvBtnCollect.setClickable(false);
                if (getString(R.string.WhatsAppCleaning_Backup).equals(collectText)) {
                    tvBtnCollect.setCompoundDrawablesWithIntrinsicBounds(0, 2131231054, 0, 0);
                } else if (getString(R.string.Sidebar_Share).equals(collectText)) {
                }
                tvBtnDel.setCompoundDrawablesWithIntrinsicBounds(0, 2131231071, 0, 0);
                break;
        }
        tvBtnCollect.setTextColor(color);
        tvBtnDel.setTextColor(color);
    }

    /**
     * Serves the fragments from initData by position. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
     * only the shown tab's fragment is resumed, so a fragment's onResume refresh runs for the
     * visible tab.
     */
    @SuppressLint("WrongConstant")
    private class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
