/*
 * Prints receipts on networked printers by two separate routes that share the ip, receipt text and
 * bitmaps held here. The socket route needs setIp and the six-argument setReceipt;
 * runPrintReceiptSequence then writes logo, receipt, QR and a cut through PrinterService on port
 * 9100, finishing the job after a delay on the main thread. The ePOS2 route needs
 * initializeObject, which pings the host and creates a Printer, then the four-argument setReceipt,
 * which only queues text and a cut and hands that Printer back; onPtrReceive tears it down when
 * the printer reports back. start and stop wrap printer discovery, and abrirCajon writes a fixed
 * byte sequence to a given path.
 */
package com.syravex.tumifood.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.discovery.Discovery;
import com.epson.epos2.discovery.DiscoveryListener;
import com.epson.epos2.discovery.FilterOption;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;
import com.syravex.tumifood.utils.print.NetworkPrinter;
import com.syravex.tumifood.utils.print.PrinterService;

import java.io.FileOutputStream;

/**
 * Registers itself as the Printer's receive listener in initializeObject, so onPtrReceive runs for
 * jobs sent through the ePOS2 route.
 */
public class EthernetPrinterInstance implements ReceiveListener {

    private Context mContext = null;
    private Printer mPrinter = null;
    private String numTable = "";
    private boolean isKitchen = false;
    private String receipt;
    private Bitmap bitmapLogo;
    private Bitmap bitmapQR;
    private static final int TYPE_PAPER_58 = 58;
    private static final int TYPE_PAPER_80 = 80;
    private int typePaper = TYPE_PAPER_58;
    private String ip;
    private int flagSizeFont = 0;

    public EthernetPrinterInstance(Context context) {
        mContext = context;
    }

