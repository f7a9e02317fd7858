/*
 * Keeps the default printer's address and name in the "user" SharedPreferences, checks before
 * printing that Bluetooth is usable and the saved printer is still paired, and builds the receipt
 * text for an order. preparePrint is the gate: when there is no adapter, Bluetooth is off, or the
 * saved printer is missing or no longer bonded, it shows a toast, starts the remedy (turning
 * Bluetooth on or opening BondBtActivity) and returns false; it returns true only when every check
 * passes. getPrintText lays out header, item rows, totals and footer through
 * BluetoothPrintFormatUtil and returns a single string for PrintDataService to send. The adapter
 * and the enable flag are static and persist across calls.
 */
package mobile.manager.yitao.com.yitaoposproject.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Set;

import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.model.MyOrders;
import mobile.manager.yitao.com.yitaoposproject.model.Order;
import mobile.manager.yitao.com.yitaoposproject.model.OrderInfoList;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;

public class PrintUtil {
    public static final String PRINT_EXTRA = "print_extra";
    private static final String DEFAULT_BLUETOOTH_DEVICE_ADDRESS = "default_bluetooth_device_address";
    private static final String DEFAULT_BLUETOOTH_DEVICE_NAME = "default_bluetooth_device_name";

    /**
     * apply() writes in the background; preparePrint stores an empty string here to forget a
     * printer.
     */
    public static void setDefaultBluetoothDeviceAddress(Context context, String address) {
        SharedPreferences.Editor editor = context.getSharedPreferences("user", context.MODE_PRIVATE).edit();
        editor.putString(DEFAULT_BLUETOOTH_DEVICE_ADDRESS, address);
        editor.apply();
    }

    /**
     * Returns "" when nothing is saved, which callers test with TextUtils.isEmpty.
     */
    public static String getDefaultBluethoothDeviceAddress(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user", context.MODE_PRIVATE);
        return preferences.getString(DEFAULT_BLUETOOTH_DEVICE_ADDRESS, "");
    }

    public static void setDefaultBluetoothDeviceName(Context context, String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences("user", context.MODE_PRIVATE).edit();
        editor.putString(DEFAULT_BLUETOOTH_DEVICE_NAME, name);
        editor.apply();
    }

