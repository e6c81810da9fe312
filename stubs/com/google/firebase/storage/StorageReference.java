// Stand-in for Firebase Storage's StorageReference: one object path of the local store, kept as the
// file storage/<path> in the files dir of FacebookSdk's application context.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /** The reference at path below this one. */
    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Copies the bytes behind uri (file: or content:) to this path; fails when they can't be read. */
    public UploadTask putFile(Uri uri) {
        // Copies on the calling thread before returning, unlike Firebase, which uploads in the
        // background.
        Context context = FacebookSdk.getApplicationContext();
        File target = storedFile();
        target.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) throw new FileNotFoundException("Cannot open " + uri);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            target.delete();
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
    }

    /** A file: uri of the stored copy; fails if nothing was uploaded to this path. */
    public Task<Uri> getDownloadUrl() {
        File stored = storedFile();
        if (!stored.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(Uri.fromFile(stored));
    }

    private File storedFile() {
        return new File(FacebookSdk.getApplicationContext().getFilesDir(), "storage/" + path);
    }
}
