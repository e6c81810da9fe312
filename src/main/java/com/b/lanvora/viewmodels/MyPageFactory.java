package com.b.lanvora.viewmodels;

import androidx.lifecycle.MutableLiveData;

import c.a.b.g;

import com.b.lanvora.model.BusinessPage;

/**
 * Supplies an empty holder for the BusinessPage; each create() call returns a new instance.
 */
final class MyPageFactory extends g implements c.a.a.a_2 {
  public static final MyPageFactory INSTANCE = new MyPageFactory();

  MyPageFactory() {
    super(0);
  }

  @Override
  public Object a() {
    return create();
  }

  public final MutableLiveData<BusinessPage> create() {
    return new MutableLiveData<>();
  }
}
