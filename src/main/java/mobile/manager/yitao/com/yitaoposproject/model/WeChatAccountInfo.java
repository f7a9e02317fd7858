/*
 * Holds appid, mchid and apikey as text with getters only. It is Serializable, so it can travel in
 * the preferences alongside the other login objects.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import java.io.Serializable;

/**
 * WeChat Pay settings from login data.wechataccountinfo; each value is null when not configured.
 */
public class WeChatAccountInfo implements Serializable {
    String appid;
    String mchid;
    String apikey;

    public String getAppid() {
        return appid;
    }

    public String getMchid() {
        return mchid;
    }

    public String getApikey() {
        return apikey;
    }
}
