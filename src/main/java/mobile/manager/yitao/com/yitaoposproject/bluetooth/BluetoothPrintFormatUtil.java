/*
 * Builds plain-text receipt blocks padded with spaces to a 32-column line. Every layout method
 * measures text with width(), which counts each non-ASCII character as two columns. Padding comes
 * from spaces(), which yields nothing for zero or negative counts, so over-long text runs past the
 * line instead of being cut. printSymmetryMSG and printMenuMSG both build their lines through
 * row(); columns() joins two row() calls into a 20 + 12 column split.
 */
package mobile.manager.yitao.com.yitaoposproject.bluetooth;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 32 列小票排版。打印按 GBK 编码，非 ASCII 字符占 2 列。
 */
public class BluetoothPrintFormatUtil {

    private static final int LINE_WIDTH = 32;

    /**
     * Centres the text; a trailing "\n" is kept.
     */
    public static String printTitle(String msg) {
        // Example: "合计" has width 4, so (32 − 4) / 2 = 14 spaces go before it. The "\n" is removed
        // only for measuring.
        return spaces((LINE_WIDTH - width(msg.replace("\n", ""))) / 2) + msg;
    }

    /**
     * Right-aligns the text; a trailing "\n" is kept.
     */
    public static String printRight(String msg) {
        return spaces(LINE_WIDTH - width(msg.replace("\n", ""))) + msg;
    }

    /**
     * One row per entry pair: the left entry at the left edge, the right entry at the right edge.
     */
    public static String printSymmetryMSG(LinkedHashMap<String, String> left, LinkedHashMap<String, String> right) {
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> l = left.entrySet().iterator();
        Iterator<Map.Entry<String, String>> r = right.entrySet().iterator();
        // Rows continue until both maps run out. The shorter side gets "", so its row is just the
        // other text pushed to its own edge.
        while (l.hasNext() || r.hasNext()) {
            String leftText = l.hasNext() ? cell(l.next()) : "";
            String rightText = r.hasNext() ? cell(r.next()) : "";
            sb.append(row(leftText, rightText, LINE_WIDTH)).append("\n");
        }
        return sb.toString();
    }

    /**
     * Key = item name, on its own line; each value "qty$price$total" becomes a line with quantity,
     * unit price and line total columns under a header.
     */
    public static String printMenuMSG(LinkedHashMap<String, LinkedList<String>> menus) {
        StringBuilder sb = new StringBuilder(columns("数量", "单价", "金额"));
        for (Map.Entry<String, LinkedList<String>> entry : menus.entrySet()) {
            sb.append(entry.getKey()).append("\n");
            for (String line : entry.getValue()) {
                // Each value needs at least three '$'-separated fields, or the indexing below
                // throws. Example: "2$5.00$10.00" puts 2 and 5.00 in the first 20 columns and
                // 10.00 right-aligned in the last 12.
                String[] fields = line.split("\\$");
                sb.append(columns(fields[0].trim(), fields[1].trim(), fields[2].trim()));
            }
        }
        return sb.toString();
    }

    private static String columns(String qty, String price, String total) {
        return row(qty, price, 20) + row("", total, LINE_WIDTH - 20) + "\n";
    }

    private static String cell(Map.Entry<String, String> entry) {
        return (entry.getKey() + " " + entry.getValue()).trim();
    }

    private static String row(String left, String right, int width) {
        return left + spaces(width - width(left) - width(right)) + right;
    }

    private static int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return width;
    }

    private static String spaces(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
