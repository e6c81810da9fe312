package com.b.lanvora.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import c.a.b.j;
import c.a.b.k;
import c.b.d_2;
import c.e_2;

import com.b.lanvora.model.BusinessPage;
import com.b.lanvora.model.Info;
import com.b.lanvora.model.Receipt;

import java.util.ArrayList;

/**
 * Holds the live data for the page, gallery and campaign list screens; each holder comes from its
 * factory through the matching delegate.
 */
public final class PageViewModel extends ViewModel {
  // Property metadata for the lazily created live data holders below
  static final d_2[] $$delegatedProperties = {(d_2) k.a(new j(k.a(PageViewModel.class), "myPageViewModel",
          "getMyPageViewModel()Landroidx/lifecycle/MutableLiveData;")),
          (d_2) k.a(new j(k.a(PageViewModel.class), "galleryViewModel",
          "getGalleryViewModel()Landroidx/lifecycle/MutableLiveData;")),
          (d_2) k.a(new j(k.a(PageViewModel.class), "campaignListViewModel",
          "getCampaignListViewModel()Landroidx/lifecycle/MutableLiveData;"))};

  private final c.d_2 myPageViewModel$delegate = e_2.a((c.a.a.a_2) MyPageFactory.INSTANCE);

  private final c.d_2 galleryViewModel$delegate = e_2.a((c.a.a.a_2) GalleryFactory.INSTANCE);

  private final c.d_2 campaignListViewModel$delegate = e_2.a((c.a.a.a_2) CampaignListFactory.INSTANCE);

  public final MutableLiveData<BusinessPage> getMyPageViewModel() {
    c.d_2 delegate = myPageViewModel$delegate;
    // The index must match the entry's position in $$delegatedProperties: 0 page, 1 gallery, 2
    // campaign list. A new holder needs both an appended entry and a delegate.
    d_2 property = $$delegatedProperties[0];
    return (MutableLiveData) delegate.a();
  }

  public final MutableLiveData<Info> getGalleryViewModel() {
    c.d_2 delegate = galleryViewModel$delegate;
    d_2 property = $$delegatedProperties[1];
    return (MutableLiveData) delegate.a();
  }

  public final MutableLiveData<ArrayList<Receipt>> getCampaignListViewModel() {
    c.d_2 delegate = campaignListViewModel$delegate;
    d_2 property = $$delegatedProperties[2];
    return (MutableLiveData) delegate.a();
  }
}
