// Stands in for TakePhoto 4.x (com.jph.takephoto, not served): picks a photo from the gallery and
// hands the result back; only the members the app uses.
package com.jph.takephoto.app;

import android.content.Intent;

import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    void onPickFromGallery();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
