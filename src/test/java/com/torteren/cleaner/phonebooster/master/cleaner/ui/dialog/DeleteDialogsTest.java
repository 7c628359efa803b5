/*
 * Checks that DeleteFileConfirmDialog reports a confirm and a cancel to its OnConfirmDelListener,
 * in that order, each from a separate dialog shown on a bare AppCompatActivity.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeleteDialogsTest {

    /**
     * A plain activity that is set up only to host the dialog fragments.
     */
    private static AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Moves the main looper's clock on by ms and runs every task that falls due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void confirmDialogReportsConfirmAndCancel() {
        // Records the callbacks in order.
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
        // The short idle commits the show, so getDialog returns the dialog before its button is
        // clicked.
        idle(10);
        confirm.getDialog().findViewById(R.id.btn_confirm).performClick();
        // More than a second passes before the second dialog is used.
        idle(1100);

        DeleteFileConfirmDialog cancel = new DeleteFileConfirmDialog();
        cancel.setOnConfirmDelListener(listener);
        cancel.show(activity.getSupportFragmentManager());
        idle(10);
        cancel.getDialog().findViewById(R.id.btn_cancel).performClick();
        idle(1000);
        // The exact list fails if a click reports twice, reports nothing, or reports the wrong
        // callback.
        assertEquals(Arrays.asList("confirm", "cancel"), calls);
    }
}
