/*
 * Base screen that subclasses extend to get a context, the application object and one loading
 * dialog, all set up in onCreate, so subclasses must call super.onCreate before using them.
 * showDialog makes the dialog again if it is null and shows it only when hidden, disDialog
 * dismisses only a showing one, and onDestroy dismisses it before the activity goes away.
 */
package mobile.manager.yitao.com.yitaoposproject.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.view.LoadingDialog;

/**
 * 基类activity
 *
 * 弹出dialog  上下文
 */

public class BaseActivity extends AppCompatActivity {

    public Context context;
    public LoadingDialog dialog;
    public YitaoAppcation appcation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        dialog=new LoadingDialog(context);
        //获取到YitaoAppcation对象实例
        appcation=(YitaoAppcation)getApplication();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (dialog!=null){
            dialog.dismiss();
        }
        super.onDestroy();
    }

    public void showDialog(){
        if (dialog==null){
            dialog=new LoadingDialog(context);
        }
        if (!dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * An empty or null text falls back to the loading message. The text is set after show, so
     * calling again while the dialog is showing only changes its text.
     */
    public void showDialog(String text){
        if (TextUtils.isEmpty(text)){
            text="加载中...";
        }
        if (dialog==null){
            dialog=new LoadingDialog(context);
        }
        if (!dialog.isShowing()){
            dialog.show();
        }
        dialog.setText(text);
    }

    public void disDialog(){
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
