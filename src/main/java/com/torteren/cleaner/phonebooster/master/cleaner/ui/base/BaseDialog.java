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

/**
 * Base dialog fragment. It mirrors its lifecycle into a BehaviorSubject for bindToLifecycle, binds
 * views with ButterKnife, and fires one optional dismiss listener.
 */
public abstract class BaseDialog extends DialogFragment implements DialogInterface.OnKeyListener {

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    protected abstract void loadData();

    protected abstract void bindViewEvents(View view);

    boolean dismissed;
    boolean shown;
    Unbinder unbinder;
    /**
     * A BehaviorSubject replays the latest event to new subscribers, so a stream bound late still
     * sees the current lifecycle state.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * The listener is cleared after firing, so it runs at most once even if both dismiss paths
     * run. It always receives null as the DialogInterface.
     */
    private void dispatchDismiss() {
        if (onDismissListener != null) {
            onDismissListener.onDismiss(null);
            onDismissListener = null;
        }
    }

    @Override
    public void J() {
        super.J();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void K() {
        // Events marking teardown (pause, stop, destroy view, detach, destroy) are emitted before
        // super. Events marking setup are emitted after super. Bound streams therefore end before
        // the fragment is torn down.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.K();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container);
        unbinder = ButterKnife.bind(this, view);
        f().setOnKeyListener(this);
        return view;
    }

    @Override
    public void a() {
        // If super.a() throws, the exception is swallowed and the dismiss listener is not fired.
        try{
            super.a();
            dispatchDismiss();
        }catch (Exception e){

        }
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void show(FragmentManager manager) {
        a(manager, "");
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // The style is set here, during creation, before the dialog is built.
        setStyle(0, R.style.CustomerDialogLoading);
        L.log("Upload Screen: ----- " + getClass().getSimpleName() + " -----");
        lifecycleSubject.onNext(FragmentEvent.CREATE);

    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);;
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        // The order matters: views first, then their listeners, then data, so loadData can assume
        // both exist.
        initViews();
        bindViewEvents(view);
        loadData();
    }

    @Override
    public void a(FragmentManager manager, String tag) {
        // The flags change even when manager is null.
        dismissed = false;
        shown = true;
        if (manager != null) {
            // Any earlier instance of this fragment is removed in one committed transaction, then
            // it is added under the tag in a second, so showing again does not add it twice.
            manager.a().a(this).c();
            FragmentTransaction ft = manager.a();
            ft.add(this, tag);
            ft.c();
        }
    }

    public final <T> LifecycleTransformer<T> bindToLifecycle() {

        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    public void reportEvent(String eventName) {
        UpEventUtil.sendEvent(eventName, q());
    }

    @Override
    public void d() {
        super.d();
        dispatchDismiss();
    }

    @Override
    public void i() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.i();
        // Requires the view-creation method to have set unbinder; the field is cleared afterwards.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void j() {
        super.j();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void k() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.k();
    }

    @Override
    public void l() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.l();
    }

    @Override
    public void L() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.L();
    }
}
