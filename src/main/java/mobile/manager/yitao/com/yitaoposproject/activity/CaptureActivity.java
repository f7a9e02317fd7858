// Stands in for the camera barcode scanner: this host has no camera, so the code is typed in.
package mobile.manager.yitao.com.yitaoposproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.utils.Constants;

/**
 * 扫码：确定后以 resultCode 13 返回 "scanResult"
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // Declared final so the click listener can read the typed code at the moment the button is
        // pressed.
        final EditText capture_code = (EditText) findViewById(R.id.capture_code);
        findViewById(R.id.capture_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so an empty field returns an empty string, not
                // null. The caller matches on the Constants.SCAN_RESULT result code and the
                // "scanResult" extra key.
                setResult(Constants.SCAN_RESULT, new Intent().putExtra("scanResult", capture_code.getText().toString()));
                // finish() delivers the result set just above to the activity that started this
                // one.
                finish();
            }
        });
    }
}
