/*
 * Runs a stock-count screen: it pages a product list from the server into a pull-to-refresh list,
 * lets the user type a counted stock for each item, and gathers the counted items for a result
 * screen. getproductdata builds the query from sellerid, shopid, page, Size, cateId and keyword,
 * and its callback appends rows to pandiandata and posts messages to mHandler, which creates or
 * refreshes the adapter. Searching, scanning, choosing a category and coming back from the result
 * screen each reset page to 1 and set isClearList, so the next response replaces the rows rather
 * than adding to them. The shop is switched through a dialog that is built once the shop list
 * arrives, and switching is refused while pandiandata_save holds counted items.
 */
package mobile.manager.yitao.com.yitaoposproject.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.adapter.PanDianListAdapter;
import mobile.manager.yitao.com.yitaoposproject.model.InventoryMel;
import mobile.manager.yitao.com.yitaoposproject.model.Inventory_ShopMel;
import mobile.manager.yitao.com.yitaoposproject.utils.Constants;
import mobile.manager.yitao.com.yitaoposproject.utils.HttpUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 盘点
 *
 */

public class InventoryActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{


    //扫描
    private ImageView Imge_scan;
    //搜索
    private EditText Et_search_sp;
    //筛选
    private ImageView Im_shaixun;
    //地址
    private TextView Tv_address;
    /**
     * Its mode is switched between BOTH and PULL_FROM_START by getproductdata, which turns
     * load-more on or off.
     */
    private  PullToRefreshListView refreshListView;
    private ListView listView;
    //盘点数据适配器
    private PanDianListAdapter dianListAdapter;
    //跳转下一页
    private TextView tv_next;
    //已盘点商品数量
    private TextView tv_pandianNUm;
    /**
     * Empty until Choose_CategoryActivity returns a category id, and sent as CateId on every
     * product request.
     */
    private  String cateId = "";
    /**
     * Set from the search box or from a scan result, and sent URL-encoded on every product
     * request.
     */
    private String keyword = "";
    //盘点数据
    private ArrayList<InventoryMel> pandiandata = new ArrayList<>();
    //本地数据
    private ArrayList<InventoryMel> pandiandata_save = new ArrayList<>();
    //店铺数据
    private ArrayList<Inventory_ShopMel> shopdata = new ArrayList<>();
    //是否清除集合
    private boolean isClearList = false;
    /**
     * Set only when a response empties a non-empty pandiandata; message 2 refreshes the adapter
     * only while this is set, and message 1 resets it because its own refresh already shows the
     * cleared list.
     */
    private boolean isClearNotify = false;
    /**
     * sellerid and shopid start from the app-level seller and shop info in onCreate and are
     * replaced when a shop is picked in the shop dialog.
     */
    String sellerid;
    String shopid;

    //店铺地址选择弹窗
    Dialog shopdialog;
    /**
     * Created on the main thread with the activity, so the network callbacks use it to touch
     * views: 0 stops the refresh animation, 1 creates or refreshes the adapter, and 2 refreshes
     * only after a clear.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshListView.onRefreshComplete();
                    break;
                case 1:
                    isClearNotify = false;
                    if (dianListAdapter == null){
                        // The adapter is created on the first response that brings rows or returns
                        // an error code; after that a notify is enough because the adapter is
                        // built over pandiandata.
                        dianListAdapter = new PanDianListAdapter(pandiandata, context, InventoryActivity.this);
                        refreshListView.setAdapter(dianListAdapter);
                    }else {
                        dianListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    if (isClearNotify){
                        dianListAdapter.notifyDataSetChanged();
                        isClearNotify = false;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pandian);

        // Views must exist before the requests start, because the callbacks write to Tv_address
        // and refreshListView.
        initview();
        initPullToRefreshListView();
        // Read before getproductdata, since its URL is built from these two fields.
        shopid = YitaoAppcation.getShopInfo().getShopid();
        sellerid = YitaoAppcation.getSellerInfo().sellerid;
        getproductdata();
        shopdata();

    }


    private void initPullToRefreshListView(){
        refreshListView = (PullToRefreshListView) findViewById(R.id.listpandian);
        // BOTH lets a pull from the top reload page 1 and a pull from the bottom fetch the next
        // page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling from the end keeps page, which already points past the last page loaded,
                // so new rows are appended.
                if(refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
                    getproductdata();
                }else{
                    isClearList = true;
                    page = 1;
                    getproductdata();
                }
            }
        });

        listView = refreshListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_main)));
        listView.setDividerHeight(2);
        listView.setSelector(android.R.color.transparent);



    }

    /**
     * 返回
     */
    public void pdback(View view){
        finish();
    }

