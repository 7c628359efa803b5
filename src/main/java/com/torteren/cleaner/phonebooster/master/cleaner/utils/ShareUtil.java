/*
 * Shares a batch of Media files through the system chooser with one ACTION_SEND_MULTIPLE intent.
 * The first item's type decides both the MIME type and the statistics key for the whole batch. The
 * method records the send first, then checks that some activity handles the intent, and only then
 * builds URIs, skipping entries with no existing file.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.syvitia.libs.statistics.IGGAgent;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.FileSendEvent;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类名：文件分享
 */

public class ShareUtil {
    /**
     * 分享数据
     *
     * @param context
     * @param data
     */
    public static void shareMedia(Context context, List<Media> data) {

        if (data == null || data.isEmpty()) {
            return;
        }

        // The tracked event gets the first item's type and the full count, including items skipped
        // later for a missing file.
        FileSendEvent event = new FileSendEvent(data.get(0).type, data.size());
        IGGAgent.getInstance().trackEvent(event);

        String event_id = null;

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // Types 1 to 4 map to image, video, any and audio MIME types. Any other type leaves the
        // MIME type unset and event_id null, so no per-item page events are sent.
        switch (data.get(0).type) {
            case 1:
                intent.setType("image/*");
                event_id = "WhatsAppArrangement_Picture_Send_Number";
                break;
            case 2:
                intent.setType("video/*");
                event_id = "WhatsAppArrangement_Video_Send_Number";
                break;
            case 3:
                intent.setType("*/*");
                event_id = "WhatsAppArrangement_Files_Send_Number";
                break;
            case 4:
                intent.setType("audio/*");
                event_id = "WhatsAppArrangement_Vioce_Send_Number";
                break;
        }

        if (event_id != null) {
            // Sends one page event per item, so sharing 5 images logs the picture event 5 times.
            for (int i = 0; i < data.size(); i++) {
                UpEventUtil.onPageEvent(event_id, context);
            }
        }

        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos.isEmpty()) {
            return;
        }

        ArrayList<Uri> uriList = new ArrayList<>();

        for (Media media : data) {
            if (TextUtils.isEmpty(media.path))
                continue;

            File file = new File(media.path);
            if (!file.exists())
                continue;

            Uri uri = null;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, "com.torteren.cleaner.phonebooster.master.cleaner.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }

            uriList.add(uri);
        }

        // Nothing is started when every path was empty or missing.
        if (uriList.isEmpty())
            return;

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);

        // A failure to start the chooser is printed, not rethrown.
        try {
            context.startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
