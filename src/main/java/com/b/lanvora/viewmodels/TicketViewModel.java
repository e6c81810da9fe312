/*
 * Exposes three observable holders for ticket screens: a Campaign being created, a Boolean
 * progress flag and a Transaction. Each is built by its matching factory singleton on the first
 * call to its getter. The Lazy delegate then caches it, so repeated calls return one shared
 * MutableLiveData per ViewModel instance. All three start without a value.
 */
package com.b.lanvora.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.b.lanvora.model.Campaign;
import com.b.lanvora.model.Transaction;

public final class TicketViewModel extends ViewModel {
  // Property metadata for the lazily created live data holders below
  static final KProperty[] $$delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TicketViewModel.class), "createTicketViewModel",
          "getCreateTicketViewModel()Landroidx/lifecycle/MutableLiveData;")),
          (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TicketViewModel.class), "progreassViewModel",
          "getProgreassViewModel()Landroidx/lifecycle/MutableLiveData;")),
          (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TicketViewModel.class), "ticketViewModel",
          "getTicketViewModel()Landroidx/lifecycle/MutableLiveData;"))};

  private final Lazy createTicketViewModel$delegate = LazyKt.lazy((Function0) CreateTicketFactory.INSTANCE);

  /**
   * This holder is built on first access from ProgressFactory, and until a caller sets it,
   * getValue returns null rather than false.
   */
  private final Lazy progreassViewModel$delegate = LazyKt.lazy((Function0) ProgressFactory.INSTANCE);

  private final Lazy ticketViewModel$delegate = LazyKt.lazy((Function0) TicketListFactory.INSTANCE);

  public final MutableLiveData<Campaign> getCreateTicketViewModel() {
    Lazy delegate = createTicketViewModel$delegate;
    KProperty property = $$delegatedProperties[0];
    return (MutableLiveData) delegate.getValue();
  }

  /**
   * Returns the same holder on every call, so a value set through one reference reaches every
   * observer registered through another.
   */
  public final MutableLiveData<Boolean> getProgreassViewModel() {
    Lazy delegate = progreassViewModel$delegate;
    KProperty property = $$delegatedProperties[1];
    return (MutableLiveData) delegate.getValue();
  }

  public final MutableLiveData<Transaction> getTicketViewModel() {
    Lazy delegate = ticketViewModel$delegate;
    KProperty property = $$delegatedProperties[2];
    return (MutableLiveData) delegate.getValue();
  }
}
