package com.syravex.tumifood;

import android.app.Application;

import com.syravex.tumifood.utils.BluetoothPrinterInstance;

import io.realm.Realm;

/**
 * The running application is kept in a static field, so getInstance() gives it back even when
 * called on a freshly constructed TFApplication.
 */
public class TFApplication extends Application {

    private static TFApplication instance;

    private BluetoothPrinterInstance bluetoothPrinterInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Realm.init(this);
    }

    public TFApplication getInstance() {
        return instance;
    }

    /**
     * One Bluetooth printer link is shared by every screen, created on first use.
     */
    public BluetoothPrinterInstance getbluetoothPrinterInstance() {
        if (bluetoothPrinterInstance == null) {
            bluetoothPrinterInstance = new BluetoothPrinterInstance(this);
        }
        return bluetoothPrinterInstance;
    }
}
