/*
 * Shows one stored order, passed in the intent as "orderItem", with its header fields, its item
 * lines and its payment rows, all read from the local database by order number. A whole-order
 * return is offered only when the order type is 1. A per-item return goes through the public
 * tuihuo method and a quantity popup. Both kinds of return confirm a cash amount in a TiShiDialog
 * before handing off to CommonUtil.order_tuihuo_add. A "com.orderdetail.refresh" broadcast reloads
 * the order and its items. Printing goes either to a Bluetooth printer through PrintDataService or
 * to a network printer through Pos, each on a background thread.
 */
package mobile.manager.yitao.com.yitaoposproject.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.adapter.MyorderDetailListAdapter;
import mobile.manager.yitao.com.yitaoposproject.adapter.OrderPayListAdapter;
import mobile.manager.yitao.com.yitaoposproject.bluetooth.PrintDataService;
import mobile.manager.yitao.com.yitaoposproject.bluetooth.PrintUtil;
import mobile.manager.yitao.com.yitaoposproject.model.MyOrders;
import mobile.manager.yitao.com.yitaoposproject.model.OrderInfoList;
import mobile.manager.yitao.com.yitaoposproject.model.PayFlowsMel;
import mobile.manager.yitao.com.yitaoposproject.utils.CommonUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.utils.HttpUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.Pos;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;
import mobile.manager.yitao.com.yitaoposproject.view.ChooseNumPopupWindow;
import mobile.manager.yitao.com.yitaoposproject.view.NoScrollListView;
import mobile.manager.yitao.com.yitaoposproject.view.TiShiDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements OnClickListener{
    private TextView Tv_orderNo, Tv_orderTime, Tv_sellername, Tv_yingpay, Tv_shipay;
    private TextView IM_tuiAll,IM_js_print;
    private NoScrollListView detail_paylist;
    private ListView list_prodetail;
    private MyorderDetailListAdapter adapter;
    private ArrayList<OrderInfoList> OrderInfoList_data;
    private List<PayFlowsMel> paydata;
    /**
     * Reflash replaces this with a freshly read row, and both print paths read it, so they print
     * the latest state.
     */
    private MyOrders order;
    private Reflash reflash;
    private Context context;
    /**
     * Created lazily on the first Bluetooth print and reused afterwards; only its device address
     * is updated on later prints.
     */
    private PrintDataService printService = null;
    /**
     * Request code handed to PrintUtil.preparePrint.
     */
    public static final int OPEN_BLUETOOTH_REQUEST = 200;
    /**
     * tuihuo sets this field and tuiitem together, and itemsOnClick reads both, so the popup
     * always refers to the line it was opened for.
     */
    ChooseNumPopupWindow chooseNumPopup;
    OrderInfoList tuiitem;
    Pos pos;

    /**
     * Handles the quantity popup's buttons. Only btn_ok leads to a return; any other button just
     * closes the popup.
     */
    private OnClickListener itemsOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissed before the switch, so every button closes the popup.
            chooseNumPopup.dismiss();
            switch (v.getId()) {
                case R.id.btn_ok:
                    // Throws NumberFormatException if the popup's text is not a number.
                    double tuiNUm = Double.parseDouble(chooseNumPopup.tv_tuinum.getText().toString());
                    // Unit price times the chosen quantity. For example, a line with saleMoney 30
                    // and saleQty 3 returning 2 gives 30 / 3 * 2 = 20, which is formatted by
                    // getformatNUM.
                    final String total = SystemUtil.getformatNUM(tuiitem.getSaleMoney() / tuiitem.getSaleQty() * tuiNUm);
                    final TiShiDialog tiShiDialog = new TiShiDialog(context, "将以现金的方式退款" + total + "元");
                    tiShiDialog.show();
                    tiShiDialog.nobtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            tiShiDialog.dismiss();
                        }
                    });
                    tiShiDialog.yesbtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            tiShiDialog.dismiss();
                            // The per-item path passes type 2 and the line's id. The whole-order
                            // path in onClick passes 3 and an empty id.
                            CommonUtil.order_tuihuo_add(context, order.getOrderNo(), total, 2, SystemUtil.getNUM(tuiNUm), "" + tuiitem.getId());
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order);
        initview();
        // Must be set before showOrder, which passes it to the item adapter.
        context = this;
        // Other screens can send "com.orderdetail.refresh" to reload the order. The receiver
        // must stay registered until onDestroy unregisters it.
        reflash = new Reflash();
        IntentFilter reflashIntentFilter = new IntentFilter();
        reflashIntentFilter.addAction("com.orderdetail.refresh");
        registerReceiver(reflash, reflashIntentFilter);
        // The intent must carry this extra, because showOrder dereferences order right away.
        order = (MyOrders) getIntent().getSerializableExtra("orderItem");
        showOrder();
        // Payments are matched on column "OrderNo", while items are matched on "OrderSN".
        paydata = DatabaseManager.getInstance().
                getQueryByWhere(PayFlowsMel.class, "OrderNo", new String[]{order.getOrderNo()});
        OrderPayListAdapter payAdapter = new OrderPayListAdapter(paydata, context);
        detail_paylist.setAdapter(payAdapter);
    }

    private void showOrder() {
        Tv_orderNo.setText("单号：" + order.getOrderNo());
        Tv_orderTime.setText("时间：" + order.getCreatTime());
        Tv_sellername.setText("收银员：" + order.getSellername());
        Tv_yingpay.setText("应付：" + order.getTotal() + "       数量：" + order.getNum());
        // The whole-order return button is visible only for order type 1.
        if (order.getOrderType() == 1) {
            IM_tuiAll.setVisibility(View.VISIBLE);
        } else {
            IM_tuiAll.setVisibility(View.GONE);
        }
        // The cast requires the query to return an ArrayList; any other List type throws
        // ClassCastException.
        OrderInfoList_data = (ArrayList<OrderInfoList>) DatabaseManager.getInstance().
                getQueryByWhere(OrderInfoList.class, "OrderSN", new String[]{order.getOrderNo()});
        // A new adapter is built on every refresh and is given this activity and the order type.
        adapter = new MyorderDetailListAdapter(OrderInfoList_data, context, this, order.getOrderType());
        list_prodetail.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(reflash);
    }

    /**
     * Reloads the order row and its items, so the buttons and quantities follow a return. The
     * payment list keeps the rows read in onCreate.
     */
    class Reflash extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes the first matching row; get(0) throws if the order is no longer stored.
            order = DatabaseManager.getInstance().
                    getQueryByWhere(MyOrders.class, "OrderNo", new String[]{order.getOrderNo()}).get(0);
            showOrder();
        }

    }

    private void initview() {
        IM_tuiAll = (TextView) findViewById(R.id.IM_tuiAll);
        detail_paylist = (NoScrollListView) findViewById(R.id.detail_paylist);
        Tv_orderNo = (TextView) findViewById(R.id.Tv_orderNo);
        Tv_orderTime = (TextView) findViewById(R.id.Tv_orderTime);
        Tv_sellername = (TextView) findViewById(R.id.Tv_sellername);
        Tv_yingpay = (TextView) findViewById(R.id.Tv_yingpay);
        Tv_shipay = (TextView) findViewById(R.id.Tv_shipay);
        list_prodetail = (ListView) findViewById(R.id.list_prodetail);
        IM_js_print = (TextView) findViewById(R.id.IM_js_print);
        IM_js_print.setOnClickListener(this);
        IM_tuiAll.setOnClickListener(this);
    }

    /**
     * Remembers the item and opens the quantity popup at the bottom of the screen. The popup's
     * buttons report to itemsOnClick.
     */
    public void tuihuo(OrderInfoList item) {
        tuiitem = item;
        chooseNumPopup = new ChooseNumPopupWindow(OrderDetailActivity.this, itemsOnClick, item);
        //显示窗口
        chooseNumPopup.showAtLocation(findViewById(R.id.ordermain),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Queries the server for one order by seller, device id and order number. An empty response
     * shows a failure toast, and a code other than 1 shows the server's message. JSON errors are
     * only printed.
     */
    private void getorder(String orderNO) {

        String getgoodsurl = HttpUtil.serverPath + "Order/PosOrderFind?SellerId=" +
                YitaoAppcation.sellerInfo.getSellerid() +
                "&MachineGuid=" + YitaoAppcation.getDeviceId_2() + "&OrderSN=" + orderNO;
        System.err.print("url:" + getgoodsurl);
        HttpUtil.stringRequest(context, getgoodsurl, null, new HttpUtil.ResponseListener() {

            @Override
            public void responseListener(String result) {
                if (TextUtils.isEmpty(result)) {
                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        final int code = json.getInt("code");
                        if (code == 1) {
                            ToastUtil.show("訂單获取成功");
                            JSONObject orderjson = json.getJSONObject("data").getJSONObject("order");

                        } else {
                            ToastUtil.show(json.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    /**
     * Closes the screen.
     */
    public void order_back(View v) {
        finish();
    }

    /**
     * The first step must succeed before anything else runs. If preparePrint returns false, any
     * existing printer connection is dropped and printing stops. Otherwise the saved default
     * device is connected on a worker thread and the receipt is sent from the UI thread.
     */
    private void print() {
        // Without an order nothing can be printed, so the screen closes.
        if (order == null) {
            ToastUtil.showToast("订单信息已失效，请退出重进！");
            finish();
            return;
        }

        if (!PrintUtil.preparePrint(OrderDetailActivity.this, OPEN_BLUETOOTH_REQUEST)) {
            PrintDataService.disconnect();
            return;
        }
        final String deviceName = PrintUtil.getDefaultBluetoothDeviceName(context);
        final String deviceAddress = PrintUtil.getDefaultBluethoothDeviceAddress(context);
        // Points the reused service at the current default address, in case the default device has
        // changed.
        if (printService == null) {
            printService = new PrintDataService(deviceAddress);
        } else {
            printService.setDeviceAddress(deviceAddress);
        }
        // The dialog stays open until the connect result comes back to the UI thread.
        showDialog("设备" + deviceName + "连接中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // connect blocks, which is why it runs off the main thread; the result is then
                // posted back through runOnUIThread.
                final boolean isConnected = printService.connect();
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        disDialog();
                        if (isConnected) {
                            ToastUtil.show("设备" + deviceName + "连接成功，打印中...", Toast.LENGTH_LONG);
                            // Sends the current order and item list, so a refreshed order prints
                            // its latest values.
                            printService.send(PrintUtil.getPrintText(order, OrderInfoList_data));
                        } else {
                            ToastUtil.show("设备" + deviceName + "连接失败，请稍后重试！", Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        }).start();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.IM_tuiAll:
                // The whole-order return always refunds the order total.
                final TiShiDialog tiShiDialog = new TiShiDialog(context, "将以现金的方式退款" + order.getTotal() + "元");
                tiShiDialog.show();
                tiShiDialog.nobtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tiShiDialog.dismiss();
                    }
                });
                tiShiDialog.yesbtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tiShiDialog.dismiss();
                        // Type 3 marks a whole-order return: the quantity is the order's count and
                        // the item id is empty.
                        CommonUtil.order_tuihuo_add(context, order.getOrderNo(), order.getTotal(), 3, order.getNum(), "");
                    }
                });
                break;
            case R.id.IM_js_print:
                show_choose_printType();
                break;
        }
    }

    //选择打印方式的对话框
    private void show_choose_printType() {
        // Lets the user pick a Bluetooth print (print) or a network print (pos). The dialog is
        // dismissed before either path starts.
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.choose_printtype);
        dialog.show();

        TextView Tv_blue_print = (TextView) dialog.findViewById(R.id.Tv_blue_print);
        TextView Tv_net_print = (TextView) dialog.findViewById(R.id.Tv_net_print);

        Tv_blue_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                print();
            }
        });

        Tv_net_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                pos();
            }
        });
    }

    /**
     * Network print over a raw socket on port 9100, with GB2312 encoding for the Chinese text. It
     * runs on its own thread because socket I/O may not run on the main thread. Failures are only
     * logged, so the user gets no message; the socket is closed either way.
     */
    private void pos() {
        new Thread() {
            public void run() {
                try {
                    // Connects to the address from SystemUtil.getIPAddress on port 9100.
                    pos = new Pos(SystemUtil.getIPAddress(context), 9100, "GB2312");
                    pos.initPos();
                    pos.printLocation(1);
                    pos.bold(true);
                    pos.printTabSpace(2);
                    pos.printWordSpace(1);
                    pos.printTextNewLine(YitaoAppcation.getSellerInfo().getSellername() + YitaoAppcation.getShopInfo().getShopname());
                    pos.printLocation(0);
                    pos.printTextNewLine("----------------------------------------------");
                    pos.bold(false);
                    pos.printTextNewLine("订 单 号：" + order.getOrderNo());
                    pos.printTextNewLine("收 银 员：" + order.getSellername());
                    pos.printTextNewLine("订单日期：" + order.getCreatTime());
                    pos.printTextNewLine("支付方式：");
                    // Prints one line for each payment row loaded in onCreate.
                    for (int i = 0; i < paydata.size(); i++) {
                        pos.printTextNewLine(paydata.get(i).getPaymentName());
                    }
                    pos.printTextNewLine("订单备注：");
                    pos.printLine(2);
                    pos.printText("商品名字           货号     数量      小计");
                    pos.printLocation(20, 1);
                    pos.printTextNewLine("----------------------------------------------");

                    // Prints one row for each item line, with columns joined by fixed runs of
                    // spaces.
                    for (OrderInfoList item : OrderInfoList_data) {
                        pos.printTextNewLine(item.getItemName() + "          " + item.getItemCode() + "     "
                                + item.getSaleQty() + "      " + item.getSaleMoney());
                        pos.printLocation(20, 1);
                    }
                    pos.printTextNewLine("----------------------------------------------");
                    pos.printLocation(0);
                    pos.printLine(1);
                    // Prints the number of item lines, not the sum of their quantities: two lines
                    // of quantity 3 print 2.
                    pos.printTextNewLine("总数：" + OrderInfoList_data.size());
                    pos.printTextNewLine("优惠：" + order.getYouhui());
                    pos.printTextNewLine("合计：" + order.getTotal());
                    pos.printLine(2);
                    pos.feedAndCut();
                    // On success the connection is closed and the field is cleared.
                    pos.closeIOAndSocket();
                    pos=null;
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    Log.d("tag", "错误信息1：" + e.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("tag", "错误信息2：" + e.toString());
                    // The printer's socket is closed on a failed print too.
                    try {
                        if (pos != null) {
                            pos.closeIOAndSocket();
                        }
                    } catch (IOException closing) {
                        closing.printStackTrace();
                    }
                    pos = null;
                }
            }

        }.start();
    }

}
