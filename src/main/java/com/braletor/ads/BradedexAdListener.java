/*
 * Callbacks AdManager hands to every adapter; only showSuccess also gets the ad position id, and
 * adClosed gets an active flag.
 */
package com.braletor.ads;

public interface BradedexAdListener {

    void loadSuccess(BradedexAdType adType);

    void loadFail(BradedexAdType adType);

    void showSuccess(BradedexAdType adType, String adPositionId);
    void showFail(BradedexAdType adType);
    void showComplete(BradedexAdType adType);

    void adClicked(BradedexAdType adType);

    void adClosed(BradedexAdType adType, boolean active);

}
