/*
 * Exercises the ticket flow and the screens around it under Robolectric. The signed-in user is
 * kept in two places, the user saved through AppUtils and the app_users document, and coin checks
 * read both. createTicket taps Create ticket on the deal detail, keeps the sent intent in request
 * and builds the ticket screen from it. The ticket is written while that screen runs, spending a
 * slot and any coins, sometimes after a campaign ad; returnTicket answers the same request. Later
 * tests cover reward claim forms writing app_transactions, the settings screen's own-page list and
 * profile editing.
 */
package com.b.lanvora.activities;

import static com.b.lanvora.AppTestSupport.click;
import static com.b.lanvora.AppTestSupport.idle;
import static com.b.lanvora.AppTestSupport.laidOut;
import static com.b.lanvora.AppTestSupport.settle;
import static com.b.lanvora.AppTestSupport.pickImage;
import static com.b.lanvora.AppTestSupport.shows;
import static com.b.lanvora.AppTestSupport.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.b.lanvora.AppTestSupport;
import com.b.lanvora.R;
import com.b.lanvora.fragments.BusinessDetailFragment;
import com.b.lanvora.fragments.BusinessPageAddFragment;
import com.b.lanvora.fragments.CampaignDetailFragment;
import com.b.lanvora.fragments.CampaignFragment2;
import com.b.lanvora.fragments.MyPageFragment;
import com.b.lanvora.model.AppReference;
import com.b.lanvora.model.BusinessPage;
import com.b.lanvora.model.DailyDeal;
import com.b.lanvora.model.Deal;
import com.b.lanvora.model.Merchant;
import com.b.lanvora.model.Promotion;
import com.b.lanvora.model.Shop;
import com.b.lanvora.model.Transaction;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.lanvora.utils.AppUtils;
import com.lanvora.utils.CampaignCache;
import com.lanvora.utils.PreferenceStore;
import com.lanvora.utils.room.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Deal detail and tickets, the campaign ad, reward claims, settings and edit profile. */
@RunWith(RobolectricTestRunner.class)
public class TicketAndClaimsTest {

    /**
     * The default store the screens read and write, so seeded and asserted documents are shared
     * with them.
     */
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private Application app;
    /** The Create-ticket request the last detail screen sent. */
    private Intent request;

    @Before
    public void setUp() {
        AppTestSupport.startApp();
        app = RuntimeEnvironment.getApplication();
        // Clears the static database instance so this test does not start with what an earlier
        // test left there.
        AppDatabase.INSTANCE = null;
        // Every test starts signed in with 20 coins, and the coin tests count down from this.
        signIn(20);
    }

    // ---- the app's state ----

