/*
 * Holds three observable holders for a page screen: a BusinessPage, an Info and a list of
 * Campaign. Each is built by its factory singleton the first time its getter is called. The Lazy
 * delegates cache the result, so every later call on the same ViewModel returns the same
 * MutableLiveData. Observers and writers therefore share one instance for the ViewModel's
 * lifetime. Construction creates only the delegates, not the holders.
 */
package com.b.lanvora.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.b.lanvora.model.BusinessPage;
import com.b.lanvora.model.Info;
import com.b.lanvora.model.Campaign;

import java.util.ArrayList;

public final class PageViewModel extends ViewModel {
  // Property metadata for the lazily created live data holders below
  static final KProperty[] $$delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PageViewModel.class), "myPageViewModel",
          "getMyPageViewModel()Landroidx/lifecycle/MutableLiveData;")),
          (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PageViewModel.class), "galleryViewModel",
          "getGalleryViewModel()Landroidx/lifecycle/MutableLiveData;")),
          (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PageViewModel.class), "campaignListViewModel",
          "getCampaignListViewModel()Landroidx/lifecycle/MutableLiveData;"))};

  /**
   * LazyKt.lazy given only an initializer uses synchronized mode, so concurrent first calls still
   * create a single holder.
   */
  private final Lazy myPageViewModel$delegate = LazyKt.lazy((Function0) MyPageFactory.INSTANCE);

  private final Lazy galleryViewModel$delegate = LazyKt.lazy((Function0) GalleryFactory.INSTANCE);

  private final Lazy campaignListViewModel$delegate = LazyKt.lazy((Function0) CampaignListFactory.INSTANCE);

  public final MutableLiveData<BusinessPage> getMyPageViewModel() {
    Lazy delegate = myPageViewModel$delegate;
    KProperty property = $$delegatedProperties[0];
    return (MutableLiveData) delegate.getValue();
  }

  public final MutableLiveData<Info> getGalleryViewModel() {
    Lazy delegate = galleryViewModel$delegate;
    KProperty property = $$delegatedProperties[1];
    return (MutableLiveData) delegate.getValue();
  }

  /**
   * The holder starts with no value, not an empty list, so observers see nothing until a list is
   * set or posted.
   */
  public final MutableLiveData<ArrayList<Campaign>> getCampaignListViewModel() {
    Lazy delegate = campaignListViewModel$delegate;
    KProperty property = $$delegatedProperties[2];
    return (MutableLiveData) delegate.getValue();
  }
}
