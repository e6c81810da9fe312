// Stand-in for Firebase Dynamic Links' DynamicLink: its Builder makes the long link
// (prefix + "/?link=" + the encoded link + "&apn=" + package and the social tags st, sd, si) and has
// FirebaseDynamicLinks shorten it.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Builds dynamic links offline: the Builder collects the link, domain prefix and optional Android
 * and social parameters, assembles the long link from them and hands it to FirebaseDynamicLinks,
 * which keeps it for the process.
 */
public final class DynamicLink {

    private DynamicLink() {
    }

    public static final class Builder {

        private final FirebaseDynamicLinks links;
        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;
        private SocialMetaTagParameters socialMetaTagParameters;

        Builder(FirebaseDynamicLinks links) {
            this.links = links;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTagParameters) {
            this.socialMetaTagParameters = socialMetaTagParameters;
            return this;
        }

        /** Fails when the link or the domain prefix is missing, as the service does. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (link == null || domainUriPrefix == null) {
                return Tasks.forException(new IllegalArgumentException("Link and domain prefix are required"));
            }
            StringBuilder longLink = new StringBuilder(domainUriPrefix + "/?link=" + Uri.encode(link.toString()));
            if (androidParameters != null) {
                longLink.append("&apn=").append(Uri.encode(androidParameters.packageName));
            }
            if (socialMetaTagParameters != null) {
                appendParameter(longLink, "st", socialMetaTagParameters.title);
                appendParameter(longLink, "sd", socialMetaTagParameters.description);
                appendParameter(longLink, "si", socialMetaTagParameters.imageUrl == null ? null : socialMetaTagParameters.imageUrl.toString());
            }
            // Unlike the real service, nothing is sent over the network: the short link comes from
            // a local counter, so codes follow one another in order rather than being issued by a
            // server.
            final Uri shortLink = links.shorten(domainUriPrefix, longLink.toString());
            return Tasks.forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }
            });
        }

        private static void appendParameter(StringBuilder longLink, String name, String value) {
            if (value != null) {
                longLink.append('&').append(name).append('=').append(Uri.encode(value));
            }
        }
    }

    public static final class AndroidParameters {

        final String packageName;

        AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static final class Builder {

            private final String packageName;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }

    public static final class SocialMetaTagParameters {

        final Uri imageUrl;
        final String title;
        final String description;

        SocialMetaTagParameters(Uri imageUrl, String title, String description) {
            this.imageUrl = imageUrl;
            this.title = title;
            this.description = description;
        }

        public static final class Builder {

            private Uri imageUrl;
            private String title;
            private String description;

            public Builder() {
            }

            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(imageUrl, title, description);
            }
        }
    }
}
