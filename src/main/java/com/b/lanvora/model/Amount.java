package com.b.lanvora.model;

import java.io.Serializable;

/**
 * Neither field carries Gson annotations, so a Gson built to require Expose will skip them.
 */
public class Amount implements Serializable {
    /**
     * Boxed types, so targetImpression and progressImpression may be null when not set.
     */
    public Long targetImpression;
    public Double progressImpression;//   number
}
