/*
 * Thin Bluetooth helpers: isOpen needs a non-null adapter. The activity's onActivityResult
 * receives RESULT_OK when the user switched Bluetooth on.
 */
package mobile.manager.yitao.com.yitaoposproject.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

public class BtUtil {

    public static boolean isOpen(BluetoothAdapter adapter) {
        return adapter.isEnabled();
    }

    /**
     * Asks the user to switch Bluetooth on; the answer arrives under requestCode.
     */
    public static void openBluetooth(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }
}
