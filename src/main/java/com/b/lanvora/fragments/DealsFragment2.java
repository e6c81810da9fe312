/*
 * Lists public, active deals from the Firestore collection "app_deal" in a two-column grid backed
 * by DealAdapter, newest createdDate first. loadDeals runs from onViewCreated, builds each
 * document into a Deal with its details, shop, native ad and promotion read from nested fields,
 * and appends each as a DealEntry. The result decides between the empty state, an error state, or
 * an animated header with a greeting and a help button. Clicks arrive through OnDealClickListener:
 * deal types 0, 1 and 2 open DealDetailsScrollingActivity with the deal, and any other type shows
 * the update dialog.
 */
package com.b.lanvora.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.transition.TransitionManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.b.lanvora.R;
import com.b.lanvora.activities.DealDetailsScrollingActivity;
import com.b.lanvora.adapters.DealAdapter;
import com.b.lanvora.adapters.OnDealClickListener;
import com.b.lanvora.model.Deal;
import com.b.lanvora.model.DealDetails;
import com.b.lanvora.model.DealEntry;
import com.b.lanvora.model.NativeAd;
import com.b.lanvora.model.Promotion;
import com.b.lanvora.model.Shop;
import com.lanvora.utils.AppUtils;
import com.lanvora.utils.LayoutUtils;
import com.lanvora.utils.dialog.IntroDialog;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import java.util.List;

public class DealsFragment2 extends Fragment implements OnDealClickListener {

    RecyclerView recyclerView;
    ProgressBar progressBar;

    DealAdapter dealsAdapter;
    FirebaseFirestore firestore;
    LinearLayout emptyState;
    FrameLayout frameLayout;

    /**
     * Stores the section number under "section_number" in the arguments, which the framework keeps
     * when it re-creates the fragment.
     */
    public static DealsFragment2 newInstance(int sectionNumber) {
        DealsFragment2 fragment = new DealsFragment2();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching, since the fragment manager adds it to the
        // container.
        return inflater.inflate(R.layout.fragment_deals, container, false);
    }

