package com.b.lanvora.viewmodels;

import androidx.lifecycle.MutableLiveData;

import c.a.b.g;

import com.b.lanvora.model.Transaction;

/**
 * Supplies an empty holder for a single Transaction; create() returns a new instance each call.
 */
final class TicketListFactory extends g implements c.a.a.a_2 {
  public static final TicketListFactory INSTANCE = new TicketListFactory();

  TicketListFactory() {
    super(0);
  }

  @Override
  public Object a() {
    return create();
  }

  public final MutableLiveData<Transaction> create() {
    return new MutableLiveData<>();
  }
}
