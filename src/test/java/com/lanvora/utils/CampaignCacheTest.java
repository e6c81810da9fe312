/*
 * Tests the campaign cache against seeded app_campaign documents, each built by addCampaign with
 * nested page and analytics maps. Each case signs in, calls CampaignCache.initialize and then
 * settle, and only then reads the current campaign and counts the Room rows through rowCount. The
 * first case covers ordering, field mapping, dismissal, re-initializing and signing out. The
 * second covers a refused fetch and two quick dismissals.
 */
package com.lanvora.utils;

import static com.b.lanvora.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.AsyncTask;

import com.b.lanvora.model.Campaign;
import com.facebook.FacebookSdk;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.lanvora.utils.room.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CampaignCacheTest {

    /**
     * Resets shared singletons so that no campaign, stored row or login carries over between
     * tests. It records the application context, clears the static database instance, clears
     * Firestore persistence and signs out.
     */
    @Before
    public void setUp() {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        AppDatabase.INSTANCE = null;
        FirebaseFirestore.getInstance().clearPersistence();
        FirebaseAuth.getInstance().signOut();
    }


    /**
     * The document is added without waiting for the write. The caller picks status, where 1 is
     * expected to be active and 0 inactive. A target_impression written as the int 1000 is
     * expected back as the Long 1000.
     */
    private static void addCampaign(CollectionReference campaigns, long status, String created, String page, String scale) {
        Map<String, Object> pageMap = new HashMap<>();
        pageMap.put("id", page);
        pageMap.put("page_name", "Page " + page);
        pageMap.put("logo", "logo-" + page);
        Map<String, Object> analytics = new HashMap<>();
        analytics.put("target_impression", 1000);
        analytics.put("progress_impression", 2.5);
        Map<String, Object> doc = new HashMap<>();
        doc.put("description", "Campaign of " + page);
        doc.put("image", "image-" + page);
        doc.put("createdDate", created);
        doc.put("status", status);
        doc.put("price", "10");
        doc.put("scale_type", scale);
        doc.put("page", pageMap);
        doc.put("analytics", analytics);
        campaigns.add(doc);
    }

    @Test
    public void loadsActiveCampaignsOldestFirstAndKeepsThemInRoom() throws Exception {
        // Signs in first, because the end of this test shows that a signed-out initialize yields
        // no campaign.
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("token"));
        CollectionReference campaigns = FirebaseFirestore.getInstance().collection("app_campaign");
        // The created strings sort by text the same way they sort in time. The inactive campaign
        // is the oldest, yet "older" is still expected as current because status 0 is filtered
        // out.
        addCampaign(campaigns, 1, "2026-12-02 10:00:00", "newer", "FIT_XY");
        addCampaign(campaigns, 1, "2026-12-01 10:00:00", "older", "CENTER_CROP");
        addCampaign(campaigns, 0, "2026-11-01 10:00:00", "inactive", "CENTER");

        CampaignCache.initialize();
        settle();

        Campaign current = CampaignCache.getCurrentCampaign();
        assertEquals("Campaign of older", current.description);
        assertEquals("image-older", current.image);
        assertEquals("older", current.page.id);
        assertEquals("Page older", current.page.pageName);
        assertEquals(Long.valueOf(1000), current.analytics.targetImpression);
        assertEquals(2.5, current.analytics.progressImpression, 0.0);
        assertEquals("10", current.price);
        assertEquals("CENTER_CROP", current.scaleType);
        assertEquals(Long.valueOf(1), current.status);
        // The cached id must equal the Firestore document id of the "older" campaign.
        String olderId = current.id;
        for (QueryDocumentSnapshot doc : campaigns.whereEqualTo("page.id", "older").get().getResult()) {
            assertEquals(doc.getId(), olderId);
        }
        // Only the two active campaigns are stored.
        assertEquals(2, rowCount());

        // Dismissing moves the next-oldest campaign to current and deletes one row, leaving 2 - 1
        // = 1.
        CampaignCache.dismissCurrentCampaign();
        settle();
        assertEquals("newer", CampaignCache.getCurrentCampaign().page.id);
        assertEquals(1, rowCount());

        // After persistence is cleared and the cache re-initialized, the dismissed campaign must
        // not come back, and "newer" keeps its FIT_XY scale type.
        FirebaseFirestore.getInstance().clearPersistence();
        CampaignCache.initialize();
        settle();
        assertEquals("newer", CampaignCache.getCurrentCampaign().page.id);
        assertEquals("FIT_XY", CampaignCache.getCurrentCampaign().scaleType);

        FirebaseAuth.getInstance().signOut();
        CampaignCache.initialize();
        settle();
        assertNull(CampaignCache.getCurrentCampaign());
    }

    @Test
    public void failedFetchAndQuickSecondDismissCrashNothing() throws Exception {
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("token"));
        // With this collection refused, initialize must leave the current campaign null instead of
        // throwing.
        FirebaseFirestore.getInstance().refuse("app_campaign");
        CampaignCache.initialize();
        settle();
        assertNull(CampaignCache.getCurrentCampaign());

        FirebaseFirestore.getInstance().clearPersistence();
        addCampaign(FirebaseFirestore.getInstance().collection("app_campaign"), 1, "2026-12-01 10:00:00", "only", "CENTER");
        CampaignCache.initialize();
        settle();
        List<Throwable> crashes = new ArrayList<>();
        // Records uncaught exceptions from any thread, including background work started by
        // dismiss. The handler is restored in the finally block.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The second dismiss runs when no campaign is left and must neither throw nor go below
            // zero rows.
            CampaignCache.dismissCurrentCampaign();
            CampaignCache.dismissCurrentCampaign();
            settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing with an empty list shows any recorded throwables in the failure message.
        assertEquals(new ArrayList<Throwable>(), crashes);
        assertNull(CampaignCache.getCurrentCampaign());
        assertEquals(0, rowCount());
    }

    /**
     * Runs the DAO query on the AsyncTask executor, off the test thread, and waits up to 10
     * seconds for it. The one-element array lets the lambda hand back its result.
     */
    private static int rowCount() throws Exception {
        int[] count = new int[1];
        CountDownLatch latch = new CountDownLatch(1);
        AsyncTask.execute(() -> {
            count[0] = AppDatabase.getInstance().campaignDao().getAll().size();
            latch.countDown();
        });
        latch.await(10, TimeUnit.SECONDS);
        return count[0];
    }
}
