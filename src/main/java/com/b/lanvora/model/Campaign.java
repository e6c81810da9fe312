/*
 * Because these fields lack @SerializedName, Gson maps them by their Java names. page and
 * analytics nest the Serializable BusinessPage and Amount, so Java serialization covers the whole
 * tree.
 */
package com.b.lanvora.model;

import java.io.Serializable;

/**
 * Plain public fields without Gson annotations; only id has accessors.
 */
public class Campaign implements Serializable {
    public String id;
    public String description;
    public String createdDate;
    public String image;
    public Long status;
    public String scaleType;
    public BusinessPage page;
    public Amount analytics;
    public int tableId;
    public String message;
    public String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
