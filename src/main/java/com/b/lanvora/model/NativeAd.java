/*
 * Gson-mapped, Java-serializable description of one native ad, which Deal carries under "deal_ad".
 * Its fields cover identity (b_native_ad_id, type, name, category), visuals (icon, content_image),
 * text (title, title_sub) and a call to action (action, action_text, action_link). Every field is
 * a String that its accessor copies as is, with no checks or defaults, so each one is null when
 * its key is missing.
 */
package com.b.lanvora.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NativeAd implements Serializable {

    @Expose
    @SerializedName("b_native_ad_id")
    String bNativeAdId;// String
    @Expose
    @SerializedName("type")
    String type;//   String
    @Expose
    @SerializedName("name")
    String name;//   String
    @Expose
    @SerializedName("category")
    String category;//   String
    /**
     * icon and content_image are kept as plain strings, and nothing here loads or checks them.
     */
    @Expose
    @SerializedName("icon")
    String icon;
    @Expose
    @SerializedName("content_image")
    String contentImage;
    @Expose
    @SerializedName("title")
    String title;
    @Expose
    @SerializedName("title_sub")
    String titleSub;//   String
    /**
     * action, action_text and action_link are three separate keys. Each may be absent on its own,
     * leaving only its field null.
     */
    @Expose
    @SerializedName("action")
    String action;
    @Expose
    @SerializedName("action_text")
    String actionText;//   String
    @Expose
    @SerializedName("action_link")
    String actionLink;//   String

    public String getType() {
        return type;
    }

    public void setBNativeAdId(String bNativeAdId) {
        this.bNativeAdId = bNativeAdId;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContentImage() {
        return contentImage;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setContentImage(String contentImage) {
        this.contentImage = contentImage;
    }

    public String getTitleSub() {
        return titleSub;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAction() {
        return action;
    }

    public void setTitleSub(String titleSub) {
        this.titleSub = titleSub;
    }

    public String getActionText() {
        return actionText;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionLink() {
        return actionLink;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setActionLink(String actionLink) {
        this.actionLink = actionLink;
    }
}
