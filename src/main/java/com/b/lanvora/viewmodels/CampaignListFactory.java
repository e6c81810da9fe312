package com.b.lanvora.viewmodels;

import androidx.lifecycle.MutableLiveData;

import c.a.b.g;

import com.b.lanvora.model.Receipt;

import java.util.ArrayList;

/**
 * Supplies an empty holder for the campaign list; create() builds a new instance on every call.
 */
final class CampaignListFactory extends g implements c.a.a.a_2 {
  public static final CampaignListFactory INSTANCE = new CampaignListFactory();

  CampaignListFactory() {
    super(0);
  }

  @Override
  public Object a() {
    return create();
  }

  public final MutableLiveData<ArrayList<Receipt>> create() {
    return new MutableLiveData<>();
  }
}
