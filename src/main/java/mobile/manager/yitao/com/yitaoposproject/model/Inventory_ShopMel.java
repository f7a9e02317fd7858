/*
 * Plain holder for a shop's ids and name with getters only. It is not Serializable, so
 * SharedPreferencesUtil.putPreferences would store nothing for it.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

/**
 * One shop from Shop/ShopList for the stock-take shop picker.
 */
public class Inventory_ShopMel {
    String shopid;
    String shopname;
    String sellerid;

    public String getShopid() {
        return shopid;
    }

    public String getShopname() {
        return shopname;
    }

    public String getSellerid() {
        return sellerid;
    }
}
