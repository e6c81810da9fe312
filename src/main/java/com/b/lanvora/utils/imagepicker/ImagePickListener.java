package com.b.lanvora.utils.imagepicker;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Receives the image picked through ImagePicker.
 */
public interface ImagePickListener {
    /**
     * bitmap is null when the picked content can't be decoded; requestCode is the one given to
     * pickImage.
     */
    void onGetImage(Bitmap bitmap, Uri uri, int requestCode);
}
