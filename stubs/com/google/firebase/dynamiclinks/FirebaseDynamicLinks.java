// Stand-in for firebase-dynamic-links: FirebaseDynamicLinks; short links resolve within the process.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;
    private static final Map<String, Uri> shortLinks = new HashMap<>();

    private FirebaseDynamicLinks() {
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) instance = new FirebaseDynamicLinks();
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /** Reads the deep link of the link that opened the activity, if any. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        return getDynamicLink(intent == null ? null : intent.getData());
    }

    /** Reads the deep link of a long link, or of a short link made in this process; else null. */
    public Task<PendingDynamicLinkData> getDynamicLink(Uri uri) {
        Uri longLink = uri;
        if (uri != null && uri.isHierarchical() && uri.getQueryParameter("link") == null) {
            synchronized (shortLinks) {
                longLink = shortLinks.get(uri.toString());
            }
        }
        if (longLink == null || !longLink.isHierarchical() || longLink.getQueryParameter("link") == null) {
            return Tasks.forResult(null);
        }
        return Tasks.forResult(new PendingDynamicLinkData(Uri.parse(longLink.getQueryParameter("link"))));
    }

    static Uri shorten(Uri longLink) {
        Uri shortLink = new Uri.Builder()
                .scheme(longLink.getScheme())
                .encodedAuthority(longLink.getEncodedAuthority())
                .path(UUID.randomUUID().toString().substring(0, 8))
                .build();
        synchronized (shortLinks) {
            shortLinks.put(shortLink.toString(), longLink);
        }
        return shortLink;
    }
}
