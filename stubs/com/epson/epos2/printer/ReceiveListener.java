// Stand-in for Epson ePOS2's ReceiveListener (com.epson.epos2.printer): the SDK drives a physical printer with a native library, a device that isn't here.
package com.epson.epos2.printer;

public interface ReceiveListener {
    void onPtrReceive(Printer printer, int code, PrinterStatusInfo status, String printJobId);
}
