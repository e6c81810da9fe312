package com.b.lanvora.utils.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picks an image from the gallery for the given activity. The host must forward its
 * onActivityResult and onRequestPermissionsResult calls here.
 */
public class ImagePicker {
    private static final int NO_REQUEST = -1;

    private final Activity activity;
    private ImagePickListener listener;
    private int pendingRequestCode = NO_REQUEST;
    private int startedRequestCode = NO_REQUEST;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void setImagePickListener(ImagePickListener listener) {
        this.listener = listener;
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE first when it is missing; the pick then runs after the grant.
     */
    public void pickImage(int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            pendingRequestCode = requestCode;
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startedRequestCode = requestCode;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Hands a picked image to the listener; a pick that another picker started, a cancelled pick
     * or one without data is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != startedRequestCode) return;
        startedRequestCode = NO_REQUEST;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        Bitmap bitmap = null;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in != null) bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listener != null) listener.onGetImage(bitmap, uri, requestCode);
    }

    /**
     * Picks for the pending request once the permission is granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != pendingRequestCode) return;
        pendingRequestCode = NO_REQUEST;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImage(requestCode);
        }
    }
}
