package com.b.lanvora.viewmodels;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.b.lanvora.model.Campaign;

/**
 * Supplies an empty Campaign holder for ticket creation; create() returns a new instance each call.
 */
final class CreateTicketFactory extends Lambda implements Function0 {
  public static final CreateTicketFactory INSTANCE = new CreateTicketFactory();

  CreateTicketFactory() {
    super(0);
  }

  @Override
  public Object invoke() {
    return create();
  }

  public final MutableLiveData<Campaign> create() {
    return new MutableLiveData<>();
  }
}
