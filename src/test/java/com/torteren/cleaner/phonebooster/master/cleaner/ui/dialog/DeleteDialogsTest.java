package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile.LargeFileDeleteDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeleteDialogsTest {

    private static AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void confirmDialogReportsConfirmAndCancel() {
        List<String> calls = new ArrayList<>();
        DeleteFileConfirmDialog.OnConfirmDelListener listener = new DeleteFileConfirmDialog.OnConfirmDelListener() {
            public void onConfirm() {
                calls.add("confirm");
            }

            public void onCancel() {
                calls.add("cancel");
            }
        };
        AppCompatActivity activity = host();
        idle(1100);
        DeleteFileConfirmDialog confirm = new DeleteFileConfirmDialog();
        confirm.setOnConfirmDelListener(listener);
        confirm.show(activity.getSupportFragmentManager());
        idle(10);
        confirm.getDialog().findViewById(R.id.tv_confirm).performClick();
        idle(1100);

        DeleteFileConfirmDialog cancel = new DeleteFileConfirmDialog();
        cancel.setOnConfirmDelListener(listener);
        cancel.show(activity.getSupportFragmentManager());
        idle(10);
        cancel.getDialog().findViewById(R.id.tv_cancle).performClick();
        idle(1000);
        assertEquals(Arrays.asList("confirm", "cancel"), calls);
    }

    @Test
    public void progressDialogDeletesThePathsOrStopsOnClose() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "blocks-delete-" + System.nanoTime());
        dir.mkdirs();
        File a = new File(dir, "a.bin");
        File b = new File(dir, "b.bin");
        a.createNewFile();
        b.createNewFile();
        List<String> calls = new ArrayList<>();
        LargeFileDeleteDialog.CompleteCallBack callBack = new LargeFileDeleteDialog.CompleteCallBack() {
            public void onComplete(boolean running, List<String> paths) {
                calls.add(running + ":" + paths.size());
            }

            public void onCancel() {
                calls.add("cancel");
            }
        };
        AppCompatActivity activity = host();
        LargeFileDeleteDialog deleting = new LargeFileDeleteDialog();
        deleting.setCallBack(callBack);
        deleting.setPaths(Arrays.asList(a.getPath(), b.getPath()));
        deleting.show(activity.getSupportFragmentManager());
        idle(1500);
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertEquals("true:2", calls.get(0));

        File c = new File(dir, "c.bin");
        c.createNewFile();
        calls.clear();
        LargeFileDeleteDialog closing = new LargeFileDeleteDialog();
        closing.setCallBack(callBack);
        closing.setPaths(Arrays.asList(c.getPath()));
        closing.show(activity.getSupportFragmentManager());
        idle(10);
        closing.getDialog().findViewById(R.id.btn_close).performClick();
        idle(1000);
        assertEquals("cancel", calls.get(0));
    }
}
