/*
 * Holds app-wide string keys, the com.wxpay.scan action name and int codes; TAG and the two TYPE
 * codes are visible only inside this package.
 */
package mobile.manager.yitao.com.yitaoposproject.utils;

public class Constants {

	public static final String user = "user";
	public static final String isAutoPrint = "isAutoPrint";
	public static final String printPageSize = "AutoPrintPageSize";
	public static final String WXPAYACTION = "com.wxpay.scan";



	static final String TAG = "UpdateChecker";
	static final int TYPE_DIALOG = 1;
	static final int TYPE_NOTIFICATION = 2;
	public static final int SCAN_RESULT = 13;


}
