/*
 * Lists the phone's bonded Bluetooth devices as name-and-address rows. A tap stores that device's
 * address and name through PrintUtil as the default printer, then closes the screen. devices and
 * names are filled in the same order, so one list position indexes both. With no adapter or no
 * bonded devices the list is empty.
 */
package mobile.manager.yitao.com.yitaoposproject.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.R;

/**
 * 选择已配对的蓝牙打印机，点击后保存为默认打印机
 */
public class BondBtActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_bt);
        final List<BluetoothDevice> devices = new ArrayList<>();
        List<String> names = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth; both checks leave the list
        // empty in that case.
        if (adapter != null && adapter.getBondedDevices() != null) {
            devices.addAll(adapter.getBondedDevices());
        }
        for (BluetoothDevice device : devices) {
            // A null getName shows as the text "null" above the address.
            names.add(device.getName() + "\n" + device.getAddress());
        }
        ListView bond_list = (ListView) findViewById(R.id.bond_list);
        bond_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        bond_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BluetoothDevice device = devices.get(position);
                PrintUtil.setDefaultBluetoothDeviceAddress(BondBtActivity.this, device.getAddress());
                PrintUtil.setDefaultBluetoothDeviceName(BondBtActivity.this, device.getName());
                finish();
            }
        });
    }
}
