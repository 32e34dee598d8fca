/* Stand-in for the Huawei HiAd ad-slot parameters (not the real SDK): the ad ids the builder was
 * given; the other settings change nothing here. */
package com.huawei.openalliance.ad.beans.parameter;

import java.util.List;

public class AdSlotParam {
    private final List<String> adIds;

    private AdSlotParam(List<String> adIds) {
        this.adIds = adIds;
    }

    public List<String> getAdIds() {
        return adIds;
    }

    public static class Builder {
        private List<String> adIds;

        public Builder setAdIds(List<String> ids) {
            adIds = ids;
            return this;
        }

        public Builder setDeviceType(int type) {
            return this;
        }

        public Builder setTest(boolean test) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlotParam build() {
            return new AdSlotParam(adIds);
        }
    }
}
