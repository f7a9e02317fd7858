/*
 * Mutable event that carries two strings, a JSON text and an order number, both null until their
 * setters run.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

public class MessageEvent_WXpay {
    String wxjson;
    String orderNO;

    public String getWxjson() {
        return wxjson;
    }

    public void setWxjson(String wxjson) {
        this.wxjson = wxjson;
    }

    public String getOrderNO() {
        return orderNO;
    }

    public void setOrderNO(String orderNO) {
        this.orderNO = orderNO;
    }
}
