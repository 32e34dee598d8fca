/* Stand-in for the Huawei HiAd ad-slot parameters (not the real SDK): what the builder was given. */
package com.huawei.openalliance.ad.beans.parameter;

import java.util.List;

public class AdSlotParam {
    private List<String> adIds;
    private int deviceType;
    private boolean test;
    private int orientation;

    public List<String> getAdIds() {
        return adIds;
    }

    public static class Builder {
        private final AdSlotParam param = new AdSlotParam();

        public Builder setAdIds(List<String> ids) {
            param.adIds = ids;
            return this;
        }

        public Builder setDeviceType(int type) {
            param.deviceType = type;
            return this;
        }

        public Builder setTest(boolean test) {
            param.test = test;
            return this;
        }

        public Builder setOrientation(int orientation) {
            param.orientation = orientation;
            return this;
        }

        public AdSlotParam build() {
            AdSlotParam built = new AdSlotParam();
            built.adIds = param.adIds;
            built.deviceType = param.deviceType;
            built.test = param.test;
            built.orientation = param.orientation;
            return built;
        }
    }
}