    public static String getDefaultBluetoothDeviceName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user", context.MODE_PRIVATE);
        return preferences.getString(DEFAULT_BLUETOOTH_DEVICE_NAME, "");
    }

    /**
     * True only if the adapter is on and the saved address equals, case-sensitively, the address
     * of one bonded device; an empty saved address or an empty bonded set gives false.
     */
    public static boolean isBondPrinter(Context context, BluetoothAdapter mAdapter) {
        if (!BtUtil.isOpen(mAdapter)) {
            return false;
        }
        String address = getDefaultBluethoothDeviceAddress(context);
        if (TextUtils.isEmpty(address)) {
            return false;
        } else {
            Set<BluetoothDevice> bondedDevices = mAdapter.getBondedDevices();
            if (bondedDevices == null || bondedDevices.isEmpty()) {
                return false;
            }
            for (BluetoothDevice device:bondedDevices) {
                if (device.getAddress().equals(address)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Only checks that both saved values are non-empty, without asking the adapter, so a printer
     * that was unpaired since still passes here.
     */
    public static boolean isBondPrinterIgnoreBluetooth(Context context) {
        String address = getDefaultBluethoothDeviceAddress(context);
        String name = getDefaultBluetoothDeviceName(context);
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(name)) {
            return false;
        }
        return true;
    }

    /**
     * apply() exists from API 9 (GINGERBREAD); older versions fall back to the synchronous
     * commit().
     */
    public static void apply(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Fetched lazily on the first preparePrint and reused by later calls.
     */
    private static BluetoothAdapter mAdapter;

    /**
     * Set false once a device without a Bluetooth adapter is seen; nothing in this class sets it
     * back, so bondPrinter stays inert from then on.
     */
    private static boolean mBtEnabe = true;
    /**
     * requestCode is handed to BtUtil.openBluetooth when Bluetooth has to be turned on; a false
     * result means the caller should not print yet.
     */
    public static boolean preparePrint(Activity activity, int requestCode) {
        boolean isprint = true;
        if (mAdapter == null) {
            mAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mAdapter == null) {// 该设备没有蓝牙模块
            ToastUtil.showToast("该设备没有蓝牙模块",Toast.LENGTH_LONG);
            isprint = false;
            mBtEnabe = false;    // 直接禁用 绑定打印票功能！
            return isprint;
        } else {
            if (!BtUtil.isOpen(mAdapter)) {// 蓝牙未打开
                ToastUtil.showToast("蓝牙未打开,正在打开蓝牙中...");
                BtUtil.openBluetooth(activity, requestCode);
                isprint = false;
            } else {
                if (!isBondPrinterIgnoreBluetooth(activity)) {// 尚未绑定蓝牙设备
                    ToastUtil.showToast("尚未绑定蓝牙设备");
                    bondPrinter(activity);
                    isprint = false;
                } else {// 蓝牙开启,设备也绑定
                    // A printer is saved but no longer bonded: both saved values are cleared so
                    // isBondPrinterIgnoreBluetooth fails next time, then the binding page is
                    // opened.
                    if (!isBondPrinter(activity, mAdapter)) {// 绑定的蓝牙失效了
                        ToastUtil.showToast("尚未绑定蓝牙设备");
                        setDefaultBluetoothDeviceAddress(activity, "");
                        setDefaultBluetoothDeviceName(activity, "");
                        bondPrinter(activity);
                        isprint = false;
                    }
                }
            }
        }
        return isprint;
    }

    /**
     * Does nothing once mBtEnabe has been cleared by a missing adapter.
     */
    public static void bondPrinter(Activity activity) {
        if(mBtEnabe) {// 蓝牙模块不可用时不打开绑定页面
            activity.startActivity(new Intent(activity, BondBtActivity.class));
        }
    }

	/**
	 * Requires non-null myorders and seller and shop info from YitaoAppcation; itemList may be
	 * null or empty, which prints an empty item section with zero totals.
	 */
	public static String getPrintText(MyOrders myorders,
			ArrayList<OrderInfoList> itemList) {
		
    	String title = "- - - -   " + YitaoAppcation.getSellerInfo().getSellername() + "   - - - -\n";
    	StringBuffer msg = new StringBuffer();
    	msg.append(BluetoothPrintFormatUtil.printTitle(title)).append(" \n");
    	
    	String myNo = myorders.getOrderNo();
    	myNo = TextUtils.isEmpty(myNo) ? "" : myNo;
    	String orderNo = "订单编号："+myNo+"\n";
    	msg.append(orderNo);
    	
    	String creatTime = myorders.getCreatTime();
    	creatTime = TextUtils.isEmpty(creatTime) ? "" : creatTime;
    	String time = "下单时间："+creatTime+"\n";
    	msg.append(time);
    	
    	title = "- - - - - - - - - - - - - - - -\n";
    	msg.append(BluetoothPrintFormatUtil.printTitle(title));
    	
    	// Keyed by item name; a repeated name, such as two sizes of one product, gets its row
    	// added under the first one.
    	LinkedHashMap<String, LinkedList<String>> menus = new LinkedHashMap<String, LinkedList<String>>();
    	// Totals cover every item row, including rows merged under a repeated name.
    	int count = 0;
    	double money = 0.0;
    	if (itemList != null && itemList.size() > 0) {
			for ( int i=0 ;i< itemList.size();i++ ) {
				OrderInfoList orderInfoList = itemList.get(i);
	    		count += orderInfoList.getSaleQty();
	    		money += orderInfoList.getSaleMoney();
				LinkedList<String> list = new LinkedList<String>();
				// One row as quantity, price and amount joined by "$", each amount with two
				// decimals and a trailing space; quantity 2, price 3.5 and amount 7 give "2$3.50
				// $7.00 ".
				list.add(orderInfoList.getSaleQty()+"$"+ String.format("%.2f ", orderInfoList.getSalePrice()) + "$" + String.format("%.2f ", orderInfoList.getSaleMoney()));
	    		String name = orderInfoList.getItemName();
	    		// An empty name becomes "商品" plus the zero-based position, so the third item
	    		// unnamed prints as 商品2.
	    		name = TextUtils.isEmpty(name) ? ("商品"+i) : name;
	    		if (menus.containsKey(name)) {
	    			menus.get(name).addAll(list);
	    		} else {
	    			menus.put(name, list);
	    		}
			}
    	}
    	
		msg.append(BluetoothPrintFormatUtil.printMenuMSG(menus));
		msg.append(BluetoothPrintFormatUtil.printTitle("- - - - - - - - - - - - - - - -\n"));
		
		LinkedHashMap<String, String> totalLeft = new LinkedHashMap<String, String>();
		totalLeft.put("商品总数", "" + count);
		// "" and " " are different keys, so both blank entries are kept in the left column.
		totalLeft.put("", "");
		totalLeft.put(" ", "");
		LinkedHashMap<String, String> totalRight = new LinkedHashMap<String, String>();
		totalRight.put("商品金额",String.format("%.2f ", money)+"\n");
		String charge = myorders.getYouhui();
		// An empty value counts as 0; any other value must parse as a double or
		// NumberFormatException is thrown.
		double youhui = TextUtils.isEmpty(charge) ? 0 : Double.parseDouble(charge);
		totalRight.put("优惠金额", String.format("%.2f ",youhui)+"\n");
		
		msg.append(BluetoothPrintFormatUtil.printSymmetryMSG(totalLeft, totalRight));
		msg.append(BluetoothPrintFormatUtil.printTitle("- - - - - - - - -\n")) ;
		// The total uses money, the same item sum printed as 商品金额 above.
		msg.append(BluetoothPrintFormatUtil.printRight("合计金额："+String.format("%.2f ", money)+"（已支付）\n"));
		msg.append(BluetoothPrintFormatUtil.printTitle("- - - - - - - - - - - - - - - -\n")).append(" \n");
		msg.append(" \n");
		
		// An empty footer still prints a centred empty title followed by the blank lines.
		String foot = YitaoAppcation.getShopInfo().getPrintendstring();
		foot = TextUtils.isEmpty(foot) ? "" : foot;
		msg.append(BluetoothPrintFormatUtil.printTitle(foot)).append(" \n") ;
		msg.append(" \n");
		return msg.toString();
	}

	public static String getAutoPrintText(Order order) {
		StringBuffer msg = new StringBuffer();
		return msg.toString();
	}

}
