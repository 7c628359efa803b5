/*
 * Base dialog fragment that subclasses fill in with a layout id and three hooks, run in the order
 * initViews, bindViewEvents, loadData once the view exists. The view is bound with ButterKnife in
 * onCreateView() and unbound in onDetach(). Each lifecycle callback pushes a FragmentEvent into a
 * BehaviorSubject, so bindToLifecycle() can end Rx streams at the matching teardown event. show()
 * removes the fragment before adding it again, and a one-shot dismiss listener fires after either
 * dismiss path.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belmenix.android.battery.R;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.utils.L;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseDialog extends DialogFragment implements DialogInterface.OnKeyListener {

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    protected abstract void loadData();

    protected abstract void bindViewEvents(View view);

    /**
     * Both flags are set only in show(); nothing in this class reads them.
     */
    boolean dismissed;
    boolean shown;
    Unbinder unbinder;
    /**
     * A BehaviorSubject replays the latest lifecycle event to each new subscriber, so late
     * subscribers still learn the current state.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    private DialogInterface.OnDismissListener onDismissListener;

    private void dispatchDismiss() {
        // Fires at most once per registration because the listener is cleared after use; the
        // listener receives null instead of a dialog.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(null);
            onDismissListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container);
        unbinder = ButterKnife.bind(this, view);
        // The class declares OnKeyListener but does not implement onKey(), so every concrete
        // subclass has to.
        getDialog().setOnKeyListener(this);
        return view;
    }

    @Override
    public void dismiss() {
        // If super.dismiss() throws, the exception is swallowed and the dismiss listener is not fired.
        try{
            super.dismiss();
            dispatchDismiss();
        }catch (Exception e){

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void show(FragmentManager manager) {
        show(manager, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL; the look comes from the CustomerDialogLoading theme.
        setStyle(0, R.style.CustomerDialogLoading);
        L.log("Upload Screen: ----- " + getClass().getSimpleName() + " -----");
        lifecycleSubject.onNext(FragmentEvent.CREATE);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);;
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        // Views are set up before their events are bound, and data loads last, so loadData() can
        // rely on both.
        initViews();
        bindViewEvents(view);
        loadData();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        shown = true;
        // With a null manager the flags still change but nothing is shown.
        if (manager != null) {
            // Removing first keeps an already-added instance from being added twice; state loss is
            // allowed so show() works after the host has saved state.
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    public final <T> LifecycleTransformer<T> bindToLifecycle() {

        // The returned transformer completes a stream at the event that mirrors its subscription
        // point, for example DESTROY_VIEW for a stream started after CREATE_VIEW.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    public void reportEvent(String eventName) {
        UpEventUtil.sendEvent(eventName, getContext());
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        // Unlike dismiss(), this path is not wrapped in a try, so a failure here propagates and
        // the listener is not fired.
        dispatchDismiss();
    }

    @Override
    public void onDetach() {
        // Teardown events are emitted before the super call and setup events after it, so
        // subscribers see each event while the fragment is still in that state.
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
        // Releases the ButterKnife bindings made in onCreateView().
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }
}
