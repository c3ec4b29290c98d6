// Stand-in for the bytedance ad SDK's config; the stand-in needs none of its values.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public static class Builder {
        public Builder appId(String id) { return this; }
        public Builder useTextureView(boolean b) { return this; }
        public Builder appName(String name) { return this; }
        public Builder titleBarTheme(int theme) { return this; }
        public Builder allowShowNotify(boolean b) { return this; }
        public Builder allowShowPageWhenScreenLock(boolean b) { return this; }
        public Builder directDownloadNetworkType(int... types) { return this; }
        public Builder supportMultiProcess(boolean b) { return this; }
        /**
         * Each setter drops its value, unlike the SDK's builder, so the built config carries no
         * app id or settings.
         */
        public TTAdConfig build() { return new TTAdConfig(); }
    }
}
