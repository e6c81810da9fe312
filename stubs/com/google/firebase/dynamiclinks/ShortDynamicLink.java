// Stand-in for Firebase Dynamic Links' ShortDynamicLink: the result of buildShortDynamicLink.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Only getShortLink exists here; Firebase's interface also has getPreviewLink and getWarnings.
 */
public interface ShortDynamicLink {

    Uri getShortLink();
}
