/*
 * Pairs a Deal with a Placeholder marker. Unlike Deal, DealEntry is not Serializable, and marker
 * has a setter but no getter.
 */
package com.b.lanvora.model;

public class DealEntry{

    Placeholder marker;
    Deal deal;
    public DealEntry(){}

    public Deal getDeal() {
        return deal;
    }

    public void setMarker(Placeholder marker) {
        this.marker = marker;
    }

    public void setDeal(Deal deal){
        this.deal = deal;
    }

}
