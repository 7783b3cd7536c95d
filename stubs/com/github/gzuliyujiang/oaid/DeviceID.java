// Stand-in for the phone vendors' OAID service (a device's, not available here): this device has
// no OAID.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {
    public static boolean supportedOAID(Context context) {
        return false;
    }
}
