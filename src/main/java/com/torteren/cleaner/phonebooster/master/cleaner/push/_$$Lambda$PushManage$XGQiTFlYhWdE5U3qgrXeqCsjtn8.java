/*
 * Keeps the PushManage passed to its constructor and exposes an onComplete callback that accepts a
 * Task.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.push;

import com.google.android.gms.tasks.Task;

public final class _$$Lambda$PushManage$XGQiTFlYhWdE5U3qgrXeqCsjtn8 {
    private final PushManage f$0;

    public _$$Lambda$PushManage$XGQiTFlYhWdE5U3qgrXeqCsjtn8(PushManage pushManage) {
        this.f$0 = pushManage;
    }

    public final void onComplete(Task task) {
    }
}
