/*
 * Gson-mapped, Java-serializable record of a shop-side transaction: a status string, a shop code
 * and a closed flag. Transaction nests it under "shopTransaction".
 */
package com.b.lanvora.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShopTransaction implements Serializable {
    @Expose
    @SerializedName("transaction_status")
    String transactionStatus;//   String
    @Expose
    @SerializedName("shop_code")
    String shopCode;//   String
    /**
     * Unlike BankTransaction and Address, this flag has a setter but no getter here. It is
     * primitive, so a missing key yields false.
     */
    @Expose
    @SerializedName("isClosed")
    boolean isClosed;//false   Boolean

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setClosed(boolean closed) {
        isClosed = closed;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }
}
