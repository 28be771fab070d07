// Stand-in for Epson ePOS2's Epos2Exception (com.epson.epos2): the SDK drives a physical printer with a native library, a device that isn't here.
package com.epson.epos2;

public class Epos2Exception extends Exception {

    public static final int ERR_PROCESSING = 1;

    private final int errorStatus;

    public Epos2Exception(int errorStatus) {
        this.errorStatus = errorStatus;
    }

    public int getErrorStatus() {
        return errorStatus;
    }
}
