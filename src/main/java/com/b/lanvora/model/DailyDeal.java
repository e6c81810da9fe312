/*
 * Holds one day's entry: a day label, an availability flag, the Deal offered, a message, a
 * transaction status and a list of ticket strings. Deal and every type it nests implement
 * Serializable, so a DailyDeal can go through Java serialization as a whole. For ticketArray, Gson
 * fills an ArrayList, which is itself serializable.
 */
package com.b.lanvora.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DailyDeal implements Serializable {
    @Expose
    @SerializedName("day")
    String day;
    /**
     * isAvailable can be set but has no getter here. It is primitive, so an absent key reads
     * false.
     */
    @Expose
    @SerializedName("isAvailable")
    boolean isAvailable;
    @Expose
    @SerializedName("deal")
    Deal deal;//{ DEAL Object }
    @Expose
    @SerializedName("message")
    String message;
    @Expose
    @SerializedName("transaction_status")
    String transactionStatus;
    @Expose
    @SerializedName("ticket_array")
    List<String> ticketArray;

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getDay() {
        return day;
    }

    public void setDeal(Deal deal) {
        this.deal = deal;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setTicketArray(List<String> ticketArray) {
        this.ticketArray = ticketArray;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public Deal getDeal() {
        return deal;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getTicketArray() {
        return ticketArray;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getMessage() {
        return message;
    }
}
