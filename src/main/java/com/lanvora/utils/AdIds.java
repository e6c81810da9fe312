/*
 * Fixed array of seven string identifiers, shared as an interface constant.
 */
package com.lanvora.utils;

public interface AdIds {

    String[] ids = new String[]{

            "ads_0",
            "ads_1",
            "ads_2",
            "ads_3",
            "ads_4",
            "ads_5",
            "ads_6"
    };
}
