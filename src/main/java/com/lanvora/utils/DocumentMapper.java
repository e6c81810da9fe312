package com.lanvora.utils;

import com.b.lanvora.model.Amount;
import com.b.lanvora.model.BusinessPage;
import com.b.lanvora.model.Info;
import com.b.lanvora.model.Receipt;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QueryDocumentSnapshot;

/**
 * Copies Firestore fields into models by fixed key names, including the spelling "descreption";
 * keys must match the stored documents exactly.
 */
public class DocumentMapper {

    /**
     * Same mapping as pageFromSnapshot for query results; keep the two field lists in sync.
     */
    public static BusinessPage pageFromDocument(QueryDocumentSnapshot document) {
        BusinessPage page = new BusinessPage();
        page.logo = document.d("logo");
        page.pageName = document.d("page_name");
        page.category = document.d("category");
        page.parent = document.d("parent");
        page.email = document.d("email");
        page.phoneNumber = document.d("phone_number");
        page.description = document.d("descreption");
        page.website = document.d("website");
        page.location = document.d("location");
        return page;
    }

    public static BusinessPage pageFromSnapshot(DocumentSnapshot snapshot) {
        BusinessPage page = new BusinessPage();
        page.logo = snapshot.d("logo");
        page.pageName = snapshot.d("page_name");
        page.category = snapshot.d("category");
        page.parent = snapshot.d("parent");
        page.email = snapshot.d("email");
        page.phoneNumber = snapshot.d("phone_number");
        page.description = snapshot.d("descreption");
        page.website = snapshot.d("website");
        page.location = snapshot.d("location");
        return page;
    }

    /**
     * Receipt members take fields of other names: "image" goes to detail, "message" to status,
     * "price" to remark and "createdDate" to reference. Keys prefixed "page." fill the embedded
     * BusinessPage.
     */
    public static Receipt campaignFromDocument(QueryDocumentSnapshot document) {
        Receipt campaign = new Receipt();
        campaign.note = document.d("description");
        campaign.detail = document.d("image");
        campaign.amount = document.e("status");
        campaign.status = document.d("message");
        campaign.kind = document.d("scale_type");
        campaign.remark = document.d("price");
        campaign.reference = document.d("createdDate");

        Amount price = new Amount();
        // The two analytics impression fields are stored together as the campaign's price.
        price.rate = document.c("analytics.progress_impression");
        price.units = document.e("analytics.target_impression");
        campaign.price = price;

        BusinessPage page = new BusinessPage();
        page.id = document.d("page.id");
        page.logo = document.d("page.logo");
        page.pageName = document.d("page.page_name");
        page.category = document.d("page.category");
        page.parent = document.d("page.parent");
        page.email = document.d("page.email");
        page.phoneNumber = document.d("page.phone_number");
        page.description = document.d("page.descreption");
        page.website = document.d("page.website");
        page.location = document.d("page.location");
        campaign.info = page;
        return campaign;
    }

    /**
     * Banner fields map image to value, description to label and createdDate to code.
     */
    public static Info bannerFromDocument(QueryDocumentSnapshot document) {
        Info info = new Info();
        info.setValue(document.d("image"));
        info.setLabel(document.d("description"));
        info.setCode(document.d("createdDate"));
        return info;
    }
}
