/*
 * Builds model objects from Firestore documents by copying fixed keys into fields, with no checks;
 * an absent key leaves that field null. CampaignCache calls campaignFromDocument and then sets the
 * id itself from the document id.
 */
package com.lanvora.utils;

import com.b.lanvora.model.Amount;
import com.b.lanvora.model.BusinessPage;
import com.b.lanvora.model.Info;
import com.b.lanvora.model.Campaign;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QueryDocumentSnapshot;

public class DocumentMapper {

    /**
     * Reads the same keys as pageFromSnapshot. This form takes a query result, while
     * pageFromSnapshot takes a snapshot from a single-document read.
     */
    public static BusinessPage pageFromDocument(QueryDocumentSnapshot document) {
        BusinessPage page = new BusinessPage();
        page.logo = document.getString("logo");
        page.pageName = document.getString("page_name");
        page.category = document.getString("category");
        page.parent = document.getString("parent");
        page.email = document.getString("email");
        page.phoneNumber = document.getString("phone_number");
        page.description = document.getString("descreption");
        page.website = document.getString("website");
        page.location = document.getString("location");
        return page;
    }

    public static BusinessPage pageFromSnapshot(DocumentSnapshot snapshot) {
        BusinessPage page = new BusinessPage();
        page.logo = snapshot.getString("logo");
        page.pageName = snapshot.getString("page_name");
        page.category = snapshot.getString("category");
        page.parent = snapshot.getString("parent");
        page.email = snapshot.getString("email");
        page.phoneNumber = snapshot.getString("phone_number");
        page.description = snapshot.getString("descreption");
        page.website = snapshot.getString("website");
        page.location = snapshot.getString("location");
        return page;
    }

    /**
     * Keys prefixed "analytics." fill the embedded Amount and keys prefixed "page." fill the
     * embedded BusinessPage.
     */
    public static Campaign campaignFromDocument(QueryDocumentSnapshot document) {
        Campaign campaign = new Campaign();
        campaign.description = document.getString("description");
        campaign.image = document.getString("image");
        // getLong and getDouble return boxed values, which are null for an absent key.
        campaign.status = document.getLong("status");
        campaign.message = document.getString("message");
        campaign.scaleType = document.getString("scale_type");
        campaign.price = document.getString("price");
        campaign.createdDate = document.getString("createdDate");

        Amount analytics = new Amount();
        // A dotted key is read as a path into a nested map, so "analytics.progress_impression" is
        // the progress_impression field inside the analytics map.
        analytics.progressImpression = document.getDouble("analytics.progress_impression");
        analytics.targetImpression = document.getLong("analytics.target_impression");
        campaign.analytics = analytics;

        BusinessPage page = new BusinessPage();
        // Here the page id comes from the nested map, whereas pageFromDocument and
        // pageFromSnapshot leave id unset.
        page.id = document.getString("page.id");
        page.logo = document.getString("page.logo");
        page.pageName = document.getString("page.page_name");
        page.category = document.getString("page.category");
        page.parent = document.getString("page.parent");
        page.email = document.getString("page.email");
        page.phoneNumber = document.getString("page.phone_number");
        page.description = document.getString("page.descreption");
        page.website = document.getString("page.website");
        page.location = document.getString("page.location");
        // The campaign's own id is not set here; the caller copies it from the document id.
        campaign.page = page;
        return campaign;
    }

    /**
     * Banner fields keep the names of their keys; the document id is set by the caller.
     */
    public static Info bannerFromDocument(QueryDocumentSnapshot document) {
        Info info = new Info();
        info.setImage(document.getString("image"));
        info.setDescription(document.getString("description"));
        info.setCreatedDate(document.getString("createdDate"));
        return info;
    }
}
