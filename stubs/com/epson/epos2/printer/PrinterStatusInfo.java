// Stand-in for Epson ePOS2's PrinterStatusInfo (com.epson.epos2.printer): the SDK drives a physical printer with a native library, a device that isn't here.
package com.epson.epos2.printer;

public class PrinterStatusInfo {
}