    @Override
    public void onDealClick(int itemPosition, Deal dealItem, ImageView imageView) {

        // A type that is absent or not a number is one this version doesn't know
        if (dealItem.getType() == null || !dealItem.getType().matches("\\d+")) {
            AppUtils.showUpdateDialog(getActivity());
            return;
        }
        // After the digit check, parseInt works on digit text. For example, "2" opens the details
        // and "3" shows the update dialog.
        if(Integer.parseInt(dealItem.getType()) == 0|| Integer.parseInt(dealItem.getType()) == 1 || Integer.parseInt(dealItem.getType()) == 2){

            // From API 21 the tapped thumbnail gets a transition name and is passed as a shared
            // element for the scene transition. Older versions start the same activity with the
            // same extra but without the animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setTransitionName("thumbnailTransition");
                androidx.core.util.Pair<View, String> pair = androidx.core.util.Pair.create(imageView, imageView.getTransitionName());

                androidx.core.app.ActivityOptionsCompat options = androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
                Intent intent = new Intent(getActivity(), DealDetailsScrollingActivity.class);
                intent.putExtra("transition_item",dealItem);
                startActivity(intent,options.toBundle());
            }else {
                Intent intent = new Intent(getActivity(), DealDetailsScrollingActivity.class);
                intent.putExtra("transition_item",dealItem);
                startActivity(intent);
            }
        }else
            AppUtils.showUpdateDialog(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        firestore = FirebaseFirestore.getInstance();
        emptyState = (LinearLayout) view.findViewById(R.id.ll);
        frameLayout = (FrameLayout) view.findViewById(R.id.frame);
        // Two columns, so a span of 2 fills a whole row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Every seventh item spans both columns.
            @Override
            public int getSpanSize(int i) {
                // Positions 6, 13, 20 and so on fill a row. For i = 13, 13 % 7 is 6, so the item
                // spans 2, while i = 7 gives 0 and spans 1. The grid thus repeats three rows of
                // two items followed by one wide item.
                return (i % 7 == 6 ? 2 : 1);
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        dealsAdapter = new DealAdapter(getActivity(), this);
        recyclerView.setAdapter(dealsAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        // The scale animation from grid_layout_animation_scale plays as the grid's children are
        // laid out.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.grid_layout_animation_scale);


        recyclerView.setLayoutAnimation(controller);

        LayoutUtils.checkInternetConnection(getActivity(),view);
        loadDeals();
    }

    private void loadDeals() {

        // Primes the empty state with the no-data text and hides it, so an empty result only has
        // to make it visible. The error paths rebind its text.
        AppUtils.bindTextAndIcon(getContext(),emptyState,R.drawable.ic_no_data_black_24dp,"No Deals Available");
        emptyState.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Only documents with isActive true and privateCode equal to empty text come back, sorted
        // by createdDate descending. get() runs the query once and does not listen for later
        // changes.
        firestore.collection("app_deal").orderBy("createdDate", Query.Direction.DESCENDING)
                .whereEqualTo("isActive",true)
                .whereEqualTo("privateCode","").get()
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Nothing to show once the user has left this page
                        if (getActivity() == null) return;
                        AppUtils.bindTextAndIcon(getContext(),emptyState,
                                R.drawable.ic_error_outline_black_24dp,"Something went wrong");
                        emptyState.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                // Results that arrive after the fragment has left its activity are dropped before
                // any view or context is touched.
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                if (task.isSuccessful()) {
                    // Each entry is appended to whatever the adapter already holds.
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        Log.d("XXX", document.getId() + " => " + document.getData());
                        Deal dealItem1 = new Deal();
                        dealItem1.setName(document.getString("itemName"));
                        dealItem1.setPrice(document.getString("price"));
                        dealItem1.setImage(document.getString("image"));
                        dealItem1.setDealId(document.getId());
                        dealItem1.setDate(document.getString("date"));

                        dealItem1.setType(document.getString("type"));
                        dealItem1.setExpiry(document.getString("expiry"));
                        dealItem1.setPrivateCode(document.getString("privateCode"));
                        // Casts the stored list without a check, and a missing field gives null.
                        dealItem1.setTermsConditions((List<String>) document.get("terms_conditions"));

                        DealDetails dealDetails = new DealDetails();
                        // Dotted paths read fields inside the document's nested maps, and an
                        // absent field yields null.
                        dealDetails.setAbout(document.getString("about.about_desc"));
                        dealDetails.setAboutHead(document.getString("about.about_head"));
                        dealDetails.setMoreDetailsLink(document.getString("about.more_details_link"));
                        dealItem1.setDealDetails(dealDetails);

                        Shop shop = new Shop();
                        shop.setShopIcon(document.getString("from.icon"));
                        shop.setShopName(document.getString("from.name"));
                        shop.setShopType(document.getString("from.type"));
                        shop.setLocation(document.getString("from.location"));
                        dealItem1.setDrawFrom(shop);

                        NativeAd nativeAd = new NativeAd();
                        nativeAd.setBNativeAdId(document.getString("native_ad.b_native_ad_id"));
                        nativeAd.setType(document.getString("native_ad.type"));
                        nativeAd.setName(document.getString("native_ad.name"));
                        nativeAd.setCategory(document.getString("native_ad.category"));
                        nativeAd.setIcon(document.getString("native_ad.icon"));
                        nativeAd.setContentImage(document.getString("native_ad.content_image"));
                        nativeAd.setTitle(document.getString("native_ad.title"));
                        nativeAd.setTitleSub(document.getString("native_ad.title_sub"));
                        nativeAd.setAction(document.getString("native_ad.action"));
                        nativeAd.setActionText(document.getString("native_ad.action_text"));
                        nativeAd.setActionLink(document.getString("native_ad.action_link"));
                        dealItem1.setDealAd(nativeAd);

                        Promotion promotion = new Promotion();
                        promotion.setCount(document.getLong("promotion.count"));
                        promotion.setType(document.getString("promotion.type"));
                        dealItem1.setPromotion(promotion);

                        DealEntry entry = new DealEntry();
                        entry.setMarker(null);
                        entry.setDeal(dealItem1);
                        dealsAdapter.addItem(entry);
                    }
                    // Zero documents shows the primed "No Deals Available" state.
                    if (task.getResult().size() == 0) {
                        emptyState.setVisibility(View.VISIBLE);
                    } else {
                        emptyState.setVisibility(View.GONE);
                        // The header frame's bounds change, from the help button appearing and the
                        // heading text changing, animates over 500 ms with an overshoot tension of
                        // 1.0.
                        androidx.transition.Transition transition = new androidx.transition.ChangeBounds();
                        transition.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
                        transition.setDuration(500L);
                        TransitionManager.beginDelayedTransition(frameLayout, transition);
                        TextView tvHead = frameLayout.findViewById(R.id.tvHead);
                        ImageButton btnHelp = frameLayout.findViewById(R.id.btnHelp);
                        btnHelp.setVisibility(View.VISIBLE);
                        AppUtils.setButtonZoomTouch(getActivity(),btnHelp);
                        btnHelp.setOnClickListener(view -> showIntroDialog(view));
                        String name = AppUtils.getUser(getActivity()).getName();
                        // Keeps the first word of the saved user's name, so "Sam Lee" becomes
                        // "Sam" and a single word stays as it is.
                        name = name.contains(" ") ? name.substring(0, name.indexOf(" ")) : name;
                        tvHead.setText("Hi " + name + ",\nHere are some Lucky draws for you.");

                    }
                } else {
                    // A query error shows the error state. Progress was already hidden above.
                    AppUtils.bindTextAndIcon(getContext(),emptyState,
                            R.drawable.ic_error_outline_black_24dp,"Something went wrong");
                    emptyState.setVisibility(View.VISIBLE);
                    Log.w("XXX", "Error getting documents.", task.getException());
                }
            }

            // Opens the intro dialog on the host activity, and the clicked view is not used.
            private void showIntroDialog(View view) {
                new IntroDialog(getActivity()).show();
            }
        });
    }


}
