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

import androidx.fragment.app.d_2;
import androidx.l.o;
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
import com.lanvora.utils.ConnectionUtils;
import com.lanvora.utils.dialog.IntroDialog;
import com.google.android.gms.g.f;
import com.google.android.gms.g.k;
import com.google.firebase.firestore.aa;
import com.google.firebase.firestore.ab;
import com.google.firebase.firestore.n;
import com.google.firebase.firestore.w;

import java.util.List;

public class DealsFragment2 extends d_2 implements OnDealClickListener {

    RecyclerView recyclerView;
    ProgressBar progressBar;

    DealAdapter dealsAdapter;
    n firestore;
    LinearLayout emptyState;
    FrameLayout frameLayout;

    public static DealsFragment2 newInstance(int sectionNumber) {
        DealsFragment2 fragment = new DealsFragment2();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.g(args);
        return fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deals, container, false);
    }

    @Override
    public void onDealClick(int itemPosition, Deal dealItem, ImageView imageView) {

        if(Integer.parseInt(dealItem.getType()) == 0|| Integer.parseInt(dealItem.getType()) == 1 || Integer.parseInt(dealItem.getType()) == 2){

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setTransitionName("thumbnailTransition");
                androidx.core.f.d_2<View, String> pair = androidx.core.f.d_2.a(imageView, imageView.getTransitionName());

                androidx.core.app.b_2 options = androidx.core.app.b_2.a(p(), pair);
                Intent intent = new Intent(p(), DealDetailsScrollingActivity.class);
                intent.putExtra("transition_item",dealItem);
                a(intent,options.a());
            }else {
                Intent intent = new Intent(p(), DealDetailsScrollingActivity.class);
                intent.putExtra("transition_item",dealItem);
                a(intent);
            }
        }else
            AppUtils.showUpdateDialog(p());
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        firestore = n.a();
        emptyState = (LinearLayout) view.findViewById(R.id.ll);
        frameLayout = (FrameLayout) view.findViewById(R.id.frame);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(p(), 2);
        gridLayoutManager.b(GridLayoutManager.VERTICAL);
        gridLayoutManager.a(new GridLayoutManager.c_2() {
            // Every seventh item spans both columns.
            @Override
            public int a(int i) {
                return (i % 7 == 6 ? 2 : 1);
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        dealsAdapter = new DealAdapter(p(), this);
        recyclerView.setAdapter(dealsAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.c_2());

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(p(), R.anim.grid_layout_animation_scale);


        recyclerView.setLayoutAnimation(controller);

        ConnectionUtils.checkInternetConnection(p(),view);
        loadDeals();
    }

    private void loadDeals() {

        AppUtils.bindTextAndIcon(n(),emptyState,R.drawable.ic_no_data_black_24dp,"No Deals Available");
        emptyState.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        firestore.a("app_deal").a("createdDate", w.a_2.DESCENDING)
                .a("isActive",true)
                .a("privateCode","").c()
                .a(new f() {
                    @Override
                    public void onFailure(Exception e) {
                        AppUtils.bindTextAndIcon(n(),emptyState,
                                R.drawable.ic_error_outline_black_24dp,"Something went wrong");
                        emptyState.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                })
                .a(new com.google.android.gms.g.e_2<ab>() {
            @Override
            public void onComplete(k<ab> task) {
                progressBar.setVisibility(View.GONE);
                if (task.b()) {
                    for (aa document : task.d()) {
                        Log.d("XXX", document.a() + " => " + document.d());
                        Deal dealItem1 = new Deal();
                        dealItem1.setName(document.d("itemName"));
                        dealItem1.setPrice(document.d("price"));
                        dealItem1.setImage(document.d("image"));
                        dealItem1.setDealId(document.a());
                        dealItem1.setDate(document.d("date"));

                        dealItem1.setType(document.d("type"));
                        dealItem1.setExpiry(document.d("expiry"));
                        dealItem1.setPrivateCode(document.d("privateCode"));
                        dealItem1.setTermsConditions((List<String>) document.a("terms_conditions"));

                        DealDetails dealDetails = new DealDetails();
                        dealDetails.setAbout(document.d("about.about_desc"));
                        dealDetails.setAboutHead(document.d("about.about_head"));
                        dealDetails.setMoreDetailsLink(document.d("about.more_details_link"));
                        dealItem1.setDealDetails(dealDetails);

                        Shop shop = new Shop();
                        shop.setShopIcon(document.d("from.icon"));
                        shop.setShopName(document.d("from.name"));
                        shop.setShopType(document.d("from.type"));
                        shop.setLocation(document.d("from.location"));
                        dealItem1.setDrawFrom(shop);

                        NativeAd nativeAd = new NativeAd();
                        nativeAd.setBNativeAdId(document.d("native_ad.b_native_ad_id"));
                        nativeAd.setType(document.d("native_ad.type"));
                        nativeAd.setName(document.d("native_ad.name"));
                        nativeAd.setCategory(document.d("native_ad.category"));
                        nativeAd.setIcon(document.d("native_ad.icon"));
                        nativeAd.setContentImage(document.d("native_ad.content_image"));
                        nativeAd.setTitle(document.d("native_ad.title"));
                        nativeAd.setTitleSub(document.d("native_ad.title_sub"));
                        nativeAd.setAction(document.d("native_ad.action"));
                        nativeAd.setActionText(document.d("native_ad.action_text"));
                        nativeAd.setActionLink(document.d("native_ad.action_link"));
                        dealItem1.setDealAd(nativeAd);

                        Promotion promotion = new Promotion();
                        promotion.setCount(document.e("promotion.count"));
                        promotion.setType(document.d("promotion.type"));
                        dealItem1.setPromotion(promotion);

                        DealEntry entry = new DealEntry();
                        entry.setMarker(null);
                        entry.setDeal(dealItem1);
                        dealsAdapter.addItem(entry);
                    }
                    if (task.d().b() == 0) {
                        emptyState.setVisibility(View.VISIBLE);
                    } else {
                        emptyState.setVisibility(View.GONE);
                        androidx.l.m transition = new androidx.l.c_2();
                        transition.a(new AnticipateOvershootInterpolator(1.0f));
                        transition.a(500L);
                        o.a(frameLayout, transition);
                        TextView tvHead = frameLayout.findViewById(R.id.tvHead);
                        ImageButton btnHelp = frameLayout.findViewById(R.id.btnHelp);
                        btnHelp.setVisibility(View.VISIBLE);
                        AppUtils.setButtonZoomTouch(p(),btnHelp);
                        btnHelp.setOnClickListener(view -> showIntroDialog(view));
                        String name = AppUtils.getUser(p()).getName();
                        name = name.contains(" ") ? name.substring(0, name.indexOf(" ")) : name;
                        tvHead.setText("Hi " + name + ",\nHere are some Lucky draws for you.");

                    }
                } else {
                    AppUtils.bindTextAndIcon(n(),emptyState,
                            R.drawable.ic_error_outline_black_24dp,"Something went wrong");
                    emptyState.setVisibility(View.VISIBLE);
                    Log.w("XXX", "Error getting documents.", task.e());
                }
            }

            private void showIntroDialog(View view) {
                new IntroDialog(p()).show();
            }
        });
    }


}
