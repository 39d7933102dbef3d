package com.sollevo.soul.helper;

/**
 * interface class with values that won't vary
 */
public interface Gcm_Application_Constants {
    // Instances of registration are to be sent to the application server URL
    public static final String APP_SERVER_URL = "https://media-host.example/gcm/insertsouluser.php";
    // Google project id
    String GOOGLE_PROJ_ID = "YOUR_GCM_SENDER_ID";
    // message key
    public static final String MSG_KEY = "m";
}
