/*
 * Gson-mapped, Java-serializable shop summary that Deal stores under "draw_from": name, type, icon
 * and location, each keyed by its own @SerializedName. All four are Strings with plain getters and
 * setters, so a missing key leaves its field null, and no value is checked.
 */
package com.b.lanvora.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Shop implements Serializable {
    @Expose
    @SerializedName("shop_name")
    String shopName;// String
    @Expose
    @SerializedName("shop_type")
    String shopType;//   String
    @Expose
    @SerializedName("shop_icon")
    String shopIcon;
    /**
     * location is a single String, and no coordinates are parsed from it here.
     */
    @Expose
    @SerializedName("location")
    String location;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
