// Stands in for a network receipt printer (ESC/POS on TCP port 9100): it keeps every byte it receives.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * Collects every byte sent over loopback TCP into one buffer and decodes it as GB2312 text with
 * the listed commands removed.
 */
public class PrinterStub {
    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    private PrinterStub(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "printer-stub");
        t.setDaemon(true);
        t.start();
    }

    public static PrinterStub start(int port) throws IOException {
        return new PrinterStub(port);
    }

    private void serve() {
        while (!server.isClosed()) {
            // Never replies, unlike ESC/POS printers, which answer status queries such as DLE EOT.
            try (Socket s = server.accept(); InputStream in = s.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    synchronized (received) {
                        received.write(buf, 0, n);
                    }
                }
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** What has been printed so far, ESC/POS control sequences left out. */
    public String text() {
        byte[] b;
        synchronized (received) {
            b = received.toByteArray();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            if (b[i] == 0x1B || b[i] == 0x1D) {
                i += commandLength((b[i] == 0x1B ? "ESC " : "GS ") + (char) b[i + 1]) - 1;
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), Charset.forName("GB2312"));
    }

    /**
     * Bytes of each command utils/Pos sends: ESC @ reset, ESC a n align,
     * ESC E n bold, ESC $ nL nH position, GS V 66 n cut.
     */
    private static int commandLength(String command) {
        switch (command) {
            case "ESC @":
                return 2;
            case "ESC a":
            case "ESC E":
                return 3;
            case "ESC $":
            case "GS V":
                return 4;
            default:
                // Any other command throws, whereas an ESC/POS printer accepts many more.
                throw new IllegalStateException("unknown command " + command);
        }
    }

    public void stop() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        PrinterStub p = start(9100);
        System.out.println("printer stand-in listening on 127.0.0.1:9100");
        String shown = "";
        while (true) {
            Thread.sleep(1000);
            String now = p.text();
            if (!now.equals(shown)) {
                System.out.print(now.substring(shown.length()));
                shown = now;
            }
        }
    }
}
