/*
 * Collects small Android helpers: posting to the app handler, detaching a view, checking
 * connectivity, MD5 hex digests, app version, clock-time comparison, phone-number check and device
 * id. It also holds two methods that submit a sale or a return to the server. Both gather seller,
 * shop and machine ids from YitaoAppcation and wrap them with order lines and payment flows in an
 * OrderData. They send it as JSON to Order/PosOrderAdd through HttpUtil, and on a reply with code
 * 1 they write the result to the local database and notify other screens. The loading dialog and
 * the line list live in static fields that the response callbacks read later.
 */
package mobile.manager.yitao.com.yitaoposproject.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import com.google.gson.Gson;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.model.MemberMel;
import mobile.manager.yitao.com.yitaoposproject.model.MessageEvent_XS_Cash;
import mobile.manager.yitao.com.yitaoposproject.model.MyOrders;
import mobile.manager.yitao.com.yitaoposproject.model.Order;
import mobile.manager.yitao.com.yitaoposproject.model.OrderData;
import mobile.manager.yitao.com.yitaoposproject.model.OrderInfoList;
import mobile.manager.yitao.com.yitaoposproject.model.PayFlowsMel;
import mobile.manager.yitao.com.yitaoposproject.model.PaymentMel;
import mobile.manager.yitao.com.yitaoposproject.model.SellerUser;
import mobile.manager.yitao.com.yitaoposproject.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

	public static void runOnUIThread(Runnable runnable) {
		// Queues the runnable on the application's handler, so it runs later rather than inside
		// this call.
		YitaoAppcation.getHandler().post(runnable);
	}

	/**
	 * 从父布局中移除子view
	 **/
	public static void removeSelfFromParent(View view) {
		// A null view, a view with no parent or one whose parent is not a ViewGroup is left as it
		// is.
		if (view != null) {
			ViewParent parent = view.getParent();
			if (parent instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) parent;
				group.removeView(view);
			}
		}
	}

	public static boolean haveInternet(Context ctx) {
		boolean have = false;
		// Any exception, including a missing connectivity service, gives false, as does a network
		// that is absent, unavailable or not connected.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isAvailable() && info.isConnected()) {
				have = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return have;
	}

	public static String MD5encode(String result) {
		try {
			final MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// The string is turned into bytes with the platform default charset. A null input
			// throws inside the try, so the method returns an empty string.
			mdInst.update(result.getBytes());
			byte[] digesta = mdInst.digest();
			StringBuffer digestb = new StringBuffer("");
			for (int i = 0, len = digesta.length; i < len; i++) {
				// Java bytes are signed, so negatives are shifted into 0..255 (for example, -1
				// becomes 255, printed ff). Values under 16 get a leading zero (10 becomes 0a),
				// which gives two lowercase hex digits per byte and 32 in all.
				int digestInt = digesta[i];
				if (digestInt < 0) {
					digestInt += 256;
				}
				if (digestInt < 16) {
					digestb.append("0");
				}
				digestb.append(Integer.toHexString(digestInt));
			}
			return digestb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 获得应用版本名
	 */
	public static String getVersionName(ContextWrapper cw) {
		PackageManager packageManager = cw.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(cw.getPackageName(), 0);
			return packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached only when the package lookup throws NameNotFoundException; getVersionCode
		// returns 0 in the same case.
		return "";
	}

	/**
	 * 获得应用版本code
	 */
	public static int getVersionCode(ContextWrapper cw) {
		PackageManager packageManager = cw.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(cw.getPackageName(), 0);
			return packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 前一个是否比后一个时间小
	 */
	public static boolean isEndTimeBigger(String firstTime, String secondsTime) {
		// Compares hour:minute strings by hour, then by minute, ignores anything after a second
		// colon, and gives false for equal times. Example: 09:30 vs 09:45 gives true, while 10:00
		// vs 09:59 gives false. A missing or non-numeric part throws.
		String[] start = firstTime.split(":");
		String[] end = secondsTime.split(":");
		if (Integer.parseInt(start[0]) < Integer.parseInt(end[0])) {
			return true;
		} else {
			if (Integer.parseInt(start[0]) == Integer.parseInt(end[0])) {
				if (Integer.parseInt(start[1]) < Integer.parseInt(end[1])) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断是否为手机号码
	 * */
	public static boolean isMobileNum(String mobileNum) {
		if (TextUtils.isEmpty(mobileNum)) {
			return false;
		}
		// matches() requires the whole string to fit: exactly 11 digits, the first being 1. Null
		// or empty input was already rejected above.
		String regex = "[1]\\d{10}";
		return mobileNum.matches(regex);
	}

	/**
	 * 获取手机唯一标识
	 */

	@SuppressLint("MissingPermission")
	public static String getDeviceId(Context mContext) {

		TelephonyManager tm =  (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		// When telephony gives a null or empty id, the MAC address of the current Wi-Fi connection
		// is returned instead.
		if (!TextUtils.isEmpty(deviceId)) {
			return deviceId;
		} else {
			WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wiFiInfo = wm.getConnectionInfo();
			// wifi mac address
			return wiFiInfo.getMacAddress();
		}
	}

	/** 生成订单
	 * @param mContext 上下文
	 * @param total 订单总金额
	 * @param payMel 支付方式
	 * @param member 会员信息
	 * @param type 订单类型
	 */
	static List<OrderInfoList> OrderInfoList_data;
	/**
	 * Both order methods share this field, and each call replaces the dialog that its response
	 * callback dismisses.
	 */
	static LoadingDialog dialog;
	/**
	 * Shows the dialog, builds one OrderInfoList per entry of YitaoAppcation.carPro_data, and
	 * fills the header's sale money and net receipts from YitaoAppcation.Total before posting.
	 */
	public static void order_add(final Context mContext, String orderSN, PaymentMel payMel,  final MemberMel member, String total, String businessOrderSN, String remark, final int type) {
		dialog =new LoadingDialog(mContext);
		dialog.show();
		/*订单详情*/
		OrderInfoList_data = new ArrayList<>();
		/** 单据小票数据*/
		String OrderDateTime = TimeUtil.getCurDate();
		for (int i = 0; i < YitaoAppcation.carPro_data.size(); i++) {
			OrderInfoList orderInfo =new OrderInfoList();
			orderInfo.setSellerId(Integer.parseInt(YitaoAppcation.getSellerInfo().getSellerid()));
			orderInfo.setShopId(Integer.parseInt(YitaoAppcation.getShopInfo().getShopid()));
			orderInfo.setItemName(YitaoAppcation.carPro_data.get(i).getProductMel().getShortname());
			orderInfo.setItemCode(YitaoAppcation.carPro_data.get(i).getProductMel().getCode());
			orderInfo.setSaleQty(Double.parseDouble(YitaoAppcation.carPro_data.get(i).getProductMel().getCar_num()));
			orderInfo.setSalePrice(Double.parseDouble(YitaoAppcation.carPro_data.get(i).getProductMel().getSaleprice()));
			orderInfo.setOriginalPrice(Double.parseDouble(YitaoAppcation.carPro_data.get(i).getProductMel().getPurcprice()));
			// Line money is the cart line's VIP total when isUseVIP is set, otherwise its normal
			// total. It is scaled by zhekou as a percentage when zhekou is above 0: a total of
			// 20.0 with zhekou 85 gives 17.0, and zhekou 0 leaves 20.0.
			double mSaleMoney =YitaoAppcation.isUseVIP?YitaoAppcation.carPro_data.get(i).getProductMel().getCar_totalprice_vip():YitaoAppcation.carPro_data.get(i).getProductMel().getCar_totalprice();
			orderInfo.setSaleMoney(mSaleMoney*(YitaoAppcation.zhekou>0?YitaoAppcation.zhekou/100.0:1.0));
			orderInfo.setVipPrice(Double.parseDouble(YitaoAppcation.carPro_data.get(i).getProductMel().getVipprice()));
			orderInfo.setItemId(YitaoAppcation.carPro_data.get(i).getProductId());
			orderInfo.setOrderSN(orderSN);
			OrderInfoList_data.add(orderInfo);
		}

		SellerUser user=new SellerUser();
		user.setSellerId(Integer.parseInt(YitaoAppcation.getAdminSellerUserInfo().getSellerid()));
		user.setUserId(Integer.parseInt(YitaoAppcation.getAdminSellerUserInfo().getUserid()));
		user.setShopId(Integer.parseInt(YitaoAppcation.getAdminSellerUserInfo().getShopid()));
		user.setUserName(YitaoAppcation.getAdminSellerUserInfo().getUsername());
		user.setNickName(YitaoAppcation.getAdminSellerUserInfo().getNickname());
		user.setShopname(YitaoAppcation.getAdminSellerUserInfo().getShopname());
		final Order order=new Order();
		order.setOrderDateTime(OrderDateTime);
		order.setOrderSN(orderSN);
		order.setUserId(Integer.parseInt(YitaoAppcation.getAdminSellerUserInfo().getUsername()));
		order.setSellerId(Integer.parseInt(YitaoAppcation.getAdminSellerUserInfo().getSellerid()));
		order.setShopId(Integer.parseInt(YitaoAppcation.getAdminSellerUserInfo().getShopid()));
		order.setSaleMoney(Double.parseDouble(YitaoAppcation.Total));
		order.setNetreceipts(Double.parseDouble(YitaoAppcation.Total));
		order.setDiscount(YitaoAppcation.Youhui);
		order.setDiscountRate(YitaoAppcation.zhekou);
		order.setGivechange(YitaoAppcation.giveChange);
		order.setOrderType(type);

		// A passed member wins. Without one, the first stored MemberMel is used when isUseVIP is
		// set; otherwise the order carries no member.
		if(member!=null){
			order.setMemberCardNo(member.getCardsn());
			order.setMemberName(member.getNickname());
			order.setMemberPhone(member.getMobile());
		}else {
			if(YitaoAppcation.isUseVIP){
				List<MemberMel> listMember =DatabaseManager.getInstance().getQueryAll(MemberMel.class);
				MemberMel vipMember =listMember.get(0);
				order.setMemberCardNo(vipMember.getCardsn());
				order.setMemberName(vipMember.getNickname());
				order.setMemberPhone(vipMember.getMobile());
			}
		}


		OrderData orderData=new OrderData();
		orderData.setOrder(order);
		orderData.setOrderInfoList(OrderInfoList_data);
		orderData.setPayFlowsList(YitaoAppcation.payFlowsMelList);
		orderData.setSellerUser(user);
		orderData.setMachineId(YitaoAppcation.getMachineid());
		orderData.setMachinecode(YitaoAppcation.getDeviceId_2());
		orderData.setSaleUserId(YitaoAppcation.getAdminSellerUserInfo().getUserid());
		orderData.setSellerId(YitaoAppcation.getSellerInfo().getSellerid());
		Map<String,String> mMap =new HashMap<>();
		// The whole OrderData is serialized by Gson and sent as one form field named OrderData.
		String data =new Gson().toJson(orderData);
		mMap.put("OrderData",data);
		String api ="Order/PosOrderAdd?";
		final String url = HttpUtil.serverPath + api;
		Log.d("订单数据", ""+mMap);
		HttpUtil.stringRequest(mContext, url, mMap, new HttpUtil.ResponseListener() {
			@Override
			public void responseListener(String result) {
				dialog.dismiss();
				// An empty reply and a JSON parse error both show the failure toast, and any code
				// other than 1 shows the server's message.
				if (TextUtils.isEmpty(result)) {
					ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int  code =jsonObject.getInt("code");
						if(code==1){
							ToastUtil.show("訂單添加成功");
							// isOrderAdd is true only while SystemUtil.getTradeNo() runs.
							YitaoAppcation.isOrderAdd = true;

							SystemUtil.getTradeNo();//获取一个商户系统唯一交易号。
							YitaoAppcation.isOrderAdd = false;
							// Pay flows are saved before the shared list is cleared; swapping
							// these two steps would store none.
							DatabaseManager.getInstance().insertAll(YitaoAppcation.payFlowsMelList);
							YitaoAppcation.payFlowsMelList.clear();

							// Reads the static line list at reply time, so it holds whatever the
							// latest order call built.
							DatabaseManager.getInstance().insertAll(OrderInfoList_data);
							//保存到本地订单数据
							DBManager dbManager =DBManager.getInstance(mContext);
							dbManager.addto_Myordertable(order,OrderInfoList_data.size());
							// After a member sale, the VIP flag is reset and stored members are
							// deleted, so the next sale starts without one.
							if(YitaoAppcation.isUseVIP){
								YitaoAppcation.isUseVIP = false;
								DatabaseManager.getInstance().delete(MemberMel.class);
							}

							//清空购物车
							Intent finish = new Intent("yitao.finish.jisuan");
							mContext.sendBroadcast(finish);
							//EventBus付款完成，
							EventBus.getDefault().post(new MessageEvent_XS_Cash(1));
							//清空金额
							YitaoAppcation.Total = "";
							YitaoAppcation.Youhui = 0;
							YitaoAppcation.Total_daifu = "";
							ToastUtil.show("保存成功");

						}else {
							ToastUtil.show(jsonObject.getString("message"));
						}
					}catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
					}
				}
			}
		});


	}
	/**
	 * Submits a return of order OrderNO. The new order takes its number from
	 * YitaoAppcation.getOrderNO(), keeps OrderNO as its source, takes its money from total, and
	 * reuses the pay flows stored under OrderNO.
	 */
	public static void order_tuihuo_add(Context mContext,  final String OrderNO, String total, final int OrderType, final String tuinum, String tuiitemid) {
		dialog =new LoadingDialog(mContext);
		dialog.show();
		// OrderType 2 selects the one line by order number and line id; other types select every
		// line of the order.
		if(OrderType==2){
			OrderInfoList_data = DatabaseManager.getInstance().getQueryByWhere(OrderInfoList.class, "OrderSN=? and _id",new String[]{OrderNO,tuiitemid});
		}else { OrderInfoList_data = DatabaseManager.getInstance().getQueryByWhere(OrderInfoList.class, "OrderSN",new String[]{OrderNO});}
		/** 单据小票数据*/
		String OrderDateTime = TimeUtil.getCurDate();
		SellerUser user=new SellerUser();
		user.setSellerId(Integer.parseInt(YitaoAppcation.getAdminSellerUserInfo().getSellerid()));
		user.setUserId(Integer.parseInt(YitaoAppcation.getAdminSellerUserInfo().getUserid()));
		user.setShopId(Integer.parseInt(YitaoAppcation.getAdminSellerUserInfo().getShopid()));
		user.setUserName(YitaoAppcation.getAdminSellerUserInfo().getUsername());
		user.setNickName(YitaoAppcation.getAdminSellerUserInfo().getNickname());
		user.setShopname(YitaoAppcation.getAdminSellerUserInfo().getShopname());
		Order order=new Order();
		order.setOrderDateTime(OrderDateTime);
		order.setOrderSN(YitaoAppcation.getOrderNO());
		order.setUserId(Integer.parseInt(YitaoAppcation.getAdminSellerUserInfo().getUsername()));
		order.setSellerId(Integer.parseInt(YitaoAppcation.getAdminSellerUserInfo().getSellerid()));
		order.setShopId(Integer.parseInt(YitaoAppcation.getAdminSellerUserInfo().getShopid()));
		order.setSaleMoney(Double.parseDouble(total));
		order.setNetreceipts(Double.parseDouble(total));
		order.setSourceOrderNo(OrderNO);
		order.setOrderType(OrderType);
		List<PayFlowsMel> payFlows = DatabaseManager.getInstance().getQueryByWhere(PayFlowsMel.class,"OrderNo",new String[]{OrderNO});
		final OrderData orderData=new OrderData();
		orderData.setOrder(order);
		orderData.setOrderInfoList(OrderInfoList_data);
		orderData.setPayFlowsList(payFlows);
		orderData.setSellerUser(user);
		orderData.setMachineId(YitaoAppcation.getMachineid());
		orderData.setMachinecode(YitaoAppcation.getDeviceId_2());
		orderData.setSaleUserId(YitaoAppcation.getAdminSellerUserInfo().getUserid());
		orderData.setSellerId(YitaoAppcation.getSellerInfo().getSellerid());
		Map<String, String> mMap = new HashMap<>();
		String data = new Gson().toJson(orderData);
		mMap.put("OrderData", data);
		String api = "Order/PosOrderAdd?";
		final String url = HttpUtil.serverPath + api;
		Log.d("订单数据", "" + mMap);
		HttpUtil.stringRequest(mContext, url, mMap, new HttpUtil.ResponseListener() {
			@Override
			public void responseListener(String result) {
				dialog.dismiss();
				if (TextUtils.isEmpty(result)) {
					ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						if (code == 1) {
							ToastUtil.show("訂單添加成功");
							// For type 3, the stored lines are deleted and inserted again before
							// the loop below updates each one.
							if (OrderType == 3){
								DatabaseManager.getInstance().deleteList(OrderInfoList_data);
								DatabaseManager.getInstance().insertAll(OrderInfoList_data);}
							// tuinum is parsed only for types other than 3. For example, a line
							// with TuiNum 1 and tuinum 2 ends at 3, while with type 3 a line with
							// SaleQty 5 ends at 5.
							for(int i=0;i<OrderInfoList_data.size();i++){
								OrderInfoList info = OrderInfoList_data.get(i);
								// A whole-order return takes back each line's full quantity; an item return
								// adds tuinum to what the line had returned before.
								info.setTuiNum(OrderType == 3 ? info.getSaleQty() : info.getTuiNum() + Double.parseDouble(tuinum));
								DatabaseManager.getInstance().upddate(info);
							}
							// Only the first MyOrders row for OrderNO gets the new order type; if
							// none is found, the table is left as it is.
							List<MyOrders> myOrders = DatabaseManager.getInstance().getQueryByWhere(MyOrders.class,"OrderNo",new String[]{OrderNO});
							if(myOrders.size()>0){
								MyOrders mOrder = myOrders.get(0);
								mOrder.setOrderType(OrderType);
								DatabaseManager.getInstance().upddate(mOrder);
							}
							//保存到本地订单数据
							DBManager dbManager = DBManager.getInstance(mContext);
							dbManager.addto_Myordertable(order, OrderInfoList_data.size());

							Intent finish = new Intent("com.orderdetail.refresh");
							mContext.sendBroadcast(finish);
							ToastUtil.show("退货成功");
						} else {
							ToastUtil.show(jsonObject.getString("message"));
						}

						// The trade number is refreshed after every parsed reply, success or not,
						// while order_add does this only on code 1.
						YitaoAppcation.isOrderAdd = true;
						SystemUtil.getTradeNo();//获取一个商户系统唯一交易号。
						YitaoAppcation.isOrderAdd = false;
					}catch (JSONException e) {
						// Here a parse error is only printed: no toast is shown and the trade
						// number is not refreshed.
						e.printStackTrace();
					}
				}
			}
		});

	}
}
