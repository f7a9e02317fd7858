/*
 * Event type that holds one final int, set only by the constructor.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

public class MessageEvent_XS_search {
    public final int message;

    public MessageEvent_XS_search(int message) {
        this.message = message;
    }
}
