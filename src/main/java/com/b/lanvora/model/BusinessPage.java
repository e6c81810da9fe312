package com.b.lanvora.model;

import java.io.Serializable;

/**
 * The business page as DocumentMapper reads it from Firestore; Campaign holds one as "page".
 */
public class BusinessPage implements Serializable {
    public String id;
    public String logo;
    public String pageName;
    public String category;
    public String parent;
    public String email;
    public String phoneNumber;
    public String description;
    public String website;
    public String location;
}
