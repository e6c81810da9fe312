package com.lanvora.utils.room;

import com.b.lanvora.model.Campaign;

import java.util.List;

/**
 * Every call is synchronous and runs on the calling thread. Each campaign is stored as one Campaign row.
 */
public interface CampaignDao {

    List<Campaign> getAll();

    void delete(Campaign campaign);

    void insertAll(Campaign... campaigns);

}
