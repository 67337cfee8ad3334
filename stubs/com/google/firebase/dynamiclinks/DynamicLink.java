// Stand-in for firebase-dynamic-links: DynamicLink and its builders, in the long-link format.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public final class DynamicLink {
    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Builder {
        private Uri link;
        private Uri longLink;
        private String domainUriPrefix;
        private AndroidParameters android;
        private IosParameters ios;
        private NavigationInfoParameters navigation;
        private SocialMetaTagParameters social;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            android = parameters;
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            ios = parameters;
            return this;
        }

        public Builder setNavigationInfoParameters(NavigationInfoParameters parameters) {
            navigation = parameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            social = parameters;
            return this;
        }

        /** https://prefix/?link=…&apn=…&ibi=…&isi=…&efr=…&st=…&sd=…&si=… */
        public DynamicLink buildDynamicLink() {
            if (domainUriPrefix == null || link == null) throw new IllegalArgumentException("Link and domain URI prefix are required");
            Uri.Builder b = Uri.parse(domainUriPrefix).buildUpon().path("/").appendQueryParameter("link", link.toString());
            if (android != null) b.appendQueryParameter("apn", android.packageName);
            if (ios != null) {
                b.appendQueryParameter("ibi", ios.bundleId);
                if (ios.appStoreId != null) b.appendQueryParameter("isi", ios.appStoreId);
            }
            if (navigation != null) b.appendQueryParameter("efr", navigation.forcedRedirect ? "1" : "0");
            if (social != null) {
                if (social.title != null) b.appendQueryParameter("st", social.title);
                if (social.description != null) b.appendQueryParameter("sd", social.description);
                if (social.imageUrl != null) b.appendQueryParameter("si", social.imageUrl.toString());
            }
            return new DynamicLink(b.build());
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            try {
                // The short link comes from a local call, and the task is already complete when it
                // is returned; the SDK sends the long link to the Dynamic Links service, and its
                // task finishes later or fails on a network error.
                Uri shortLink = FirebaseDynamicLinks.shorten(longLink != null ? longLink : buildDynamicLink().getUri());
                return Tasks.forResult(() -> shortLink);
            } catch (IllegalArgumentException e) {
                return Tasks.forException(e);
            }
        }
    }

    public static final class AndroidParameters {
        final String packageName;

        private AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static final class Builder {
            private final String packageName;

            /** For this app's own package. */
            public Builder() {
                packageName = FirebaseApp.getInstance().getApplicationContext().getPackageName();
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }

    public static final class IosParameters {
        final String bundleId;
        final String appStoreId;

        private IosParameters(String bundleId, String appStoreId) {
            this.bundleId = bundleId;
            this.appStoreId = appStoreId;
        }

        public static final class Builder {
            private final String bundleId;
            private String appStoreId;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public Builder setAppStoreId(String appStoreId) {
                this.appStoreId = appStoreId;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(bundleId, appStoreId);
            }
        }
    }

    public static final class NavigationInfoParameters {
        final boolean forcedRedirect;

        private NavigationInfoParameters(boolean forcedRedirect) {
            this.forcedRedirect = forcedRedirect;
        }

        public static final class Builder {
            private boolean forcedRedirect;

            public Builder setForcedRedirectEnabled(boolean enabled) {
                forcedRedirect = enabled;
                return this;
            }

            public NavigationInfoParameters build() {
                return new NavigationInfoParameters(forcedRedirect);
            }
        }
    }

    public static final class SocialMetaTagParameters {
        final String title;
        final String description;
        final Uri imageUrl;

        private SocialMetaTagParameters(Builder b) {
            title = b.title;
            description = b.description;
            imageUrl = b.imageUrl;
        }

        public static final class Builder {
            private String title;
            private String description;
            private Uri imageUrl;

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(this);
            }
        }
    }
}
