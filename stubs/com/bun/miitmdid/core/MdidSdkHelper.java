package com.bun.miitmdid.core;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the MSA device-identifier SDK (a device service that is not part of this build).
 * InitSdk answers at once, on the calling thread: supported, with an OAID that it keeps for the
 * device (one per process).
 */
public class MdidSdkHelper {
    private static final String DEVICE_OAID = UUID.randomUUID().toString();

    public static int InitSdk(Context context, boolean isLogOn, Listener listener) {
        listener.onResult(true, new Supplier(DEVICE_OAID));
        return 0;
    }

    public interface Listener {
        void onResult(boolean initSuccess, Supplier supplier);
    }

    public static class Supplier {
        private final String oaid;

        Supplier(String oaid) {
            this.oaid = oaid;
        }

        public boolean isSupported() {
            return true;
        }

        public String getOAID() {
            return oaid;
        }
    }
}
