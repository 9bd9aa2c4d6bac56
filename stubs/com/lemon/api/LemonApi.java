/*
 * Stand-in for the host framework's LemonApi config class, which is not available here. It holds
 * only the app-id field that ResourceUtils reads: a host may set the encoded app id here; empty
 * means the manifest meta-data lg_app_id is used.
 */
package com.lemon.api;

public class LemonApi {
    public static String LG_APP_ID = "";
}
