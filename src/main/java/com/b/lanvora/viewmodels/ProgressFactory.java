package com.b.lanvora.viewmodels;

import androidx.lifecycle.MutableLiveData;

import c.a.b.g;

/**
 * Supplies the Boolean progress holder; it starts with no value, not false.
 */
final class ProgressFactory extends g implements c.a.a.a_2 {
  public static final ProgressFactory INSTANCE = new ProgressFactory();

  ProgressFactory() {
    super(0);
  }

  @Override
  public Object a() {
    return create();
  }

  public final MutableLiveData<Boolean> create() {
    return new MutableLiveData<>();
  }
}
