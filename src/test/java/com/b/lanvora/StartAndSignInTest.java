/*
 * Runs the app's entry screens under Robolectric and checks where each one leads. It covers the
 * splash routing by login state and pending update, the three-page intro, sign-in writing or
 * reading the app_users document, the update prompt, the downloaded-update message on home, and
 * the push messaging service. Play Store update state comes from the static FakeAppUpdateManager
 * that PlayStoreUpdateShadow hands out, and setUp replaces it before each test so no update flag
 * carries over. Screens are compared by class name, read from the intent an activity started last.
 */
package com.b.lanvora;

import static com.b.lanvora.AppTestSupport.click;
import static com.b.lanvora.AppTestSupport.idle;
import static com.b.lanvora.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.b.lanvora.activities.HomeActivity;
import com.b.lanvora.activities.IntroPagerActivity;
import com.b.lanvora.activities.SplashActivity;
import com.b.lanvora.activities.UpdateActivity;
import com.b.lanvora.model.AppReference;
import com.b.lanvora.model.Merchant;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;
import com.lanvora.utils.AppUtils;
import com.lanvora.utils.MyFirebaseMessagingService;
import com.lanvora.utils.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayStoreUpdateShadow.class, instrumentedPackages = "com.google.android.play.core.appupdate")
public class StartAndSignInTest {

    /**
     * The Robolectric application, used as the Context for the screens, the fake update manager
     * and PreferenceStore.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.startApp();
        // PlayStoreUpdateShadow only makes a manager when its static field is null, so it is
        // replaced here to start every test with a fresh fake that reports no update.
        PlayStoreUpdateShadow.manager = new FakeAppUpdateManager(app);
        // Built before the tests call PreferenceStore's static methods; the instance itself is not
        // kept.
        new PreferenceStore(app);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call gives the next one or
     * null, and null here means nothing was started.
     */
    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Starts the manifest's launcher activity as the phone does and returns the screen it opens. */
    private String launch() {
        // The launch intent resolved from the manifest supplies the action and category the splash
        // receives when started from the launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Lets posted work finish before the splash's next screen is read.
        idle();
        return nextScreen(splash);
    }

    @Test
    public void launcherRoutesByUserAndOffersUpdateOncePerDay() {
        // Logged in and no update pending: the splash goes to home.
        PreferenceStore.setLoggedIn(true);
        assertEquals(HomeActivity.class.getName(), launch());

        // Once the fake manager reports an available update, the splash shows the update prompt
        // instead.
        PlayStoreUpdateShadow.manager.setUpdateAvailable(2);
        assertEquals(UpdateActivity.class.getName(), launch());
        // A last-update date of today suppresses the prompt, so the same pending update now leads
        // to home; the prompt comes back only on another day.
        PreferenceStore.saveLastUpdateDate(AppUtils.currentDate());
        assertEquals(HomeActivity.class.getName(), launch());

        // Logged out, the splash goes to the intro, and Firebase reports no signed-in user.
        PreferenceStore.setLoggedIn(false);
        assertEquals(IntroPagerActivity.class.getName(), launch());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // A second launch while logged out still goes to the intro.
        assertEquals(IntroPagerActivity.class.getName(), launch());
    }

