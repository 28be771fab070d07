// Stands in for a LAN ticket printer: listens on loopback (raw port 9100 protocol) and keeps the bytes of each connection.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class PrinterSink {

    private final ServerSocket socket;
    private final List<ByteArrayOutputStream> jobs = new ArrayList<>();
    private volatile boolean echo;

    public PrinterSink(int port) throws IOException {
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(this::acceptLoop, "printer-sink");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void setEcho(boolean echo) {
        this.echo = echo;
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    public synchronized List<byte[]> printed() {
        List<byte[]> list = new ArrayList<>();
        for (ByteArrayOutputStream job : jobs) {
            synchronized (job) {
                list.add(job.toByteArray());
            }
        }
        return list;
    }

    public synchronized void clear() {
        jobs.clear();
    }

    /** The printable text of a job: ESC/POS commands dropped, line feeds kept. */
    public static String text(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xff;
            // Only GS v, ESC @, ESC p and GS V with a mode of 65 or more get their own lengths;
            // every other ESC or GS command is skipped as three bytes, where a printer reads each
            // command by its own length.
            if (b == 0x1b || b == 0x1d) {
                int cmd = i + 1 < data.length ? data[i + 1] & 0xff : 0;
                // A GS v raster image is skipped whole, its header and width*height data bytes, so
                // an image leaves no text.
                if (b == 0x1d && cmd == 'v') i = skipRaster(data, i);
                else if (cmd == '@') i += 1;
                else if (cmd == 'p') i += 4;
                else if (b == 0x1d && cmd == 'V' && i + 2 < data.length && (data[i + 2] & 0xff) >= 65) i += 3;
                else i += 2;
            } else if (b == '\n' || b >= 0x20) {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    private static int skipRaster(byte[] data, int i) {
        if (i + 7 >= data.length) return data.length;
        int width = (data[i + 4] & 0xff) + (data[i + 5] & 0xff) * 256;
        int height = (data[i + 6] & 0xff) + (data[i + 7] & 0xff) * 256;
        return Math.min(data.length, i + 7 + width * height);
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                final ByteArrayOutputStream job = new ByteArrayOutputStream();
                synchronized (this) {
                    jobs.add(job);
                }
                Thread reader = new Thread(() -> read(client, job), "printer-job");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Socket client, ByteArrayOutputStream job) {
        byte[] buffer = new byte[4096];
        try (Socket s = client; InputStream in = s.getInputStream()) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                synchronized (job) {
                    job.write(buffer, 0, n);
                }
            }
        } catch (IOException ignored) {
        }
        if (echo) {
            byte[] data;
            synchronized (job) {
                data = job.toByteArray();
            }
            System.out.println("---- ticket (" + data.length + " bytes) ----\n" + text(data) + "\n---------------");
        }
    }
}
