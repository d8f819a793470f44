// Stand-in for com.tencent.ocr.sdk.common.OcrSDKConfig (Tencent Cloud OCR SDK, not served). The
// recognition runs locally, so the cloud keys are only kept; ocrType is the default card type.
package com.tencent.ocr.sdk.common;

public class OcrSDKConfig {

    final String secretId;
    final String secretKey;
    final String tempToken;
    OcrType ocrType;
    OcrModeType modeType;
    boolean reflectWarn;
    int autoTimeout;
    boolean reshootWarn;
    boolean copyWarn;
    boolean borderCheckWarn;

    private OcrSDKConfig(String secretId, String secretKey, String tempToken) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.tempToken = tempToken;
    }

    public static Builder newBuilder(String secretId, String secretKey, String tempToken) {
        return new Builder(new OcrSDKConfig(secretId, secretKey, tempToken));
    }

    public static class Builder {
        private final OcrSDKConfig config;

        Builder(OcrSDKConfig config) {
            this.config = config;
        }

        public Builder ocrType(OcrType ocrType) {
            config.ocrType = ocrType;
            return this;
        }

        public Builder setModeType(OcrModeType modeType) {
            config.modeType = modeType;
            return this;
        }

        public Builder setReflectWarn(boolean reflectWarn) {
            config.reflectWarn = reflectWarn;
            return this;
        }

        public Builder setAutoTimeout(int autoTimeout) {
            config.autoTimeout = autoTimeout;
            return this;
        }

        public Builder setReshootWarn(boolean reshootWarn) {
            config.reshootWarn = reshootWarn;
            return this;
        }

        public Builder setCopyWarn(boolean copyWarn) {
            config.copyWarn = copyWarn;
            return this;
        }

        public Builder setBorderCheckWarn(boolean borderCheckWarn) {
            config.borderCheckWarn = borderCheckWarn;
            return this;
        }

        public OcrSDKConfig build() {
            return config;
        }
    }
}
