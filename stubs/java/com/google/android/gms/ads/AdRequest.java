package com.google.android.gms.ads;

/**
 * Stand-in for the ad library's request (not served): a request that names its test devices and
 * goes nowhere.
 */
public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
