/*
 * Shows the stocktaking list passed in by the previous screen, lets the user correct the counted
 * quantity on each row, and submits the whole list as one stock-check order. onCreate takes the
 * list and shop id from the intent and gives that same list instance to PanDianListAdapter. A row
 * tap opens pandianDialog, which edits or drops entries in the list and hands it back through
 * setlist. saveClick then runs tijiao_save, which turns every remaining entry into a
 * CSOrderDetailInfo and posts them together, so edits must be made in the dialog before saving to
 * be sent.
 */
package mobile.manager.yitao.com.yitaoposproject.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.adapter.PanDianListAdapter;
import mobile.manager.yitao.com.yitaoposproject.model.ApiCSOrder;
import mobile.manager.yitao.com.yitaoposproject.model.CSOrderDetailInfo;
import mobile.manager.yitao.com.yitaoposproject.model.InventoryMel;
import mobile.manager.yitao.com.yitaoposproject.utils.HttpUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 盘点结果
 */
public class Inventory_ResultActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private TextView tv_pandianNUm,tv_save;//save 保存和提交
    private ListView listpandian;
    private PanDianListAdapter dianListAdapter;
    private CheckBox check_shenhe;

    /**
     * Replaced in onCreate by the list from the intent extra "data"; the dialog, tijiao_save and
     * the adapter all work on this one instance.
     */
    private ArrayList<InventoryMel> pandiandata_save_save=new ArrayList<>();

    String shopid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pandianresult);

        initview();

        //将盘点的list传到盘点结果页
        pandiandata_save_save   = (ArrayList<InventoryMel>)getIntent().getSerializableExtra("data");
        shopid=getIntent().getStringExtra("shopid");
        dianListAdapter=new PanDianListAdapter(pandiandata_save_save,context,null);
        listpandian.setAdapter(dianListAdapter);
        listpandian.setOnItemClickListener(this);
        // The count label is set only here and in the dialog's removal branch, so it follows the
        // list size after rows are dropped.
        tv_pandianNUm.setText("共"+pandiandata_save_save.size()+"件");
    }

    public void saveClick(View v){
        tijiao_save();
    }

    public void pdjgback(View v){
        finish();
    }


    private void initview(){
        tv_pandianNUm=(TextView)findViewById(R.id.tv_pandianNUm);
        tv_save=(TextView)findViewById(R.id.tv_save);
        listpandian=(ListView)findViewById(R.id.listpandian);
        check_shenhe=(CheckBox)findViewById(R.id.check_shenhe);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's system stock becomes the dialog's reference value, and position indexes the
        // same list the adapter shows.
        pandianDialog(pandiandata_save_save.get(position).stock,position);
    }

    /**
     * 盘点数量输入
     * @param kucun
     */
    private void pandianDialog(final String kucun,final int position){
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        // Only the two buttons close the dialog, and both call dismiss.
        dialog.setCancelable(false) ;//false:不能用“返回键”取消
        dialog.setContentView(R.layout.pandiandialog);
        dialog.show();
        View btn_quxiao=dialog.findViewById(R.id.btnquxiao);
        View btn_queding=dialog.findViewById(R.id.btnqueding);
        final TextView tv_cur_pkuncun=(TextView)dialog.findViewById(R.id.tv_cur_pkuncun);
        final EditText et_pandian_kc=(EditText)dialog.findViewById(R.id.et_pandian_kc);
        tv_cur_pkuncun.setText(kucun);
        et_pandian_kc.requestFocus();
        // Pre-fills the field with this row's earlier counted value if it has one, otherwise with
        // the system stock, and puts the cursor at the end.
        if (pandiandata_save_save.get(position).getPdian_stock()!=null){
            et_pandian_kc.setText(pandiandata_save_save.get(position).getPdian_stock());
            et_pandian_kc.setSelection(pandiandata_save_save.get(position).getPdian_stock().length());
        }else {
            et_pandian_kc.setText(kucun);
            et_pandian_kc.setSelection(kucun.length());
        }


        //取消
        btn_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //确定
        btn_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There are three outcomes: a non-empty value different from the system stock is
                // stored as the count, a value equal to the system stock clears the count and
                // drops rows, and an empty field changes nothing. Example: with stock "10", typing
                // "8" stores "8", while typing "10" removes the row.
                if ((!et_pandian_kc.getText().toString().equals(""))&&(!et_pandian_kc.getText().toString().equals(tv_cur_pkuncun.getText().toString()))){

                    //判断并再次放到原集合中
                    pandiandata_save_save.get(position).setPdian_stock(et_pandian_kc.getText().toString());


                    // Hands the edited list back to the adapter so the row shows its new count.
                    dianListAdapter.setlist(pandiandata_save_save);

                }else if (et_pandian_kc.getText().toString().equals(kucun)){

                    //判断并再次放到原集合中
                    pandiandata_save_save.get(position).setPdian_stock(null);


                    // Removes every entry whose count is null, not only this row, so any other row
                    // never given a count also leaves the list. The iterator's remove is used
                    // because removing from the list inside the loop would raise
                    // ConcurrentModificationException.
                    Iterator<InventoryMel> it = pandiandata_save_save.iterator();
                    while(it.hasNext()){
                       InventoryMel info_item= it.next();
                        if (info_item.getPdian_stock()==null){
                            it.remove();
                        }

                    }
                    dianListAdapter.setlist(pandiandata_save_save);
                    tv_pandianNUm.setText("共"+pandiandata_save_save.size()+"件");

                }

                dialog.dismiss();
            }
        });
    }

    /**
     * 提交保存
     */
    private void tijiao_save(){
        List<CSOrderDetailInfo> infodata = new ArrayList<CSOrderDetailInfo>();
        for (int i=0;i<pandiandata_save_save.size();i++){
        InventoryMel  mel=pandiandata_save_save.get(i);

                // Every item must hold numeric strings in both the counted stock and the system
                // stock, because new BigDecimal throws on null or non-numeric text and aborts
                // the whole save.
                BigDecimal sjkc=new BigDecimal(mel.getPdian_stock());//输入数量
                BigDecimal kc=new BigDecimal(mel.getStock());//库存
                // The difference is the absolute gap between system and counted stock, so over-
                // and under-counts look alike: with stock 10, a count of either 7 or 13 gives 3.
                BigDecimal cy=kc.subtract(sjkc).abs();
                BigDecimal price=BigDecimal.valueOf(mel.getPurcPrice());
                //将商品的各项属性放到实体类中
                CSOrderDetailInfo info = new CSOrderDetailInfo();
                // Subtotal = purchase price × difference; for example, price 2.5 and difference 3
                // give 7.5.
                info.setAmount(price.multiply(cy));//小计
                info.setCode(mel.getCode());//商品编码
                info.setNum(sjkc);//盘点数量
                // The pack count is always sent as zero.
                info.setPackNum(new BigDecimal(0));//包装数量
                info.setPrice(price);//单价
                info.setStock(kc);//系统库存
                info.setDiff(cy);//差异数（库存与盘点值之差的绝对值）
                info.setSkuId(mel.getSkuid());//skuid
                info.setProductId(mel.getProductid());//productid

                infodata.add(info);//盘点商品的详情


            }
        //最后提交盘点的信息
        ApiCSOrder sendData = new ApiCSOrder();//盘点的各种属性
        sendData.setListCSOrderDetailInfo(infodata);
        sendData.setRemark("");
        sendData.setSellerId(YitaoAppcation.getSellerInfo().getSellerid());//商户id
        sendData.setShopId(shopid);//店铺id
        sendData.setUserId(YitaoAppcation.getAdminSellerUserInfo().getUserid());//用户id
        // The review checkbox sends CheckStatus 1 when ticked and 0 otherwise.
        if (check_shenhe.isChecked()){
            sendData.setCheckStatus(1);//是否开启审核
        }else {
            sendData.setCheckStatus(0);
        }

        // The whole order goes as one form field, OrderData, which holds the Gson JSON of
        // sendData.
        Map params = new HashMap<>();
        params.put("OrderData", new Gson().toJson(sendData));

        String url = HttpUtil.serverPath + "Stock/CheckStock?";
        Log.d("订单数据", "" + params);
        // An empty body, or a body that is not JSON with an int "code", shows a failure toast.
        // Code 1 closes the screen with RESULT_OK, and any other code shows the server's
        // "message".
        HttpUtil.stringRequest(context, url, params, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String responseInfo) {
                if (TextUtils.isEmpty(responseInfo)) {
                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                    return;
                }

                try {
                    JSONObject jo=new JSONObject(responseInfo);
                    if (jo.getInt("code")==1) {
                        ToastUtil.show("保存成功");
                        // RESULT_OK lets the calling screen tell a saved check from a plain back
                        // press through pdjgback, which finishes without setting a result.
                        setResult(Activity.RESULT_OK);
                        finish();

                    }else {
                        ToastUtil.show(jo.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                }

            }
        });
    }

}
