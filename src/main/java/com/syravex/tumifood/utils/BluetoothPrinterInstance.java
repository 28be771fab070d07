/*
 * Drives a Bluetooth receipt printer. The class wraps a BluetoothService, tracks the connection
 * state from the messages that service posts to mHandler, and turns text plus optional logo and QR
 * bitmaps into print-mode bytes, text and image data written through the service. Each print
 * method first stores its job in fields. If no printer is connected, it starts a connection to the
 * saved printer marked as main and returns, and when mHandler later sees the connected state it
 * replays the stored job. Device search goes through doDiscovery, which registers mReceiver for
 * discovery, adapter and bond broadcasts; cancel stops the service and unregisters the receiver.
 */
package com.syravex.tumifood.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.project.posandroid.data.entity.Printer;
import com.project.posandroid.data.storage.PreferenceHelper;
import com.syravex.tumifood.bluetooth.BluetoothService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Set;

public class BluetoothPrinterInstance {
    
    /**
     * Connection state as this class sees it. It starts at disconnected, and only mHandler moves
     * it between the three values.
     */
    public enum BlueetoothPrinterState {
        connected,
        connecting,
        disconnected
    }
    
    /**
     * Used to register the receiver, show toasts and read the saved printers.
     */
    private Context mContext;
    /**
     * Text of the last print job. When the state turns connected, the handler replays it if it is
     * non-empty, and the field keeps its value after printing.
     */
    private String message = "";
    
    /**
     * Callbacks for the UI: devices from the paired list and from discovery, the end of a search,
     * and each state change set by mHandler.
     */
    public interface BluetoothDevicePrinterListener {
        
        void onFoundDevice(BluetoothDevice bluetoothDevice);
        void onFinishSearch();
        void onStateChange(BlueetoothPrinterState state);
    }
    
    // Bluetooth
    private BluetoothService mService = null;
    /**
     * Device resolved from the MAC given to connectDevices.
     */
    private BluetoothDevice con_dev = null;
    
    private BlueetoothPrinterState state = BlueetoothPrinterState.disconnected;
    
    private BluetoothDevicePrinterListener listener;
    
    /**
     * Chooses which printMessage overload the handler replays on connect: true for the bitmap
     * overload, false for the text overload.
     */
    private boolean isLogo = false;
    /**
     * isKitchen, flagSizeFont and typePaper keep the last job's settings, so a replay after
     * connecting uses the same font choice and paper size.
     */
    private boolean isKitchen = false;
    private int flagSizeFont = 0;
    
    /**
     * Bitmaps of the pending job. On the connected path the print methods replace them with
     * scaled, gray copies, so a later replay starts from those copies.
     */
    private Bitmap bitmapQR;
    private Bitmap bitmapLogo;
    private int typePaper;
    
    /**
     * Paper sizes accepted in typePaper. Any other value leaves widthCenter at 0 in the bitmap
     * methods, and Bitmap.createBitmap rejects a zero width with an exception.
     */
    private static final int TYPE_PAPER_58 = 58;
    private static final int TYPE_PAPER_80 = 80;
    
    /**
     * Creates the service with mHandler so its state messages reach this instance. No listener is
     * set, so callbacks are skipped until setOnBluetoothDetectionListener is called.
     */
    public BluetoothPrinterInstance(Context context) {
        
        mContext = context;
        mService = new BluetoothService(mContext, mHandler);
    }
    
    public BluetoothPrinterInstance(Context context, BluetoothDevicePrinterListener listener) {
        
        mContext = context;
        this.listener = listener;
        mService = new BluetoothService(mContext, mHandler);
    }
    
    public void setOnBluetoothDetectionListener(BluetoothDevicePrinterListener listener) {
        
        this.listener = listener;
    }
    
    /**
     * Registers mReceiver once per action, then reports the already paired devices to the listener
     * at once. It is called from doDiscovery and again when the adapter turns on; cancel undoes
     * the registration.
     */
    private void init() {
        //BLUETOOTH
        
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        mContext.registerReceiver(mReceiver, filter);
        // Register for broadcasts when discovery has finished
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(mReceiver, filter);
        // Registrar para notificaciones de cambio del estado del BT
        filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mReceiver, filter);
        // Registrar para notificaciones de cambio del enlace
        filter = new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED");
        mContext.registerReceiver(mReceiver, filter);
        
