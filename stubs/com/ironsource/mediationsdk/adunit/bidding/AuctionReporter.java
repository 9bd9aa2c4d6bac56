// Stand-in for the ad mediation library's auction event reporter: it logs each event.
package com.ironsource.mediationsdk.adunit.bidding;

import android.util.Log;

import java.util.Map;

public class AuctionReporter {
    private static final String TAG = "IronSourceAuction";

    /** The round failed. */
    public void a(String error) {
        Log.d(TAG, "auction failed: " + error);
    }

    /** The round answered after elapsed ms. */
    public void a(long elapsed) {
        Log.d(TAG, "auction answered in " + elapsed + " ms");
    }

    /** An instance bid. */
    public void a(Map eventData, long duration) {
        Log.d(TAG, "bid " + eventData + " in " + duration + " ms");
    }

    /** An instance answered without a bid. */
    public void a(Map eventData, long duration, String error) {
        Log.d(TAG, "no bid " + eventData + " in " + duration + " ms: " + error);
    }

    /** An instance did not answer. */
    public void b(Map eventData, long elapsed) {
        Log.d(TAG, "instance failed " + eventData + " after " + elapsed + " ms");
    }
}
