/*
 * The three ad kinds AdManager groups adapters by; each holds a label that only the enum itself
 * can read.
 */
package com.braletor.ads;

public enum BradedexAdType {
    BANNER("banner"),
    INTER("interstitial"),
    REWARD("reward");

    private String adType;

    private BradedexAdType(String adType) {
        this.adType = adType;
    }

    private String getAdType() {
        return adType;
    }

}
