/*
 * Drives HomeActivity under Robolectric against data the tests write into the app_users, app_deal
 * and app_results collections, plus the user saved on the device. It checks the bottom navigation,
 * the public deals and winners lists, the profile with its rewards and invite link, the
 * private-code screen and the empty states. Each test first seeds data through the helpers at the
 * top, then opens the screen with open() or an ActivityController, and calls idle() so the seeded
 * data's reads answer before anything is checked. Rows are read through RecyclerView view holders.
 * Dialogs are read through ShadowDialog's latest dialog, so asserting on a dialog means it was the
 * last one made.
 */
package com.b.lanvora.activities;

import static com.b.lanvora.AppTestSupport.click;
import static com.b.lanvora.AppTestSupport.idle;
import static com.b.lanvora.AppTestSupport.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.b.lanvora.AppTestSupport;
import com.b.lanvora.CodeResultFragment;
import com.b.lanvora.R;
import com.b.lanvora.fragments.DealsFragment;
import com.b.lanvora.fragments.DealsFragment2;
import com.b.lanvora.fragments.ProfileFragment;
import com.b.lanvora.fragments.WinnersFragment;
import com.b.lanvora.fragments.WinnersFragment2;
import com.b.lanvora.model.AppReference;
import com.b.lanvora.model.DailyDeal;
import com.b.lanvora.model.Deal;
import com.b.lanvora.model.Merchant;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanvora.utils.AppUtils;
import com.lanvora.utils.PreferenceStore;
import com.lanvora.utils.dialog.IntroDialog;
import com.lanvora.utils.dialog.PrivateCodeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Shared Firestore instance that the helpers write into and the assertions read back from.
     */
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * File URI of a small PNG in the cache directory, made in setUp and used for every image field
     * so the screens get a readable image.
     */
    private String image;

    @Before
    public void setUp() throws IOException {
        AppTestSupport.startApp();
        File file = new File(context.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4 by 4 ARGB bitmap written as PNG; the quality of 100 has no effect because PNG is
            // lossless.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        image = Uri.fromFile(file).toString();
    }

    // region -- what sign-in leaves behind, and the stored data

    /** The user as sign-in saves it on the device, with these counters. */
    private void saveUser(long coin, long installs, String shortLink) {
        // The saved counters, name and mobile differ from those storeUserDocument writes, so an
        // assertion can tell whether a view shows the device copy or the document.
        AppReference reference = new AppReference();
        reference.setCoin(coin);
        reference.setAppInstall(installs);
        reference.setShortLink(shortLink);
        Merchant merchant = new Merchant();
        merchant.setId(uid());
        merchant.setName("Asha Rao");
        merchant.setMobile("9000000001");
        merchant.setImage(image);
        merchant.setAppReference(reference);
        AppUtils.saveUser(context, merchant);
    }

    /** app_users/{uid}; reference holds app_reference's fields, credits is credit_array (null: absent). */
    private void storeUserDocument(String name, Map<String, Object> reference, List<String> credits) {
        Map<String, Object> user = new HashMap<>();
        user.put("user_name", name);
        user.put("image", image);
        user.put("phone_number", "9000000002");
        user.put("app_reference", reference);
        // A null list leaves credit_array out of the document, while an empty list stores it
        // empty; withNothingStoredEachTabSaysSo uses the empty list.
        if (credits != null) user.put("credit_array", credits);
        db.collection("app_users").document(uid()).set(user);
    }

    private static Map<String, Object> reference(Object coin, Object installs, String shortLink) {
        Map<String, Object> reference = new HashMap<>();
        // A null coin or installs leaves that key out of app_reference; the profile test passes
        // null installs and expects the screen to show 0.
        if (coin != null) reference.put("coin", coin);
        if (installs != null) reference.put("app_install", installs);
        reference.put("short_link", shortLink);
        return reference;
    }

    /** Signed in as sign-in leaves the app: saved user, its app_users document, logged in. */
    private void signedIn(List<String> credits) {
        // The device copy holds 5 coins and 1 install, while the document holds 12 and 3, so a
        // profile showing 12 coins has read the document.
        saveUser(5, 1, "");
        storeUserDocument("Asha Rao", reference(12, 3, ""), credits);
        // Built before the static PreferenceStore call below; the instance itself is not kept.
        new PreferenceStore(context);
        PreferenceStore.setLoggedIn(true);
    }

    private String addDeal(String name, String created, String type, boolean active, String code,
                           String promotionType, Integer promotionCount) {
        Map<String, Object> about = new HashMap<>();
        about.put("about_head", "About");
        about.put("about_desc", "A prize");
        about.put("more_details_link", "");
        Map<String, Object> from = new HashMap<>();
        from.put("name", "Corner Shop");
        from.put("type", "shop");
        from.put("icon", image);
        from.put("location", "Main Street 1");
        Map<String, Object> ad = new HashMap<>();
        ad.put("title", "Ad");
        ad.put("action", "web");
        ad.put("action_text", "Open");
        ad.put("action_link", "");
        // Uses the field names the screens read, such as itemName, createdDate, isActive and
        // privateCode; the tests expect the public list to drop inactive deals and deals with a
        // private code, newest createdDate first.
        Map<String, Object> deal = new HashMap<>();
        deal.put("itemName", name);
        deal.put("price", "1000");
        deal.put("image", image);
        deal.put("date", "2026-03-05 18:30:00");
        deal.put("createdDate", created);
        deal.put("type", type);
        deal.put("expiry", "2026-04-01 00:00:00");
        deal.put("privateCode", code);
        deal.put("isActive", active);
        deal.put("terms_conditions", Arrays.asList("One per user"));
        deal.put("about", about);
        deal.put("from", from);
        deal.put("native_ad", ad);
        // Without a promotion type the whole promotion map is left out, and the deals list then
        // hides the row's coin view.
        if (promotionType != null) {
            Map<String, Object> promotion = new HashMap<>();
            promotion.put("type", promotionType);
            promotion.put("count", promotionCount);
            deal.put("promotion", promotion);
        }
        // Returns the id Firestore generated, so a test can match it against the deal id the app
        // passes to the details screen.
        return db.collection("app_deal").add(deal).getResult().getId();
    }

    private void addResult(String dealId, String name, String type, String code, String created, String day,
                           String... tickets) {
        Map<String, Object> from = new HashMap<>();
        from.put("name", "Corner Shop");
        from.put("location", "Main Street 1");
        Map<String, Object> deal = new HashMap<>();
        // deal_id ties a result to a deal; the profile matches it against the user's credit_array,
        // while the public winners list and the code screen go by privateCode.
        deal.put("deal_id", dealId);
        deal.put("itemName", name);
        deal.put("price", "1000");
        deal.put("image", image);
        deal.put("type", type);
        deal.put("privateCode", code);
        deal.put("from", from);
        Map<String, Object> result = new HashMap<>();
        result.put("deal", deal);
        result.put("day", day);
        result.put("createdDate", created);
        // The varargs tickets become ticket_array; the winners row joins them with a comma and a
        // space, so 101 and 205 show as 101, 205.
        result.put("ticket_array", Arrays.asList(tickets));
        result.put("message", "Collect at the counter");
        result.put("isAvailable", true);
        result.put("transaction_status", "");
        db.collection("app_results").add(result);
    }

    // endregion

    // region -- the screen

    private HomeActivity open() {
        // setup() runs create, start, resume and visible; idle() then lets the Firestore reads and
        // posted work finish before the caller looks at the views.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return activity;
    }

    private static <T extends Fragment> T page(HomeActivity activity, Class<T> type) {
        // Searches only the activity's own fragments, which hold the pager's pages; fragments
        // nested inside a page need tab().
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        // Failing with the type's name makes a missing page show up as a clear assertion instead
        // of a later null pointer.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static <T extends Fragment> T tab(Fragment parent, Class<T> type) {
        // Looks in the child fragment manager, where the code screen keeps its deals and winners
        // tabs.
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The empty-state text when that view shows, else null. */
    private static String emptyText(Fragment fragment) {
        // R.id.ll is the empty-state container and R.id.tv is its message; the list's own
        // visibility is not checked here.
        View empty = fragment.requireView().findViewById(R.id.ll);
        return empty.getVisibility() == View.VISIBLE ? text(empty, R.id.tv) : null;
    }

    private static RecyclerView list(Fragment fragment, int id) {
        return AppTestSupport.laidOut(fragment.requireView().findViewById(id));
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no laid-out row, so
        // this throws for a row that list() did not lay out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Collects each row's tvName in adapter order, so the list compared in a test is the order
        // the screen shows.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) names.add(text(row(list, i), R.id.tvName));
        return names;
    }

    /** A row made for one position and then bound to another, as a recycled row is. */
    @SuppressWarnings("unchecked")
    private static View rebound(RecyclerView list, int first, int then) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A fresh holder of the first position's view type is bound twice, as recycling does, so
        // the test sees whether the second binding sets each view's visibility itself instead of
        // keeping what the first left.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(first));
        adapter.bindViewHolder(holder, first);
        adapter.bindViewHolder(holder, then);
        return holder.itemView;
    }

    private static boolean dialogShows(Dialog dialog, String text) {
        // Requires both that the dialog is showing and that an exact text match exists somewhere
        // in its window.
        return dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text);
    }

    private static boolean findText(View view, String text) {
        // Depth-first walk of the view tree that matches the whole text exactly; a partial match
        // does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void choose(HomeActivity activity, int navigationItem) {
        // Clicks the navigation item's view inside bottomNav, as a tap would, instead of setting
        // the selected item directly.
        click(activity.bottomNav.findViewById(navigationItem));
    }

    private static Intent nextStarted(HomeActivity activity) {
        // Removes the intent it returns from the queue, so each started activity is read once and
        // null means nothing further was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    // endregion

    @Test
    public void homeShowsHelpOnceSwitchesPagesOnlyFromNavigationAndRefreshesProfileCoins() {
        // credit_array is left out of the user document here.
        signedIn(null);
        HomeActivity activity = open();
        // The first opening of home shows the help dialog without any tap.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof IntroDialog);
        assertTrue(help.isShowing());
        // The OK button dismisses the help.
        click(help.findViewById(R.id.btnOk));
        assertFalse(help.isShowing());

        // The navigation items map to pager pages: home to 0, dashboard to 1 and notifications to
        // 2.
        choose(activity, R.id.navigation_dashboard);
        assertEquals(1, activity.viewPager.getCurrentItem());
        choose(activity, R.id.navigation_home);
        assertEquals(0, activity.viewPager.getCurrentItem());

        // a swipe from right to left stays on the deals
        swipe(activity.viewPager);
        // A finger drag does not move the pager, so pages change only through the navigation.
        assertEquals(0, activity.viewPager.getCurrentItem());

        // the saved coins changed elsewhere (a ticket paid with coins): profile shows them when chosen
        TextView coins = page(activity, ProfileFragment.class).requireView().findViewById(R.id.tvCoin);
        // 12 is the document's coin count, not the 5 that signedIn saved, so the profile has
        // already read app_users.
        assertEquals("12", coins.getText().toString());
        saveUser(7, 3, "");
        // Choosing the profile page refreshes the coins from the saved user, giving 7 instead of
        // the document's 12.
        choose(activity, R.id.navigation_notifications);
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals("7", coins.getText().toString());

        // the next opening of home shows no help by itself
        open();
        // The latest dialog is still the help from the start, so opening home again made no new
        // dialog.
        assertSame(help, ShadowDialog.getLatestDialog());
    }

    private static void swipe(View pager) {
        // All the events share this down time; the moves follow in 10 ms steps and the up event
        // comes at 110 ms.
        long down = SystemClock.uptimeMillis();
        int width = pager.getWidth();
        // A pager of zero width would give a drag of no length and prove nothing.
        assertTrue(width > 0);
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width - 10, 100, 0));
        for (int step = 1; step <= 10; step++) {
            // x runs from width - 10 down to 10 in ten even steps; for a width of 480 it goes 470,
            // 424, 378 and so on, reaching 10 at step 10.
            float x = width - 10 - step * (width - 20) / 10f;
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 10, 100, 0));
        idle();
    }

    @Test
    public void publicDealsListActiveOnesNewestFirstAndOpenByType() {
        signedIn(null);
        // Type 0 with a semi_coin promotion of 5, the oldest of the active public deals.
        String older = addDeal("Phone", "2026-03-01 10:00:00", "0", true, "", "semi_coin", 5);
        addDeal("Voucher", "2026-03-03 10:00:00", "3", true, "", "coin", 10);
        addDeal("Watch", "2026-03-02 10:00:00", "1", true, "", null, null);
        // Inactive, so it must stay out even though its createdDate is the second newest.
        addDeal("Old bike", "2026-03-04 10:00:00", "0", false, "", "coin", 1);
        // Newest of all, but it carries a private code, so it stays out of the public list.
        addDeal("Club cap", "2026-03-05 10:00:00", "0", true, "AB12", "coin", 1);
        HomeActivity activity = open();
        DealsFragment2 deals = page(activity, DealsFragment2.class);

        // The heading greets the saved user by first name.
        assertTrue(text(deals.requireView(), R.id.tvHead).startsWith("Hi Asha,"));
        Dialog firstHelp = ShadowDialog.getLatestDialog();
        // The help button opens another IntroDialog instead of showing the first one again.
        click(deals.requireView().findViewById(R.id.btnHelp));
        assertNotSame(firstHelp, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof IntroDialog);
        assertNull(emptyText(deals));
        RecyclerView list = list(deals, R.id.rv);
        // Only active deals without a code remain, newest createdDate first: Voucher, then Watch,
        // then Phone.
        assertEquals(Arrays.asList("Voucher", "Watch", "Phone"), names(list));
        // A coin promotion shows only its count.
        assertEquals("10", text(row(list, 0), R.id.tvCoin));
        // Watch has no promotion, so its coin view is hidden.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.llCoin).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.llCoin).getVisibility());
        // A semi_coin promotion of 5 reads Free / 5.
        assertEquals("Free / 5", text(row(list, 2), R.id.tvCoin));
        // The deal's date field, stored with a 24-hour time, shows as month, day and a 12-hour
        // time, so 18:30 becomes 6:30 PM.
        assertEquals("Mar 5, 6:30 PM", text(row(list, 2), R.id.tvDate));
        // A holder first bound to Voucher, which shows coins, must hide them again when it is
        // bound to Watch.
        assertEquals(View.GONE, rebound(list, 0, 1).findViewById(R.id.llCoin).getVisibility());

        // Phone is type 0, which opens the details screen with the whole deal in the
        // transition_item extra.
        click(row(list, 2));
        Intent details = nextStarted(activity);
        assertEquals(DealDetailsScrollingActivity.class.getName(), details.getComponent().getClassName());
        Deal deal = (Deal) details.getSerializableExtra("transition_item");
        assertEquals(older, deal.getDealId());
        assertEquals("Phone", deal.getName());

        // Voucher is type 3, which opens no screen and shows the Update required dialog instead.
        click(row(list, 0));
        assertNull(nextStarted(activity));
        assertTrue(dialogShows(ShadowDialog.getLatestDialog(), "Update required"));
    }

    @Test
    public void publicWinnersListResultsWithoutCodeNewestFirst() {
        signedIn(null);
        // Results without a private code are public; the third one carries AB12 and must be left
        // out.
        addResult("d1", "Phone", "0", "", "2026-03-01 10:00:00", "2026-03-05 18:30:00", "101", "205");
        addResult("d2", "Watch", "1", "", "2026-03-02 10:00:00", "2026-03-06 09:15:00", "7");
        addResult("d3", "Club cap", "0", "AB12", "2026-03-03 10:00:00", "2026-03-07 09:15:00", "9");
        HomeActivity activity = open();
        WinnersFragment2 winners = page(activity, WinnersFragment2.class);

        assertNull(emptyText(winners));
        RecyclerView list = list(winners, R.id.rv_winners);
        // Newest createdDate first, so Watch's result comes before Phone's.
        assertEquals(Arrays.asList("Watch", "Phone"), names(list));
        assertEquals("Mar 5, 6:30 PM", text(row(list, 1), R.id.tvDate));
        // Both tickets of Phone's result, joined with a comma and a space.
        assertEquals("101, 205", text(row(list, 1), R.id.tvTickets));
        assertEquals("7", text(row(list, 0), R.id.tvTickets));
    }

    @Test
    public void profileShowsSavedUserThenItsDocumentAndRewardsOpenTheirClaim() {
        saveUser(5, 1, "");
        // credit_array names four deal ids, and the result for dX below is not among them;
        // installs is left out of app_reference.
        storeUserDocument("Asha R", reference(12, null, ""), Arrays.asList("d0", "d1", "d2", "d9"));
        new PreferenceStore(context);
        PreferenceStore.setLoggedIn(true);
        addResult("d0", "Phone", "0", "", "2026-03-01 10:00:00", "2026-03-05 18:30:00", "101");
        addResult("d1", "Dinner", "1", "", "2026-03-01 10:00:00", "2026-03-05 18:30:00", "102");
        addResult("d2", "Cash", "2", "", "2026-03-01 10:00:00", "2026-03-05 18:30:00", "103");
        addResult("d9", "Trip", "9", "", "2026-03-01 10:00:00", "2026-03-05 18:30:00", "104");
        addResult("dX", "Not mine", "0", "", "2026-03-01 10:00:00", "2026-03-05 18:30:00", "105");
        // Empties the message of the Dinner result, found through the nested deal.deal_id field,
        // so that its row hides the message.
        for (DocumentSnapshot dinner : db.collection("app_results").whereEqualTo("deal.deal_id", "d1").get().getResult()) {
            db.collection("app_results").document(dinner.getId()).update("message", "");
        }

        // what the profile shows as its view is made, before the document read is answered
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        // Filled with the profile's name, number, coin and install texts at the moment its view is
        // created.
        List<String> atOnce = new ArrayList<>();
        // Registered right after create and before the rest of the lifecycle, on the activity's
        // own manager without recursion, since ProfileFragment is one of the top-level pages.
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (!(f instanceof ProfileFragment)) return;
                for (int id : new int[]{R.id.tvName, R.id.tvNumber, R.id.tvCoin, R.id.tvInstall}) atOnce.add(text(v, id));
            }
        }, false);
        // The remaining steps setup() would run after create, done by hand so the callback is in
        // place first.
        HomeActivity activity = controller.start().postCreate(null).resume().visible().get();
        idle();
        // At view creation the profile shows the device copy, with 5 coins and 1 install from
        // saveUser.
        assertEquals(Arrays.asList("Asha Rao", "9000000001", "5", "1"), atOnce);
        View profile = page(activity, ProfileFragment.class).requireView();
        assertEquals("Asha R", text(profile, R.id.tvName));
        assertEquals("9000000002", text(profile, R.id.tvNumber));
        assertEquals("12", text(profile, R.id.tvCoin));
        // The document has no app_install, and that shows as 0.
        assertEquals("0", text(profile, R.id.tvInstall));
        // Reading the document also writes its coin count back to the saved user.
        assertEquals(Long.valueOf(12), AppUtils.getUser(context).getAppReference().getCoin());

        ProfileFragment fragment = page(activity, ProfileFragment.class);
        assertNull(emptyText(fragment));
        RecyclerView rewards = list(fragment, R.id.rv_win);
        // Only results whose deal id is in credit_array are listed, so dX is left out.
        assertEquals(Arrays.asList("Phone", "Dinner", "Cash", "Trip"), names(rewards));
        assertEquals("Collect at the counter", text(row(rewards, 0), R.id.tvMessage));
        // The emptied message is hidden.
        assertEquals(View.GONE, row(rewards, 1).findViewById(R.id.tvMessage).getVisibility());
        // A holder bound to Dinner and then to Phone shows Phone's message again.
        assertEquals(View.VISIBLE, rebound(rewards, 1, 0).findViewById(R.id.tvMessage).getVisibility());

        // Types 0, 1 and 2 each open the claim screen at their index, passing the result as a
        // DailyDeal in the value extra.
        Class<?>[] claims = {CreditActiveActivity.class, CreditActiveActivity1.class, CreditActiveActivity2.class};
        String[] ids = {"d0", "d1", "d2"};
        for (int i = 0; i < 3; i++) {
            click(row(rewards, i).findViewById(R.id.fab));
            Intent claim = nextStarted(activity);
            assertEquals(claims[i].getName(), claim.getComponent().getClassName());
            assertEquals(ids[i], ((DailyDeal) claim.getSerializableExtra("value")).getDeal().getDealId());
        }
        // Type 9 opens nothing and shows the Update required dialog.
        click(row(rewards, 3).findViewById(R.id.fab));
        assertNull(nextStarted(activity));
        assertTrue(dialogShows(ShadowDialog.getLatestDialog(), "Update required"));
    }

    @Test
    public void inviteShortensLinkOnceStoresItAndSharesIt() throws Exception {
        signedIn(null);
        HomeActivity activity = open();
        choose(activity, R.id.navigation_notifications);
        View invite = page(activity, ProfileFragment.class).requireView().findViewById(R.id.btnInvite);
        // Live view of the short links made so far, read again after each click.
        Map<String, String> longLinks = longLinks();
        int made = longLinks.size();

        click(invite);
        // getString with a dotted path reads short_link inside app_reference.
        String link = db.collection("app_users").document(uid()).get().getResult().getString("app_reference.short_link");
        assertNotNull(link);
        assertTrue(link.startsWith("https://links.example/"));
        assertEquals(made + 1, longLinks.size());
        // The long link behind the new short link carries the inviting user's id, and it is
        // decoded before the check.
        assertTrue(Uri.decode(longLinks.get(link)).contains("invitedby=" + uid()));
        Intent share = nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(link));
        // The saved user gets the same short link as the document.
        assertEquals(link, AppUtils.getUser(context).getAppReference().getShortLink());

        // A second invite reuses the stored link: no new short link is made, but it is shared
        // again.
        click(invite);
        assertEquals(made + 1, longLinks.size());
        assertTrue(nextStarted(activity).getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }

    /** The stand-in's record of which long link each short link stands for. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> longLinks() throws Exception {
        // Reads the non-public longLinks field of the FirebaseDynamicLinks instance by reflection,
        // which is why setAccessible is needed.
        java.lang.reflect.Field field = FirebaseDynamicLinks.class.getDeclaredField("longLinks");
        field.setAccessible(true);
        return (Map<String, String>) field.get(FirebaseDynamicLinks.getInstance());
    }

    @Test
    public void privateCodeOpensCodeScreenWhoseMenuSwitchesCodeAndBackReturnsToProfile() {
        signedIn(null);
        // Two active AB12 deals, one inactive AB12 deal, one ZZ9 deal and one public deal, so each
        // filter of the code screen has something to leave out.
        addDeal("Club cap", "2026-03-01 10:00:00", "0", true, "AB12", "coin", 1);
        addDeal("Club mug", "2026-03-02 10:00:00", "0", true, "AB12", "coin", 1);
        addDeal("Club old", "2026-03-03 10:00:00", "0", false, "AB12", "coin", 1);
        addDeal("Team shirt", "2026-03-01 10:00:00", "0", true, "ZZ9", "coin", 1);
        addDeal("Phone", "2026-03-01 10:00:00", "0", true, "", "coin", 1);
        addResult("c1", "Club cap", "0", "AB12", "2026-03-01 10:00:00", "2026-03-05 18:30:00", "11");
        addResult("z1", "Team shirt", "0", "ZZ9", "2026-03-01 10:00:00", "2026-03-05 18:30:00", "12");
        addResult("p1", "Phone", "0", "", "2026-03-01 10:00:00", "2026-03-05 18:30:00", "13");
        HomeActivity activity = open();
        choose(activity, R.id.navigation_notifications);

        click(page(activity, ProfileFragment.class).requireView().findViewById(R.id.llPrivateCode));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivateCodeDialog);
        EditText code = dialog.findViewById(R.id.etCode);
        // Whitespace alone counts as no code: the field shows an error and the dialog stays open.
        code.setText("  ");
        click(dialog.findViewById(R.id.btnOk));
        assertNotNull(code.getError());
        assertTrue(dialog.isShowing());
        // A real code closes the dialog and opens the code screen.
        code.setText("AB12");
        click(dialog.findViewById(R.id.btnOk));
        assertFalse(dialog.isShowing());

        // The code screen is placed in R.id.container over the pager.
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(screen instanceof CodeResultFragment);
        assertEquals("Code - AB12", activity.getTitle().toString());
        // The deals tab lists only active deals with the code, newest first; the inactive Club old
        // and the other codes' deals are left out.
        assertEquals(Arrays.asList("Club mug", "Club cap"), names(list(tab(screen, DealsFragment.class), R.id.rv)));
        // The winners tab shows only results carrying the entered code.
        assertEquals(Arrays.asList("Club cap"), names(list(tab(screen, WinnersFragment.class), R.id.rv_winners)));

        // The action_ad menu item asks for another code.
        shadowOf(activity).clickMenuItem(R.id.action_ad);
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof PrivateCodeDialog);
        // Each request makes a new dialog, not the first one shown again.
        assertNotSame(dialog, again);
        ((EditText) again.findViewById(R.id.etCode)).setText("ZZ9");
        click(again.findViewById(R.id.btnOk));
        assertEquals("Code - ZZ9", activity.getTitle().toString());
        // The same screen object now lists ZZ9's deal and result, so the code is switched in
        // place.
        assertEquals(Arrays.asList("Team shirt"), names(list(tab(screen, DealsFragment.class), R.id.rv)));
        assertEquals(Arrays.asList("Team shirt"), names(list(tab(screen, WinnersFragment.class), R.id.rv_winners)));

        // Back removes the code screen and leaves home open on the profile page it was started
        // from.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertFalse(activity.isFinishing());
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertTrue(page(activity, ProfileFragment.class).isVisible());
        // The deals page is not left hidden after going back.
        assertFalse(page(activity, DealsFragment2.class).isHidden());
    }

    @Test
    public void codeScreenRestoredAfterRotationStillSwitchesCode() {
        signedIn(null);
        addDeal("Club cap", "2026-03-01 10:00:00", "0", true, "AB12", "coin", 1);
        addDeal("Team shirt", "2026-03-01 10:00:00", "0", true, "ZZ9", "coin", 1);
        // Opened through a controller so it can be recreated as a rotation would.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        choose(controller.get(), R.id.navigation_notifications);
        click(page(controller.get(), ProfileFragment.class).requireView().findViewById(R.id.llPrivateCode));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCode)).setText("AB12");
        click(dialog.findViewById(R.id.btnOk));

        // Recreating destroys the activity and restores the code screen from saved state into the
        // new one.
        controller.recreate();
        idle();
        HomeActivity activity = controller.get();
        // The restored screen's menu still opens the code dialog, and switching code still updates
        // its deals tab.
        shadowOf(activity).clickMenuItem(R.id.action_ad);
        idle();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCode)).setText("ZZ9");
        click(dialog.findViewById(R.id.btnOk));
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(Arrays.asList("Team shirt"), names(list(tab(screen, DealsFragment.class), R.id.rv)));
    }

    // Rules the tabs rest on

    @Test
    public void pagesAnsweredAfterTheyAreGoneChangeNothing() {
        signedIn(null);
        addDeal("Phone", "2026-03-01 10:00:00", "0", true, "", "coin", 1);
        HomeActivity activity = open();
        FragmentManager manager = activity.getSupportFragmentManager();
        // Each page is added and removed at once, so any read it started answers after it is
        // detached; the test passes only if those answers throw nothing.
        for (Fragment gone : new Fragment[]{DealsFragment2.newInstance(1), ProfileFragment.newInstance(3)}) {
            manager.beginTransaction().add(R.id.container, gone).commitNow();
            manager.beginTransaction().remove(gone).commitNow();
            // Lets the pending answers arrive after removal.
            idle();
            assertNull(gone.getActivity());
        }
    }

    @Test
    public void withNothingStoredEachTabSaysSo() {
        // An empty credit_array, with no deals or results stored.
        signedIn(new ArrayList<String>());
        HomeActivity activity = open();
        // Each page shows its own empty-state message.
        assertEquals("No Deals Available", emptyText(page(activity, DealsFragment2.class)));
        assertEquals("No data found", emptyText(page(activity, WinnersFragment2.class)));
        assertEquals("You haven't won any rewards yet !", emptyText(page(activity, ProfileFragment.class)));
    }
}