    /**
     * page is the next page to request and grows only when a page with rows arrives; after one
     * full page of 20 rows it is 2.
     */
    int page = 1;
    /**
     * Size is also the threshold below which load-more is turned off.
     */
    int Size = 20;


    /**
     *商品数据
     */
    private void getproductdata(){
        String url = HttpUtil.serverPath +"Stock/ProductList" +
                "?SellerId="+sellerid+"&" +
                "Page="+page+"&" +
                "Size="+Size+"&" +
                "CateId="+cateId+"&" +
                "Keyword="+ Uri.encode(keyword, " ")+"&" +
                "MachineGuid="+ SystemUtil.getIMEI(context) +"&" +
                "MachineName="+SystemUtil.getSystemModel()+"" +
                "&Shopid="+shopid;

        // Shown before the request and dismissed first thing in the callback, so it closes even
        // when the response is empty.
        dialog.show();
        // Removes every space in the whole URL, including the keyword and model values, so "a b"
        // is sent as "ab". The keyword's other characters are encoded, so "&" or "=" stay in it.
        if (url.contains(" ")) {
            url = url.replace(" ", "");
        }

        HttpUtil.stringRequest(context,url,null,new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String response) {

                dialog.dismiss();
                // Stops the pull-to-refresh indicator whatever the outcome.
                mHandler.sendEmptyMessage(0);
                if (TextUtils.isEmpty(response)){

                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);

                }else  {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");

                        // The old rows are cleared only once a response has parsed, so they stay
                        // on screen after an empty response or bad JSON; they are cleared even
                        // when code is not 1.
                        if (isClearList){
                            if (!pandiandata.isEmpty()){
                                pandiandata.clear();
                                isClearNotify = true;
                            }
                            isClearList = false;
                        }

                        if (code == 1){

                            Gson gson = new Gson();
                            Type type = new TypeToken<List<InventoryMel>>(){}.getType();
                            // If the data field is missing, optString gives an empty string, which
                            // Gson turns into null, and the null check below catches that.
                            ArrayList<InventoryMel> pagedata = gson.fromJson(jsonObject.optString("data"), type);

                            if (null!=pagedata && pagedata.size()>0){

                                // page advances only when rows arrived, so a later pull from the
                                // end asks for the same page again.
                                page++;
                                pandiandata.addAll(pagedata);
                                mHandler.sendEmptyMessage(1);

                            } else {
                                // A reload that came back empty has only emptied the list.
                                mHandler.sendEmptyMessage(2);
                                ToastUtil.show("没有更多数据了");
                            }
                            if (pandiandata != null && pandiandata.size()>0){
                                // Compares the total rows loaded, not the size of the last page: a
                                // first page of 12 rows turns load-more off, while 20 rows and
                                // then 5 more (25 in all) keep BOTH.
                                if (pandiandata.size() < Size){
                                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            }
                        }else {
                            // Even on an error code, message 1 makes a clear done above visible,
                            // or creates the adapter if none exists yet.
                            mHandler.sendEmptyMessage(1);
                            ToastUtil.show(jsonObject.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Parallel to shopdata by index; the shop dialog maps a tapped position straight to
     * shopdata.get(position). Names are appended on each successful shop response.
     */
    List<String> shopname = new ArrayList<>();
    /**
     * 获取店铺
     */
    private void shopdata(){
        // Uses the seller from the app-level info, not the sellerid field, which can change after
        // a shop is picked.
        String url = HttpUtil.serverPath + "Shop/ShopList?" +
                "SellerId="+YitaoAppcation.getSellerInfo().sellerid +"&" +
                "MachineGuid="+SystemUtil.getIMEI(context);

        if (url.contains(" ")) {
            url = url.replace(" ", "");
        }
        HttpUtil.stringRequest(context,url,null,new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String response) {
                if (TextUtils.isEmpty(response)){
                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                }else {

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        int code = jsonObject.getInt("code");
                        if (code == 1){
                            Gson gson = new Gson();
                            String data = jsonObject.optString("data");
                            shopdata = gson.fromJson(data,new TypeToken<List<Inventory_ShopMel>>(){}.getType());
                            String shopname_s = "";
                            for (int i =0;i<shopdata.size();i++){

                                shopname.add(shopdata.get(i).getShopname());
                                // The shop whose id matches the app's current shop supplies the
                                // label; if none matches, the label is set to an empty string.
                                if (shopdata.get(i).getShopid().equals(YitaoAppcation.getShopInfo().getShopid())){

                                    shopname_s = shopdata.get(i).getShopname();
                                }
                            }
                            Tv_address.setText(shopname_s);
                            // Built only after the names have loaded; until then shopdialog is
                            // null and tapping the address does nothing.
                            creatDialog();
                        }else {
                            ToastUtil.show(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initview(){
        tv_pandianNUm = (TextView) findViewById(R.id.tv_pandianNUm);
        tv_next = (TextView) findViewById(R.id.tv_next);
        Tv_address = (TextView) findViewById(R.id.Tv_address);
        Imge_scan = (ImageView)findViewById(R.id.Imge_scan);
        Et_search_sp = (EditText)findViewById(R.id.Et_search_sp);
        Im_shaixun = (ImageView)findViewById(R.id.Im_shaixun);

        Im_shaixun.setOnClickListener(this);
        Tv_address.setOnClickListener(this);
        Imge_scan.setOnClickListener(this);
        tv_next.setOnClickListener(this);


        Et_search_sp.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    InputMethodManager manager = ((InputMethodManager) Et_search_sp.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // The search action takes the typed text as the keyword and resets paging, so
                    // the results replace the current rows while cateId stays as it is.
                    keyword = Et_search_sp.getText().toString();
                    isClearList = true;
                    page = 1;
                    getproductdata();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Returns false at the first permission not granted; an empty array returns true.
     */
    private boolean checkPermissionAllGranted(String []  permissions) {
        for (String p : permissions){
            if (ContextCompat.checkSelfPermission(this,p) != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Im_shaixun:
                startActivityForResult(new Intent(context,Choose_CategoryActivity.class),2);
                break;
            case R.id.Imge_scan:


                // From API 23 the camera needs a runtime grant; if it is missing, this tap only
                // asks for it, and the scanner opens on a later tap once the grant is given.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    if (!checkPermissionAllGranted(new String[]{
                            Manifest.permission.CAMERA
                    }))
                    {
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.CAMERA
                        }, 1);
                    }else {
                        Intent intent = new Intent(context,CaptureActivity.class);
                        // The request code 1 used here is matched in onActivityResult to read the
                        // scan result.
                        intent.putExtra("mark",6);
                        startActivityForResult(intent,1);

                    }
                }else {

                    Intent intent = new Intent(context,CaptureActivity.class);
                    intent.putExtra("mark",6);
                    startActivityForResult(intent,1);

                }


                break;
            case R.id.Tv_address:
                // Switching shops clears pandiandata_save, so the switch is refused while any
                // counted items are waiting to be saved.
                if (pandiandata_save.size()>0){

                    ToastUtil.show("当前店铺存在已盘点的数据，请保存后再选择店铺！");
                }else {

                    if (shopdialog!=null){

                        shopdialog.show();
                    }

                }
                break;
            case R.id.tv_next:
                // Nothing can go to the result screen until at least one item is counted. The
                // saved list goes as an extra, and request code 3 brings the reset below.
                if (pandiandata_save.size()==0){

                    ToastUtil.show("请选择盘点商品！");
                    return;
                }
                Intent intent = new Intent(context,Inventory_ResultActivity.class);
                intent.putExtra("data",pandiandata_save);
                intent.putExtra("shopid",shopid);
                startActivityForResult(intent,3);
                break;
        }
    }
    private void creatDialog(){

        // Not cancelable, so only the cancel button or picking a shop closes it.
        shopdialog = new Dialog(context,R.style.Theme_Dialog);
        shopdialog.setCancelable(false);
        shopdialog.setContentView(R.layout.address_dialog);
        Button btnquxiao = (Button) shopdialog.findViewById(R.id.btnquxiao);
        ListView list_address = (ListView)shopdialog.findViewById(R.id.list_address);
        btnquxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopdialog.dismiss();
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,R.layout.address_item,R.id.tv_address,shopname);
        list_address.setAdapter(adapter);
        list_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                shopdialog.dismiss();

                Tv_address.setText(shopname.get(position));
                // Relies on shopname and shopdata keeping the same order, so a position picks the
                // matching shop record.
                sellerid = shopdata.get(position).getSellerid();
                shopid = shopdata.get(position).getShopid();
                // Counted and loaded items belong to the old shop, so both lists are emptied here
                // directly; that is why isClearList is not set before the reload.
                pandiandata.clear();
                pandiandata_save.clear();
                if (dianListAdapter != null) {
                    dianListAdapter.notifyDataSetChanged();
                }
                page = 1;
                getproductdata();
            }
        });

    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1){

            // The scanned text replaces any typed keyword, while cateId stays, and the search
            // starts again from page 1.
            if (resultCode == Constants.SCAN_RESULT){

                keyword =data.getStringExtra("scanResult");
                ToastUtil.show(keyword);
                //执行搜索

                isClearList = true;
                page = 1;
                getproductdata();
            }
        }else if (requestCode == 2) {
            if (resultCode==Activity.RESULT_OK){
                // The chosen category is added to the current keyword filter, and the list reloads
                // from page 1.
                cateId = data.getStringExtra("cateid");
                isClearList = true;
                page = 1;
                getproductdata();
            }

        }else if (requestCode==3){

            if (resultCode==Activity.RESULT_OK){

                // After the result screen reports success, the counted items are dropped, the
                // counter goes back to 0 and the list reloads from page 1.
                isClearList = true;
                page = 1;
                pandiandata_save.clear();
                tv_pandianNUm.setText("已盘点："+0);
                getproductdata();

            }
        }
    }

    /**
     * 商品列表条目点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the count dialog for the tapped row, showing the row's current stock.
        pandianDialog(pandiandata.get(position).stock, position);
    }

    /**
     * 点击输入已盘点库存
     * @param kucun 当前库存
     * @param position 条目位置
     */
    public void pandianDialog(String kucun, final int position) {

        final Dialog pandiandialog = new Dialog(context, R.style.Theme_Dialog);

        pandiandialog.setCancelable(false);
        pandiandialog.setContentView(R.layout.pandiandialog);
        pandiandialog.show();
        TextView tv_cur_pkuncun=(TextView) pandiandialog.findViewById(R.id.tv_cur_pkuncun);
        final EditText et_pandian_kc=(EditText) pandiandialog.findViewById(R.id.et_pandian_kc);
        tv_cur_pkuncun.setText(kucun);
        et_pandian_kc.requestFocus();
        // Prefills with an earlier count for this row if there is one, otherwise with the current
        // stock, and puts the cursor at the end.
        if(pandiandata.get(position).getPdian_stock()!=null){
            et_pandian_kc.setText(pandiandata.get(position).getPdian_stock());
            et_pandian_kc.setSelection(pandiandata.get(position).getPdian_stock().length());
        }else {

            et_pandian_kc.setText(kucun);
            et_pandian_kc.setSelection(kucun.length());
        }

        pandiandialog.findViewById(R.id.btnquxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pandiandialog.dismiss();
            }
        });



        pandiandialog.findViewById(R.id.btnqueding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty input is refused with a toast and the dialog stays open.
                if (et_pandian_kc.getText().toString().equals("")){
                    ToastUtil.show("请输入盘点库存！");
                }else {

                    // The count is stored on the row itself; if the item is new, that same object
                    // is added to pandiandata_save.
                    pandiandata.get(position).setPdian_stock(et_pandian_kc.getText().toString());
                    //是否存过
                    boolean isshangjia=false;

                    int shangjiaindex=0;

                    //条码相同就是存过
                    for(int i=0;i<pandiandata_save.size();i++){
                        // Items are matched by barcode, and the last match wins; this path never
                        // adds a second entry with the same code.
                        if(pandiandata_save.get(i).getCode().equals(pandiandata.get(position).getCode())){
                            isshangjia=true;
                            shangjiaindex=i;
                        }
                    }
                    if(isshangjia){
                        //存过
                        pandiandata_save.get(shangjiaindex).setPdian_stock(et_pandian_kc.getText().toString());
                    }else {
                        //没存过
                        pandiandata_save.add(pandiandata.get(position));
                    }
                    // Hands pandiandata back to the adapter so the row shows the new count.
                    dianListAdapter.setlist(pandiandata);
                    // The counter shows how many distinct barcodes have been counted.
                    tv_pandianNUm.setText("已盘点："+pandiandata_save.size());
                    pandiandialog.dismiss();

                }
            }
        });

    }

}
