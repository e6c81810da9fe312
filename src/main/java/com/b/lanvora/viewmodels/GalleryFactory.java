/*
 * Stateless singleton initializer whose invoke and create each return a new, empty MutableLiveData
 * for an Info value, with no value set yet.
 */
package com.b.lanvora.viewmodels;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.b.lanvora.model.Info;

final class GalleryFactory extends Lambda implements Function0 {
  public static final GalleryFactory INSTANCE = new GalleryFactory();

  GalleryFactory() {
    super(0);
  }

  @Override
  public Object invoke() {
    return create();
  }

  public final MutableLiveData<Info> create() {
    return new MutableLiveData<>();
  }
}
