/*
 * Holds the process-wide state of the POS app and sets up its shared services when the process
 * starts. onCreate stores the application as a static context and instance, prepares
 * SharedPreferencesUtil, a main-thread Handler, HttpUtil, screen size, the image loader and the
 * crash handler, in that order. Most getters and setters read or write one key in the
 * Key.sharePreferenceName preferences file and copy the value into a static or instance field.
 * Those accessors depend on onCreate having run first. Cart data, totals and discounts live only
 * in static fields that any screen may change.
 */
package mobile.manager.yitao.com.yitaoposproject;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.litesuits.orm.LiteOrm;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.model.AdminSellerUserInfo;
import mobile.manager.yitao.com.yitaoposproject.model.AlipayMel;
import mobile.manager.yitao.com.yitaoposproject.model.CarProduct;
import mobile.manager.yitao.com.yitaoposproject.model.GuaDanMel;
import mobile.manager.yitao.com.yitaoposproject.model.PayFlowsMel;
import mobile.manager.yitao.com.yitaoposproject.model.PaymentMel;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;
import mobile.manager.yitao.com.yitaoposproject.model.SellerInfo;
import mobile.manager.yitao.com.yitaoposproject.model.ShopInfo;
import mobile.manager.yitao.com.yitaoposproject.model.WeChatAccountInfo;
import mobile.manager.yitao.com.yitaoposproject.utils.CrashHandler;
import mobile.manager.yitao.com.yitaoposproject.utils.HttpUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.Key;
import mobile.manager.yitao.com.yitaoposproject.utils.SharedPreferencesUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;

public class YitaoAppcation extends Application {
    /**
     * Created in onCreate, which runs on the main thread, so the no-argument Handler posts its
     * work to the main looper.
     */
    private static Handler mainHandler;
    /**
     * Set in onCreate and used by every preferences-backed accessor below. Until then it is null.
     */
    static Context context;
    public static LiteOrm liteOrm;

    public static int curtag = 0;
    public static boolean isUseVIP;
    public static String Total = "";
    public static String Total_daifu;
    public static double Youhui;
    public static String countPrice;
    public static String count;

    public String ShangHuID;
    public String UserID;
    public String Mobile;
    public String kj_pwd;
    public String pt_pwd;

    public static int DISPLAY_WID = 0;
    public static int DISPLAY_HEL = 0;
    public static String fourNUm = "";

    public static String DeviceId;
    public static int OrderId;
    public static int loginTag = 0;
    /**
     * The cart and the related map list are static and in memory only. Every screen shares the
     * same instances, and the contents are lost when the process ends.
     */
    public static ArrayList<CarProduct> carPro_data = new ArrayList<>();
    public static List<HashMap<String, String>> gd_prodata = new ArrayList<>();
    public static double zhekou;
    public static double giveChange;
    public static boolean isOrderAdd;
    public static AlipayMel alipayMel;
    public static String machineid;
    public static YitaoAppcation instance;

    public static String action = "com.yitao.receive";//广播action
    public static String action2 = "com.yitao.refresh";

    public static WeChatAccountInfo wechatInfo;
    public static ShopInfo shopInfo;//店铺信息
    public static SellerInfo sellerInfo;
    public static AdminSellerUserInfo adminSellerUserInfo;//商家账号
    public static List<PayFlowsMel> payFlowsMelList = new ArrayList<>();


    /**
     * Returns null if called before onCreate has assigned the instance.
     */
    public static YitaoAppcation getInstance() {
        return instance;
    }


    public void onCreate() {
        super.onCreate();
        context = this;
        instance = this;
        // Preferences are set up before anything else, so the accessors in this class can be
        // called as soon as onCreate has run.
        SharedPreferencesUtil.init(this);
        mainHandler = new Handler();
        HttpUtil.init(context);
        initParam();
        initImageLoader(context);
        // The crash handler is installed last, after the other services are ready.
        CrashHandler.getInstance().init(this);
    }

    /**
     * 功    能：初始化图片加载器
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY is 5, so loader threads run at priority 3, below the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps only one decoded size of each image in memory instead of one per requested size.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 gives a 52,428,800-byte disk cache. Files are named by the MD5 of the
        // image URI.
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO makes the most recently requested image load first, which favours what was just
        // scrolled into view.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs(); // Remove for release app
        ImageLoader.getInstance().init(config.build());
    }


    /**
     * Always rereads the stored value and uses 0 when none is stored. It also refreshes the static
     * field, so reading loginTag directly can return a stale value.
     */
    public static int getLoginTag() {
        loginTag = SharedPreferencesUtil.getInt(Key.sharePreferenceName, Key.LOGINTAG, 0);
        return loginTag;
    }

