/*
 * Reads products joined with their SKU rows from the SQLite database opened by DatabaseManager's
 * LiteOrm instance, and stores or lists order records through the same DatabaseManager. Each of
 * the three product queries gets the readable database, runs a raw LEFT JOIN of Product and
 * ProductSku, copies chosen columns by name into one Product_SKuMel per row, and closes the
 * database before returning. An SQLException is logged, and the rows collected so far are still
 * returned. Orders use LiteOrm's save and query instead of raw SQL.
 */
package mobile.manager.yitao.com.yitaoposproject.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import mobile.manager.yitao.com.yitaoposproject.model.MyOrders;
import mobile.manager.yitao.com.yitaoposproject.model.Order;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;

/**
 * 单例数据库管理
 */

public class DBManager {
    private static final String TAG = "DatabaseManager";
    /**
     * volatile makes sure a thread that reads a non-null value here also sees the finished
     * constructor, which double-checked locking needs.
     */
    private static volatile DBManager sInstance = null;

    public static DBManager getInstance(Context context) {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each building an instance.
        if (sInstance == null) {
            //保证异步处理安全操作
            synchronized (DBManager.class) {
                if (sInstance == null) {
                    sInstance = new DBManager(context);
                }
            }
        }
        return sInstance;
    }

    public DBManager(Context context) {
    }


    /**
     * str is a comma-separated list of category ids, bare or single-quoted. For example, "'3','7'"
     * becomes the args {"3","7"} and the SQL "cateid in (?,?)". Unlike getspdata, this sets
     * productname but not shortname, mnemonic or unitid.
     */
    public ArrayList<Product_SKuMel> query_sp_sku_data(String str) {
        ArrayList<Product_SKuMel> dates = new ArrayList<>();
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = manager.get_SQLiteDatabase();
        Cursor cursor = null;
        try {
            String[] args = splitInArgs(str);
            StringBuilder placeholders = new StringBuilder();
            // One placeholder per argument, so the ids are bound as parameters instead of being
            // pasted into the SQL text.
            for (int i = 0; i < args.length; i++) {
                placeholders.append(i == 0 ? "?" : ",?");
            }
            // Because of the LEFT JOIN, a product with no ProductSku row still yields one row with
            // the B columns null, and a product with several SKUs yields one row per SKU.
            cursor = db.rawQuery("SELECT A.*,B.* From Product A LEFT JOIN ProductSku B ON A.productid = B.productid where cateid in (" + placeholders + ")", args);
            while (cursor.moveToNext()) {
                Product_SKuMel data = new Product_SKuMel();
                data.setProductid(cursor.getString(cursor.getColumnIndex("productid")));
                data.setProductname(cursor.getString(cursor.getColumnIndex("productname")));
                data.setUnitname(cursor.getString(cursor.getColumnIndex("unitname")));
                data.setSaleprice(cursor.getString(cursor.getColumnIndex("saleprice")));
                data.setCode(cursor.getString(cursor.getColumnIndex("code")));
                data.setPicurl(cursor.getString(cursor.getColumnIndex("picurl")));
                data.setVipprice(cursor.getString(cursor.getColumnIndex("vipprice")));
                data.setPurcprice(cursor.getString(cursor.getColumnIndex("purcprice")));
                data.setCateid(cursor.getString(cursor.getColumnIndex("cateid")));
                dates.add(data);
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;

            }
        } catch (SQLException e) {
            Log.e(TAG, "queryDatas" + e.toString());
        }
        db.close();
        return dates;
    }


