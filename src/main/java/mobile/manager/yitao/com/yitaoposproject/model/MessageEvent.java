/*
 * Immutable event that carries one int code, fixed at construction.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

public class MessageEvent {
    public final int message;

    public MessageEvent(int message) {
        this.message = message;
    }
}
