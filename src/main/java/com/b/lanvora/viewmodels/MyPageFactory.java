/*
 * Singleton zero-argument function that yields a new MutableLiveData for a BusinessPage, with no
 * value set, on every invoke, so a lazy delegate can build it on first use.
 */
package com.b.lanvora.viewmodels;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.b.lanvora.model.BusinessPage;

final class MyPageFactory extends Lambda implements Function0 {
  public static final MyPageFactory INSTANCE = new MyPageFactory();

  MyPageFactory() {
    super(0);
  }

  @Override
  public Object invoke() {
    return create();
  }

  public final MutableLiveData<BusinessPage> create() {
    return new MutableLiveData<>();
  }
}
