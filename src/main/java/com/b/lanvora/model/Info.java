package com.b.lanvora.model;

import java.io.Serializable;

/**
 * Not annotated, so a Gson that requires Expose ignores every field.
 */
public class Info implements Serializable {
    String kind;
    String label;
    /**
     * kind and code can be set but have no getters.
     */
    String code;
    String value;

    public String getLabel() {
        return label;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
