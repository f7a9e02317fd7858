/*
 * Sends GBK-encoded text to a Bluetooth printer over an RFCOMM socket. The constructor or
 * setDeviceAddress resolves the remote device from an address, connect() opens the socket and
 * keeps its output stream, and send or sendAutoPrint then write to that stream, resetting the
 * printer with command 0 first. The socket and stream are static, so every instance shares one
 * connection, and disconnect() closes both. Both send methods check isConnection first, so
 * connect() must have succeeded on the same instance before anything prints.
 */
package mobile.manager.yitao.com.yitaoposproject.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import mobile.manager.yitao.com.yitaoposproject.utils.PrefUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;

public class PrintDataService {
	private String deviceAddress=null;// 蓝牙设备地址
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();// 蓝牙适配器 
	private boolean isConnection = false; 
	private BluetoothDevice device=null;// 蓝牙连接设备
	/**
	 * Service record UUID passed to createRfcommSocketToServiceRecord when the socket is opened.
	 */
	private static final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Static, so a socket opened by one instance is reused by connect() on any other while it
	 * stays connected.
	 */
	private static BluetoothSocket bluetoothSocket=null;
	private static OutputStream outputStream= null;

	/**
	 * Rows are indexed by the cmd argument of selectCommand; the send methods use rows 0, 4 and 6.
	 */
	final byte[][] byteCommands = { 
			{ 0x1b, 0x40 },  // 0-复位打印机  
			{ 0x1b, 0x4d, 0x00 }, // 1-标准ASCLL字体  
			{ 0x1b, 0x4d, 0x01 }, // 2-压缩ASCLL字体 ! 
			{ 29, 33, 0x00 }, //3-字体不放大 	29, 33, 0x00  
			{ 29, 33, 0x11 }, //4-宽高加倍    0x11
			{ 0x1b, 0x45, 0x00 }, //5-取消加粗模式
			{ 0x1b, 0x45, 0x01 }, //6-选择加粗模式
			{ 0x1b, 0x7b, 0x00 }, //7-取消倒置打印
			{ 0x1b, 0x7b, 0x01 }, //8-选择倒置打印
			{ 29, 0x42, 0x00 },   //9-取消反显打印
			{ 29, 0x42, 0x01 } ,   //10-选择反显打印
			{ 0x1b,0x56,0x00 },   //取消顺时针旋转90
			{ 0x1b,0x56,0x01 }   //选择顺时针旋转90
	};
	/**
	 * Label printed above each copy in sendAutoPrint, indexed by copy number starting at 0.
	 */
	final String[] pageNum = { "①","②","③","④","⑤","⑥","⑦","⑧","⑨","⑩" };
	
	public PrintDataService( String deviceAddress) {
         this.deviceAddress=deviceAddress;
         // getRemoteDevice throws IllegalArgumentException when the address is not a valid
         // Bluetooth hardware address.
         device = bluetoothAdapter.getRemoteDevice(this.deviceAddress );
	}
	public void setDeviceAddress( String deviceAddress) {
        this.deviceAddress=deviceAddress;
        device = bluetoothAdapter.getRemoteDevice(this.deviceAddress );
	}
    public String getDeviceName(){
       return  device.getName();
    }

	// 连接设备
	public boolean connect() {
		// A still-connected shared socket counts as a connection, so it is reused instead of being
		// opened again.
		isConnection = false;
		if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
			isConnection = true;
		}
		if (isConnection) {
			return true;
		} else {
			try {
				// Discovery is cancelled first because an ongoing scan slows down the RFCOMM
				// connect.
				boolean isCanceled = bluetoothAdapter.cancelDiscovery();
				System.out.println("取消搜索cancelDiscovery:" + isCanceled);
				bluetoothSocket = device
						.createRfcommSocketToServiceRecord(uuid);
				// Blocks until the link is up or throws, which lands in the catch below.
				bluetoothSocket.connect();
				outputStream = bluetoothSocket.getOutputStream();
				isConnection = true;
				System.out.println("连接成功");
				return true;
			} catch (Exception e) {
				System.out.println("连接错误" + e.toString());
				e.printStackTrace();
				// Closes whatever was half opened so the next connect() starts fresh; isConnection
				// stays false.
				disconnect();
				return false;
			}
		}
	}
	
	public void send( String msg) {
	 if(isConnection){
		try {
			// getBytes throws UnsupportedEncodingException, a subclass of IOException, so it is
			// reported by the same catch.
			byte[] msgBuffer = msg.getBytes("gbk");
			if(outputStream != null){
				selectCommand(0);
				outputStream.write(msgBuffer, 0, msgBuffer.length);
				outputStream.flush();
			}else{
				ToastUtil.showToast("设备未连接，请重新连接！", Toast.LENGTH_LONG);
			}
		} catch (IOException e) {
			ToastUtil.showToast("打印失败，请检查设备是否正常！", Toast.LENGTH_LONG);
		}
	 }else{
		 ToastUtil.showToast("设备未连接，请重新连接！", Toast.LENGTH_LONG);
     }
	}
//     自动打印使用的
	public void sendAutoPrint( String msg, Context context) {
		if(isConnection){
			try {
				byte[] msgBuffer = msg.getBytes("gbk");
				if(outputStream != null){
					// Number of copies comes from preferences with default 1; a stored 0 or
					// negative value gives one copy, a stored 3 prints three copies labelled ①, ②
					// and ③.
					int pageSize = PrefUtil.getInt("AutoPrintPageSize",1,context);
					if(pageSize<1){
						pageSize =1;
					}
			        for(int i=0;i<pageSize;i++){
			        	selectCommand(0);
				      	String pageMsg = BluetoothPrintFormatUtil.printTitle("- - - - -   宅生活    - - - - -\n");
				    	outputStream.write(pageMsg.getBytes("gbk"), 0, pageMsg.getBytes("gbk").length);
				    	// Enlarge and bold only the copy label; command 0 below resets the printer
				    	// before the body text.
				    	selectCommand(4);
				    	selectCommand(6);
				    	outputStream.write((pageNum[i]+"\n").getBytes("gbk"), 0, (pageNum[i]+"\n").getBytes("gbk").length);
				    	selectCommand(0);
						outputStream.write(msgBuffer, 0, msgBuffer.length);
			        }
					// One flush after all copies are written.
					outputStream.flush();
				}else{
					ToastUtil.showToast("设备未连接，请重新连接！", Toast.LENGTH_LONG);
				}
			} catch (IOException e) {
				ToastUtil.showToast("打印失败，请检查设备是否正常！", Toast.LENGTH_LONG);
			}
		}else{
			 ToastUtil.showToast("设备未连接，请重新连接！", Toast.LENGTH_LONG);
	    }
		}
	
	/**
	 * If closing the socket throws, the stream close is skipped and the exception is only printed.
	 */
	public static void disconnect() {
		try {
			if (bluetoothSocket != null) {
				bluetoothSocket.close();
				System.out.println("断开蓝牙设备连接");
			}
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the raw bytes of one table row; with no open stream nothing is written, and write
	 * errors are printed rather than thrown, so callers carry on.
	 */
	public void selectCommand(int cmd) {
		try {
			if (outputStream != null) {
				outputStream.write(byteCommands[cmd]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
