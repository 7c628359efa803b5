/*
 * Shows a junk scan while it runs and lists the groups it finds, passing every tick and clean
 * request to TrashPresenter, which holds the groups, sizes and scan state. initViews creates the
 * presenter from the intent, and initData wires the adapter's group, child and detail listeners to
 * it. initCustomData subscribes to the bus and then starts the scan. The presenter answers through
 * the TrashContract.View callbacks below, which mostly hand its groups back to the adapter and
 * redraw, while showProgress maps its mode onto the clean button and path line.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.TrashCleanExpandAdapter;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.TrasjChildDetailsAdapter;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.TrashChildItemViewHolder;
import com.torteren.cleaner.phonebooster.master.cleaner.command.ScanningCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.TrashSizeCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrasjChildDetails;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.NetDataUtilKt;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.PermissionsHelper;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

/**
 * The junk scan-and-list screen. TrashPresenter runs the scan chain and keeps the selection; this
 * screen shows the running size, the path being walked, the groups found and the clean button.
 * IntentUtil.startTrashList opens it with the entry in "extra_from".
 */
public class TrashListActivity extends BaseActivity implements TrashContract.View {

    private TrashPresenter presenter;
    private TrashCleanExpandAdapter adapter;
    private RecyclerView recyclerView;
    private TextView tvSize;
    private TextView tvPath;
    private Button btnClean;

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_trash_list;
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.trash_list);
        tvSize = findViewById(R.id.tv_trash_size);
        tvPath = findViewById(R.id.tv_scan_path);
        btnClean = findViewById(R.id.btn_trash_clean);
        // initData and initCustomData both use this presenter. A missing "extra_from" extra gives
        // entry type 0.
        presenter = new TrashPresenter(this, this);
        presenter.setEntryType(getIntent().getIntExtra("extra_from", 0));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleBarView.setSubPageTitle(R.string.Home_JunkFiles);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TrashCleanExpandAdapter();
        adapter.setItems(presenter.getTrashGroups());
        // A group tick goes to the presenter along with the full group list. Every row is then
        // redrawn, so the list shows whatever selection the presenter now holds.
        adapter.setGroupCheckListener((position, checked, group) -> {
            presenter.onGroupSelected(position, checked, group, presenter.getTrashGroups());
            adapter.notifyDataSetChanged();
        });
        adapter.setChildCheckListener(new TrashChildItemViewHolder.OnChildCheckListener() {
            @Override
            public void onChildSelectChanged(int parentIndex, int childIndex, boolean isChecked, TrashGroup groupData, TrashChild itemData) {
                presenter.onChildSelected(parentIndex, childIndex, isChecked, groupData, itemData);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onChildCleanRequested(int parentIndex, int childIndex, TrashGroup groupData, TrashChild itemData, boolean cleanNow) {
                // cleanNow decides only whether the child's files are cleaned first. Either way
                // the child is dropped from the presenter's data and from its group's childList,
                // so a child can leave the list without being cleaned.
                if (cleanNow) {
                    presenter.cleanChild(itemData, groupData);
                }
                presenter.removeTrashItem(groupData, itemData, null);
                groupData.childList.remove(itemData);
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setChildDetailCheckListener(new TrasjChildDetailsAdapter.OnChildDetailCheckListener() {
            @Override
            public void onDetailSelectChanged(boolean isChecked, TrashGroup group, TrashChild child, TrasjChildDetails detail) {
                // The detail callback carries no indexes, so both are found with indexOf. indexOf
                // gives -1 for a group or child that is not in its list.
                int groupIndex = presenter.getTrashGroups().indexOf(group);
                presenter.onDetailSelected(groupIndex, group.childList.indexOf(child), isChecked, group, child, detail);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDetailCleanRequested(TrashGroup group, TrashChild child, TrasjChildDetails data, boolean btnClean, Runnable refreshRunnable) {
                // Files are cleaned only when btnClean is true, the same rule as for children. The
                // adapter's own refreshRunnable then redraws its detail rows, rather than this
                // class notifying the whole list.
                if (btnClean) {
                    presenter.cleanTrashItem(child, group, data);
                }
                presenter.removeTrashItem(group, child, data);
                refreshRunnable.run();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        btnClean.setOnClickListener(v -> presenter.onCleanClick());
    }

    /**
     * Sizes found by the scan steps arrive as TrashSizeCommand; the paths walked beside the chain
     * arrive as ScanningCommand. Both are shown as they come. The result screen's promotion
     * list ("cleanup_result") is fetched while the scan runs, as the security scan does for its
     * own result.
     */
    @Override
    protected void initCustomData() {
        // bindToLifecycle ends both subscriptions with the activity, and observeOn delivers on the
        // main thread because the handlers touch views. A size is added to the total only when its
        // command marks the step finished, but every command redraws the total.
        RxBus.getInstance().observe(TrashSizeCommand.class)
                .compose(bindToLifecycle())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(command -> {
                    if (command.getScanFinished()) {
                        presenter.addTrashSize(command.getSize());
                    }
                    showSize(presenter.getTrashSize());
                }, Throwable::printStackTrace);
        RxBus.getInstance().observe(ScanningCommand.class)
                .compose(bindToLifecycle())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(command -> tvPath.setText(command.getPath()), Throwable::printStackTrace);
        NetDataUtilKt.loadFunctionPromotionList("cleanup_result");
        // startScan comes last, after both bus subscriptions already exist.
        presenter.startScan();
    }

    /**
     * Back from the permission request: a scan that waited for storage access starts now.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A resume starts the scan only while the state is still MODE_SCAN and storage permission
        // is now granted. In any other mode the scan is left alone.
        if (presenter != null && presenter.getScanState() == presenter.MODE_SCAN && presenter.hasStoragePermission()) {
            presenter.startScan();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before super.onDestroy, while the activity is still intact.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    /**
     * The formatted number and the unit string are joined with no space between them.
     */
    private void showSize(long size) {
        StorageSize storageSize = StorageUtil.toStorageSize(size);
        tvSize.setText(CleanUnitUtil.formatStorageSize(storageSize) + storageSize.unit);
    }

    /**
     * Hands the presenter's current groups to the adapter again and redraws every row. The four
     * state callbacks below do only this.
     */
    private void refreshList() {
        adapter.setItems(presenter.getTrashGroups());
        adapter.notifyDataSetChanged();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showCleanFinished() {
        refreshList();
    }

    @Override
    public void showCleaning() {
        refreshList();
    }

    @Override
    public void showEmptyState() {
        refreshList();
    }

    @Override
    public void showScanning() {
        refreshList();
    }

    @Override
    public void showMessage(String message) {
        // Messages are passed to reportEvent; nothing here puts them on screen.
        reportEvent(message);
    }

    /**
     * MODE_SCAN waits for storage access, MODE_CLEAN scans, MODE_DONE offers the clean.
     */
    @Override
    public void showProgress(int progress) {
        // Traced per mode: MODE_CLEAN disables the button, shows the path and labels it CleanUp.
        // MODE_SCAN enables the button, hides the path and labels it permission_continue.
        // MODE_DONE enables the button, hides the path, labels it CleanUp and redraws the list.
        btnClean.setEnabled(progress != presenter.MODE_CLEAN);
        tvPath.setVisibility(progress == presenter.MODE_CLEAN ? View.VISIBLE : View.GONE);
        btnClean.setText(progress == presenter.MODE_SCAN ? R.string.permission_continue : R.string.CleanUp);
        if (progress == presenter.MODE_DONE) {
            refreshList();
        }
    }

    /**
     * A clean asked for before storage access was given asks for it.
     */
    @Override
    public void showScanFinished() {
        // Read and write external storage are asked for in one request, using the base class's
        // rationale listener. onResume then checks the new permission state.
        PermissionsHelper.requestPermissions(this, getRationaleListener(),
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void showScanResult(int current, int total, String text) {
        // Only text is shown; current and total are not used.
        tvSize.setText(text);
    }

    @Override
    public void showTrashSize(long size, int count, StorageSize totalSize, StorageSize selectedSize) {
        // Only the selected size is shown, and it replaces whatever showSize last wrote into the
        // same TextView.
        tvSize.setText(CleanUnitUtil.formatStorageSize(selectedSize) + selectedSize.unit);
    }
}
