/*
 * Base fragment over RxBaseFragment that, on each resume, registers itself with backHandler as the
 * selected fragment, exposes itself as the RationaleListener, forwards events to UpEventUtil and
 * sets the app name and back icon on the title bar.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.base;

import com.jph.takephoto.R;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.RxBaseFragment;
import com.pelrivik.android.base.utils.L;
import com.yanzhenjie.permission.RationaleListener;

public abstract class BaseFragment extends RxBaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        // Each time onResume() runs, this fragment registers itself as the selected one with backHandler
        // and logs its screen name.
        backHandler.setSelectedFragment(this);
        L.log("Upload Screen: ----- " + getClass().getSimpleName() + " -----");

    }

    public RationaleListener getRationaleListener(){
        // This compiles because RxBaseFragment is itself a RationaleListener, so the fragment
        // handles permission rationales.
        return this;
    }

    public void reportEvent(String eventName){
        UpEventUtil.sendEvent(eventName, getContext());
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The app name comes from the takephoto R class, while the back icon comes from the
        // battery module's resources.
        titleBarView.setSubPageTitle(getString(R.string.app_name));
        titleBarView.setPageLeftBackDrawable(getContext(), com.belmenix.android.battery.R.drawable.back_primary);
    }
}
