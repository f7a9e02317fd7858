/*
 * Separate event type that holds one final int, set at construction.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

public class MessageEvent_XS_Cash {
    public final int message;

    public MessageEvent_XS_Cash(int message) {
        this.message = message;
    }
}