        listPairedDevices();
    }
    
    /**
     * Returns false when there is no service; otherwise it returns the service's isBTopen answer.
     */
    public boolean isBluetoothActive() {
        
        boolean result = false;
        if (mService != null) {
            
            result = mService.isBTopen();
        }
        return result;
    }
    
    /**
     * Starts a connection attempt to the device with this MAC. The outcome arrives later as a
     * message to mHandler, not as a return value.
     */
    public void connectDevices(String mac) throws Exception {
        if (mService == null) {
            throw new Exception();
        }
        
        // The resolved device is kept in con_dev.
        con_dev = mService.getDevByMac(mac);
        mService.connect(con_dev);
    }
    
    /**
     * Exceptions from cancelling discovery and from unregistering are swallowed. This lets cancel
     * run even if doDiscovery never registered mReceiver, since unregistering an unknown receiver
     * throws IllegalArgumentException.
     */
    public void cancel() {
        
        if (mService != null) {
            mService.stop();
            try {
                mService.cancelDiscovery();
            } catch (Exception e) {
            
            }
        }
    
        if (mReceiver != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {
            
            }
        }
    }
    
    /**
     * init runs first, so paired devices are listed and the receiver is listening before the
     * search begins. A discovery already running is cancelled and started again.
     */
    public void doDiscovery() {
        init();
        if (mService.isDiscovering()) {
            mService.cancelDiscovery();
        }
        mService.startDiscovery();
    }
    
    public boolean isPrinterConnected() {
        
        // True only after mHandler has seen the connected state code; losing or failing the
        // connection resets it.
        return state == BlueetoothPrinterState.connected;
    }
    
    /**
     * Only bonded devices are reported here. ACTION_FOUND in mReceiver skips bonded devices, so
     * the same device is not reported by both paths.
     */
    private void listPairedDevices() {
        
        Set<BluetoothDevice> pairedDevices = mService.getPairedDev();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if (listener != null) {
                    listener.onFoundDevice(device);
                }
            }
        }
    }
    
    /**
     * Sends one line with the 0x10 bit of the ESC ! mode byte set (the EPSON font the comment
     * names), clears the bit, then sends a second line. Unlike the other print methods, it does
     * not connect when disconnected; it only shows a toast.
     */
    public void printTest() {
        
        isLogo = false;
        
        if (state == BlueetoothPrinterState.connected) {
            byte[] buf = {};
            byte s1 = 0x1B, s2 = 0x21;
            byte[] str2 = {s1, s2, 0};
            str2[2] |= 0x10;
            mService.write(str2);//EPSON FONT
            mService.sendMessage("SOFTWARE: TUMISTYLISH", "");
            // 0xef clears only bit 0x10, so 0x10 & 0xef takes the mode byte back to 0.
            str2[2] &= 0xef;
            mService.write(str2);//NORMAL FONT
            mService.sendMessage("Prueba exitosa de impresora\n\n ", "");
            mService.write(buf);
        } else {
            Toast.makeText(mContext, "Impresora no conectada", Toast.LENGTH_LONG)
                    .show();
        }
        
    }
    
    /**
     * Text job. The settings and the message are stored before the connection check, so if the
     * printer is not connected the handler can replay this same call once the connected state
     * arrives. Only the first saved printer with getMainPrinter() == 1 is tried; if there is none,
     * nothing prints and no error is raised.
     */
    public void printMessage(String message, boolean isKitchen, int flagSizeFont, int typePaper) {
        
        this.isKitchen = isKitchen;
        this.flagSizeFont = flagSizeFont;
        this.typePaper = typePaper;
        isLogo = false;
        
        System.out.print(message + "\n");
        
        this.message = message;
        
        if (!isPrinterConnected()) {
            Log.i("PRINTER - ", "4");
            for (Printer printer : new PreferenceHelper().getPrinters(mContext)) {
                if (printer.getMainPrinter() == 1) {
                    try {
                        connectDevices(printer.getAddressDevices());
                    } catch (Exception e) {
                    
                    }
                    return;
                }
            }
        } else {
            Log.i("PRINTER - ", "3");
            // ESC ! select-print-mode command. The third byte starts at 0, so the &= 0xef below
            // leaves it at 0 unless the large-letter bit is set next.
            byte[] cc = new byte[]{0x1B, 0x21, 0};// 0- normal size text
            
            cc[2] &= 0xef;
            
            // 1 = letra grande (EPSON)
            if (typePaper == TYPE_PAPER_80 && isKitchen && flagSizeFont == 1) {
                // Large letters are used only for kitchen tickets on 80 paper with flagSizeFont 1.
                // For example, a kitchen ticket on 58 paper with flag 1 still gets mode byte 0.
                cc[2] |= 0x10;
            }
            
            mService.write(cc);
            
            mService.sendMessage(message, "");
            byte[] buf = {};
            mService.write(buf);
    
            mService.write(buf);
    
            byte[] cc1 = intArrayToByteArray(new int[]{});
    
            mService.write(cc1);
        }
    }
    
    /**
     * Receipt with an optional logo and QR. When connected, each bitmap is scaled, made gray and
     * centered on a white strip as wide as widthCenter, then the logo, the text and finally the QR
     * are sent. The null checks test the parameters, while the processed copies live in the fields
     * of the same name.
     */
    public void printMessage(String message, Bitmap bitmapQR, Bitmap bitmapLogo, int typePaper) {
        
        isLogo = true;
        this.bitmapQR = bitmapQR;
        this.typePaper = typePaper;
        System.out.print(message + "\n");
        this.message = message;
        
        this.bitmapLogo = bitmapLogo;
        if (!isPrinterConnected()) {
            Log.i("PRINTER - ", "4");
            for (Printer printer : new PreferenceHelper().getPrinters(mContext)) {
                if (printer.getMainPrinter() == 1) {
                    try {
                        connectDevices(printer.getAddressDevices());
                    } catch (Exception e) {
                    
                    }
                    return;
                }
            }
        } else {
            // The switch sets both widths per paper size; any other size skips scaling and leaves
            // widthCenter at 0.
            int widthCenter = 0;
            int widthImg = 250;
    
            switch (typePaper) {
                case TYPE_PAPER_80:
                    widthCenter = 585;
                    widthImg = 250;
    
                    if (bitmapLogo != null) {
                        // The logo is only shrunk, never enlarged. A 500x200 logo becomes 250x100
                        // (ratio 0.5), while a 200x80 logo stays 200x80 with ratio 1.
                        widthImg = Math.min(bitmapLogo.getWidth(), widthImg);
                        float aspectRatio = (float) widthImg / (float) bitmapLogo.getWidth();
                        int height = (int) (bitmapLogo.getHeight() * aspectRatio);
                        this.bitmapLogo = Bitmap.createScaledBitmap(bitmapLogo, widthImg, height, false);
                    }
                    if (bitmapQR != null) {
                        // The QR is always forced to 170x170, whatever its original shape.
                        this.bitmapQR = Bitmap.createScaledBitmap(bitmapQR, 170, 170, false);
                    }
                    break;
                case TYPE_PAPER_58:
                    widthCenter = 385;
                    widthImg = 250;
    
                    if (bitmapLogo != null) {
                        widthImg = Math.min(bitmapLogo.getWidth(), widthImg);
                        float aspectRatio = (float) widthImg / (float) bitmapLogo.getWidth();
                        int height = (int) (bitmapLogo.getHeight() * aspectRatio);
                        this.bitmapLogo = Bitmap.createScaledBitmap(bitmapLogo, widthImg, height, false);
                    }
                    if (bitmapQR != null) {
                        this.bitmapQR = Bitmap.createScaledBitmap(bitmapQR, 170, 170, false);
                    }
                    break;
            }
    
            // The gray conversion runs after scaling, so it works on the smaller bitmap.
            if (bitmapLogo != null) {
                this.bitmapLogo = convertColorIntoBlackAndWhiteImage(this.bitmapLogo);
            }
            if (bitmapQR != null) {
                this.bitmapQR = convertColorIntoBlackAndWhiteImage(this.bitmapQR);
            }
            Bitmap mutableBitmapLogo = null;
            
            if (bitmapLogo != null) {
                // Centering example: a 250-wide logo on 80 paper is drawn at left (585 - 250) / 2
                // = 167 on a white canvas 585 wide and as tall as the logo.
                mutableBitmapLogo = Bitmap.createBitmap(widthCenter, this.bitmapLogo.getHeight(), Bitmap.Config.ARGB_8888);
                
                Canvas canvas = new Canvas(mutableBitmapLogo);
                canvas.drawColor(Color.WHITE);
                
                int left = (widthCenter - this.bitmapLogo.getWidth()) / 2;
                canvas.drawBitmap(this.bitmapLogo, left, 0, new Paint());
            }
            
            Bitmap mutableBitmapQR = null;
            if (bitmapQR != null) {
                
                try {
                    // Only the QR strip is inside try/catch. A failure here leaves mutableBitmapQR
                    // null and the QR is skipped, while the same failure on the logo strip
                    // propagates to the caller.
                    mutableBitmapQR = Bitmap.createBitmap(widthCenter, this.bitmapQR.getHeight(), Bitmap.Config.ARGB_8888);
                    
                    Canvas canvas = new Canvas(mutableBitmapQR);
                    canvas.drawColor(Color.WHITE);
    
                    int left = (widthCenter - this.bitmapQR.getWidth()) / 2;
                    canvas.drawBitmap(this.bitmapQR, left, 0, new Paint());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
            
            if (mutableBitmapLogo != null) {
                printImage(mutableBitmapLogo, typePaper);
            }
    
            // Sets mode byte 0 before the body, so the text prints at normal size.
            byte[] cc = new byte[]{0x1B, 0x21, 0};// 0- normal size text
            cc[2] &= 0xef;
            mService.write(cc);
    
            // The QR and the final feed wait 7000 ms on any paper other than 80, and are sent at
            // once on 80. The Handler is bound to the calling thread's Looper, so that thread
            // needs one.
            int delay = 7000;
            final Bitmap tmpQr = mutableBitmapQR;
            mService.sendMessage(message, "");
            if (typePaper == TYPE_PAPER_80) {
                delay = 0;
            }
            
            // typePaper here is the parameter captured by the lambda. tmpQr is a final copy
            // because mutableBitmapQR is assigned twice and cannot be captured.
            new Handler().postDelayed(() -> {
                if (tmpQr != null) {
                    printImage(tmpQr, typePaper);
                }
                mService.sendMessage("\n\n", "");
    
                byte[] buf = {};
                mService.write(buf);
    
                byte[] cc1 = intArrayToByteArray(new int[]{});
    
                mService.write(cc1);
            }, delay);
        }
    }
    
    /**
     * Concatenates two arrays, skipping null or empty ones. For example, {1,2} with null gives
     * {1,2}, and two nulls give an empty array. The catch is there only because OutputStream.write
     * declares IOException.
     */
    protected byte[] appendData(byte[] data1, byte[] data2) {
        
        ByteArrayOutputStream outputBytes = new ByteArrayOutputStream();
        try {
            if (data1 != null) {
                if (data1.length != 0) {
                    outputBytes.write(data1);
                }
            }
            if (data2 != null) {
                if (data2.length != 0) {
                    outputBytes.write(data2);
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return outputBytes.toByteArray();
    }
    
    /**
     * Encodes the bitmap with Utils.decodeBitmap and writes the result; on any exception the stack
     * trace is printed and the image is skipped.
     */
    @SuppressLint("SdCardPath")
    private void printImage(Bitmap bmp, int paperType) {
        
        Log.i("PRINT QR", "");
        try {
            
            byte[] bitmapbytes = Utils.decodeBitmap(bmp);
            mService.write(bitmapbytes);
        } catch (Exception e) {
            
            e.printStackTrace();
        }
    }
    // bluetooth end
    
    private Bitmap convertColorIntoBlackAndWhiteImage(Bitmap orginalBitmap) {
        // Draws the bitmap through a saturation-0 color matrix into a new RGB_565 bitmap of the
        // same size, which gives a gray copy of the original.
        int height = orginalBitmap.getHeight();
        Bitmap blackAndWhiteImage = Bitmap.createBitmap(orginalBitmap.getWidth(),
                height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(blackAndWhiteImage);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixFilter);
        c.drawBitmap(orginalBitmap, 0, 0, paint);
        return blackAndWhiteImage;
    }
    
    /**
     * Keeps the low 8 bits of each int: 0x1D stays 0x1D and 0x1FF becomes (byte) 0xFF. An empty
     * input gives an empty array, as in each call here.
     */
    private byte[] intArrayToByteArray(int[] intArray) {
        byte[] byteArray = new byte[intArray.length];
        for (int i = 0; i < intArray.length; i++) {
            byteArray[i] = (byte) (intArray[i] & 0xFF);
        }
        return byteArray;
    }
    
    /**
     * Sends the message with the 0x10 mode bit set. It does not check the connection, store the
     * job or reset the mode afterwards.
     */
    public void printMessageText(String message) {
        
        byte[] cc = new byte[]{0x1B, 0x21, 0};// 0- normal size text
        
        cc[2] |= 0x10;
        mService.write(cc);
        mService.sendMessage(message, "");
    }
    
    /**
     * Like the bitmap printMessage, but a voided ticket (isAnulate) is wrapped in ****ANULADO****
     * markers, skips the logo and QR, and is replayed through the text overload. A non-voided job
     * is replayed through the bitmap printMessage rather than this method.
     */
    public void printMessageBoxLogo(String message, boolean isAnulate, Bitmap bitmapQR, Bitmap bitmapLogo, int typePaper) {
        
        if (isAnulate) {
            message = "****ANULADO****" + message + "****ANULADO****\n";
            isLogo = false;
        } else {
            isLogo = true;
        }
        this.isKitchen = false;
        this.bitmapQR = bitmapQR;
        this.typePaper = typePaper;
        this.message = message;
        this.bitmapLogo = bitmapLogo;
        
        if (!isPrinterConnected()) {
            Log.i("PRINTER - ", "4");
            for (Printer printer : new PreferenceHelper().getPrinters(mContext)) {
                if (printer.getMainPrinter() == 1) {
                    try {
                        connectDevices(printer.getAddressDevices());
                    } catch (Exception e) {
                    
                    }
                    return;
                }
            }
        } else {
            int widthCenter = 0;
            int widthImg;
            switch (typePaper) {
                case TYPE_PAPER_80:
                    widthCenter = 585;
                    widthImg = 330;
                    if (bitmapLogo != null) {
                        // Unlike printMessage, the logo is scaled to exactly 330 wide (230 on 58
                        // paper), so small logos are enlarged. A 660x200 logo becomes 330x100 and
                        // is drawn at left (585 - 330) / 2 = 127.
                        float aspectRatio = (float) widthImg / (float) bitmapLogo.getWidth();
                        int height = (int) (bitmapLogo.getHeight() * aspectRatio);
    
                        this.bitmapLogo = Bitmap.createScaledBitmap(bitmapLogo, widthImg, height, false);
                    }
        
                    if (bitmapQR != null) {
                        this.bitmapQR = Bitmap.createScaledBitmap(bitmapQR, 170, 170, false);
                    }
                    break;
                case TYPE_PAPER_58:
                    widthCenter = 385;
                    widthImg = 230;
                    if (bitmapLogo != null) {
                        float aspectRatio = (float) widthImg / (float) bitmapLogo.getWidth();
                        int height = (int) (bitmapLogo.getHeight() * aspectRatio);
        
                        this.bitmapLogo = Bitmap.createScaledBitmap(bitmapLogo, widthImg, height, false);
                    }
        
                    if (bitmapQR != null) {
                        this.bitmapQR = Bitmap.createScaledBitmap(bitmapQR, 170, 170, false);
                    }
                    break;
            }
    
            if (bitmapLogo != null) {
                this.bitmapLogo = convertColorIntoBlackAndWhiteImage(this.bitmapLogo);
            }
            if (bitmapQR != null) {
                this.bitmapQR = convertColorIntoBlackAndWhiteImage(this.bitmapQR);
            }
            Bitmap mutableBitmapLogo = null;
            
            if (bitmapLogo != null) {
                
                mutableBitmapLogo = Bitmap.createBitmap(widthCenter, this.bitmapLogo.getHeight(), Bitmap.Config.ARGB_8888);
                
                Canvas canvas = new Canvas(mutableBitmapLogo);
                canvas.drawColor(Color.WHITE);
                
                int left = (widthCenter - this.bitmapLogo.getWidth()) / 2;
                canvas.drawBitmap(this.bitmapLogo, left, 0, new Paint());
            }
            
            Bitmap mutableBitmapQR = null;
            if (bitmapQR != null) {
                
                try {
                    mutableBitmapQR = Bitmap.createBitmap(widthCenter, this.bitmapQR.getHeight(), Bitmap.Config.ARGB_8888);
                    
                    Canvas canvas = new Canvas(mutableBitmapQR);
                    canvas.drawColor(Color.WHITE);
                    
                    int left = (widthCenter - this.bitmapQR.getWidth()) / 2;
                    canvas.drawBitmap(this.bitmapQR, left, 0, new Paint());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
            
            // For a voided ticket the logo strip is still built but is not printed.
            if (!isAnulate && mutableBitmapLogo != null) {
                printImage(mutableBitmapLogo, typePaper);
            }
            byte[] cc = new byte[]{0x1B, 0x21, 0};// 0- normal size text
            cc[2] &= 0xef;
            mService.write(cc);
            
            int delay = 7000;
            final Bitmap tmpQr = mutableBitmapQR;
            // The body is sent with the UTF-16BE argument, while every other text send here passes
            // an empty string.
            mService.sendMessage(message, "UTF-16BE");
            if (typePaper == TYPE_PAPER_80) {
                delay = 0;
            }
            
            new Handler().postDelayed(() -> {
                if (!isAnulate && tmpQr != null) {
                    printImage(tmpQr, typePaper);
                }
                mService.sendMessage("\n\n", "");
    
                byte[] buf = {};
                mService.write(buf);
    
                byte[] cc1 = intArrayToByteArray(new int[]{});
                
                if (!isAnulate) {
                    mService.write(cc1);
                }
            }, delay);
        }
    }
    
    /**
     * Text job like the text printMessage, plus void markers: "abc" becomes
     * "****ANULADO****abc****ANULADO****\n". A replay after connecting goes through the text
     * printMessage with the stored message, so the markers are kept and not added twice.
     */
    public void printMessageBox(String message, boolean isAnulate, boolean isKitchen, int typePaper, int flagSizeFont) {
    
        this.isKitchen = isKitchen;
        this.typePaper = typePaper;
        this.flagSizeFont = flagSizeFont;
        isLogo = false;
        
        if (isAnulate) {
            message = "****ANULADO****" + message + "****ANULADO****\n";
        }
        System.out.print(isAnulate + message + "\n");
        this.message = message;
        if (!isPrinterConnected()) {
            
            for (Printer printer : new PreferenceHelper().getPrinters(mContext)) {
                if (printer.getMainPrinter() == 1) {
                    try {
                        connectDevices(printer.getAddressDevices());
                    } catch (Exception e) {

                    }
                    return;
                }
            }
        } else {
            byte[] cc = new byte[]{0x1B, 0x21, 0};// 0- normal size text
            
            cc[2] &= 0xef;
    
            // 1 = letra grande (EPSON)
            if (typePaper == TYPE_PAPER_80 && isKitchen && flagSizeFont == 1) {
                cc[2] |= 0x10;
            }
            
            mService.write(cc);
            mService.sendMessage(message, "");

            byte[] buf = {};
            mService.write(buf);
            mService.write(buf);
        }
    }

    // Mensajes desde BluetoothService
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        
        // Receives what codes and arg1 state values from BluetoothService, with the meanings given
        // in the case comments. The field is initialized before the constructor body runs, so it
        // exists when mService is created with it.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // cambio de estado
                    switch (msg.arg1) {
                        case 3: // conectado
                            Log.d("Impresora", "Conectado");
                            state = BlueetoothPrinterState.connected;

                            // reimprime el mensaje pendiente al conectar
                            if (message.length() > 0) {

                                // isLogo picks the overload. The replay runs while the state is
                                // already connected, so it takes the printing branch instead of
                                // reconnecting, and the listener is told of the connection only
                                // after the job is sent.
                                if (isLogo) {
                                    printMessage(message, bitmapQR, bitmapLogo, typePaper);
                                } else {
                                    printMessage(message, isKitchen, flagSizeFont, typePaper);
                                }
                            }

                            if (listener != null) {
                                listener.onStateChange(state);
                            }
                            break;
                        case 2: // conectando
                            Log.d("Impresora", "Conectando");
                            state = BlueetoothPrinterState.connecting;
                            if (listener != null) {
                                listener.onStateChange(state);
                            }
                            break;
                        case 1: // escuchando
                            Log.d("Impresora", "escuchando");
                            break;
                        case 0: // ninguno
                            Log.d("Impresora", "none");
                            break;
                        default:
                            Log.d("Impresora", "?? state id: " + msg.arg1);
                    }
                    break;
                case 5: // conexión perdida
                    // Both lost and failed connections set disconnected, so the next print call
                    // tries to connect again. The stored message is kept for that replay.
                    state = BlueetoothPrinterState.disconnected;
                    if (listener != null) {
                        listener.onStateChange(state);
                    }
                    Log.d("Impresora", "Conexion perdida");
                    break;
                case 6: // no se puede conectar
                    state = BlueetoothPrinterState.disconnected;
                    if (listener != null) {
                        listener.onStateChange(state);
                    }
                    Log.d("Impresora", "No se puede conectar");
                    break;
                
            }
        }
    };
    // BluetoothDevice End
    
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Handles the four actions registered in init; a null action or any other action is
        // ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            if (action == null) {
                return;
            }
            switch (action) {
                // When discovery finds a device
                case BluetoothDevice.ACTION_FOUND:
                    // Get the BluetoothDevice object from the Intent
                    BluetoothDevice device = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // If it's already paired, skip it, because it's been listed
                    // already
                    if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                        if (listener != null) {
                            listener.onFoundDevice(device);
                        }
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    if (listener != null) {
                        listener.onFinishSearch();
                    }
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing EXTRA_STATE reads as BluetoothAdapter.ERROR, which matches no
                    // case.
                    int enc = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                                                 BluetoothAdapter.ERROR);
                    switch (enc) {
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Toast.makeText(mContext, "Se desactivo el bluetooth",
                                           Toast.LENGTH_LONG).show();
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            break;
                        case BluetoothAdapter.STATE_ON:
                            // Turning the adapter on calls init again, which registers the
                            // receiver again and lists the paired devices once more.
                            init();
                            Toast.makeText(mContext, "Se activo el bluetooth",
                                           Toast.LENGTH_LONG).show();
                            break;
                    }
                    break;
                case "android.bluetooth.device.action.BOND_STATE_CHANGED":
                    BluetoothDevice device2 = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Bond changes are only logged; none of them changes the state or calls the
                    // listener.
                    switch (device2.getBondState()) {
                        case BluetoothDevice.BOND_NONE:
                            // called when receive unlink msg
                            Log.d("BlueToothTestActivity", "cancel");
                            
                            break;
                        case BluetoothDevice.BOND_BONDING:
                            Log.d("BlueToothTestActivity", "it is pairing");
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            // called when receive connect over msg
                            Log.d("BlueToothTestActivity", "finish");
                            
                            break;
                    }
                    break;
            }
        }
        
    };
}