    /**
     * Writes the field and the stored copy together so that both stay in step.
     */
    public static void setLoginTag(int loginTag) {
        YitaoAppcation.loginTag = loginTag;
        SharedPreferencesUtil.putInt(Key.sharePreferenceName, Key.LOGINTAG, loginTag);
    }

    public static String getOrderNO() {
        return SystemUtil.getTradeNo();
    }


    /**
     * Stores the value under Key.ORDERNO. getOrderNO returns SystemUtil.getTradeNo() instead.
     */
    public static void setOrderNo(String OrderNo) {
        SharedPreferencesUtil.putString(Key.sharePreferenceName, Key.ORDERNO, OrderNo);
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Called only from onCreate, so DISPLAY_WID and DISPLAY_HEL hold the pixel size seen at
     * startup and are not updated later.
     */
    private void initParam() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        DISPLAY_WID = dm.widthPixels;
        DISPLAY_HEL = dm.heightPixels;
    }

    /**
     * Each string getter in this group reads its key again from storage on every call and caches
     * the result in the matching field. Storage is the source of truth.
     */
    public String getMobile() {
        Mobile = SharedPreferencesUtil.getString(Key.sharePreferenceName, Key.MObile);
        return Mobile;
    }

    public void setMobile(String mobile) {
        SharedPreferencesUtil.putString(Key.sharePreferenceName, Key.MObile, mobile);
        Mobile = mobile;
    }

    public String getKj_pwd() {
        kj_pwd = SharedPreferencesUtil.getString(Key.sharePreferenceName, Key.KJ_pwd);
        return kj_pwd;
    }

    /**
     * Updates only the stored value. The kj_pwd field catches up on the next getKj_pwd call.
     * setPt_pwd behaves the same way.
     */
    public void setKj_pwd(String kj_pwd) {
        SharedPreferencesUtil.putString(Key.sharePreferenceName, Key.KJ_pwd, kj_pwd);
    }

    public String getPt_pwd() {
        pt_pwd = SharedPreferencesUtil.getString(Key.sharePreferenceName, Key.PT_pwd);
        return pt_pwd;
    }

    public void setPt_pwd(String pt_pwd) {
        SharedPreferencesUtil.putString(Key.sharePreferenceName, Key.PT_pwd, pt_pwd);
    }

    public String getShangHuID() {
        ShangHuID = SharedPreferencesUtil.getString(Key.sharePreferenceName, Key.SHangHuID);
        return ShangHuID;
    }

    public void setShangHuID(String shangHuID) {
        SharedPreferencesUtil.putString(Key.sharePreferenceName, Key.SHangHuID, shangHuID);
        ShangHuID = shangHuID;
    }

    public String getUserID() {
        UserID = SharedPreferencesUtil.getString(Key.sharePreferenceName, Key.UserID);
        return UserID;
    }

    public void setUserID(String UserID) {
        SharedPreferencesUtil.putString(Key.sharePreferenceName, Key.UserID, UserID);
        this.UserID = UserID;
    }

    /**
     * Uses a fixed fallback string when the stored value is null or empty, so callers always get a
     * non-empty string.
     */
    public static String getDeviceId_2() {
        DeviceId = SharedPreferencesUtil.getString(Key.sharePreferenceName, Key.deviceId);
        if (TextUtils.isEmpty(DeviceId)) {
            DeviceId = "000000000000000";

        }
        return DeviceId;
    }

    /**
     * Writes the stored value and the static field together, unlike the object setters below,
     * which write only to storage.
     */
    public static void setDeviceId(String DeviceId) {
        SharedPreferencesUtil.putString(Key.sharePreferenceName, Key.deviceId, DeviceId);
        YitaoAppcation.DeviceId = DeviceId;
    }

    public static String getMachineid() {
        machineid = SharedPreferencesUtil.getString(Key.sharePreferenceName, Key.Machineid);
        return machineid;
    }

    public static void setMachineid(String machineid) {
        SharedPreferencesUtil.putString(Key.sharePreferenceName, Key.Machineid, machineid);
        YitaoAppcation.machineid = machineid;
    }

    /**
     * Unchecked cast of whatever SharedPreferencesUtil.getPreferences returns for Key.GuaDanData.
     * The result is only usable if it was stored through setGuaDanDataList with GuaDanMel
     * elements.
     */
    public List<GuaDanMel> getGuaDanDataList() {

        return (List<GuaDanMel>) SharedPreferencesUtil.getPreferences(context, Key.sharePreferenceName, Key.GuaDanData);
    }

