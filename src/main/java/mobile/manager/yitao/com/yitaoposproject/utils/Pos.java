/*
 * Drives a network receipt printer by writing raw ESC/POS bytes to a socket. The constructor opens
 * the socket, blocks until connected, and throws IOException if the host is unreachable. Methods
 * only append bytes, so their call order is the layout. feedAndCut is the only method that
 * flushes. closeIOAndSocket must come last; any write after it throws.
 */
package mobile.manager.yitao.com.yitaoposproject.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * ESC/POS commands to a network receipt printer over a TCP socket. Text is sent in the encoding
 * given to the constructor.
 */
public class Pos {
    private final Socket socket;
    private final OutputStream out;
    private final String encoding;

    public Pos(String host, int port, String encoding) throws IOException {
        socket = new Socket(host, port);
        out = socket.getOutputStream();
        this.encoding = encoding;
    }

    /** ESC @: reset the printer. */
    public void initPos() throws IOException {
        out.write(new byte[]{0x1B, 0x40});
    }

    /** ESC a n: 0 left, 1 centre, 2 right. */
    public void printLocation(int position) throws IOException {
        // Only the low 8 bits of position are sent.
        out.write(new byte[]{0x1B, 0x61, (byte) position});
    }

    /** ESC $ nL nH: absolute print position of nL + nH * 256 dots from the line start. */
    public void printLocation(int nL, int nH) throws IOException {
        // Example: 300 dots is nL 44 and nH 1, since 44 + 1 × 256 = 300.
        out.write(new byte[]{0x1B, 0x24, (byte) nL, (byte) nH});
    }

    /** ESC E n: bold on or off. */
    public void bold(boolean on) throws IOException {
        out.write(new byte[]{0x1B, 0x45, (byte) (on ? 1 : 0)});
    }

    public void printTabSpace(int length) throws IOException {
        repeat('\t', length);
    }

    public void printWordSpace(int length) throws IOException {
        repeat(' ', length);
    }

    public void printText(String text) throws IOException {
        // Characters the encoding cannot represent become the charset's replacement byte. An
        // unknown encoding name throws UnsupportedEncodingException.
        out.write(text.getBytes(encoding));
    }

    public void printTextNewLine(String text) throws IOException {
        printText(text + "\n");
    }

    /** n line feeds. */
    public void printLine(int lineNum) throws IOException {
        repeat('\n', lineNum);
    }

    /** GS V 66 0: feed to the cutting position and cut. */
    public void feedAndCut() throws IOException {
        out.write(new byte[]{0x1D, 0x56, 0x42, 0x00});
        out.flush();
    }

    public void closeIOAndSocket() throws IOException {
        out.close();
        socket.close();
    }

    private void repeat(char c, int n) throws IOException {
        for (int i = 0; i < n; i++) {
            // write(int) sends only the low byte of c, which is enough for the ASCII characters
            // passed here.
            out.write(c);
        }
    }
}