    /**
     * Errors from Discovery.start are printed and swallowed, so the caller gets no sign that
     * discovery failed to begin.
     */
    public void start(FilterOption option, DiscoveryListener listener) {
        // start to find printers on network
        try {
            Discovery.start(mContext, option, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks and retries for as long as Discovery.stop reports ERR_PROCESSING; success ends the
     * loop, and so does any other error, silently.
     */
    public void stop() {
        // stop finding printers on network
        while (true) {
            try {
                Discovery.stop();
                break;
            } catch (Epos2Exception e) {
                if (e.getErrorStatus() == Epos2Exception.ERR_PROCESSING) {
                    // retry stop processing
                } else {
                    break;
                }
            }
        }
    }

    /**
     * The shorter overloads fill the missing flags with false and all end in the three-argument
     * version.
     */
    public boolean runPrintReceiptSequence(final boolean noDelay) {
        return runPrintReceiptSequence(false, noDelay);
    }

    public boolean runPrintReceiptSequence() {
        return runPrintReceiptSequence(false, false);
    }

    public boolean runPrintReceiptSequence(final boolean isCanceled, final boolean noDelay) {
        return runPrintReceiptSequence(isCanceled, false, noDelay);
    }

    public void setNumTable(String numTable) {
        this.numTable = numTable;
    }

    /**
     * Returns true once the first half is written, before the delayed half has run, so true does
     * not mean the ticket was cut; errors in the delayed half are swallowed after the connection
     * is closed.
     */
    public boolean runPrintReceiptSequence(final boolean isCanceled, final boolean isCopy, final boolean noDelay) {
        // Lifts the StrictMode thread policy so the socket I/O below is not rejected on the main
        // thread, where the delayed half also runs.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // ip must already be set: this step sits outside the try, so a null ip throws instead of
        // returning false. A value such as "TCP:host" or "TCP:host:port" is cut to "host".
        String ipPrinter = ip;
        if (ipPrinter.contains("TCP:")) {
            ipPrinter = ipPrinter.split(":")[1];
        }
        try {

            // Port 9100 is fixed; only the host comes from ip.
            NetworkPrinter networkPrinter = new NetworkPrinter(ipPrinter, 9100);
            final PrinterService printerService = new PrinterService(networkPrinter);
            try {
                printerService.setTextAlignCenter();
                if (bitmapLogo != null) {
                    printerService.printImage(bitmapLogo);
                    printerService.lineSeparator();
                }
                printerService.setTextSizeNormal();
                printerService.setTextSizeNormal();
                // isCanceled wins when both flags are set; the label is printed before the receipt
                // and printed again in the delayed half.
                if (isCanceled || isCopy) {
                    printerService.setTextAlignCenter();
                    if (isCanceled)
                        printerService.print("ANULADO");
                    else if (isCopy)
                        printerService.print("COPIA");

                    printerService.setTextAlignLeft();
                }
                printerService.setTextAlignLeft();
                printerService.print(receipt);
                // The delayed Runnable keeps printerService open until it runs, 3000 ms later
                // unless noDelay, and then closes it on both success and failure.
                int timeDelay = noDelay ? 0 : 3000;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        try {
                            if (isCanceled || isCopy) {
                                printerService.setTextAlignCenter();
                                if (isCanceled)
                                    printerService.print("ANULADO");
                                else if (isCopy)
                                    printerService.print("COPIA");

                                printerService.setTextAlignLeft();
                            }
                            if (bitmapQR != null) {
                                printerService.lineSeparator();
                                printerService.setTextAlignCenter();
                                printerService.printImage(bitmapQR);
                                printerService.lineSeparator();
                            }

                            // Twelve blank lines are fed after openGaveta and before cutPart.
                            printerService.openGaveta();
                            printerService.lineSeparator();
                            printerService.lineSeparator();
                            printerService.lineSeparator();
                            printerService.lineSeparator();
                            printerService.lineSeparator();
                            printerService.lineSeparator();
                            printerService.lineSeparator();
                            printerService.lineSeparator();
                            printerService.lineSeparator();
                            printerService.lineSeparator();
                            printerService.lineSeparator();
                            printerService.lineSeparator();

                            printerService.cutPart();
                            printerService.close();
                        } catch (Exception ignored) {
                            try {
                                printerService.close();
                            } catch (Exception ignoredClose) {
                            }
                        }
                    }
                }, timeDelay);
            } catch (Exception ex) {
                // A failure in the first half closes the connection and returns false, and the
                // delayed half is never posted.
                ex.printStackTrace();
                Log.e("PrintTools", "the file isn't exists");
                try {
                    printerService.close();
                } catch (Exception ignoredClose) {
                }
                return false;
            }
        } catch (Exception e) {
            // Reached when constructing NetworkPrinter or PrinterService throws.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Opens the given path as a file, writes six fixed bytes and closes it; any error is printed,
     * and the stream is closed if it was opened.
     */
    public void abrirCajon(String puerto) {

        FileOutputStream fw = null;
        try {
            fw = new FileOutputStream(puerto);

            fw.write(0x1B);
            fw.write(0x70);
            fw.write(0x00);
            fw.write(0x96);
            fw.write(0x96);
            fw.write(0x00);
            fw.close();
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Queues the text and a feed-cut on mPrinter without sending them; the caller sends the
     * returned Printer. If initializeObject has not succeeded, mPrinter is null, so the exception
     * is printed and null is returned. Any stored logo is rescaled to width 330 again: 660x200
     * gives n = 0.5 and becomes 330x100.
     */
    public Printer setReceipt(final String receipt, final Boolean isKitchen, final int typePaper, int flagSizeFont) {
        this.receipt = receipt;
        this.typePaper = typePaper;
        this.isKitchen = isKitchen;
        this.flagSizeFont = flagSizeFont;
        if (bitmapLogo != null) {
            float n = (float) 330 / bitmapLogo.getWidth();
            bitmapLogo = Bitmap.createScaledBitmap(bitmapLogo, 330, (int) (bitmapLogo.getHeight() * n), false);
        }
        if (bitmapQR != null)
            bitmapQR = Bitmap.createScaledBitmap(bitmapQR, 250, 250, false);
        try {
            mPrinter.addTextAlign(Printer.ALIGN_CENTER);
            mPrinter.addText(receipt);
            mPrinter.addCut(Printer.CUT_FEED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPrinter;
    }

    /**
     * Stores what runPrintReceiptSequence prints. A null logo or qr leaves the earlier bitmap in
     * place. The logo keeps its aspect ratio at width 330 (165x50 gives n = 2 and becomes
     * 330x100), while the QR is forced to 250x250.
     */
    public void setReceipt(final String receipt, final Bitmap qr, final Bitmap logo, final boolean isKitchen, final int typePaper, int fontSize) {
        this.typePaper = typePaper;
        this.isKitchen = isKitchen;
        this.flagSizeFont = fontSize;
        if (logo != null) {
            float n = (float) 330 / logo.getWidth();
            bitmapLogo = Bitmap.createScaledBitmap(logo, 330, (int) (logo.getHeight() * n), false);
        }
        if (qr != null)
            bitmapQR = Bitmap.createScaledBitmap(qr, 250, 250, false);

        this.receipt = receipt;
    }

    /**
     * Returns false without creating a Printer when Util.ping returns false or the constructor
     * throws; tmt88 and lang go to the Printer constructor unchanged.
     */
    public boolean initializeObject(int tmt88, int lang) {
        String str = ip;

        if (str != null) {
            if (str.contains("TCP:")) {
                str = str.split(":")[1];
            }
        }

        if (!Util.ping(str)) {
            return false;
        }
        try {
            mPrinter = new Printer(tmt88, lang, mContext);
        } catch (Exception e) {
            return false;
        }
        mPrinter.setReceiveEventListener(this);
        return true;
    }

    /**
     * Afterwards mPrinter is null, so initializeObject must run again before the four-argument
     * setReceipt can queue anything.
     */
    private void finalizeObject() {
        if (mPrinter == null) {
            return;
        }
        mPrinter.clearCommandBuffer();
        mPrinter.setReceiveEventListener(null);
        mPrinter = null;
    }

    /**
     * endTransaction runs before disconnect, and each step ignores its own error so finalizeObject
     * is always reached.
     */
    private void disconnectPrinter() {
        if (mPrinter == null) {
            return;
        }
        try {
            mPrinter.endTransaction();
        } catch (final Exception ignored) {
        }

        try {
            mPrinter.disconnect();
        } catch (final Exception ignored) {

        }
        finalizeObject();
    }

    /**
     * Runs on every receive event whatever the code, and disconnects on a new thread so the
     * callback returns at once.
     */
    @Override
    public void onPtrReceive(final Printer printerObj,
                             final int code,
                             final PrinterStatusInfo status,
                             final String printJobId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                disconnectPrinter();
            }
        }).start();
    }

    public String getIp() {
        return ip;
    }

    /**
     * May carry a "TCP:" prefix; initializeObject and runPrintReceiptSequence both strip it before
     * use.
     */
    public void setIp(String ip) {
        this.ip = ip;
    }
}
