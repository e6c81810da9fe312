package com.b.lanvora.utils.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URISyntaxException;

/**
 * Finds the file path behind a picked uri.
 */
public class UriPathResolver {

    /**
     * The path of a file: uri, or the media DATA column of a content: uri; null when there is
     * none or for any other scheme.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor == null || !cursor.moveToFirst()) return null;
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        }
        return null;
    }
}
