package com.syravex.tumifood;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.project.posandroid.data.rest.entity.ApiClient;
import com.syravex.tumifood.app.ui.activity.DashboardActivity;
import com.syravex.tumifood.app.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in on free loopback ports and drives the app from LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    public static final String ADMIN = "admin@demo.pe";
    public static final String ADMIN_PASSWORD = "admin123";
    public static final String WAITER = "mozo@demo.pe";
    public static final String WAITER_PASSWORD = "mozo123";

    protected static BackendServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(0, 0);
        System.setProperty("posandroid.api.url", server.url());
        System.setProperty("posandroid.qr.url", server.url());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void resetBackendPrinted() {
        server.clearPrinted();
    }

    @After
    public void closeActivities() {
        // let the app's calls end and their callbacks run, so none reaches the next test
        OkHttpClient http = (OkHttpClient) ApiClient.getRetrofit().callFactory();
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            quiet = http.dispatcher().runningCallsCount() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    /** Runs the main looper until the condition holds (callbacks arrive from OkHttp's threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The text of the QR code that a printed ticket carries as a raster image (GS v 0), read back with ZXing. */
    protected static String printedQr() {
        for (byte[] job : server.printed()) {
            for (int i = 0; i + 8 <= job.length; i++) {
                if (job[i] != 0x1d || job[i + 1] != 'v' || job[i + 2] != '0') continue;
                int rowBytes = (job[i + 4] & 0xff) | (job[i + 5] & 0xff) << 8, height = (job[i + 6] & 0xff) | (job[i + 7] & 0xff) << 8;
                int[] pixels = new int[rowBytes * 8 * height];
                for (int p = 0; p < pixels.length && i + 8 + p / 8 < job.length; p++)
                    pixels[p] = (job[i + 8 + p / 8] & (0x80 >> (p % 8))) != 0 ? 0xff000000 : 0xffffffff;
                try {
                    return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                            new RGBLuminanceSource(rowBytes * 8, height, pixels)))).getText();
                } catch (ReaderException e) {
                    // not a QR code: the next image
                }
            }
        }
        return null;
    }

    /** Collects what the app writes to the device's Bluetooth socket. */
    protected static ByteArrayOutputStream received(BluetoothDevice device) throws IOException {
        ShadowBluetoothSocket socket = Shadow.extract(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        InputStream sink = socket.getOutputStreamSink();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            try {
                for (int b; (b = sink.read()) >= 0; ) received.write(b);
            } catch (IOException ignored) {
                // the socket closed
            }
        });
        reader.setDaemon(true);
        reader.start();
        return received;
    }

    /** Waits for the condition and for the app's calls to end and their callbacks to run. */
    protected static void settle(String what, BooleanSupplier condition) {
        OkHttpClient http = (OkHttpClient) ApiClient.getRetrofit().callFactory();
        waitFor(what, () -> condition.getAsBoolean() && http.dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Brings a started activity back to the front, as when the screen above it closes. */
    protected void resume(Activity activity) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == activity) {
                c.pause().resume();
            }
        }
    }

    /** Starts the activity of that type that the previous one asked for, as the system would. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor("an intent for " + type.getSimpleName(), () -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null
                    && next[0].getComponent().getClassName().equals(type.getName());
        });
        return start(type, next[0]);
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected LoginActivity typeLogin(String user, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login.getWindow().getDecorView(), R.id.eteUser, user);
        type(login.getWindow().getDecorView(), R.id.etePassword, password);
        login.findViewById(R.id.butEnter).performClick();
        return login;
    }

    /** Logs in as a user would and returns the dashboard the app opens. */
    protected DashboardActivity loginToDashboard(String user, String password) {
        LoginActivity login = typeLogin(user, password);
        Intent[] next = new Intent[1];
        // Screens that an earlier screen of the test started late are passed over.
        waitFor("the dashboard", () -> {
            while ((next[0] = shadowOf(login).getNextStartedActivity()) != null) {
                if (next[0].getComponent().getClassName().equals(DashboardActivity.class.getName())) return true;
            }
            return false;
        });
        DashboardActivity dashboard = start(DashboardActivity.class, next[0]);
        ShadowLooper.idleMainLooper();
        return dashboard;
    }
}
