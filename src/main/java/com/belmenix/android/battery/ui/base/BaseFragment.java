package com.belmenix.android.battery.ui.base;

import com.belmenix.android.battery.R;
import com.belmenix.android.battery.util.UpEventUtil;
import com.pelrivik.android.base.RxBaseFragment;
import com.pelrivik.android.base.utils.L;

public abstract class BaseFragment extends RxBaseFragment {

    @Override
    public void onScreenResumed() {
        super.onScreenResumed();
        // Re-attached on every resume, so the fragment shown last gets back handling.
        backHandler.setSelectedFragment(this);
        L.log("Upload Screen: ----- " + getClass().getSimpleName() + " -----");
    }

    public void trackEvent(String eventId) {
        UpEventUtil.reportEvent(eventId, getContext());
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Unlike BaseActivity, the imported R here is the app's, so app_name comes from the app
        // resources.
        titleBarView.setSubPageTitle(this.getString(R.string.app_name));
        titleBarView.setPageLeftBackDrawable(getContext(), R.drawable.ic_return);
    }
}
