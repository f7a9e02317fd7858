/*
 * String constants for the preferences file name and key names. Each key's value equals its field
 * name, and stored data is looked up by that value. A field may be renamed, but changing its
 * string leaves values saved under the old string unreachable.
 */
package mobile.manager.yitao.com.yitaoposproject.utils;

/**
 * The preferences file name and its keys.
 */
public class Key {
    public static final String sharePreferenceName = "yitao";
    public static final String LOGINTAG = "LOGINTAG";
    public static final String ORDERNO = "ORDERNO";
    public static final String MObile = "MObile";
    public static final String KJ_pwd = "KJ_pwd";
    public static final String PT_pwd = "PT_pwd";
    public static final String SHangHuID = "SHangHuID";
    public static final String UserID = "UserID";
    public static final String deviceId = "deviceId";
    public static final String Machineid = "Machineid";
    public static final String GuaDanData = "GuaDanData";
    public static final String WeChat = "WeChat";
    public static final String FOURNUM = "FOURNUM";
    public static final String ORDERID = "ORDERID";
    public static final String Shop = "Shop";
    public static final String Seller = "Seller";
    public static final String Admin = "Admin";
    public static final String ALiPAY = "ALiPAY";
    public static final String Pament = "Pament";
    public static final String PRODUCT = "PRODUCT";
}
