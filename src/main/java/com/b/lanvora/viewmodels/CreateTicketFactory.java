package com.b.lanvora.viewmodels;

import androidx.lifecycle.MutableLiveData;

import c.a.b.g;

import com.b.lanvora.model.Receipt;

/**
 * Supplies an empty Receipt holder for ticket creation; create() returns a new instance each call.
 */
final class CreateTicketFactory extends g implements c.a.a.a_2 {
  public static final CreateTicketFactory INSTANCE = new CreateTicketFactory();

  CreateTicketFactory() {
    super(0);
  }

  @Override
  public Object a() {
    return create();
  }

  public final MutableLiveData<Receipt> create() {
    return new MutableLiveData<>();
  }
}
