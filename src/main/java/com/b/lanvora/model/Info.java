/*
 * Simple Serializable bean of four package-private String fields: id, description, creation date
 * and image. None carries a Gson annotation, so Gson would map them by their Java field names.
 */
package com.b.lanvora.model;

import java.io.Serializable;

public class Info implements Serializable {
    String id;
    String description;
    /**
     * id and createdDate can be set but have no getters.
     */
    String createdDate;
    String image;

    public String getDescription() {
        return description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
