package com.lanvora.utils.room;

import com.b.lanvora.model.Receipt;

import java.util.List;

/**
 * Every call is synchronous and runs on the calling thread. Receipts are stored as Campaign rows.
 */
public interface CampaignDao {

    List<Receipt> getAll();

    void delete(Receipt receipt);

    void insertAll(Receipt... receipts);

}
