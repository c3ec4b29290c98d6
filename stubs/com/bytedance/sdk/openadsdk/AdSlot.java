// Stand-in for the bytedance ad SDK's ad request description; the stand-in needs none of its values.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public static class Builder {
        /**
         * These setters drop their arguments, unlike the SDK's builder.
         */
        public Builder setCodeId(String id) { return this; }
        public Builder setSupportDeepLink(boolean b) { return this; }
        public Builder setAdCount(int n) { return this; }
        public Builder setImageAcceptedSize(int w, int h) { return this; }
        public Builder setRewardName(String name) { return this; }
        public Builder setRewardAmount(int amount) { return this; }
        public Builder setUserID(String id) { return this; }
        public Builder setOrientation(int o) { return this; }
        public Builder setMediaExtra(String extra) { return this; }
        public AdSlot build() { return new AdSlot(); }
    }
}
