// Stand-in for the ad mediation library's event holder of an ad unit; d_3 reports the auction.
package com.ironsource.mediationsdk.adunit.bidding;

public class AuctionEvents {
    public AuctionReporter d_3 = new AuctionReporter();
}
