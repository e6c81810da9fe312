package com.b.lanvora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.b.lanvora.model.AppReference;
import com.b.lanvora.model.Merchant;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanvora.utils.AppUtils;
import com.lanvora.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app as a phone does (README: "Start the app"): a signed-in, saved user and some deals
 * in the Firestore stand-in, then the manifest's launcher activity and every screen it routes to.
 * Prints the screen reached and writes target/app-start.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppTestSupport.startApp();
        String uid = AppTestSupport.uid();
        Map<String, Object> userDoc = new HashMap<>();
        userDoc.put("user_name", "Asha Rao");
        userDoc.put("image", image(app, "user", Color.rgb(255, 143, 0)));
        userDoc.put("phone_number", "9876543210");
        FirebaseFirestore.getInstance().collection("app_users").document(uid).set(userDoc);
        Merchant user = new Merchant();
        user.setId(uid);
        user.setName("Asha Rao");
        user.setMobile("9876543210");
        user.setImage(image(app, "user", Color.rgb(255, 143, 0)));
        user.setAppReference(new AppReference());
        AppUtils.saveUser(app, user);
        new PreferenceStore(app);
        PreferenceStore.setLoggedIn(true);
        CollectionReference deals = FirebaseFirestore.getInstance().collection("app_deal");
        String[][] items = {{"Smart phone", "free", ""}, {"Headphones", "coin", "5"}, {"Gift card", "semi_coin", "3"}};
        for (int i = 0; i < items.length; i++) {
            Map<String, Object> deal = new HashMap<>();
            deal.put("itemName", items[i][0]);
            deal.put("price", "Worth " + (i + 1) * 1000);
            deal.put("image", image(app, "deal" + i, Color.rgb(30 + 80 * i, 136, 229 - 60 * i)));
            deal.put("date", "2026-12-1" + i + " 10:00:00");
            deal.put("createdDate", "2026-12-1" + i + " 10:00:00");
            deal.put("type", "0");
            deal.put("isActive", true);
            deal.put("privateCode", "");
            Map<String, Object> promotion = new HashMap<>();
            promotion.put("type", items[i][1].equals("free") ? "" : items[i][1]);
            promotion.put("count", items[i][2].isEmpty() ? 0 : Long.parseLong(items[i][2]));
            deal.put("promotion", promotion);
            deals.add(deal);
        }

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            AppTestSupport.idle();
            System.out.println("Opened: " + type.getSimpleName());
            intent = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("Reached: " + screen.getClass().getSimpleName());
        for (int i = 0; i < 4; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }

        View root = screen.getWindow().getDecorView();
        // A direct draw has no frame clock, so a list's entry animation would stay at its first
        // frame: the screenshot shows the lists as they are once the animation has run.
        View list = screen.findViewById(R.id.rv);
        if (list instanceof ViewGroup) ((ViewGroup) list).setLayoutAnimation(null);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** A plain picture file for the sample data, as a file: uri. */
    private static String image(Context context, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }
}
