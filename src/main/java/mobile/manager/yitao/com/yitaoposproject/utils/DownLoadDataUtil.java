/*
 * Downloads catalogue data from the server into the local database. Categories and payment methods
 * each take one request that stores the result directly. Products, then SKUs, are fetched in pages
 * of 2000: each non-empty page is added to a static list, and the next request is sent from the
 * response callback. When the server's message equals "没有数据了", the next stage starts, and after
 * SKUs that stage is DownTask. DownTask replaces the Product, ProductSku and Product_SKuMel tables
 * in the background, resets the paging state and broadcasts "com.yitao.finish".
 */
package mobile.manager.yitao.com.yitaoposproject.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.activity.Cash_mainActivity;
import mobile.manager.yitao.com.yitaoposproject.model.CategoryMel;
import mobile.manager.yitao.com.yitaoposproject.model.PaymentMel;
import mobile.manager.yitao.com.yitaoposproject.model.Product;
import mobile.manager.yitao.com.yitaoposproject.model.ProductSku;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * These lists and page counters are static. DownTask resets them once a download is stored; after a
 * failed request the next run continues from the page that failed.
 */
public class DownLoadDataUtil {
    /**
     * Pages collect here across successive requests, since each request is a new callback with no
     * other shared storage.
     */
    static List<Product> productdata = new ArrayList<>();
    static List<ProductSku> productskudata = new ArrayList<>();

    /**
     * Next SKU page to request.
     */
    static int Pagesku = 1;
    /**
     * page starts at 1, like Pagesku.
     */
    static int page = 1;

