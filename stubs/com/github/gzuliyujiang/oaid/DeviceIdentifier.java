// Stand-in for the phone vendors' OAID service (a device's, not available here): this device has
// no OAID, so it is empty.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceIdentifier {
    public static String getOAID(Context context) {
        return "";
    }
}
