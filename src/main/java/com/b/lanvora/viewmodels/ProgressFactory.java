/*
 * Singleton lazy initializer that returns a new MutableLiveData of Boolean on each invoke; the
 * holder starts unset, so its value reads null until first assigned.
 */
package com.b.lanvora.viewmodels;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ProgressFactory extends Lambda implements Function0 {
  public static final ProgressFactory INSTANCE = new ProgressFactory();

  ProgressFactory() {
    super(0);
  }

  @Override
  public Object invoke() {
    return create();
  }

  public final MutableLiveData<Boolean> create() {
    return new MutableLiveData<>();
  }
}
