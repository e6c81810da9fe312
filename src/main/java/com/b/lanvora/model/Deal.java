/*
 * Central deal record that DailyDeal, Ticket and DealEntry embed. It combines scalar strings such
 * as name, price, expiry and type with a nested Shop under draw_from, a DealDetails, a NativeAd
 * under deal_ad, a Promotion and a terms list. Each nested type is itself Serializable and
 * Gson-annotated, so both Gson and Java serialization walk the full object graph. Getters return
 * the stored nested objects and list themselves, so mutating them changes this Deal.
 */
package com.b.lanvora.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Deal implements Serializable {
    @Expose
    @SerializedName("name")
    String name;
    @Expose
    @SerializedName("price")
    String price;
    @Expose
    @SerializedName("image")
    String image;//      String
    @Expose
    @SerializedName("date")
    String date;
    @Expose
    @SerializedName("deal_id")
    String dealId;//   String
    @Expose
    @SerializedName("type")
    String type;//   String
    @SerializedName("expiry")
    @Expose
    String expiry;//   String
    @SerializedName("privateCode")
    @Expose
    String privateCode;//   String
    @SerializedName("draw_from")
    @Expose
    Shop drawFrom;//   { Shop Object }
    /**
     * Gson matches this key string exactly as written, independent of the field name. Changing the
     * string without changing the payload leaves dealDetails null.
     */
    @SerializedName("dealDeatails")
    @Expose
    DealDetails dealDetails;//   { DealDetails Object }
    /**
     * Terms arrive as a JSON array of strings. An absent key leaves the list null, not empty.
     */
    @SerializedName("terms_conditions")
    @Expose
    List<String> termsConditions;//   [ String, String]
    @SerializedName("deal_ad")
    @Expose
    NativeAd dealAd;//   NativeAd Object
    @SerializedName("promotion")
    @Expose
    Promotion promotion;//   {Promotion Object}

    public String getName() {
        return name;
    }

    public void setDealAd(NativeAd dealAd) {
        this.dealAd = dealAd;
    }

    public void setDealDetails(DealDetails dealDetails) {
        this.dealDetails = dealDetails;
    }

    public void setDrawFrom(Shop drawFrom) {
        this.drawFrom = drawFrom;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTermsConditions(List<String> termsConditions) {
        this.termsConditions = termsConditions;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getTermsConditions() {
        return termsConditions;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setPrivateCode(String privateCode) {
        this.privateCode = privateCode;
    }

    public Shop getDrawFrom() {
        return drawFrom;
    }

    public DealDetails getDealDetails() {
        return dealDetails;
    }

    public NativeAd getDealAd() {
        return dealAd;
    }

    public Promotion getPromotion() {
        return promotion;
    }
}
