/*
 * Gson-mapped promotion with a type string and a boxed Long count, nested by Deal. An absent count
 * key leaves null, and unboxing that null throws.
 */
package com.b.lanvora.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Promotion implements Serializable {
    @Expose
    @SerializedName("type")
    String type;
    @Expose
    @SerializedName("count")
    Long count;

    public String getType() {
        return type;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getCount() {
        return count;
    }
}
