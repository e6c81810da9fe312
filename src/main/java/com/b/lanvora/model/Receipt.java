package com.b.lanvora.model;

import java.io.Serializable;

/**
 * Plain public fields without Gson annotations; only label has accessors.
 */
public class Receipt implements Serializable {
    public String label;
    public String note;
    public String reference;
    public String detail;
    public Long amount;
    public String kind;
    public BusinessPage info;
    public Amount price;
    /**
     * Primitive int, so it defaults to 0 when unset.
     */
    public int count;
    public String status;
    public String remark;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
