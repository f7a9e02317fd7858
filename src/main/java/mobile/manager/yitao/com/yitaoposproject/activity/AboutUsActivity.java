/*
 * Shows the app's version name in a text view when the screen is created. A click handler builds
 * an update manager and asks it to fetch update information. A back handler closes the screen.
 */
package mobile.manager.yitao.com.yitaoposproject.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.update.AppUtils;
import mobile.manager.yitao.com.yitaoposproject.update.UpdateAppManager;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    TextView tv_cur_version;
    UpdateAppManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);
        tv_cur_version = (TextView) findViewById(R.id.tv_cur_version);
        tv_cur_version.setText("当前版本：V" + AppUtils.getVersionName(this));
    }


    public void abback(View view) {
        finish();
    }

    public void updateClick(View view) {

        // A new manager is built on every click and replaces the previous instance held in the
        // field.
        manager = new UpdateAppManager(this, true);
        manager.getUpdateMsg();

    }
}