    /**
     * Undoes SQL literal quoting on each trimmed part: the outer single quotes are removed and
     * each doubled quote becomes one. For example, " 'a''b', 5" gives {"a'b","5"}. Null gives an
     * empty array.
     */
    private static String[] splitInArgs(String str) {
        if (str == null) {
            return new String[0];
        }
        String[] parts = str.split(",");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.length() >= 2 && part.startsWith("'") && part.endsWith("'")) {
                part = part.substring(1, part.length() - 1).replace("''", "'");
            }
            parts[i] = part;
        }
        return parts;
    }


    /**
     * Matches product names that contain str anywhere. Any % or _ inside str also acts as a LIKE
     * wildcard.
     */
    public ArrayList<Product_SKuMel> search_sp_sku_data(String str) {
        ArrayList<Product_SKuMel> dates = new ArrayList<>();

        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = manager.get_SQLiteDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT A.*,B.* From Product A LEFT JOIN ProductSku B ON A.productid = B.productid where productname like ?", new String[]{"%" + str + "%"});
            while (cursor.moveToNext()) {
                Product_SKuMel data = new Product_SKuMel();
                data.setProductid(cursor.getString(cursor.getColumnIndex("productid")));
                data.setProductname(cursor.getString(cursor.getColumnIndex("productname")));
                data.setUnitname(cursor.getString(cursor.getColumnIndex("unitname")));
                data.setSaleprice(cursor.getString(cursor.getColumnIndex("saleprice")));
                data.setCode(cursor.getString(cursor.getColumnIndex("code")));
                data.setPicurl(cursor.getString(cursor.getColumnIndex("picurl")));
                data.setVipprice(cursor.getString(cursor.getColumnIndex("vipprice")));
                data.setPurcprice(cursor.getString(cursor.getColumnIndex("purcprice")));
                data.setCateid(cursor.getString(cursor.getColumnIndex("cateid")));
                dates.add(data);
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;

            }
        } catch (SQLException e) {
            Log.e(TAG, "queryDatas" + e.toString());
        }
        db.close();

        return dates;
    }

    /**
     * Returns every joined row with no filter. It is what DownTask stores as the Product_SKuMel
     * table. Column indexes are looked up once, before the loop, rather than per row. Unlike the
     * other two queries, it maps shortname, mnemonic and unitid instead of productname.
     */
    public ArrayList<Product_SKuMel> getspdata() {

        ArrayList<Product_SKuMel> dates = new ArrayList<>();

        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = manager.get_SQLiteDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT A.*,B.* From Product A LEFT JOIN ProductSku B ON A.productid = B.productid", null);
            int productid = cursor.getColumnIndex("productid");
            int shortname = cursor.getColumnIndex("shortname");
            int unitname = cursor.getColumnIndex("unitname");
            int saleprice = cursor.getColumnIndex("saleprice");
            int code = cursor.getColumnIndex("code");
            int picurl = cursor.getColumnIndex("picurl");
            int vipprice = cursor.getColumnIndex("vipprice");
            int purcprice = cursor.getColumnIndex("purcprice");
            int cateid = cursor.getColumnIndex("cateid");
            int mnemonic = cursor.getColumnIndex("mnemonic");
            int unitid =  cursor.getColumnIndex("unitid");
            while (cursor.moveToNext()) {
                Product_SKuMel data = new Product_SKuMel();
                data.setProductid(cursor.getString(productid));
                data.setShortname(cursor.getString(shortname));
                data.setUnitname(cursor.getString(unitname));
                data.setSaleprice(cursor.getString(saleprice));
                data.setCode(cursor.getString(code));
                data.setPicurl(cursor.getString(picurl));
                data.setVipprice(cursor.getString(vipprice));
                data.setPurcprice(cursor.getString(purcprice));
                data.setCateid(cursor.getString(cateid));
                data.setMnemonic(cursor.getString(mnemonic));
                data.setUnitid(cursor.getString(unitid));
                dates.add(data);
            }
        } catch (SQLException e) {
            Log.e(TAG, "queryDatas" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();


        return dates;
    }


    /**
     * num is stored as the order's num. The other values become text by string concatenation, so a
     * null object is stored as "null".
     */
    public void addto_Myordertable(Order order, int num) {
        MyOrders my_order_data = new MyOrders();
        my_order_data.setTotal("" + order.getNetreceipts());
        my_order_data.setSellername("" + order.getUserId());
        my_order_data.setOrderNo(order.getOrderSN());
        my_order_data.setNum("" + num);
        my_order_data.setCreatTime(order.getOrderDateTime());
        my_order_data.setYouhui("" + order.getDiscount());
        my_order_data.setOrderType(order.getOrderType());
        DatabaseManager.getInstance().insert(my_order_data);

    }


    /**
     * All MyOrders rows, read through LiteOrm.
     */
    public ArrayList<MyOrders> query_myorderDatas() {
        return (ArrayList<MyOrders>) DatabaseManager.getInstance().getQueryAll(MyOrders.class);
    }
}