    public void setGuaDanDataList(List<GuaDanMel> list) {
        SharedPreferencesUtil.putPreferences(context, Key.sharePreferenceName, Key.GuaDanData, list);
    }


    /**
     * The object accessors from here on pass the static context to getPreferences or
     * putPreferences, which needs onCreate to have run. Each getter replaces the cached static
     * field with what is stored.
     */
    public static WeChatAccountInfo getWechatInfo() {
        wechatInfo = (WeChatAccountInfo) SharedPreferencesUtil.getPreferences(context, Key.sharePreferenceName, Key.WeChat);
        return wechatInfo;
    }

    /**
     * Stores the object only. The static wechatInfo field is refreshed on the next getWechatInfo
     * call. The other object setters below follow the same rule.
     */
    public static void setWechatInfo(WeChatAccountInfo wechatInfo) {
        SharedPreferencesUtil.putPreferences(context, Key.sharePreferenceName, Key.WeChat, wechatInfo);
    }

    public static String getFourNUm() {
        fourNUm = (String) SharedPreferencesUtil.getPreferences(context, Key.sharePreferenceName, Key.FOURNUM);
        return fourNUm;
    }

    public static void setFourNUm(String fourNUm) {
        SharedPreferencesUtil.putPreferences(context, Key.sharePreferenceName, Key.FOURNUM, fourNUm);
    }


    public static int getOrderId() {
        // The stored object is cast to Integer and unboxed into the int field, so the value under
        // Key.ORDERID must have been written by setOrderId.
        OrderId = (Integer) SharedPreferencesUtil.getPreferences(context, Key.sharePreferenceName, Key.ORDERID);
        return OrderId;
    }

    public static void setOrderId(int orderId) {
        SharedPreferencesUtil.putPreferences(context, Key.sharePreferenceName, Key.ORDERID, orderId);
    }

    public static ShopInfo getShopInfo() {
        shopInfo = (ShopInfo) SharedPreferencesUtil.getPreferences(context, Key.sharePreferenceName, Key.Shop);
        return shopInfo;
    }

    public static void setShopInfo(ShopInfo shopInfo) {
        SharedPreferencesUtil.putPreferences(context, Key.sharePreferenceName, Key.Shop, shopInfo);
    }

    public static SellerInfo getSellerInfo() {
        sellerInfo = (SellerInfo) SharedPreferencesUtil.getPreferences(context, Key.sharePreferenceName, Key.Seller);
        return sellerInfo;
    }

    public static void setSellerInfo(SellerInfo sellerInfo) {
        SharedPreferencesUtil.putPreferences(context, Key.sharePreferenceName, Key.Seller, sellerInfo);
    }

    public static AdminSellerUserInfo getAdminSellerUserInfo() {
        adminSellerUserInfo = (AdminSellerUserInfo) SharedPreferencesUtil.getPreferences(context, Key.sharePreferenceName, Key.Admin);
        return adminSellerUserInfo;
    }

    public static void setAdminSellerUserInfo(AdminSellerUserInfo adminSellerUserInfo) {
        SharedPreferencesUtil.putPreferences(context, Key.sharePreferenceName, Key.Admin, adminSellerUserInfo);
    }

    public static AlipayMel getAlipayMel() {
        alipayMel = (AlipayMel) SharedPreferencesUtil.getPreferences(context, Key.sharePreferenceName, Key.ALiPAY);
        return alipayMel;
    }

    public static void setAlipayMel(AlipayMel alipayMel) {
        SharedPreferencesUtil.putPreferences(context, Key.sharePreferenceName, Key.ALiPAY, alipayMel);
    }

    /**
     * These list getters cache nothing and return the stored list directly after an unchecked
     * cast.
     */
    public static List<PaymentMel> getPamentList() {
        return (List<PaymentMel>) SharedPreferencesUtil.getPreferences(context, Key.sharePreferenceName, Key.Pament);
    }

    public static void setPamentList(List<PaymentMel> data) {
        SharedPreferencesUtil.putPreferences(context, Key.sharePreferenceName, Key.Pament, data);
    }

    /**
     * Stores the product list under Key.PRODUCT, and getProductList reads it back from the same
     * key.
     */
    public static void setProductList(List<Product_SKuMel> data) {
        SharedPreferencesUtil.putPreferences(context, Key.sharePreferenceName, Key.PRODUCT, data);
    }

    public static List<Product_SKuMel> getProductList() {
        return (List<Product_SKuMel>) SharedPreferencesUtil.getPreferences(context, Key.sharePreferenceName, Key.PRODUCT);
    }


}
