/*
 * Zero-argument singleton function whose invoke delegates to create, producing a fresh, empty
 * MutableLiveData for a single Transaction each time, for use as a lazy initializer.
 */
package com.b.lanvora.viewmodels;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.b.lanvora.model.Transaction;

final class TicketListFactory extends Lambda implements Function0 {
  public static final TicketListFactory INSTANCE = new TicketListFactory();

  TicketListFactory() {
    super(0);
  }

  @Override
  public Object invoke() {
    return create();
  }

  public final MutableLiveData<Transaction> create() {
    return new MutableLiveData<>();
  }
}
