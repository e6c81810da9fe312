/*
 * Gson-mapped, Java-serializable record of bank details, a status string and a closed flag, nested
 * by Transaction under "bankTransaction". Its accessors copy values without checks.
 */
package com.b.lanvora.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BankTransaction implements Serializable {
    @Expose
    @SerializedName("accountNumber")
    String accountNumber;//   String
    @Expose
    @SerializedName("IFSC")
    String ifsc;//   String
    @Expose
    @SerializedName("UPI_ID")
    String upiId;//   String
    @Expose
    @SerializedName("transaction_status")
    String transactionStatus;//   String
    /**
     * Primitive boolean, so an absent key deserializes to false.
     */
    @Expose
    @SerializedName("isClosed")
    boolean isClosed;//false   Boolean

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setClosed(boolean closed) {
        isClosed = closed;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setUpiId(String upiId) {
        this.upiId = upiId;
    }

    public String getUpiId() {
        return upiId;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }
}
