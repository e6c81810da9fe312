/*
 * Gson-mapped, Java-serializable ticket: the Deal it belongs to, a creation date string and a list
 * of ticket strings under "ticket_array", the same key DailyDeal uses. Getters return the stored
 * Deal and list themselves, so edits made through them change this Ticket.
 */
package com.b.lanvora.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Ticket implements Serializable {
    @Expose
    @SerializedName("deal")
    Deal deal;
    @Expose
    @SerializedName("createdDate")
    String createdDate;
    @Expose
    @SerializedName("ticket_array")
    List<String > ticketArray;

    public String getCreatedDate() {
        return createdDate;
    }

    public void setDeal(Deal deal) {
        this.deal = deal;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setTicketArray(List<String> ticketArray) {
        this.ticketArray = ticketArray;
    }

    public Deal getDeal() {
        return deal;
    }

    public List<String> getTicketArray() {
        return ticketArray;
    }
}
