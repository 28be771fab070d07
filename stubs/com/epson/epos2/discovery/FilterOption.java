// Stand-in for Epson ePOS2's FilterOption (com.epson.epos2.discovery): the SDK searches for physical printers with a native library, devices that aren't here.
package com.epson.epos2.discovery;

public class FilterOption {
}
