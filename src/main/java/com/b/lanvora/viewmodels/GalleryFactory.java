package com.b.lanvora.viewmodels;

import androidx.lifecycle.MutableLiveData;

import c.a.b.g;

import com.b.lanvora.model.Info;

/**
 * Supplies an empty holder for gallery Info; each create() call returns a new instance.
 */
final class GalleryFactory extends g implements c.a.a.a_2 {
  public static final GalleryFactory INSTANCE = new GalleryFactory();

  GalleryFactory() {
    super(0);
  }

  @Override
  public Object a() {
    return create();
  }

  public final MutableLiveData<Info> create() {
    return new MutableLiveData<>();
  }
}
