// Stand-in for Epson ePOS2's Printer (com.epson.epos2.printer): the SDK drives a physical printer with a native library, a device that isn't here; this one accepts the calls and records the text it was given in Printer.printed.
package com.epson.epos2.printer;

import android.content.Context;

import com.epson.epos2.Epos2Exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Printer {

    public static final int ALIGN_CENTER = 1;
    public static final int CUT_FEED = 1;

    public static final List<String> printed = Collections.synchronizedList(new ArrayList<>());

    public Printer(int series, int lang, Context context) throws Epos2Exception {
    }

    public void setReceiveEventListener(ReceiveListener listener) {
    }

    public void addTextAlign(int align) throws Epos2Exception {
    }

    public void addText(String data) throws Epos2Exception {
        printed.add(data);
    }

    public void addCut(int type) throws Epos2Exception {
    }

    public void clearCommandBuffer() {
    }

    public void endTransaction() throws Epos2Exception {
    }

    public void disconnect() throws Epos2Exception {
    }
}
