package com.syravex.tumifood.utils.print;

import android.graphics.Bitmap;

import com.syravex.tumifood.utils.Utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes ESC/POS commands to a network printer; the connection opens when the service is made
 * and stays open until close().
 */
public class PrinterService {

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final byte LF = 0x0A;

    private final NetworkPrinter printer;
    private final OutputStream stream;

    public PrinterService(NetworkPrinter printer) throws IOException {
        this.printer = printer;
        this.stream = printer.open();
        write(ESC, (byte) '@');
    }

    public void setTextAlignLeft() throws IOException {
        write(ESC, (byte) 'a', (byte) 0);
    }

    public void setTextAlignCenter() throws IOException {
        write(ESC, (byte) 'a', (byte) 1);
    }

    public void setTextSizeNormal() throws IOException {
        write(ESC, (byte) '!', (byte) 0);
    }

    public void printImage(Bitmap bitmap) throws IOException {
        write(Utils.decodeBitmap(bitmap));
        write(LF);
    }

    public void lineSeparator() throws IOException {
        write(LF);
    }

    /**
     * The text in the platform charset, followed by a line feed.
     */
    public void print(String text) throws IOException {
        write(text.getBytes());
        write(LF);
    }

    /**
     * Pulse on drawer pin 2 to open the cash drawer.
     */
    public void openGaveta() throws IOException {
        write(ESC, (byte) 'p', (byte) 0, (byte) 25, (byte) 250);
    }

    public void cutPart() throws IOException {
        write(GS, (byte) 'V', (byte) 1);
    }

    public void close() throws IOException {
        stream.flush();
        printer.close();
    }

    private void write(byte... bytes) throws IOException {
        stream.write(bytes);
        stream.flush();
    }
}
