package com.b.lanvora.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import c.a.b.j;
import c.a.b.k;
import c.b.d_2;
import c.e_2;

import com.b.lanvora.model.Receipt;
import com.b.lanvora.model.Transaction;

/**
 * Holds the live data for ticket creation, the progress flag and the ticket transaction; each
 * holder comes from its factory through the matching delegate.
 */
public final class TicketViewModel extends ViewModel {
  // Property metadata for the lazily created live data holders below
  static final d_2[] $$delegatedProperties = {(d_2) k.a(new j(k.a(TicketViewModel.class), "createTicketViewModel",
          "getCreateTicketViewModel()Landroidx/lifecycle/MutableLiveData;")),
          (d_2) k.a(new j(k.a(TicketViewModel.class), "progreassViewModel",
          "getProgreassViewModel()Landroidx/lifecycle/MutableLiveData;")),
          (d_2) k.a(new j(k.a(TicketViewModel.class), "ticketViewModel",
          "getTicketViewModel()Landroidx/lifecycle/MutableLiveData;"))};

  private final c.d_2 createTicketViewModel$delegate = e_2.a((c.a.a.a_2) CreateTicketFactory.INSTANCE);

  private final c.d_2 progreassViewModel$delegate = e_2.a((c.a.a.a_2) ProgressFactory.INSTANCE);

  private final c.d_2 ticketViewModel$delegate = e_2.a((c.a.a.a_2) TicketListFactory.INSTANCE);

  public final MutableLiveData<Receipt> getCreateTicketViewModel() {
    c.d_2 delegate = createTicketViewModel$delegate;
    d_2 property = $$delegatedProperties[0];
    return (MutableLiveData) delegate.a();
  }

  public final MutableLiveData<Boolean> getProgreassViewModel() {
    c.d_2 delegate = progreassViewModel$delegate;
    // The index must match the entry's position in $$delegatedProperties: 0 create, 1 progress, 2
    // ticket. The name string keeps the spelling "progreass" to match this getter.
    d_2 property = $$delegatedProperties[1];
    return (MutableLiveData) delegate.a();
  }

  public final MutableLiveData<Transaction> getTicketViewModel() {
    c.d_2 delegate = ticketViewModel$delegate;
    d_2 property = $$delegatedProperties[2];
    return (MutableLiveData) delegate.a();
  }
}
