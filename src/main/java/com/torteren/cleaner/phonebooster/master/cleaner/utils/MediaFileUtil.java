/*
 * Classifies a path as image, video or audio by the category FileTypeUtil reports for it, and
 * opens a file in whatever app the system resolves for its MIME type. openFile derives that type
 * from the extension, wraps the file in a FileProvider content URI from Android 7.0 on, and grants
 * the chosen viewer read access.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Media type of a file by its extension (the categories of FileTypeUtil: 8 image, 9 video, 10 audio),
 * and opening a file in the app the system picks for its type.
 */
public class MediaFileUtil {

    public static boolean isImageFile(String path) {
        return FileTypeUtil.getFileCategory(path) == 8;
    }

    public static boolean isVideoFile(String path) {
        return FileTypeUtil.getFileCategory(path) == 9;
    }

    public static boolean isAudioFile(String path) {
        return FileTypeUtil.getFileCategory(path) == 10;
    }

    /**
     * Any category other than 8, 9 or 10 gives false.
     */
    public static boolean isMediaFile(String path) {
        return isImageFile(path) || isVideoFile(path) || isAudioFile(path);
    }

    public static void openFile(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        File file = new File(path);
        int dot = path.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, "com.torteren.cleaner.phonebooster.master.cleaner.fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // NEW_TASK lets a non-activity context start the viewer, and the read grant lets it open
        // the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app registered for the type, the user gets a short toast instead of a crash.
            Toast.makeText(context, "No app can open this file", Toast.LENGTH_SHORT).show();
        }
    }
}