    @Test
    public void introShowsThreePagesAndStartOpensSignIn() {
        IntroPagerActivity intro = Robolectric.buildActivity(IntroPagerActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.container);
        // Three pages, each checked for its title after jumping to it without smooth scrolling.
        assertEquals(3, pager.getAdapter().getCount());
        String[] titles = {"Trending Draws", "More Tickets", "Multiple Winners"};
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            idle();
            assertTrue(AppTestSupport.shows(intro, titles[page]));
        }
        // Start opens FacebookAuthActivity and finishes the intro, so it is not left on the back
        // stack.
        click(intro.findViewById(R.id.btnStart));
        assertEquals(FacebookAuthActivity.class.getName(), nextScreen(intro));
        assertTrue(intro.isFinishing());
    }

    private Activity signIn() {
        // Signing out first makes each call a fresh sign-in, even when an earlier call already
        // signed in.
        FirebaseAuth.getInstance().signOut();
        Activity auth = Robolectric.buildActivity(FacebookAuthActivity.class).setup().get();
        // The click runs the whole sign-in; callers read the screen it started from the returned
        // activity.
        click(auth.findViewById(R.id.btnFacebook));
        return auth;
    }

    @Test
    public void facebookSignInMakesOrReadsTheUser() {
        Activity auth = signIn();
        // A first sign-in leads to home and creates app_users/{uid}.
        assertEquals(HomeActivity.class.getName(), nextScreen(auth));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DocumentSnapshot doc = FirebaseFirestore.getInstance().collection("app_users").document(uid).get().getResult();
        assertFalse(doc.getString("user_name").isEmpty());
        assertFalse(doc.getString("image").isEmpty());
        // A new user's phone number is stored as an empty string, not left out.
        assertEquals("", doc.getString("phone_number"));
        // The device copy carries the document's id and name, and the login flag is set.
        Merchant saved = AppUtils.getUser(app);
        assertEquals(uid, saved.getId());
        assertEquals(doc.getString("user_name"), saved.getName());
        assertTrue(PreferenceStore.isLoggedIn());

        // Changing the stored coins to 40 and signing in again checks that a repeat sign-in reads
        // the existing document into the saved user instead of resetting it.
        FirebaseFirestore.getInstance().collection("app_users").document(uid).update("app_reference.coin", 40);
        assertEquals(HomeActivity.class.getName(), nextScreen(signIn()));
        // Firestore returns whole numbers as Long, hence Long.valueOf.
        assertEquals(Long.valueOf(40), AppUtils.getUser(app).getAppReference().getCoin());
    }

    @Test
    public void updatePromptShowsTextAndRoutesOrOpensStore() {
        // The descreption extra carries the prompt text, and not_now decides whether the not-now
        // button shows.
        Intent intent = new Intent(app, UpdateActivity.class).putExtra("descreption", "Version 2 is out").putExtra("not_now", true);
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        assertEquals("Version 2 is out", ((TextView) update.findViewById(R.id.tvDesc)).getText().toString());
        click(update.findViewById(R.id.btnUpdate));
        // The update button opens an ACTION_VIEW intent whose data names this app's package after
        // id=.
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=" + app.getPackageName()));
        // Not now saves today as the last update date, which keeps the next launch from prompting,
        // and moves on to the intro.
        click(update.findViewById(R.id.btnNotNow));
        assertEquals(AppUtils.currentDate(), PreferenceStore.getLastUpdateDate());
        assertEquals(IntroPagerActivity.class.getName(), nextScreen(update));

        // Reusing the same intent with not_now false hides the not-now button.
        intent.putExtra("not_now", false);
        update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        assertEquals(View.GONE, update.findViewById(R.id.btnNotNow).getVisibility());
    }

    @Test
    public void downloadedUpdateIsOfferedByTheOpenHomeOnly() {
        signIn();
        PlayStoreUpdateShadow.manager.setUpdateAvailable(2);
        // Home is opened with an update pending, and its first instance is kept as closed before
        // recreate replaces it.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        HomeActivity closed = home.get();
        home.recreate();
        idle();
        // Walks the fake manager through accept, download start and download complete in that
        // order, ending with a downloaded update.
        PlayStoreUpdateShadow.manager.userAcceptsUpdate();
        PlayStoreUpdateShadow.manager.downloadStarts();
        PlayStoreUpdateShadow.manager.downloadCompletes();
        // Only the recreated home shows the downloaded-update message; the destroyed first
        // instance does not.
        assertFalse(AppTestSupport.shows(closed, "An update has just been downloaded."));
        assertTrue(AppTestSupport.shows(home.get(), "An update has just been downloaded."));
    }

    /**
     * Data payload with title and message keys; the title becomes the posted notification's title.
     */
    private static Bundle message(String title) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("message", "Draw results are out");
        return data;
    }

    @Test
    public void pushMessagesPostNotificationsAndTokensAreStored() throws Exception {
        // Only create() is run, and the test then calls the service's callbacks directly.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(new RemoteMessage(message("You won!")));
        settle();
        // One message posts one notification with the payload's title and a content intent for the
        // tap.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("You won!", posted.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(posted.contentIntent);

        // With notifications turned off, a further message posts nothing, so the count stays at 1.
        PreferenceStore.setNotificationsEnabled(false);
        service.onMessageReceived(new RemoteMessage(message("Muted")));
        settle();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // A saved user with an id and an empty AppReference gives onNewToken the id whose document
        // it writes to.
        Merchant user = new Merchant();
        user.setId(AppTestSupport.uid());
        user.setAppReference(new AppReference());
        AppUtils.saveUser(app, user);
        // An empty document is written first so the user's document exists when the token is
        // stored.
        FirebaseFirestore.getInstance().collection("app_users").document(user.getId()).set(new java.util.HashMap<String, Object>());
        service.onNewToken("token-1");
        // The new token lands in the firebase_instance_id field of that user's document.
        assertEquals("token-1", FirebaseFirestore.getInstance().collection("app_users").document(user.getId()).get().getResult().getString("firebase_instance_id"));
    }
}
