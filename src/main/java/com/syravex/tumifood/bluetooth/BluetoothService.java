/*
 * Keeps one serial link to a Bluetooth device at a time. connect() cancels any current worker,
 * then starts a ConnectThread that opens an RFCOMM socket off the caller's thread. On success that
 * thread hands the socket to a ConnectedThread, which reads until the link ends while write()
 * sends bytes through it. The fields connectThread, connectedThread and state are shared by the
 * caller and both workers, so they change under this object's lock. Each worker checks that it is
 * still the current one before touching them, and failures and lost links go to the handler.
 */
package com.syravex.tumifood.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

/**
 * Serial (SPP) link to a Bluetooth printer. The handler gets what 1 with the new state in arg1,
 * 5 when an open link is lost and 6 when a link cannot be made.
 */
@SuppressLint("MissingPermission")
public class BluetoothService {

    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_CONNECTION_LOST = 5;
    private static final int MESSAGE_UNABLE_CONNECT = 6;

    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    /**
     * The Serial Port Profile service UUID, used to open the RFCOMM socket to the printer.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothAdapter adapter;
    private final Handler handler;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    /**
     * Changed only while holding this object's lock, through setState, connectionFailed or
     * connectionLost.
     */
    private int state = STATE_NONE;

    public BluetoothService(Context context, Handler handler) {
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.handler = handler;
    }

    public boolean isBTopen() {
        return adapter != null && adapter.isEnabled();
    }

    public BluetoothDevice getDevByMac(String mac) {
        return adapter == null ? null : adapter.getRemoteDevice(mac);
    }

    public Set<BluetoothDevice> getPairedDev() {
        if (adapter == null) {
            return Collections.emptySet();
        }
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        // An empty set rather than null, so callers can iterate without a check.
        return devices == null ? Collections.<BluetoothDevice>emptySet() : devices;
    }

    public boolean isDiscovering() {
        return adapter != null && adapter.isDiscovering();
    }

    public void startDiscovery() {
        if (adapter != null) {
            adapter.startDiscovery();
        }
    }

    public void cancelDiscovery() {
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
    }

    private synchronized void setState(int newState) {
        state = newState;
        // The new state goes in arg1; arg2 is unused and set to -1.
        handler.obtainMessage(MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
    }

    public synchronized void connect(BluetoothDevice device) {
        // A new connect drops any earlier attempt or open link. A superseded ConnectThread later
        // sees it is no longer current and closes its own socket.
        cancelThreads();
        // A null device is reported as unable to connect, and no thread is started.
        if (device == null) {
            handler.obtainMessage(MESSAGE_UNABLE_CONNECT).sendToTarget();
            return;
        }
        connectThread = new ConnectThread(device);
        connectThread.start();
        // connect holds the lock, and the worker calls connected() under the same lock, so
        // STATE_CONNECTED can never be overwritten by this STATE_CONNECTING.
        setState(STATE_CONNECTING);
    }

    private synchronized void connected(BluetoothSocket socket) {
        // The ConnectThread is cleared but not cancelled, because its cancel() would close the
        // socket the ConnectedThread now uses.
        connectThread = null;
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();
        setState(STATE_CONNECTED);
    }

    public synchronized void stop() {
        cancelThreads();
        setState(STATE_NONE);
    }

    private void cancelThreads() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    /**
     * Sent only while connected; otherwise the bytes are dropped.
     */
    public void write(byte[] out) {
        ConnectedThread thread;
        // The worker is read under the lock, but the write itself happens outside it, so a slow
        // write does not block connect() or stop().
        synchronized (this) {
            if (state != STATE_CONNECTED) {
                return;
            }
            thread = connectedThread;
        }
        thread.write(out);
    }

    /**
     * An empty charset means the platform's default one.
     */
    public void sendMessage(String message, String charset) {
        byte[] bytes;
        // A null charset is treated like an empty one.
        if (charset == null || charset.isEmpty()) {
            bytes = message.getBytes();
        } else {
            try {
                bytes = message.getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                bytes = message.getBytes();
            }
        }
        write(bytes);
    }

    private void connectionFailed(ConnectThread thread) {
        synchronized (this) {
            // A failure from a superseded attempt is ignored, so it cannot clear a newer attempt
            // or send a wrong message.
            if (connectThread != thread) {
                return;
            }
            connectThread = null;
            // The state is set directly rather than through setState, so only the
            // unable-to-connect message is sent, with no state-change message.
            state = STATE_NONE;
        }
        handler.obtainMessage(MESSAGE_UNABLE_CONNECT).sendToTarget();
    }

    private void connectionLost(ConnectedThread thread) {
        // The socket is closed even when this worker is stale, so no link is left open.
        thread.cancel();
        synchronized (this) {
            if (connectedThread != thread) {
                return;
            }
            connectedThread = null;
            state = STATE_NONE;
        }
        handler.obtainMessage(MESSAGE_CONNECTION_LOST).sendToTarget();
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private BluetoothSocket socket;

        ConnectThread(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            // Discovery is cancelled first, since an ongoing discovery slows a Bluetooth
            // connection.
            cancelDiscovery();
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                // This blocks until the link is made, or throws when it cannot be.
                socket.connect();
            } catch (IOException | RuntimeException e) {
                cancel();
                connectionFailed(this);
                return;
            }
            // Under the lock, a thread replaced by a later connect() or stop() closes its socket
            // instead of installing it.
            synchronized (BluetoothService.this) {
                if (connectThread != this) {
                    cancel();
                    return;
                }
                connected(socket);
            }
        }

        void cancel() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private InputStream input;
        private OutputStream output;

        ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
            try {
                input = socket.getInputStream();
                output = socket.getOutputStream();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            byte[] buffer = new byte[256];
            try {
                // read() blocks; it returns -1 at end of stream or throws once the socket is
                // closed, and either way the loop ends and the link is reported lost.
                while (input != null && input.read(buffer) >= 0) {
                    // The printer's replies are not used.
                }
            } catch (IOException ignored) {
            }
            connectionLost(this);
        }

        void write(byte[] bytes) {
            try {
                output.write(bytes);
            } catch (IOException | RuntimeException e) {
                // A failed write is treated as a lost link, which closes the socket and ends the
                // read loop.
                connectionLost(this);
            }
        }

        void cancel() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
