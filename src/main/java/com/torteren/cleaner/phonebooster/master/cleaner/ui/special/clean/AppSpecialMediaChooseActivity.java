package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean;

import android.os.Bundle;
import android.view.View;

import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;

/**
 * Hosts one AppSpecialMediaChooseFragment for the file type the intent names, over the media list
 * the caller left in IntentModel.mediaCache; the delete button acts on the chosen files.
 */
public class AppSpecialMediaChooseActivity extends BaseActivity {
    private AppSpecialMediaChooseFragment fragment;
    private View deleteButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_special_media_choose;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        deleteButton = findViewById(R.id.btn_delete);
        int type = getIntent().getIntExtra("intent_app_special_file_type", 0);
        fragment = new AppSpecialMediaChooseFragment();
        Bundle args = new Bundle();
        args.putInt("extra_by_type", type);
        fragment.setArguments(args);
        fragment.setMediaData(IntentModel.INSTANCE.getMediaCache(), true, true, type, Integer.MAX_VALUE);
        getSupportFragmentManager().beginTransaction().replace(R.id.media_choose_container, fragment).commit();
        deleteButton.setOnClickListener(v -> fragment.releaseData());
    }

    /** 0 nothing chosen; 1 and 2 some or whole groups chosen. */
    public void updateButtonState(int state) {
        deleteButton.setEnabled(state != 0);
    }
}
