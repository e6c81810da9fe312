// Stand-in for Firebase Dynamic Links' FirebaseDynamicLinks: builds links locally, with no server.
// A short link is the domain prefix + "/" + six base-36 characters of a counter, and the stand-in
// keeps which long link each short link stands for. The links last for the process.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private final Map<String, String> longLinks = new HashMap<>();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    /** A new short link under prefix for longLink, remembered as standing for it. */
    synchronized Uri shorten(String prefix, String longLink) {
        // 36^5 + n has six base-36 digits for the first 60 million links.
        String code = Long.toString(60466176L + longLinks.size(), 36);
        String shortLink = prefix + "/" + code;
        // Firebase's short links resolve through the service; these are only remembered in this
        // map.
        longLinks.put(shortLink, longLink);
        return Uri.parse(shortLink);
    }
}
