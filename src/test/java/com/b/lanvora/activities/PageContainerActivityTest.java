/*
 * Drives the page screens end to end under Robolectric. Each test seeds Firestore documents, opens
 * PageContainerActivity and works the fragment it shows through its views. The extra picks the
 * screen: no extra gives the add form, a BusinessPage gives the user's own page and a String id
 * gives the public detail. Results are checked in three places: the store, the shown text, and the
 * PageViewModel that the fragments share through the activity. The helpers read getResult()
 * straight after a store call, so they count on the write having completed by the time the call
 * returns.
 */
package com.b.lanvora.activities;

import static com.b.lanvora.AppTestSupport.click;
import static com.b.lanvora.AppTestSupport.idle;
import static com.b.lanvora.AppTestSupport.pickImage;
import static com.b.lanvora.AppTestSupport.shows;
import static com.b.lanvora.AppTestSupport.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.b.lanvora.AppTestSupport;
import com.b.lanvora.R;
import com.b.lanvora.fragments.BusinessDetailFragment;
import com.b.lanvora.fragments.BusinessPageAddFragment;
import com.b.lanvora.fragments.CampaignFragment;
import com.b.lanvora.fragments.MyPageFragment;
import com.b.lanvora.model.BusinessPage;
import com.b.lanvora.model.Campaign;
import com.b.lanvora.viewmodels.PageViewModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PageContainerActivityTest {

    /**
     * One default store for the class, the same one the screens write to, so documents seeded here
     * and documents asserted below are the ones the app sees.
     */
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Before
    public void setUp() {
        AppTestSupport.startApp();
    }

    /**
     * The keys are the stored field names the app reads, including the spelling "descreption". The
     * description is empty and the logo points at a file in the cache directory, so a page built
     * from this starts with the placeholder description.
     */
    private static Map<String, Object> pageFields(String name) {
        Map<String, Object> page = new HashMap<>();
        page.put("logo", Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png")).toString());
        page.put("page_name", name);
        page.put("category", "Bakery");
        page.put("parent", uid());
        page.put("email", "shop@example.com");
        page.put("phone_number", "9876543210");
        page.put("descreption", "");
        page.put("website", "http://localhost/shop");
        page.put("location", "Main Street 1");
        return page;
    }

    /** Stores a page document and returns it as the app's model. */
    private BusinessPage storePage(String name) {
        // getResult() is read at once after add, so the write must already be complete; an
        // unfinished Task would throw IllegalStateException instead of giving the new id.
        String id = db.collection("app_pages").add(pageFields(name)).getResult().getId();
        // The model is filled by hand to match the fields just stored. That way a screen opened
        // with it and a screen that loads the document show the same values.
        BusinessPage page = new BusinessPage();
        page.id = id;
        // pageFields builds the same logo URI on each call, since the cache directory does not
        // change within a test.
        page.logo = (String) pageFields(name).get("logo");
        page.pageName = name;
        page.category = "Bakery";
        page.parent = uid();
        page.email = "shop@example.com";
        page.phoneNumber = "9876543210";
        page.description = "";
        page.website = "http://localhost/shop";
        page.location = "Main Street 1";
        return page;
    }

    /**
     * A campaign is tied to a page only through the nested page.id, and the own-page test counts
     * which campaigns match. Every seeded campaign gets the same target of 1000, progress of 0.5
     * and status of 1.
     */
    private void addCampaign(String pageId, String description, String created) {
        Map<String, Object> page = new HashMap<>();
        page.put("id", pageId);
        Map<String, Object> analytics = new HashMap<>();
        analytics.put("target_impression", 1000);
        analytics.put("progress_impression", 0.5);
        Map<String, Object> campaign = new HashMap<>();
        campaign.put("description", description);
        campaign.put("createdDate", created);
        campaign.put("status", 1);
        campaign.put("message", "");
        campaign.put("price", "100");
        campaign.put("scale_type", "CENTER_CROP");
        campaign.put("page", page);
        campaign.put("analytics", analytics);
        // The add is not awaited; later reads rely on it having landed already.
        db.collection("app_campaign").add(campaign);
    }

    /**
     * Gallery images live in a subcollection under the page document, so the path is built from
     * the page id.
     */
    private void addLoafImage(String pageId) {
        Map<String, Object> image = new HashMap<>();
        image.put("image", "file:///loaf.png");
        image.put("description", "Our loaf");
        image.put("createdDate", "2026-12-01 10:00:00");
        db.collection("app_pages/" + pageId + "/app_gallery").add(image);
    }

        /**
         * The extra's type picks the screen. A String is a page id, a BusinessPage is the user's
         * own page, and null leaves the extra out, which opens the create form.
         */
        private static PageContainerActivity open(Object myPage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageContainerActivity.class);
        if (myPage instanceof String) intent.putExtra("my_page", (String) myPage);
        else if (myPage != null) intent.putExtra("my_page", (BusinessPage) myPage);
        // setup() takes the activity through create, start and resume, and idle() then runs what
        // those posted. On return the fragments and their first loads are in place.
        PageContainerActivity activity = Robolectric.buildActivity(PageContainerActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Finds a fragment by a tag equal to its simple class name; a fragment added under any other
     * tag comes back as null.
     */
    private static Fragment fragment(PageContainerActivity activity, Class<?> type) {
        return activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    /**
     * requireView throws if the fragment has no view yet, so this is used only after open has
     * idled.
     */
    private static View view(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    private static void type(Fragment fragment, int id, String text) {
        ((EditText) view(fragment, id)).setText(text);
    }

    /** The form's fields that must be filled, with a phone number that passes. */
    private static void typeRequired(Fragment form, String name, String category, String email) {
        // The phone is fixed to a ten-digit value the form accepts, so a test can fail validation
        // on the other fields alone.
        type(form, R.id.etName, name);
        type(form, R.id.etCategory, category);
        type(form, R.id.etEmail, email);
        type(form, R.id.etPhoneNumber, "9876543210");
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    /**
     * Takes a Query so that both whole collections and filtered queries can be counted.
     */
    private static QuerySnapshot query(com.google.firebase.firestore.Query collection) {
        return collection.get().getResult();
    }

    /**
     * rvGallery lists the gallery images, and after the campaigns tab is tapped it lists campaigns
     * instead.
     */
    private static RecyclerView laidOut(Fragment fragment) {
        return AppTestSupport.laidOut((RecyclerView) view(fragment, R.id.rvGallery));
    }

    @Test
    public void createsPageWithUploadedLogoAndShowsIt() throws Exception {
        PageContainerActivity activity = open(null);
        Fragment form = fragment(activity, BusinessPageAddFragment.class);
        assertNotNull(form);

        // A first save with nothing picked stops at the logo check.
        click(view(form, R.id.btnCreatePage));
        assertTrue(shows(activity, "Please enter your bussiness page logo or icon"));

        // a picked image with no file behind it is not taken
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The pick goes through a started activity for result. The content URI handed back has
        // nothing behind it, so the form rejects it.
        click(view(form, R.id.ivBussiness));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertTrue(shows(activity, "Could not read this image. Please pick another one"));

        // pickImage supplies an image that can be read, so the logo check passes from here on.
        pickImage(activity, view(form, R.id.ivBussiness));
        // Every other field is valid, so the email alone blocks this save.
        typeRequired(form, "Corner Bakery", "Bakery", "not-an-email");
        type(form, R.id.etDescreption, "Fresh bread");
        type(form, R.id.etWebsite, "http://localhost/bakery");
        type(form, R.id.etLoaction, "Main Street 1");
        click(view(form, R.id.btnCreatePage));
        assertTrue(shows(activity, "Please enter a valid email address"));

        type(form, R.id.etEmail, "bakery@example.com");
        click(view(form, R.id.btnCreatePage));

        // Exactly one page document shows that the refused attempts wrote nothing.
        QuerySnapshot pages = query(db.collection("app_pages"));
        assertEquals(1, pages.size());
        DocumentSnapshot page = pages.iterator().next();
        assertEquals("Corner Bakery", page.getString("page_name"));
        assertEquals("Bakery", page.getString("category"));
        assertEquals(uid(), page.getString("parent"));
        assertEquals("bakery@example.com", page.getString("email"));
        assertEquals("9876543210", page.getString("phone_number"));
        assertEquals("Fresh bread", page.getString("descreption"));
        assertEquals("http://localhost/bakery", page.getString("website"));
        assertEquals("Main Street 1", page.getString("location"));
        // The logo is the uploaded copy, a non-empty file under storage/app_page/<uid>, not the
        // picked source.
        File logo = new File(Uri.parse(page.getString("logo")).getPath());
        assertTrue(logo.getPath().contains("storage/app_page/" + uid()));
        assertTrue(logo.length() > 0);

        // After a save the container shows the own page with the new name in place of the form.
        Fragment myPage = fragment(activity, MyPageFragment.class);
        assertNotNull(myPage);
        assertEquals("Corner Bakery", text(myPage, R.id.tvName));
    }

    @Test
    public void ownPageEditsContactsDescriptionGalleryAndDeletes() throws Exception {
        // Two campaigns belong to this page and one to page "other", so the campaigns tab must
        // filter by page id.
        BusinessPage page = storePage("Corner Bakery");
        addCampaign(page.id, "Mine", "2026-12-01 10:00:00");
        addCampaign(page.id, "Mine too", "2026-12-02 10:00:00");
        addCampaign("other", "Not mine", "2026-12-03 10:00:00");
        PageContainerActivity activity = open(page);
        Fragment myPage = fragment(activity, MyPageFragment.class);
        assertEquals("Corner Bakery", text(myPage, R.id.tvName));
        assertEquals("Bakery", text(myPage, R.id.tvCategory));

        // a contact button shows its value first, then acts
        click(view(myPage, R.id.fabCall));
        // First tap: the number appears in tvInfo and no activity is started yet.
        assertEquals(View.VISIBLE, view(myPage, R.id.tvInfo).getVisibility());
        assertEquals("9876543210", text(myPage, R.id.tvInfo));
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(view(myPage, R.id.fabCall));
        // A second tap on the same button starts the dial intent.
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());

        // the description
        assertEquals("Add Description", text(myPage, R.id.tvDesc));
        // Tapping the placeholder opens a dialog, and its saved text is written to the page
        // document.
        click(view(myPage, R.id.tvDesc));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etValue)).setText("Fresh bread daily");
        click(dialog.findViewById(R.id.btnSave));
        assertEquals("Fresh bread daily", db.collection("app_pages").document(page.id).get().getResult().getString("descreption"));
        // Only the start is compared, so any text shown after the saved description does not fail
        // the check.
        assertTrue(text(myPage, R.id.tvDesc).startsWith("Fresh bread daily"));

        // a shared image goes first in the gallery
        Map<String, Object> old = new HashMap<>();
        // An older image is stored first so the new post can be told apart from it.
        old.put("image", "file:///old.png");
        old.put("description", "Old");
        old.put("createdDate", "2026-01-01 10:00:00");
        CollectionReference gallery = db.collection("app_pages/" + page.id + "/app_gallery");
        gallery.add(old);
        // The share sheet is taken from the own page so its state can be checked twice: after the
        // pick here and after the form's logo pick below.
        BottomSheetBehavior<View> shareSheet = BottomSheetBehavior.from(view(myPage, R.id.bottom_sheet));
        // Picking an image on the own page opens the share sheet expanded.
        pickImage(activity, view(myPage, R.id.llAddImage));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, shareSheet.getState());
        type(myPage, R.id.etDescreption, "New loaf");
        click(view(myPage, R.id.btnSharePost));
        // Filtering on the typed description finds the post that the share created.
        QuerySnapshot images = query(gallery.whereEqualTo("description", "New loaf"));
        assertEquals(1, images.size());
        String newImage = images.iterator().next().getString("image");
        // The stored image is the upload under storage/app_gallery/<page id>.
        assertTrue(newImage.contains("storage/app_gallery/" + page.id));
        // The grid is expected to hold one item. Tapping position 0 puts the new image into the
        // PageViewModel shared through the activity.
        RecyclerView grid = laidOut(myPage);
        assertEquals(1, grid.getAdapter().getItemCount());
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(newImage, ViewModelProviders.of(activity).get(PageViewModel.class).getGalleryViewModel().getValue().getImage());
        // Pops the top back-stack entry so the own page is on top again before the campaigns tab
        // is used.
        activity.getSupportFragmentManager().popBackStackImmediate();

        // campaigns of this page only
        click(view(myPage, R.id.tvCampaigns));
        // Only the two campaigns whose page.id matches are listed, not the one for "other".
        assertEquals(2, laidOut(myPage).getAdapter().getItemCount());

        // edit, update, and the page shows the change
        click(view(myPage, R.id.ibEdit));
        // The edit form is prefilled from the page, and its button reads Update.
        Fragment form = fragment(activity, BusinessPageAddFragment.class);
        assertEquals("Corner Bakery", text(form, R.id.etName));
        assertEquals("Update", text(form, R.id.btnCreatePage));
        type(form, R.id.etName, "Corner Bakery & Cafe");
        // A new logo picked in the form is uploaded and replaces the stored logo.
        pickImage(activity, view(form, R.id.ivBussiness));
        click(view(form, R.id.btnCreatePage));
        DocumentSnapshot updated = db.collection("app_pages").document(page.id).get().getResult();
        assertEquals("Corner Bakery & Cafe", updated.getString("page_name"));
        assertTrue(updated.getString("logo").contains("storage/app_page/" + uid()));
        // the new logo is the form's pick only: the own page's share sheet stays shut
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, shareSheet.getState());
        // Still two gallery documents: the logo pick added no gallery post.
        assertEquals(2, query(gallery).size());
        // The own page shows the new name without being reopened.
        assertEquals("Corner Bakery & Cafe", text(myPage, R.id.tvName));

        // delete from the form's menu
        click(view(myPage, R.id.ibEdit));
        // Delete is a menu item of the form opened by ibEdit, and it asks for confirmation first.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        idle();
        // Confirming removes the document and finishes the whole activity.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(db.collection("app_pages").document(page.id).get().getResult().exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startsCampaignFromGalleryImage() {
        // The "imp" preference becomes the new campaign's target_impression: 2000 here, against
        // 1000 in the seeded campaign. commit() writes it before the screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .edit().putInt("imp", 2000).commit();
        BusinessPage page = storePage("Corner Bakery");
        addCampaign(page.id, "Earlier", "2026-12-01 10:00:00");
        addLoafImage(page.id);
        PageContainerActivity activity = open(page);
        Fragment myPage = fragment(activity, MyPageFragment.class);
        // Opening campaigns and then the gallery checks that the list switches back to images.
        click(view(myPage, R.id.tvCampaigns));
        click(view(myPage, R.id.tvGallery));

        // Tapping a gallery image opens CampaignFragment in R.id.container, showing that image's
        // description.
        click(laidOut(myPage).findViewHolderForAdapterPosition(0).itemView);
        Fragment campaignScreen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(campaignScreen instanceof CampaignFragment);
        assertEquals("Our loaf", text(campaignScreen, R.id.tvDesc));
        click(view(campaignScreen, R.id.btnStartCampaign));

        // Only the campaign started from "Our loaf" matches; the earlier one has another
        // description.
        QuerySnapshot started = query(db.collection("app_campaign").whereEqualTo("description", "Our loaf"));
        assertEquals(1, started.size());
        QueryDocumentSnapshot campaign = started.iterator().next();
        assertEquals("file:///loaf.png", campaign.getString("image"));
        assertNotNull(campaign.getString("createdDate"));
        assertEquals("CENTER_CROP", campaign.getString("scale_type"));
        // Nested fields are read with dot paths such as page.id.
        assertEquals(page.id, campaign.getString("page.id"));
        assertEquals("Corner Bakery", campaign.getString("page.page_name"));
        assertEquals(Long.valueOf(2000), campaign.getLong("analytics.target_impression"));
        // The new campaign starts with zero progress and status 0, unlike the seeded one with
        // status 1.
        assertEquals(Long.valueOf(0), campaign.getLong("analytics.progress_impression"));
        assertEquals(Long.valueOf(0), campaign.getLong("status"));
        // The new campaign sits at index 0 of the shared list, ahead of the earlier one.
        Campaign first = ViewModelProviders.of(activity).get(PageViewModel.class).getCampaignListViewModel().getValue().get(0);
        assertEquals("Our loaf", first.description);
    }

    @Test
    public void pageScreensKeepWorkingWhenTheServerRefuses() throws Exception {
        BusinessPage page = storePage("Corner Bakery");
        // With gallery and campaign reads refused, the screens must still come up, showing empty
        // lists.
        db.refuse("app_pages/" + page.id + "/app_gallery");
        db.refuse("app_campaign");
        PageContainerActivity activity = open(page);
        Fragment myPage = fragment(activity, MyPageFragment.class);
        assertEquals(0, laidOut(myPage).getAdapter().getItemCount());
        click(view(myPage, R.id.tvCampaigns));
        // The activity's progress dialog is not left showing after the refused campaign load.
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(0, laidOut(myPage).getAdapter().getItemCount());

        // app_pages is not refused yet, so the public detail still loads the page by id while its
        // gallery stays empty.
        Fragment detail = fragment(open(page.id), BusinessDetailFragment.class);
        assertEquals("Corner Bakery", text(detail, R.id.tvName));
        assertEquals(0, laidOut(detail).getAdapter().getItemCount());

        // an update or a new page the server refuses is not shown as saved
        db.refuse("app_pages");
        click(view(myPage, R.id.ibEdit));
        Fragment form = fragment(activity, BusinessPageAddFragment.class);
        type(form, R.id.etName, "Corner Cafe");
        click(view(form, R.id.btnCreatePage));
        assertTrue(shows(activity, "Could not save the page. Please try again"));
        // The form stays added and the own page keeps the old name, so the refused update is not
        // shown as saved.
        assertTrue(form.isAdded());
        assertEquals("Corner Bakery", text(myPage, R.id.tvName));

        // A fresh create form, with a logo and all required fields filled, meets the same refusal.
        PageContainerActivity create = open(null);
        form = fragment(create, BusinessPageAddFragment.class);
        pickImage(create, view(form, R.id.ivBussiness));
        typeRequired(form, "Corner Cafe", "Cafe", "cafe@example.com");
        click(view(form, R.id.btnCreatePage));
        assertTrue(shows(create, "Could not save the page. Please try again"));
        assertFalse(create.progressDialog.isShowing());
        // No own page is shown for a page that was never stored.
        assertNull(fragment(create, MyPageFragment.class));
    }

    @Test
    public void leavingBeforeTheServerAnswersOrRotatingKeepsOneScreen() throws Exception {
        BusinessPage page = storePage("Corner Bakery");
        addLoafImage(page.id);
        // A controller is kept so the activity can be recreated as on rotation.
        ActivityController<PageContainerActivity> controller = Robolectric.buildActivity(PageContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PageContainerActivity.class).putExtra("my_page", page)).setup();
        idle();
        // recreate() destroys and rebuilds the activity. Counting every MyPageFragment afterwards
        // shows the restored one was not added a second time.
        controller.recreate();
        idle();
        PageContainerActivity activity = controller.get();
        int pages = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof MyPageFragment) pages++;
        assertEquals(1, pages);

        // back from the edit form while its save is under way
        Fragment myPage = fragment(activity, MyPageFragment.class);
        click(view(myPage, R.id.ibEdit));
        Fragment form = fragment(activity, BusinessPageAddFragment.class);
        type(form, R.id.etName, "Corner Cafe");
        // performClick is followed directly by back, with no idle between, so back arrives while
        // the save is still pending.
        view(form, R.id.btnCreatePage).performClick();
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // The form is gone, yet the save still completes in the store.
        assertNull(fragment(activity, BusinessPageAddFragment.class));
        assertEquals("Corner Cafe", db.collection("app_pages").document(page.id).get().getResult().getString("page_name"));

        // back from a campaign while it is being started
        click(laidOut(myPage).findViewHolderForAdapterPosition(0).itemView);
        Fragment campaignScreen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Same pattern as the save: start the campaign, press back at once, then let the pending
        // work run.
        view(campaignScreen, R.id.btnStartCampaign).performClick();
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertFalse(campaignScreen.isAdded());
        // Exactly one campaign is stored for the image even though the screen was left.
        assertEquals(1, query(db.collection("app_campaign").whereEqualTo("description", "Our loaf")).size());

        // closing the page while a shared image is being posted
        pickImage(activity, view(myPage, R.id.llAddImage));
        // The activity is torn down while the post is pending; idling afterwards must not bring
        // the fragment back.
        view(myPage, R.id.btnSharePost).performClick();
        controller.pause().stop().destroy();
        idle();
        assertFalse(myPage.isAdded());
    }

    @Test
    public void pageByIdLoadsStoredPageAndHidesEmptyRows() {
        // Email is removed, location is blank and the description is already empty, so those three
        // rows must hide while website and phone stay visible.
        Map<String, Object> fields = pageFields("Corner Bakery");
        fields.remove("email");
        fields.put("location", "");
        String id = db.collection("app_pages").add(fields).getResult().getId();
        Map<String, Object> image = new HashMap<>();
        image.put("image", "file:///loaf.png");
        image.put("createdDate", "2026-12-01 10:00:00");
        // This gallery image has no description and must still count as an item.
        db.collection("app_pages/" + id + "/app_gallery").add(image);

        PageContainerActivity activity = open(id);
        Fragment detail = fragment(activity, BusinessDetailFragment.class);
        assertEquals("Corner Bakery", text(detail, R.id.tvName));
        assertEquals(View.VISIBLE, view(detail, R.id.llWebsite).getVisibility());
        assertEquals(View.VISIBLE, view(detail, R.id.llCall).getVisibility());
        assertEquals(View.GONE, view(detail, R.id.llEmail).getVisibility());
        assertEquals(View.GONE, view(detail, R.id.llLocation).getVisibility());
        assertEquals(View.GONE, view(detail, R.id.tvDesc).getVisibility());
        assertEquals(1, laidOut(detail).getAdapter().getItemCount());
    }

    @Test
    public void websiteButtonOpensWebPageTitledWithPageName() {
        String id = db.collection("app_pages").add(pageFields("Corner Bakery")).getResult().getId();
        PageContainerActivity activity = open(id);
        Fragment detail = fragment(activity, BusinessDetailFragment.class);
        // First tap shows the URL in tvInfo; the second starts WebViewActivity.
        click(view(detail, R.id.fabWebsite));
        assertEquals("http://localhost/shop", text(detail, R.id.tvInfo));
        click(view(detail, R.id.fabWebsite));

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The captured intent builds the web screen, which is titled with the page name and loads
        // the page's website.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("Corner Bakery", page.getTitle().toString());
        assertEquals("http://localhost/shop", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
