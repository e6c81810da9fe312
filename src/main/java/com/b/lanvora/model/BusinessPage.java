package com.b.lanvora.model;

import java.io.Serializable;

/**
 * No fields, so it serializes as an empty object; Receipt holds one as "info".
 */
public class BusinessPage implements Serializable {
}
