/*
 * Gson-mapped, Java-serializable merchant profile with name, image, id and mobile strings. It also
 * holds an AppReference under "app_reference", which carries a short link plus install and coin
 * counts. AppReference is Serializable too, so the whole object passes through Java serialization.
 * getAppReference returns the nested object itself, so changing it changes this Merchant.
 */
package com.b.lanvora.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Merchant implements Serializable {
    @Expose
    @SerializedName("name")
    String name;
    @Expose
    @SerializedName("image")
    String image;
    @Expose
    @SerializedName("id")
    String id;//Merchant ID
    @Expose
    @SerializedName("mobile")
    String mobile;
    @Expose
    @SerializedName("app_reference")
    AppReference appReference;

    public String getName() {
        return name;
    }

    public void setAppReference(AppReference appReference) {
        this.appReference = appReference;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile1) {
        this.mobile = mobile1;
    }

    public AppReference getAppReference() {
        return appReference;
    }
}
