// Stand-in for Epson ePOS2's DiscoveryListener (com.epson.epos2.discovery): the SDK searches for physical printers with a native library, devices that aren't here, so none is ever reported.
package com.epson.epos2.discovery;

public interface DiscoveryListener {
}
