/*
 * Turns a RecyclerView remove animation into a one-shot callback. The caller raises the flag with
 * setRemoving(true) and then removes a row, and the first onRemoveFinished after that lowers the
 * flag and calls the listener.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator that reports the end of a delete animation the caller announced with
 * setRemoving(true).
 */
public class TrashDefaultItemAnimator extends DefaultItemAnimator {
    private boolean removing;
    private OnDelAnimEndLinstner onDelAnimEndListener;

    public void setRemoving(boolean removing) {
        this.removing = removing;
    }

    public long getDelAnimDuration() {
        return getRemoveDuration();
    }

    public void setOnDelAnimEndListener(OnDelAnimEndLinstner listener) {
        this.onDelAnimEndListener = listener;
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
        super.onRemoveFinished(item);
        // The flag is cleared before the listener runs, so one announced delete reports once.
        // Other rows that finish removing stay silent until the flag is raised again.
        if (removing) {
            removing = false;
            if (onDelAnimEndListener != null) {
                onDelAnimEndListener.onDelAnimEnd();
            }
        }
    }

    public interface OnDelAnimEndLinstner {
        void onDelAnimEnd();
    }
}
