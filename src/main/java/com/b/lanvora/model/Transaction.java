/*
 * Top-level transaction record mapped by Gson: name, id and date strings plus three nested parts.
 * BankTransaction, Address and ShopTransaction sit under bankTransaction, address and
 * shopTransaction. Each nested part carries its own isClosed flag and status string, so the record
 * spreads its state over them rather than holding one status. Any part absent from the payload
 * stays null, so callers must check it before reading it.
 */
package com.b.lanvora.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Transaction implements Serializable {
    @Expose
    @SerializedName("name")
    String name;
    @Expose
    @SerializedName("id")
    String id;
    /**
     * date is stored as a raw String, with no parsing or format check here.
     */
    @Expose
    @SerializedName("date")
    String date;//date     String
    @Expose
    @SerializedName("bankTransaction")
    BankTransaction  bankTransaction;
    @Expose
    @SerializedName("address")
    Address address;
    @Expose
    @SerializedName("shopTransaction")
    ShopTransaction shopTransaction;//shopTransaction  {Shop Transaction Object}

    public String getId() {
        return id;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setBankTransaction(BankTransaction bankTransaction) {
        this.bankTransaction = bankTransaction;
    }

    public void setShopTransaction(ShopTransaction shopTransaction) {
        this.shopTransaction = shopTransaction;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BankTransaction getBankTransaction() {
        return bankTransaction;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Address getAddress() {
        return address;
    }

    public ShopTransaction getShopTransaction() {
        return shopTransaction;
    }
}
