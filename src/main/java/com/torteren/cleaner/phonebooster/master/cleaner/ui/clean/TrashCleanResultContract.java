package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

public interface TrashCleanResultContract {

    /**
     * View contract for the result screens. No presenter drives them, so it asks for nothing;
     * the screens' getActivity belongs to OnFeedbackListener, not to IBaseView.
     */
    interface View {
    }
}
