/*
 * Base activity that wraps every page in a shared layout and drives a fixed setup sequence.
 * onCreate calls setContentView with the id from getLayoutId2, registers the activity with
 * ActivityManager and then runs init, whose hooks subclasses override. setContentView inflates the
 * base layout, adds the page layout into its window area and binds ButterKnife. Fragments report
 * through setSelectedFragment and onFragmentDestroyed, which keep fragmentStack and
 * currentFragment in step so back presses reach the newest fragment first. When the activity stops
 * while finishing, the dialog, the binding and the fragment references are released, and
 * permission library callbacks are forwarded to overridable hooks.
 */
package com.pelrivik.android.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelrivik.android.base.common.dialog.CommonDialog;
import com.pelrivik.android.base.coustom.view.ITitleBar;
import com.pelrivik.android.base.coustom.view.PTitleBarView;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.L;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 *@描述:  所有activity的基类（支持rxandroid rxjava）
 */
public abstract class RxBaseActivity extends RxAppCompatActivity implements BackHandledInterface,
        ITitleBar, PermissionListener,RationaleListener {

    /**
     * Set by setContentView only when a page layout id is given; unbound and cleared in
     * refreshRecentList.
     */
    protected Unbinder unbinder;
    /**
     * Found in setContentView for non-zero layouts only; status bar views are inserted at its
     * index 0, and hideTitleBar hides it as a whole.
     */
    private ViewGroup titleBarContainer;
    protected RelativeLayout rootLayout;
    RelativeLayout windowLayout;
    private View contentView;
    /**
     * If a subclass assigns it before setContentView that instance is kept, otherwise it is looked
     * up by id. It stays null when the layout id is 0, which makes initTitleBar return early.
     */
    public PTitleBarView titleBarView;
    protected int statusBarHeight;
    protected View statusBarView;
    protected RxBaseFragment currentFragment;    // 最后一个Fragment
    private WindowManager windowManager = null;
    private View pendingView = null;
    /**
     * Newest fragment last. It may hold duplicates because setSelectedFragment appends without
     * checking. It is set to null when the activity finishes, and setSelectedFragment recreates it
     * if needed.
     */
    private List<RxBaseFragment> fragmentStack = new ArrayList<>();
    protected CommonDialog commonDialog = null;
    /**
     * When true, setContentView clears the window background drawable.
     */
    protected boolean useWindowBackground = true;

    /**
     * 初始化
     */
    private void init(Bundle savedInstanceState) {
        // setContentView has already run from onCreate. initViews runs before the status bar and
        // title bar setup, and initData, listeners and custom data come after them. Each hook of
        // the second naming family runs beside its counterpart; initView runs once the title bar
        // is set up, so the titles it sets stay.
        onPreInit();
        initIntent();
        onPrepare();
        onPreLoad();
        initViews();
        setTransparentStatusBar();
        setStatusBar();
        initTitleBar();
        initView();
        initView(savedInstanceState);
        initData(savedInstanceState);
        initData();
        initListeners();
        initListener();
        initCustomData();
        loadData();
        onLoadData();
        resetPreferences();
    }

    /**
     * 是否是showDialog样式
     */
    private boolean getActivity(){
        // Returns true when the window theme is translucent or floating, read through a reflective
        // call to ActivityInfo.isTranslucentOrFloating; any exception along the way leaves the
        // result false.
        boolean flag = false;
        try {
            //use reflect
            TypedArray typedArray = this.obtainStyledAttributes((int[])Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null));
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating",TypedArray.class);
            method.setAccessible(true);
            flag = (boolean)method.invoke(null,typedArray);
            typedArray.recycle();
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }



    protected void initViews() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * The page layout. By default the first non-zero of the other layout hooks (getLayoutId,
     * layoutId, getThemeId); 0 gives the base layout alone.
     */
    protected int getLayoutId2() {
        // For example, getLayoutId returning 0 and layoutId returning a layout id gives that id;
        // all three hooks returning 0 gives 0.
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            layoutId = layoutId();
        }
        return layoutId != 0 ? layoutId : getThemeId();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int layoutId() {
        return 0;
    }

    protected int getThemeId() {
        return 0;
    }

    protected void initIntent() {
    }

    protected void onPrepare() {
    }

    protected void onPreLoad() {
    }

    protected void setStatusBar() {
    }

    protected void initView() {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void loadData() {
    }

    protected void onLoadData() {
    }

    protected void resetPreferences() {
    }

    public void onPermissionGranted(int requestCode, List<String> grantedPermissions) {
    }

    public void onPermissionsGranted(int requestCode, List<String> grantedPermissions) {
    }

    public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {
    }

    protected void onPreInit() {

    }

    /**
     * Runs after initViews and setStatusBar but before initView, so titles a subclass sets in
     * initView replace the app name set here.
     */
    protected void initTitleBar(){
        if (titleBarView == null) {
            return;
        }
        titleBarView.setTitleBar(this);
        titleBarView.setVisibility(View.VISIBLE);
        titleBarView.setSubPageTitle(getString(R.string.app_name));
        titleBarView.setPageLeftBackDrawable(getApplicationContext(), -1);
    }

    protected void initListeners() {
    }

    protected void initCustomData() {
    }

    /**
     * On KitKat only the translucent flag is set. From Lollipop that flag is removed again and the
     * content is laid out under a fully transparent status bar, with LAYOUT_STABLE keeping the
     * insets constant. Below KitKat nothing changes.
     */
    protected void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onTitleBarBackClick() {

    }

    @Override
    public void onTitleBarRightClick() {

    }

    @Override
    public void onTitleBarCenterClick() {

    }

    @Override
    public void onTitleBarRightTextClick() {

    }

    @Override
    public void onTitleBarExtraClick() {

    }

    /**
     * 设置选中的Fragment
     */
    @Override
    public void setSelectedFragment(RxBaseFragment selectedFragment) {
        // Appends even if the fragment is already on the stack. An exception is only printed, and
        // by then currentFragment has already been updated.
        try {
            this.currentFragment = selectedFragment;
            if (null == fragmentStack) {
                fragmentStack = new ArrayList<>();
            }
            fragmentStack.add(this.currentFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // A true result from the current fragment's interceptBackPressed consumes the press, and
        // nothing else runs.
        if (currentFragment == null || (currentFragment != null && !currentFragment.interceptBackPressed())) {
            // With no back stack entry the default back handling runs and currentFragment is
            // cleared. Otherwise only the back stack is popped.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                L.log("getBackStackEntryCount() == 0");
                currentFragment = null;
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.log(getClass().getName() + " onActivityResultresultCode : "+ resultCode);
        // Results reach the added fragments only when the back stack is not empty, and only after
        // super has handled them.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            // Every added fragment gets the result, including fragments that are not on the back
            // stack.
            List<Fragment> frags = getSupportFragmentManager().getFragments();
            for (Fragment f : frags) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    protected void onPreCreate() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        L.log("this activity name : "+getClass().getName());
        // Runs before super.onCreate, so no views exist yet when it is called.
        onPreCreate();
        super.onCreate(savedInstanceState);
        // Must come before init, because the hooks in init rely on rootLayout, windowLayout and
        // titleBarView, which are found here.
        setContentView(getLayoutId2());
        ActivityManager.getInstance().addActivity(this);
        init(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Paired with addActivity in onCreate.
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Activity结束时释放资源
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Resources are released only when the activity is finishing, not on an ordinary stop such
        // as moving to the background.
        if (this.isFinishing()) {
            refreshRecentList();
        }
    }

    /**
     * 关闭对话框，解除绑定并清空Fragment引用
     */
    private void refreshRecentList() {
        if (commonDialog != null) {
            if (commonDialog.isVisible()) {
                commonDialog.dismissAllowingStateLoss();
            }
            // The dialog reference is dropped whether or not it was visible.
            commonDialog = null;
        }

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // After this, onFragmentDestroyed skips its bookkeeping because the stack is null.
        if (fragmentStack != null) {
            fragmentStack.clear();
            fragmentStack = null;
        }

        if (currentFragment != null) {
            currentFragment = null;
        }
    }

    @Override
    public Resources getResources() {
        // Each call overwrites the resources' configuration with defaults, so settings such as the
        // system font scale fall back to their default values for this activity.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {

        // if use 'windowIsTranslucent', don't request orientation
        if( android.os.Build.VERSION.SDK_INT == 26 ) {
            // Applies only on API level 26 and only when the window is translucent or floating; in
            // that case the orientation request is dropped instead of being passed to super.
            if (getActivity()) {
                L.log("avoid calling setRequestedOrientation when Oreo.");
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base layout is always set, even for id 0, so rootLayout and windowLayout exist in
        // every activity; the id passed in only chooses what goes inside windowLayout.
        super.setContentView(R.layout.activity_base_layout);
        if(useWindowBackground){
            getWindow().setBackgroundDrawable(null);
        }
        rootLayout = findViewById(R.id.root);
        windowLayout = findViewById(R.id.window_layout);

        if (layoutResID == 0) {
            return;
        }
        //加载页面内容布局。
        contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        //将内容布局添加到窗口布局中。
        windowLayout.addView(contentView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        //找到状态栏父布局
        titleBarContainer = findViewById(R.id.title_bar);
        // Binding targets contentView only, so ButterKnife fields must refer to views in the page
        // layout.
        unbinder = ButterKnife.bind(this, contentView);

        if(titleBarView == null) {
            // Looked up through the whole window, so the title bar in the base layout is found.
            titleBarView = (PTitleBarView) findViewById(R.id.base_title_bar);
        }
        titleBarView.setTitleBar(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onFragmentDestroyed() {
        if (fragmentStack != null) {
            // Removes only the first occurrence. If the stack becomes empty, currentFragment is
            // cleared.
            fragmentStack.remove(currentFragment);
            if (fragmentStack.size() > 0) {
                // For example, a stack of A, B, C with C current becomes A, B, and B is current.
                // With a duplicate, as in A, B, A, removing A leaves B, A, and A stays current.
                currentFragment = fragmentStack.get(fragmentStack.size() - 1);
            } else {
                currentFragment = null;
            }
        }
    }

    public RationaleListener getRationaleListener() {
        return this;
    }

    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
        // The log reads the first entry, so the list is expected to be non-empty. Both granted
        // hooks then run, in this order.
        L.log("onSucceed   requestCode" + requestCode + "   >>>   " + grantedPermissions.get(0) + "权限已开启");
        onPermissionGranted(requestCode, grantedPermissions);
        onPermissionsGranted(requestCode, grantedPermissions);
    }

    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
        L.log("onFailed requestCode " + requestCode);
        onPermissionDenied(requestCode, deniedPermissions);
    }

    @Override
    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
        L.log("申请  showRequestPermissionRationale");
        // When this check passes, the rationale is neither shown nor resumed. Otherwise the
        // request continues at once without showing a rationale.
        if(CommonUtil.shouldSkipPermissionPrompt()) {
            return;
        }
        rationale.resume();
    }


    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public View getStatusBarView(){
        return statusBarView;
    }

    /**
     * Unlike setStatusBarColor2, this rebuilds on every call. An existing view is first removed
     * from titleBarContainer so it is never added twice, then resized and inserted at index 0 with
     * color c3.
     */
    protected void addStatusBarView(boolean isWhiteBg) {
        if (statusBarView == null) {
            //创建状态栏视图
            statusBarView = new View(this);
        }else {
            if(titleBarContainer != null) {
                titleBarContainer.removeView(statusBarView);
            }
        }
        // Width is the screen width, plus 200 pixels when isWhiteBg is false; on a 1080-pixel-wide
        // screen that gives 1080 or 1280.
        int width = getResources().getDisplayMetrics().widthPixels + (isWhiteBg ? 0 : 200);
        statusBarHeight = ViewColor.getStatusBarHeight(this);
        //设置状态栏的宽高
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,
                statusBarHeight);
        statusBarView.setLayoutParams(params);
        statusBarView.requestLayout();
        statusBarView.setBackgroundResource(R.color.c3);
        if(titleBarContainer != null) {
            titleBarContainer.addView(statusBarView, 0);
        }
    }
    protected void setStatusBarColor2(int res){
        // Acts only while statusBarView is null. Once it exists, later calls with another color
        // change nothing, including when the view was made by addStatusBarView.
        if (statusBarView == null) {
            //创建状态栏视图
            statusBarView = new View(this);
            int width = getResources().getDisplayMetrics().widthPixels;
            statusBarHeight = ViewColor.getStatusBarHeight(this);
            //设置状态栏的宽高
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,
                    statusBarHeight);
            statusBarView.setLayoutParams(params);
            statusBarView.requestLayout();
            statusBarView.setBackgroundResource(res);
            if(titleBarContainer != null) {
                titleBarContainer.addView(statusBarView, 0);
            }
        }
    }
    protected void setDefaultStatusBar(){
        setStatusBarColor2(R.color.c3);
    }
    @Override
    public void onTitleBarVisibilityChanged(boolean visible) {

    }

    protected void hideTitleBar() {
        // Hiding the container also hides any status bar view that was added to it.
        if(titleBarContainer != null) {
            titleBarContainer.setVisibility(View.GONE);
        }
    }

    protected void showTitleBar() {
        if(titleBarContainer != null) {
            titleBarContainer.setVisibility(View.VISIBLE);
        }
    }
}
