package com.google.android.gms.gcm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging, Google's push service, which no registry here serves. It
 * talks to no server: with a connected network it hands out a new registration id made of the
 * sender id and a random UUID, without one it fails as the service does.
 */
public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        // Only senderIds[0] is used and no server is contacted. The real service returns a token
        // issued by Google's servers, not this sender-id-and-UUID form.
        return senderIds[0] + ":" + UUID.randomUUID();
    }
}
