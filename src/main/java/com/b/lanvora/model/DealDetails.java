/*
 * Text for a deal's details: a heading, a body and a link, mapped by Gson from the keys aboutHead,
 * about and moreDetailsLink. Deal nests this object. Each accessor only copies a String, so any of
 * the three fields is null when the payload omits it.
 */
package com.b.lanvora.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DealDetails implements Serializable {
    @Expose
    @SerializedName("aboutHead")
    String aboutHead;//   String
    @Expose
    @SerializedName("about")
    String about;//   String
    @Expose
    @SerializedName("moreDetailsLink")
    String moreDetailsLink;//   String

    public String getAboutHead() {
        return aboutHead;
    }

    public void setAboutHead(String aboutHead) {
        this.aboutHead = aboutHead;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getMoreDetailsLink() {
        return moreDetailsLink;
    }

    public void setMoreDetailsLink(String moreDetailsLink) {
        this.moreDetailsLink = moreDetailsLink;
    }
}