    /** The user saved as the app saves it, with their app_users document. */
    private void signIn(long coins) {
        // Saves the user the app's way and writes a matching app_users document, so the screens
        // and the store agree on name, phone, image and coins.
        Merchant user = new Merchant();
        user.setId(uid());
        user.setName("Asha");
        user.setMobile("9876543210");
        user.setImage("file:///me.png");
        AppReference reference = new AppReference();
        reference.setCoin(coins);
        user.setAppReference(reference);
        AppUtils.saveUser(app, user);
        Map<String, Object> doc = new HashMap<>();
        doc.put("user_name", "Asha");
        doc.put("image", "file:///me.png");
        doc.put("phone_number", "9876543210");
        // Nested under app_reference so that storedCoins can read it with the path
        // "app_reference.coin".
        doc.put("app_reference", map("coin", coins));
        db.collection("app_users").document(uid()).set(doc);
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Every deal has id deal-1, which tickets() filters on. The promotion type and count set the
     * price: "Free" for "", "5 coins" for coin with 5, and "Free / 5" for semi_coin with 5.
     */
    private static Deal deal(String promotion, long count) {
        Deal deal = new Deal();
        deal.setDealId("deal-1");
        deal.setName("Smart phone");
        deal.setPrice("Rs 9999");
        deal.setExpiry("2026-12-31");
        Promotion p = new Promotion();
        p.setType(promotion);
        p.setCount(count);
        deal.setPromotion(p);
        return deal;
    }

    /** As the launcher does: the campaign cache filled from Firestore. */
    private static void initCampaigns() throws InterruptedException {
        // settle lets the fill started by initialize finish, so the cache is ready before a deal
        // opens.
        CampaignCache.initialize();
        settle();
    }


    private static void fillSlots(String time) {
        // PreferenceStore is constructed with the application before its static accessors are
        // used; the object itself is not kept.
        new PreferenceStore(RuntimeEnvironment.getApplication());
        // Seven slots, keys 0 to 6, each set to the same time text.
        for (int i = 0; i < 7; i++) PreferenceStore.putStringByKey(i, time);
    }

    private static String slot(int i) {
        new PreferenceStore(RuntimeEnvironment.getApplication());
        return PreferenceStore.getStringByKey(i);
    }

    private static String hoursAgo(int hours) {
        // The time is written in 12-hour text with an AM/PM marker. Multiplying by a long literal
        // keeps the product in long, so 7 hours is 25,200,000 ms.
        return new SimpleDateFormat("yyyy-MM-dd h:mm:ss a").format(new Date(System.currentTimeMillis() - hours * 3_600_000L));
    }

    private QuerySnapshot tickets() {
        // Tickets for deal-1 from any user.
        return db.collection("app_tickets").whereEqualTo("deal_id", "deal-1").get().getResult();
    }

    private long storedCoins() {
        // Read from the app_users document; unboxing throws NullPointerException if the field is
        // missing.
        return db.collection("app_users").document(uid()).get().getResult().getLong("app_reference.coin");
    }

    private long savedCoins() {
        // Read from the user saved on the device, checked separately from the stored copy.
        return AppUtils.getUser(app).getAppReference().getCoin();
    }

    // ---- screens ----

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, and idle() runs what they posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private DealDetailsScrollingActivity openDeal(Deal deal) {
        // The detail screen takes the Deal as the "transition_item" extra.
        return start(DealDetailsScrollingActivity.class,
                new Intent(app, DealDetailsScrollingActivity.class).putExtra("transition_item", deal));
    }

    /** Taps Create ticket and starts the ticket screen from the intent the detail screen sent. */
    private TicketCreateSuccessActivity createTicket(DealDetailsScrollingActivity detail) {
        click(detail.findViewById(R.id.btnCreateTicket));
        // The detail screen starts the ticket screen for a result. The request is kept so that
        // returnTicket can answer it and tests can read its extras.
        request = shadowOf(detail).getNextStartedActivityForResult().intent;
        // Building the ticket screen from the request runs its ticket handling. Checks on tickets,
        // slots, coins and refusal dialogs can follow directly.
        return start(TicketCreateSuccessActivity.class, request);
    }

    /** Taps the ticket screen's button and hands its result back to the detail screen. */
    private Intent returnTicket(TicketCreateSuccessActivity screen, DealDetailsScrollingActivity detail) {
        // The button in CampaignDetailFragment finishes the ticket screen with RESULT_OK.
        click(fragment(screen, CampaignDetailFragment.class).requireView().findViewById(R.id.button));
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // receiveResult hands the result to the detail screen under the original request, and idle
        // lets the screen refresh its ticket count.
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, result);
        idle();
        return result;
    }

