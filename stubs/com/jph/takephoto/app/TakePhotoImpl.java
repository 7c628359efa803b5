// Stands in for TakePhoto 4.x TakePhotoImpl (not served): opens the gallery, copies the picked image
// into the app's cache and reports its path as the result.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The picked image is copied byte for byte into the cache, with no compression or crop, yet its
 * path is stored as the compress path, the field TakePhoto fills after compressing.
 */
public class TakePhotoImpl implements TakePhoto {

    static final int REQUEST_PICK = 1005;

    private final Activity activity;
    private final TakeResultListener listener;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        Uri uri = data == null ? null : data.getData();
        TImage image = new TImage();
        TResult result = TResult.of(image);
        if (uri == null) {
            listener.takeFail(result, "no image picked");
            return;
        }
        File out = new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        } catch (Exception e) {
            listener.takeFail(result, e.getMessage());
            return;
        }
        image.setCompressPath(out.getAbsolutePath());
        listener.takeSuccess(result);
    }
}