    /**
     * Closes the dialog as soon as any response arrives, then stores the category list through
     * LiteOrm when code is 1. Any other code shows the server message. A JSON error is only
     * printed.
     */
    public static void getfldata(Context context){
        Cash_mainActivity.showDialog("正在下传数据，请稍后...");
        HttpUtil.stringRequest(context, HttpUtil.serverPath+"Category/List?SellerId=" + YitaoAppcation.getSellerInfo().sellerid +
                "&MachineGuid=" + SystemUtil.getIMEI(context), null, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String response) {
                Cash_mainActivity.disDialog();
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        List<CategoryMel> list = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<CategoryMel>>() {
                        }.getType());
                        DatabaseManager.getInstance().insertAll(list);
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches one product page per call. Success calls this again for page+1, so pages arrive one
     * at a time, in order. For example, 4500 products come as pages 1–3 of 2000, 2000 and 500. If
     * the server then answers page 4 with the message compared below, the SKU download begins.
     */
    public static void getspdata(final Context context){
        Cash_mainActivity.showDialog("正在下传数据，请稍后...");
        HttpUtil.stringRequest(context, HttpUtil.serverPath+"Product/ProductPosListPage?SellerId=" + YitaoAppcation.getSellerInfo().sellerid +
                "&ShopId=" + YitaoAppcation.getShopInfo().getShopid()+"&page="+page+"&size=2000"+
                "&MachineGuid=" + SystemUtil.getIMEI(context), null, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String response) {

                if (TextUtils.isEmpty(response)) {
                    Cash_mainActivity.disDialog();
                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        List<Product> productdata_temp = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<Product>>() {
                        }.getType());
                        if (productdata_temp!=null&&productdata_temp.size()>0){
                            productdata.addAll(productdata_temp);
                            // page is advanced only after a page has been stored, so a request
                            // that fails still points at the same page.
                            page = page+1;
                            DownLoadDataUtil.getspdata(context);
                        }
                    } else if ("没有数据了".equals(jsonObject.getString("message"))){
                        Cash_mainActivity.disDialog();

                        DownLoadDataUtil.getsp_SKUdata(context);
                    }else {
                        Cash_mainActivity.disDialog();
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Cash_mainActivity.disDialog();
                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                }
            }
        });
    }
    /**
     * Same paging scheme as getspdata, driven by Pagesku and productskudata. Its end launches
     * DownTask instead of another download.
     */
    public static void getsp_SKUdata(final Context context){
        Cash_mainActivity.showDialog("正在下传数据，请稍后...");
        HttpUtil.stringRequest(context, HttpUtil.serverPath + "Product/ProductSkuListPage?SellerId=" + YitaoAppcation.getSellerInfo().sellerid +
                "&ShopId=" + YitaoAppcation.getShopInfo().getShopid() + "&page=" + Pagesku + "&size=2000" +
                "&MachineGuid=" + SystemUtil.getIMEI(context), null, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String response) {

                if (TextUtils.isEmpty(response)) {
                    Cash_mainActivity.disDialog();
                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        List<ProductSku> productSkus = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<ProductSku>>() {
                        }.getType());
                        if (productSkus != null && productSkus.size() > 0) {
                            Pagesku = Pagesku + 1;
                            productskudata.addAll(productSkus);
                            DownLoadDataUtil.getsp_SKUdata(context);
                        }
                    } else if ("没有数据了".equals(jsonObject.getString("message"))) {
                        Cash_mainActivity.disDialog();
                        // By this point both static lists hold every downloaded page, which
                        // DownTask writes in one pass.
                        new DownTask(context).execute();
                    } else {
                        Cash_mainActivity.disDialog();
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch (
                        JSONException e)

                {
                    e.printStackTrace();
                    Cash_mainActivity.disDialog();
                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                }

            }

        });
    }
    /**
     * Keeps only the payment methods whose payname equals one of five fixed names, in server
     * order. It saves them to the database and also hands them to YitaoAppcation. The literals all
     * differ, so each entry is added at most once.
     */
    public static void getPayment(final Context context){
        Cash_mainActivity.showDialog("正在下传数据，请稍后...");
        HttpUtil.stringRequest(context, HttpUtil.serverPath + "Seller/GetPaymentList?SellerId=" + YitaoAppcation.getSellerInfo().getSellerid() +
                "&MachineGuid=" + SystemUtil.getIMEI(context), null, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String response) {
                Cash_mainActivity.disDialog();

                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        List<PaymentMel> paymentdata = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<PaymentMel>>() {
                        }.getType());
                        if (paymentdata != null && paymentdata.size() > 0) {
                            if (paymentdata != null && paymentdata.size() > 0) {
                                List<PaymentMel> paymentdata_temp = new ArrayList<>();
                                for (int i = 0; i < paymentdata.size(); i++) {
                                    PaymentMel paymentMel = paymentdata.get(i);
                                    if (paymentMel.getPayname().equals("现金")) {
                                        paymentdata_temp.add(paymentMel);
                                    }
                                    if (paymentMel.getPayname().equals("银行卡")) {
                                        paymentdata_temp.add(paymentMel);
                                    }
                                    if (paymentMel.getPayname().equals("个人微信")) {
                                        paymentdata_temp.add(paymentMel);
                                    }
                                    if (paymentMel.getPayname().equals("个人支付宝")) {
                                        paymentdata_temp.add(paymentMel);
                                    }
                                    if (paymentMel.getPayname().equals("储值卡")) {
                                        paymentdata_temp.add(paymentMel);
                                    }
                                }
                                DatabaseManager.getInstance().insertAll(paymentdata_temp);
                                YitaoAppcation.setPamentList(paymentdata_temp);
                            }
                        }
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Runs the database rewrite off the UI thread, between the dialog shown in onPreExecute and
     * the reset in onPostExecute.
     */
    static public class DownTask extends AsyncTask<String, Void, String> {
        long start1;
        Context context ;
        public DownTask(Context context) {
        this.context=context;
        }

        @Override
        protected void onPreExecute() {
            Cash_mainActivity.showDialog("正在下传数据，请稍后...");
        }

        /**
         * Deleting first makes the download replace the tables instead of appending to them.
         * Product and ProductSku must be inserted before DBManager.getspdata joins them, and
         * Product_SKuMel must be cleared before the rebuilt join is inserted.
         */
        @Override
        protected String doInBackground(String... strings) {
            DatabaseManager.getInstance().delete(Product.class);

            DatabaseManager.getInstance().delete(ProductSku.class);

            DatabaseManager.getInstance().delete(Product_SKuMel.class);

            DatabaseManager.getInstance().insertAll(productdata);
            DatabaseManager.getInstance().insertAll(productskudata);

            ArrayList<Product_SKuMel> productlist = DBManager.getInstance(context).getspdata();
            DatabaseManager.getInstance().insertAll(productlist);
            return "";
        }


        /**
         * Runs on the UI thread after doInBackground. Clearing the lists and setting both counters
         * back to 1 lets the next download start fresh.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            page = 1;
            Pagesku = 1;
            productdata.clear();
            productskudata.clear();
            Cash_mainActivity.disDialog();
            ToastUtil.show("下载完成！");
            // Receivers registered for this action are told the download has been stored.
            Intent intent = new Intent("com.yitao.finish");
            context.sendBroadcast(intent);
        }
    }

}
