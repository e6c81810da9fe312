/*
 * Holds one postal address plus a delivery state as a Gson-mapped, Java-serializable bean, which
 * Transaction carries under the "address" key. Each field maps to the JSON key named in its
 * @SerializedName. Every field carries @Expose, so the class still round-trips when Gson is built
 * to skip unannotated fields. Setters and getters only copy values with no checks, so any String
 * may be null when the payload omits its key.
 */
package com.b.lanvora.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Address implements Serializable {
    @Expose
    @SerializedName("name")
    String name;//   string
    /**
     * Primitive, so an absent isClosed key leaves it false rather than null. The JSON key keeps
     * the "is" prefix, while the accessors are named setClosed and isClosed.
     */
    @Expose
    @SerializedName("isClosed")
    boolean isClosed;//false   boolean
    @Expose
    @SerializedName("house_name")
    String houseName;//   string
    @Expose
    @SerializedName("place_name")
    String placeName;//   string
    @Expose
    @SerializedName("pin_code")
    String pinCode;//   string
    @Expose
    @SerializedName("post_office")
    String postOffice;//   string
    @Expose
    @SerializedName("state")
    String state;//   string
    /**
     * The status value and its display text are separate keys, and setting one never touches the
     * other, so a change of state needs both setters called.
     */
    @Expose
    @SerializedName("delivery_status")
    String deliveryStatus;//   string
    @Expose
    @SerializedName("delivery_status_text")
    String deliveryStatusText;//   string

    public void setName(String name) {
        this.name = name;
    }

    public void setClosed(boolean closed) {
        isClosed = closed;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public String getName() {
        return name;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPostOffice(String postOffice) {
        this.postOffice = postOffice;
    }

    public String getPostOffice() {
        return postOffice;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatusText(String deliveryStatusText) {
        this.deliveryStatusText = deliveryStatusText;
    }

    public String getDeliveryStatusText() {
        return deliveryStatusText;
    }
}
