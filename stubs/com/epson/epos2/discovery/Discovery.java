// Stand-in for Epson ePOS2's Discovery (com.epson.epos2.discovery): the SDK searches for physical printers with a native library; no such device is here, so a search finds none.
package com.epson.epos2.discovery;

import android.content.Context;

import com.epson.epos2.Epos2Exception;

public class Discovery {

    public static void start(Context context, FilterOption filter, DiscoveryListener listener) throws Epos2Exception {
    }

    public static void stop() throws Epos2Exception {
    }
}
