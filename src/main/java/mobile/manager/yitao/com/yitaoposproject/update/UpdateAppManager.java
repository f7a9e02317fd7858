/*
 * Checks the server for a newer build and installs it. getUpdateMsg asks App/CheckUpdate through
 * HttpUtil, whose listener runs on the main thread. When the reported versionCode beats the
 * installed one, it shows a dialog. Accepting starts DownloadTask, which saves App/Download to
 * update.apk off the main thread and then hands the file to the system installer. The dialog needs
 * an Activity context.
 */
package mobile.manager.yitao.com.yitaoposproject.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.Formatter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import mobile.manager.yitao.com.yitaoposproject.model.UpdateMel;
import mobile.manager.yitao.com.yitaoposproject.utils.CommonUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.HttpUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.JsonUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;

/**
 * 检查更新：服务器版本号更大时提示更新并下载安装包。showIfLatest 为 true 时（手动检查）也提示已是最新版本。
 */
public class UpdateAppManager {

    private Context context;
    /**
     * true for a check the user started: failure and up-to-date results then get a toast. false
     * keeps automatic checks silent unless an update exists.
     */
    private boolean showIfLatest;

    public UpdateAppManager(Context context, boolean showIfLatest) {
        this.context = context;
        this.showIfLatest = showIfLatest;
    }

    public void getUpdateMsg() {
        HttpUtil.stringRequest(context, HttpUtil.serverPath + "App/CheckUpdate", null, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String response) {
                UpdateMel mel = null;
                // Any of these leave mel null: a null or empty body (HttpUtil reports failure as
                // null), a missing or non-numeric code, bad JSON, or a code other than 1.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 1) {
                            mel = JsonUtil.parseJsonToBean(jsonObject.optString("data"), UpdateMel.class);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (mel == null) {
                    if (showIfLatest) {
                        ToastUtil.show("检查更新失败");
                    }
                } else if (Integer.parseInt(mel.getVersionCode()) > CommonUtil.getVersionCode((ContextWrapper) context)) {
                    showUpdateDialog(mel);
                } else if (showIfLatest) {
                    ToastUtil.show("已是最新版本");
                }
            }
        });
    }

    private void showUpdateDialog(UpdateMel mel) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 V" + mel.getAppVersion())
                .setMessage(mel.getDesc() + "\n安装包大小：" + Formatter.formatFileSize(context, mel.getPackageSize()))
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtil.show("正在下载...");
                        new DownloadTask().execute();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private class DownloadTask extends AsyncTask<Void, Void, File> {

        @Override
        protected File doInBackground(Void... voids) {
            File dir = context.getExternalFilesDir(null);
            // External app storage is preferred. When it is unavailable, getExternalFilesDir
            // returns null and the internal files dir is used instead.
            File file = new File(dir != null ? dir : context.getFilesDir(), "update.apk");
            try (InputStream in = new URL(HttpUtil.serverPath + "App/Download").openStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return file;
            } catch (IOException e) {
                e.printStackTrace();
                // A failed download returns null, which onPostExecute reports. Any partial file
                // stays on disk until the next download overwrites it.
                return null;
            }
        }

        // The installer gets the package through the app's FileProvider: Android 7+ opens no file:// Uri.
        @Override
        protected void onPostExecute(File file) {
            if (file == null) {
                ToastUtil.show("下载失败");
                return;
            }
            // The authority must equal the provider declared in the manifest. getUriForFile throws
            // IllegalArgumentException if the file lies outside that provider's configured paths.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }
    }
}