    /**
     * Looks fragments up by a tag equal to the class's simple name.
     */
    private static Fragment fragment(AppCompatActivity activity, Class<?> type) {
        return activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Reads through the decor view so ids anywhere in the window are found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String dialogMessage() {
        // Fails unless the latest dialog is showing. android.R.id.message is the platform's
        // message view in an alert dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // ---- deal detail and a free ticket ----

    @Test
    public void freeTicketFromDealDetailIsStoredAndRaisesTheCount() throws Exception {
        // One existing ticket of this user and one of another user for the same deal; the detail
        // screen counts only the user's own.
        Map<String, Object> mine = new HashMap<>();
        mine.put("deal_id", "deal-1");
        mine.put("user", map("user_id", uid()));
        db.collection("app_tickets").add(mine);
        Map<String, Object> others = new HashMap<>(mine);
        others.put("user", map("user_id", "someone-else"));
        db.collection("app_tickets").add(others);
        initCampaigns();

        DealDetailsScrollingActivity detail = openDeal(deal("", 0));
        assertEquals("Smart phone", text(detail, R.id.tvDealName));
        assertEquals("Rs 9999", text(detail, R.id.tvDealPrice));
        assertEquals("Free", text(detail, R.id.tvCoinCost));
        assertEquals("You have 1 ticket", text(detail, R.id.tvTicketCount));

        TicketCreateSuccessActivity screen = createTicket(detail);
        assertEquals(TicketCreateSuccessActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(uid(), ((Merchant) request.getSerializableExtra("user")).getId());
        // ticket_count is the user's count before the new ticket, 1 here.
        assertEquals(1, request.getIntExtra("ticket_count", -1));
        assertNotNull(fragment(screen, CampaignDetailFragment.class));

        // Two now, the seeded ticket and the new one; only the new one has created_at, which is
        // how the loop finds it.
        QuerySnapshot mineNow = db.collection("app_tickets").whereEqualTo("user.user_id", uid()).get().getResult();
        assertEquals(2, mineNow.size());
        DocumentSnapshot ticket = null;
        for (DocumentSnapshot doc : mineNow) if (doc.get("created_at") != null) ticket = doc;
        assertEquals("deal-1", ticket.getString("deal_id"));
        assertEquals("Asha", ticket.getString("user.user_name"));
        assertEquals("9876543210", ticket.getString("user.phone_number"));
        // No campaign was stored, so the ticket carries no campaign_id.
        assertFalse(ticket.getData().containsKey("campaign_id"));
        // The ticket took slot 0 and left slot 1 empty. Seven slots less one used leaves the 6
        // shown.
        assertFalse(slot(0).isEmpty());
        assertEquals("", slot(1));
        assertEquals("You can create 6 more tickets", text(screen, R.id.textView));

        Intent result = returnTicket(screen, detail);
        // ticket_back is the stored ticket, and the detail count rises from 1 to 2.
        assertEquals(ticket.getId(), ((Transaction) result.getSerializableExtra("ticket_back")).getId());
        assertEquals("You have 2 tickets", text(detail, R.id.tvTicketCount));
    }

    @Test
    public void sevenRecentSlotsRefuseTicketUntilOneIsOlderThanSixHours() throws Exception {
        initCampaigns();
        // All seven slots are taken just now, so none is older than six hours.
        String now = AppUtils.currentTimeText();
        fillSlots(now);
        DealDetailsScrollingActivity detail = openDeal(deal("", 0));

        createTicket(detail);
        // No ticket is written, and the limit dialog shows.
        assertEquals(0, tickets().size());
        assertEquals("You have used all 7 tickets. Please try again after 6 hours.", dialogMessage());

        String old = hoursAgo(7);
        // Slot 3, set seven hours back, is the one free slot, and the next ticket reuses it.
        PreferenceStore.putStringByKey(3, old);
        createTicket(detail);
        assertEquals(1, tickets().size());
        // Slot 3 now holds the new ticket's time, so it counts as recent again.
        assertFalse(AppUtils.isOlderThanSixHours(slot(3)));  // freed, then taken by the new ticket

        // taken yesterday, an hour later in the day than now
        fillSlots(hoursAgo(23));
        // Twenty-three hours back, the clock reads one hour later than now but on the day before.
        // The test expects these slots to count as older than six hours, so a second ticket is
        // written.
        createTicket(detail);
        assertEquals(2, tickets().size());
    }

    // ---- tickets paid with coins ----

    @Test
    public void coinTicketTakesCoinsFromStoredAndSavedUser() throws Exception {
        initCampaigns();
        DealDetailsScrollingActivity detail = openDeal(deal("coin", 5));
        assertEquals("5 coins", text(detail, R.id.tvCoinCost));

        // 20 coins less 5 leaves 15, in app_users and in the saved user alike.
        createTicket(detail);
        assertEquals(15, storedCoins());
        assertEquals(15, savedCoins());
        assertEquals(1, tickets().size());
    }

    @Test
    public void semiCoinFirstTicketIsFreeAndTheNextCostsCoins() throws Exception {
        initCampaigns();
        DealDetailsScrollingActivity detail = openDeal(deal("semi_coin", 5));
        assertEquals("Free / 5", text(detail, R.id.tvCoinCost));

        // The first ticket is free, so coins stay at 20.
        returnTicket(createTicket(detail), detail);
        assertEquals(1, tickets().size());
        assertEquals(20, storedCoins());

        createTicket(detail);
        // The second request sees 1 earlier ticket and costs 5, leaving 15 in both places.
        assertEquals(1, request.getIntExtra("ticket_count", -1));
        assertEquals(2, tickets().size());
        assertEquals(15, storedCoins());
        assertEquals(15, savedCoins());
    }

    @Test
    public void ticketTheServerRefusesGivesBackItsSlotAndCoins() throws Exception {
        initCampaigns();
        // Ticket writes are refused, so what was spent is given back: slot 0 is empty again and
        // coins are back at 20.
        db.refuse("app_tickets");
        TicketCreateSuccessActivity screen = createTicket(openDeal(deal("coin", 5)));
        assertTrue(shows(screen, "Could not create the ticket. Please try again"));
        assertEquals("", slot(0));
        assertEquals(20, storedCoins());
        assertEquals(20, savedCoins());
    }

    @Test
    public void tooFewCoinsOrUnknownPromotionMakeNoTicket() throws Exception {
        initCampaigns();
        // Signing in again with 3 coins overwrites both copies, and a 5-coin ticket cannot be
        // paid.
        signIn(3);
        TicketCreateSuccessActivity screen = createTicket(openDeal(deal("coin", 5)));
        // The screen finishes at once and no coins are taken.
        assertTrue(screen.isFinishing());
        assertEquals(3, storedCoins());
        assertEquals(3, savedCoins());

        // An unknown promotion type keeps the screen open with an update dialog. No ticket is
        // written by either attempt.
        screen = createTicket(openDeal(deal("gold", 5)));
        assertFalse(screen.isFinishing());
        assertEquals("You are using an outdated version of BbyToo. Please Update", dialogMessage());
        assertEquals(0, tickets().size());
    }

    // ---- the campaign ad ----

    /** An active campaign with an image that loads: the countdown starts from Picasso's callback. */
    private String storeAdCampaign() {
        // The shadow content resolver serves this URI as an 8 by 8 PNG, so the ad's picture loads
        // and its load callback can run.
        Uri picture = Uri.parse("content://com.b.lanvora.test/ad.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));
        Map<String, Object> page = new HashMap<>();
        page.put("page_name", "Corner Bakery");
        page.put("category", "Bakery");
        page.put("parent", "owner");
        // The page map is copied when stored, before "id" is put. The page document therefore
        // lacks id, while the campaign's nested page carries it.
        page.put("id", db.collection("app_pages").add(new HashMap<>(page)).getResult().getId());
        Map<String, Object> analytics = new HashMap<>();
        analytics.put("target_impression", 1000);
        // Progress starts at 0.5 so the test can see it move after the ad is shown.
        analytics.put("progress_impression", 0.5);
        Map<String, Object> campaign = new HashMap<>();
        campaign.put("description", "Fresh bread every morning");
        campaign.put("image", picture.toString());
        campaign.put("createdDate", "2026-12-01 10:00:00");
        campaign.put("status", 1);
        campaign.put("message", "");
        campaign.put("price", "4");
        campaign.put("scale_type", "CENTER_CROP");
        campaign.put("page", page);
        campaign.put("analytics", analytics);
        return db.collection("app_campaign").add(campaign).getResult().getId();
    }

    /** Picasso loads the ad off the main thread and batches its answer for 200 ms; its callback starts the countdown. */
    private static void awaitCountdown(View ad) throws InterruptedException {
        // Up to 500 rounds, each a 10 ms real sleep for the loading thread plus 10 ms of
        // main-looper time for the posted callback. That is about 5 seconds at most, and the loop
        // stops once the text leaves "Ad".
        for (int i = 0; i < 500 && text(ad, R.id.tvCountDown).equals("Ad"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(text(ad, R.id.tvCountDown).startsWith("Ad - "));
    }

    @Test
    public void campaignAdCountsImpressionThenTicketCarriesCampaign() throws Exception {
        // Stored before initCampaigns so the cache holds it when the ticket screen opens.
        String campaignId = storeAdCampaign();
        initCampaigns();

        // With a campaign available, the ticket screen shows the ad first, and no ticket exists
        // yet.
        TicketCreateSuccessActivity screen = createTicket(openDeal(deal("", 0)));
        View ad = fragment(screen, CampaignFragment2.class).requireView();
        assertEquals("Fresh bread every morning", text(ad, R.id.tvDesc));
        assertEquals("Corner Bakery", text(ad, R.id.tvShopName));
        assertNull(fragment(screen, CampaignDetailFragment.class));
        assertEquals(0, tickets().size());

        awaitCountdown(ad);
        // Seven seconds of looper time run the countdown out, and settle lets the writes it
        // started finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        settle();
        // One shown ad moves the stored progress from 0.5 to 0.75.
        assertEquals(0.75, db.collection("app_campaign").document(campaignId).get().getResult()
                .getDouble("analytics.progress_impression"), 1e-9);
        // The cache no longer holds a current campaign. The detail fragment replaces the ad, and
        // the ticket now written carries the campaign id.
        assertNull(CampaignCache.getCurrentCampaign());
        Fragment detail = fragment(screen, CampaignDetailFragment.class);
        assertEquals("Corner Bakery", text(detail.requireView(), R.id.tvName));
        assertEquals(1, tickets().size());
        assertEquals(campaignId, tickets().iterator().next().getString("campaign_id"));

        // Tapping the shop name on the ad opens the page's public detail.
        click(ad.findViewById(R.id.tvShopName));
        Fragment business = fragment(screen, BusinessDetailFragment.class);
        assertEquals("Corner Bakery", text(business.requireView(), R.id.tvName));
    }

    @Test
    public void adEndingWhileTheAppIsInTheBackgroundOpensTheDetailOnReturn() throws Exception {
        storeAdCampaign();
        initCampaigns();
        DealDetailsScrollingActivity detail = openDeal(deal("", 0));
        click(detail.findViewById(R.id.btnCreateTicket));
        // A controller lets the test stop and restart the ticket screen.
        ActivityController<TicketCreateSuccessActivity> controller = Robolectric.buildActivity(
                TicketCreateSuccessActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent).setup();
        awaitCountdown(fragment(controller.get(), CampaignFragment2.class).requireView());

        // The countdown runs out while the screen is stopped, and the detail fragment appears once
        // it is started and resumed.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        controller.start().resume();
        idle();
        assertNotNull(fragment(controller.get(), CampaignDetailFragment.class));
    }

    // ---- claim a won reward ----

    private static DailyDeal won(String type) {
        Deal deal = deal("", 0);
        // The type is set on the deal. The shop set as drawFrom is what the shop-code form shows.
        deal.setType(type);
        Shop shop = new Shop();
        shop.setShopName("Main Street Mobiles");
        deal.setDrawFrom(shop);
        DailyDeal won = new DailyDeal();
        won.setDeal(deal);
        won.setMessage("You won a Smart phone!");
        won.setTransactionStatus("Not claimed");
        return won;
    }

    private <T extends Activity> T openClaim(Class<T> type, String dealType) {
        // Each claim screen takes the won reward as the "value" extra and shows its name and
        // message.
        T screen = start(type, new Intent(app, type).putExtra("value", won(dealType)));
        assertEquals("Smart phone", text(screen, R.id.tvName));
        assertEquals("You won a Smart phone!", text(screen, R.id.tvMessage));
        return screen;
    }

    /** Submits the form and returns the one app_transactions document holding that nested object. */
    private DocumentSnapshot submit(Activity screen, String nestedKey) {
        click(screen.findViewById(R.id.btnSubmit));
        // A successful submit must finish the screen.
        assertTrue(screen.isFinishing());
        DocumentSnapshot found = null;
        // Every claim screen writes to app_transactions, so the nested key tells them apart; a
        // second matching document fails assertNull.
        for (DocumentSnapshot doc : db.collection("app_transactions").get().getResult()) {
            if (doc.get(nestedKey) == null) continue;
            assertNull(found);
            found = doc;
        }
        // Fields common to every claim.
        assertEquals("Smart phone", found.getString("name"));
        assertEquals("deal-1", found.getString("deal_id"));
        assertEquals(uid(), found.getString("user_id"));
        assertNotNull(found.getString("date"));
        return found;
    }

    @Test
    public void eachClaimFormAddsItsNestedTransactionAndFinishes() {
        // Each claim screen is opened with its own deal type. The address form's fields land under
        // the nested address object.
        CreditActiveActivity address = openClaim(CreditActiveActivity.class, "0");
        type(address, R.id.etName, "Asha");
        type(address, R.id.etHouseName, "Rose Villa");
        type(address, R.id.etPlaceName, "Kochi");
        type(address, R.id.etPostOffice, "Kakkanad");
        type(address, R.id.etPinCode, "682030");
        type(address, R.id.etState, "Kerala");
        DocumentSnapshot doc = submit(address, "address");
        assertEquals("Asha", doc.getString("address.name"));
        assertEquals("Rose Villa", doc.getString("address.house_name"));
        assertEquals("Kochi", doc.getString("address.place_name"));
        assertEquals("Kakkanad", doc.getString("address.post_office"));
        assertEquals("682030", doc.getString("address.pin_code"));
        assertEquals("Kerala", doc.getString("address.state"));

        CreditActiveActivity1 shop = openClaim(CreditActiveActivity1.class, "1");
        // The shop form shows the shop set as drawFrom.
        assertEquals("Main Street Mobiles", text(shop, R.id.tvShopName));
        type(shop, R.id.etShopCode, "SHOP42");
        assertEquals("SHOP42", submit(shop, "shopTransaction").getString("shopTransaction.shop_code"));

        CreditActiveActivity2 bank = openClaim(CreditActiveActivity2.class, "2");
        type(bank, R.id.etAccountNumber, "12345678");
        type(bank, R.id.etIfsc, "SBIN0001");
        type(bank, R.id.etUpiId, "asha@upi");
        doc = submit(bank, "bankTransaction");
        assertEquals("12345678", doc.getString("bankTransaction.accountNumber"));
        // The stored keys are IFSC and UPI_ID, as written here.
        assertEquals("SBIN0001", doc.getString("bankTransaction.IFSC"));
        assertEquals("asha@upi", doc.getString("bankTransaction.UPI_ID"));
    }

    @Test
    public void claimWithABlankFieldIsRefused() {
        CreditActiveActivity screen = openClaim(CreditActiveActivity.class, "0");
        type(screen, R.id.etName, "Asha");
        type(screen, R.id.etHouseName, "Rose Villa");
        type(screen, R.id.etPlaceName, "Kochi");
        type(screen, R.id.etPostOffice, "Kakkanad");
        // Spaces alone count as blank.
        type(screen, R.id.etPinCode, "   ");
        type(screen, R.id.etState, "Kerala");
        click(screen.findViewById(R.id.btnSubmit));
        // Only the blank field gets the Required error; the screen stays open and nothing is
        // stored.
        assertEquals("Required", ((EditText) screen.findViewById(R.id.etPinCode)).getError().toString());
        assertNull(((EditText) screen.findViewById(R.id.etState)).getError());
        assertFalse(screen.isFinishing());
        assertEquals(0, db.collection("app_transactions").get().getResult().size());
    }

    // ---- settings ----

    @Test
    public void settingsListsOwnPagesAndOpensPagesProfileAndNotifications() {
        // Two pages are owned by uid() and one by someone else, and settings lists only the two.
        for (String[] p : new String[][]{{"Corner Bakery", uid()}, {"Book Nook", uid()}, {"Not mine", "someone-else"}}) {
            Map<String, Object> page = new HashMap<>();
            page.put("page_name", p[0]);
            page.put("category", "Shop");
            page.put("parent", p[1]);
            page.put("logo", "file:///logo.png");
            db.collection("app_pages").add(page);
        }
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        assertEquals("Version V1.0.29 beta", text(settings, R.id.tvVersion));

        RecyclerView pages = laidOut(settings.findViewById(R.id.rvPages));
        assertEquals(2, pages.getAdapter().getItemCount());
        View row = pages.findViewHolderForAdapterPosition(0).itemView;
        String name = text(row, R.id.tvName);
        click(row);
        // A row opens PageContainerActivity with that row's page as the "my_page" extra, carrying
        // its document id.
        Intent open = shadowOf(settings).getNextStartedActivity();
        BusinessPage page = (BusinessPage) open.getSerializableExtra("my_page");
        assertEquals(name, page.pageName);
        assertEquals(name, db.collection("app_pages").document(page.id).get().getResult().getString("page_name"));
        // The same intent opens the own page for that row.
        PageContainerActivity container = start(PageContainerActivity.class, open);
        assertEquals(name, text(fragment(container, MyPageFragment.class).requireView(), R.id.tvName));

        click(settings.findViewById(R.id.btnCreatePage));
        open = shadowOf(settings).getNextStartedActivity();
        assertEquals(PageContainerActivity.class.getName(), open.getComponent().getClassName());
        // Create page sends no extras, and the container answers with the add form.
        assertNull(open.getExtras());
        assertNotNull(fragment(start(PageContainerActivity.class, open), BusinessPageAddFragment.class));

        // One tap turns notifications off.
        click(settings.findViewById(R.id.switchNotifications));
        assertFalse(PreferenceStore.isNotificationsEnabled());

        click(settings.findViewById(R.id.tvEditProfile));
        assertEquals(EditProfileActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- edit profile ----

    @Test
    public void editProfileSavesNamePhoneAndUploadedPicture() throws Exception {
        EditProfileActivity screen = start(EditProfileActivity.class, new Intent(app, EditProfileActivity.class));
        // The form opens with the saved user's name and phone.
        assertEquals("Asha", text(screen, R.id.etName));
        assertEquals("9876543210", text(screen, R.id.etPhoneNumber));

        // An empty name is refused and the screen stays open.
        type(screen, R.id.etName, "");
        click(screen.findViewById(R.id.btnSave));
        assertTrue(shows(screen, "Please enter name"));
        assertFalse(screen.isFinishing());

        type(screen, R.id.etName, "Asha K");
        type(screen, R.id.etPhoneNumber, "9000000001");
        // The picked image is uploaded; the stored URL points at a non-empty file under
        // storage/app_users/<uid>.
        pickImage(screen, screen.findViewById(R.id.ivPick));
        click(screen.findViewById(R.id.btnSave));

        DocumentSnapshot stored = db.collection("app_users").document(uid()).get().getResult();
        assertEquals("Asha K", stored.getString("user_name"));
        assertEquals("9000000001", stored.getString("phone_number"));
        File uploaded = new File(Uri.parse(stored.getString("image")).getPath());
        assertTrue(uploaded.getPath().contains("storage/app_users/" + uid()));
        assertTrue(uploaded.length() > 0);
        // The saved user gets the same name and image as the document, and the screen finishes.
        Merchant saved = AppUtils.getUser(app);
        assertEquals("Asha K", saved.getName());
        assertEquals(stored.getString("image"), saved.getImage());
        assertTrue(screen.isFinishing());

        // reopened, a save of the name alone keeps the new phone
        screen = start(EditProfileActivity.class, new Intent(app, EditProfileActivity.class));
        // The reopened form shows the new phone, so saving the name alone leaves the stored phone
        // unchanged.
        assertEquals("9000000001", text(screen, R.id.etPhoneNumber));
        type(screen, R.id.etName, "Asha Kumar");
        click(screen.findViewById(R.id.btnSave));
        assertEquals("9000000001", db.collection("app_users").document(uid()).get().getResult().getString("phone_number"));
    }
}
