package com.pelrivik.android.base.utils;

import com.jph.takephoto.app.TakePhoto;

/**
 * Starts TakePhoto's picker; the picked image comes back to the TakePhoto's result listener.
 */
public class TakePhotoHelper {

    public static final int FROM_GALLERY = 0;
    private static final TakePhotoHelper INSTANCE = new TakePhotoHelper();

    public static TakePhotoHelper getInstance() {
        return INSTANCE;
    }

    /** Picks one photo; FROM_GALLERY (the only source the app asks for) opens the gallery. */
    public void selectPhoto(TakePhoto takePhoto, int source) {
        if (source == FROM_GALLERY) {
            takePhoto.onPickFromGallery();
        }
    }
}
