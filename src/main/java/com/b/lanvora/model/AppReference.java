/*
 * Gson-mapped, Java-serializable bean that Merchant nests under "app_reference", pairing a short
 * link with two counters. appInstall and coin are boxed Long, so a missing key yields null, and
 * unboxing that null into a long throws NullPointerException.
 */
package com.b.lanvora.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppReference implements Serializable {

   @Expose
   @SerializedName("short_link")
   String shortLink;//   string

   @Expose
   @SerializedName("app_install")
   Long appInstall;
   @Expose
   @SerializedName("coin")
   Long coin;

    public String getShortLink() {
        return shortLink;
    }

    public void setAppInstall(Long appInstall) {
        this.appInstall = appInstall;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public Long getAppInstall() {
        return appInstall;
    }

    public void setCoin(Long coin) {
        this.coin = coin;
    }

    public Long getCoin() {
        return coin;
    }
}
