/*
 * Singleton zero-argument function that returns a fresh, empty MutableLiveData for a list of
 * Campaign objects on each invoke, for use as a lazy initializer.
 */
package com.b.lanvora.viewmodels;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.b.lanvora.model.Campaign;

import java.util.ArrayList;

final class CampaignListFactory extends Lambda implements Function0 {
  public static final CampaignListFactory INSTANCE = new CampaignListFactory();

  CampaignListFactory() {
    super(0);
  }

  @Override
  public Object invoke() {
    return create();
  }

  public final MutableLiveData<ArrayList<Campaign>> create() {
    return new MutableLiveData<>();
  }
}
