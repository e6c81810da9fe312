/*
 * Keeps the active campaigns in memory as a list backed by a local database, with the first
 * element as the current campaign. initialize must run before any other method, because it sets
 * the database and an empty list. When a user is signed in, it loads the stored campaigns in the
 * background; only if none are stored does it query Firestore for status 1 documents in ascending
 * createdDate order, then save each one and reload. The volatile list is always replaced and never
 * changed in place.
 */
package com.lanvora.utils;

import android.os.AsyncTask;

import com.b.lanvora.model.Campaign;
import com.lanvora.utils.room.AppDatabase;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class CampaignCache {
    private static AppDatabase database;
    private static volatile List<Campaign> campaigns;
    public static void initialize() {
        database = AppDatabase.getInstance();
        campaigns = new ArrayList<>();
        if (FirebaseAuth.getInstance().getCurrentUser() == null) return;
        AsyncTask.execute(() -> loadCachedCampaigns());
    }

    private static void loadCachedCampaigns() {
        campaigns = database.campaignDao().getAll();
        if (campaigns.size() == 0) fetchActiveCampaigns();
    }

    private static void loadCampaignsFromDb() {
        campaigns = database.campaignDao().getAll();
    }

    private static void onCampaignsFetched(Task<QuerySnapshot> task) {
        // A failed fetch leaves the list empty; the next initialize asks again.
        if (!task.isSuccessful()) return;
        for (QueryDocumentSnapshot document : task.getResult()) {
            Campaign campaign = DocumentMapper.campaignFromDocument(document);
            campaign.setId(document.getId());
            // AsyncTask.execute runs its tasks one at a time in order, so the reload queued after
            // the saves sees every saved campaign.
            AsyncTask.execute(() -> saveCampaign(campaign));
        }
        AsyncTask.execute(() -> loadCampaignsFromDb());
    }

    public static void fetchActiveCampaigns() {
        FirebaseFirestore.getInstance().collection("app_campaign")
                .orderBy("createdDate", Query.Direction.ASCENDING)
                .whereEqualTo("status", 1)
                .get()
                .addOnCompleteListener(CampaignCache::onCampaignsFetched);
    }

    private static void saveCampaign(Campaign campaign) {
        database.campaignDao().insertAll(new Campaign[]{campaign});
    }

    public static Campaign getCurrentCampaign() {
        // One read of the list, which background work replaces but never changes in place
        List<Campaign> current = campaigns;
        if (current.size() == 0) return null;
        return current.get(0);
    }

    public static void dismissCurrentCampaign() {
        if (campaigns.size() == 0) return;
        AsyncTask.execute(() -> deleteFirstCampaign());
    }

    private static void deleteFirstCampaign() {
        // A second dismiss queued before the first ran finds the list empty.
        if (campaigns.size() == 0) return;
        // Deletes the row first, then publishes a copy of the list without its first item.
        database.campaignDao().delete(campaigns.get(0));
        List<Campaign> rest = new ArrayList<>(campaigns);
        rest.remove(0);
        campaigns = rest;
    }
}
