/*
 * Turns incoming push messages into system notifications and records refreshed push tokens against
 * the stored user in Firestore. onMessageReceived checks a preference, reads the title, the
 * message and two optional image URLs from the data payload, and starts a NotificationTask. The
 * task downloads the images off the main thread. Back on the main thread it picks a big-picture or
 * big-text style, crops the thumbnail to a circle with toCircleBitmap, and posts a notification
 * that opens SplashActivity. onNewToken runs independently.
 */
package com.lanvora.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.b.lanvora.R;
import com.b.lanvora.activities.SplashActivity;
import com.b.lanvora.model.ImagePair;
import com.b.lanvora.model.Merchant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
  // Crops the bitmap to a centred square and masks it to a circle; the source bitmap is recycled.
  public static Bitmap toCircleBitmap(Bitmap bitmap) {
    Bitmap output;
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    float radius;
    Rect dstRect;
    Rect srcRect;
    // Example: a 300x200 bitmap takes this branch, giving a 200x200 output, offset 50, source rect
    // 50..250 across and radius 100. A square bitmap takes the else branch with offset 0.
    if (width > height) {
      output = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
      int offset = (width - height) / 2;
      srcRect = new Rect(offset, 0, offset + height, height);
      dstRect = new Rect(0, 0, height, height);
      radius = height / 2;
    } else {
      output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
      int offset = (height - width) / 2;
      srcRect = new Rect(0, offset, width, offset + width);
      dstRect = new Rect(0, 0, width, width);
      radius = width / 2;
    }
    Canvas canvas = new Canvas(output);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(-12434878);
    canvas.drawCircle(radius, radius, radius, paint);
    // SRC_IN keeps bitmap pixels only where the circle was drawn, so the circle's colour never
    // shows and everything outside it stays transparent.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    // Recycling frees the caller's bitmap, so it must not be drawn or reused after this call.
    bitmap.recycle();
    return output;
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    new PreferenceStore(this);
    if (!PreferenceStore.isNotificationsEnabled())
      return;
    Log.e("onMessageReceived", "onMessageReceived");
    // Keys missing from the data map yield null. A null image URL skips that download, while a
    // null title or message is passed to the builder unchanged.
    String title = remoteMessage.getData().get("title");
    String message = remoteMessage.getData().get("message");
    String imageUrl = remoteMessage.getData().get("image_url");
    String imageLarge = remoteMessage.getData().get("image_large");

    // The empty String array makes AsyncTask's params a String[], which doInBackground casts back;
    // loadBitmaps ignores it and reads the fields instead.
    new NotificationTask(this, title, message, imageUrl, imageLarge).execute(new String[0]);
  }

  @Override
  public void onNewToken(String token) {
    Log.d("MyFirebaseMsgService", "Refreshed token: " + token);
    Merchant user = AppUtils.getUser(this);
    // With no stored user the token is only logged; the completion listener is empty, so the
    // update's outcome is not checked.
    if (user != null)
      FirebaseFirestore.getInstance().collection("app_users").document(user.getId()).update("firebase_instance_id", token).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {}
          });
  }

  public class NotificationTask extends AsyncTask {
    private Context context;

    private String imageLarge;

    private String imageUrl;

    private String message;

    private String title;

    public NotificationTask(Context context, String title, String message, String imageUrl, String imageLarge) {
      this.context = context;
      this.title = title;
      this.message = message;
      this.imageUrl = imageUrl;
      this.imageLarge = imageLarge;
    }

    /**
     * Downloads the front image, then the back image, each only when its URL is non-null. A stream
     * that does not decode as an image leaves that side null. A MalformedURLException or
     * IOException on either download discards both images and returns null.
     */
    protected ImagePair loadBitmaps(String... params) {
      ImagePair imagePair = new ImagePair();
      try {
        if (this.imageUrl != null) {
          HttpURLConnection connection;
          URL url = new URL(this.imageUrl);
          connection = (HttpURLConnection)url.openConnection();
          connection.setDoInput(true);
          connection.connect();
          InputStream input = connection.getInputStream();
          Bitmap bmp = BitmapFactory.decodeStream(input);
          input.close();
          connection.disconnect();
          imagePair.setFront(bmp);
        }
        if (this.imageLarge != null) {
          HttpURLConnection connection;
          URL url = new URL(this.imageLarge);
          connection = (HttpURLConnection)url.openConnection();
          connection.setDoInput(true);
          connection.connect();
          InputStream input = connection.getInputStream();
          Bitmap bmp = BitmapFactory.decodeStream(input);
          input.close();
          connection.disconnect();
          imagePair.setBack(bmp);
        }
        return imagePair;
      } catch (MalformedURLException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      return null;
    }

    /**
     * Runs on the main thread with the download result. A null pair or a missing back image falls
     * back to big text with the title and message. The large icon is set only when a front image
     * exists.
     */
    protected void showNotification(ImagePair imagePair) {
      super.onPostExecute(imagePair);
      NotificationCompat.Builder builder = (new NotificationCompat.Builder(MyFirebaseMessagingService.this, MyFirebaseMessagingService.this.getString(R.string.not_id)))
          .setSmallIcon(R.mipmap.logo_icon)
          .setContentTitle((CharSequence) this.title)
          .setAutoCancel(true)
          .setContentText(this.message);
      NotificationCompat.Style style;
      if (imagePair != null) {
        if (imagePair.getBack() != null) {
          style = new NotificationCompat.BigPictureStyle().bigPicture(imagePair.getBack());
        } else {
          NotificationCompat.BigTextStyle icHandle = new NotificationCompat.BigTextStyle();
          style = icHandle;
          icHandle.setBigContentTitle(this.title);
          icHandle.bigText(this.message);
        }
      } else {
        NotificationCompat.BigTextStyle icHandle = new NotificationCompat.BigTextStyle();
        style = icHandle;
        icHandle.setBigContentTitle(this.title);
        icHandle.bigText(this.message);
      }
      builder.setStyle(style);
      if (imagePair != null) {
        if (imagePair.getFront() != null) {
          Bitmap thumbnail = imagePair.getFront();
          builder.setLargeIcon(MyFirebaseMessagingService.toCircleBitmap(thumbnail));
        }
      }
      Intent intent = new Intent(MyFirebaseMessagingService.this.getApplicationContext(), SplashActivity.class);
      intent.setFlags(67108864);
      PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, intent, 134217728);
      builder.setContentIntent(pendingIntent);
      // Casting the millisecond clock to int gives each notification its own id in practice, so
      // new messages add notifications instead of replacing earlier ones; two in the same
      // millisecond would share an id.
      int notificationId = (int)System.currentTimeMillis();
      NotificationManager notificationManager = (NotificationManager)MyFirebaseMessagingService.this.getSystemService("notification");
      // From API 26 a notification needs a channel, so one is created with the same not_id string
      // the builder uses as its channel id.
      if (Build.VERSION.SDK_INT >= 26) {
        NotificationChannel channel = new NotificationChannel(MyFirebaseMessagingService.this.getString(R.string.not_id), "Channel", 3);
        notificationManager.createNotificationChannel(channel);
      }
      Notification notification = builder.build();
      notificationManager.notify(notificationId, notification);
    }

    @Override
    protected Object doInBackground(Object[] params) {
      // Runs on a background thread; AsyncTask hands the result to onPostExecute on the main
      // thread.
      return loadBitmaps((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
      showNotification((ImagePair) result);
    }
  }
}
