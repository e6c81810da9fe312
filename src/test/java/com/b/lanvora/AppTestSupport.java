package com.b.lanvora;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts the app's services as the app does, and drives what a user does on screen. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** The Facebook SDK and Picasso initialised, an empty Firestore, a signed-in user and no snackbar queued. */
    public static void startApp() {
        clearSnackbars();
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(PicassoProvider.class, "com.b.lanvora.com.squareup.picasso");
        FirebaseFirestore.getInstance().clearPersistence();
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("token"));
        idle();
    }

    public static String uid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and the AsyncTask serial executor until both are idle. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            AsyncTask.execute(latch::countDown);
            latch.await(10, TimeUnit.SECONDS);
            idle();
        }
    }

    /** Lays a list out on a phone-sized screen, so its rows exist and can be tapped. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Material's SnackbarManager is one per process and holds its snackbars by weak reference only.
     * A snackbar shown while another is still current waits there unreachable, and a garbage
     * collection drops it. Robolectric keeps the manager between tests but drops its timeouts,
     * so each test starts with a new manager.
     */
    private static void clearSnackbars() {
        try {
            Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                    .getDeclaredField("snackbarManager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when a TextView under the window shows exactly this text, once a snackbar has had time
     * to swap in. A snackbar found is then left to time out, so that none is current when the next
     * one is shown.
     */
    public static boolean shows(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View found = find(activity.getWindow().getDecorView(), text);
        for (View view = found; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view instanceof Snackbar.SnackbarLayout) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        return found != null;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view that opens the gallery and answers the gallery with a new image file. */
    public static File pickImage(Activity activity, View picker) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(picker);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        File image = File.createTempFile("picked", ".png", activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
        return image;
    }
}
