package com.b.lanvora.model;

import java.io.Serializable;

/**
 * Neither field carries Gson annotations, so a Gson built to require Expose will skip them.
 */
public class Amount implements Serializable {
    /**
     * Boxed types, so units and rate may be null when not set.
     */
    public Long units;
    public Double rate;//   number
}
