/*
 * Collects a new member's card number, mobile, name, sex, birthday and rank, and posts them to the
 * server. On creation it binds the views, sets today's date as the default birthday, and requests
 * the rank list. The first rank returned becomes the default choice, kept in RankId and shown in
 * tv_m_type. chooseLevel lets the user pick another rank from the loaded list. qdbtn_click
 * requires a card number before Addmember sends the form, and a success code closes the screen.
 */
package mobile.manager.yitao.com.yitaoposproject.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.model.LevelMel;
import mobile.manager.yitao.com.yitaoposproject.utils.ClickTools;
import mobile.manager.yitao.com.yitaoposproject.utils.HttpUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.timeutil.JudgeDate;
import mobile.manager.yitao.com.yitaoposproject.utils.timeutil.ScreenInfo;
import mobile.manager.yitao.com.yitaoposproject.utils.timeutil.WheelMain;
import mobile.manager.yitao.com.yitaoposproject.view.CustomDatePicker;
import mobile.manager.yitao.com.yitaoposproject.view.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加会员
 */
public class AddMemberActivity extends BaseActivity {
    private EditText Et_memberNo, Et_mobile, Et_name;
    private RadioButton radio_boy, radio_girl;
    private TextView Tv_birthday, tv_m_type;
    WheelMain wheelMain;
    private CustomDatePicker customDatePicker1;
    //弹窗确定按钮监听事件
    Button btn_queding;
    /**
     * Rank id sent with the new member. It stays empty until the rank list loads or the user picks
     * a rank, so an early submit sends an empty RankId.
     */
    String RankId = "";
    /**
     * getlevel replaces this list with the parsed server list. Gson returns null when the data
     * field is missing or empty, which is why chooseLevel checks for null.
     */
    List<LevelMel> leveldata = new ArrayList<>();

    /**
     * Used by showTime to parse a birthday string in yyyy-MM-dd form into the calendar.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addmember);
        // Order matters: initview must run first because initDatePicker writes Tv_birthday and the
        // rank response writes tv_m_type.
        initview();
        initDatePicker();
        getlevel();
    }


    /***
     * 绑定控件
     */
    private void initview() {
        Et_memberNo = (EditText) findViewById(R.id.Et_memberNo);
        tv_m_type = (TextView) findViewById(R.id.tv_m_type);
        Et_mobile = (EditText) findViewById(R.id.Et_mobile);
        Et_name = (EditText) findViewById(R.id.Et_name);
        Tv_birthday = (TextView) findViewById(R.id.Tv_birthday);
        /*
          性别
         */
        radio_boy = (RadioButton) findViewById(R.id.radio_boy);
        radio_girl = (RadioButton) findViewById(R.id.radio_girl);

        btn_queding = (Button) findViewById(R.id.btn_queding);
        btn_queding.setOnTouchListener(ClickTools.TouchDark);
    }

    /***
     * 选择会员等级
     */
    public void chooseLevel(View view) {
        if (leveldata == null) {
            return;
        }

        // The item array follows the list order, so the dialog's index which maps back to the same
        // LevelMel when RankId is set.
        final String[] items = new String[leveldata.size()];
        for (int i = 0; i < leveldata.size(); i++) {
            items[i] = leveldata.get(i).getRankname();
        }

        // An empty list shows no dialog, so tapping before the ranks arrive does nothing.
        if (leveldata != null && leveldata.size() > 0) {
            new AlertDialog.Builder(this).setTitle("请选择").setIcon(null)
                    .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            tv_m_type.setText(items[which]);
                            RankId = leveldata.get(which).getRankid();
                            dialog.dismiss();
                        }

                    }).create().show();
        }
    }

    //会员等级列表
    private void getlevel() {


        // The URL is built by string concatenation with the seller id and IMEI inserted as they
        // are. A null YitaoAppcation.sellerInfo would throw here.
        String url = HttpUtil.serverPath + "User/GetUserRankList?SellerId=" + YitaoAppcation.sellerInfo.sellerid + "&MachineGuid=" + SystemUtil.getIMEI(context);
        HttpUtil.stringRequest(context, url, null, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String response) {
                // An empty response is treated as a failed request.
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showToast("请求失败");
                } else {
                    try {
                        JSONObject obj = new JSONObject(response);

                        // Code 1 means success. A missing code throws JSONException, which is only
                        // printed below and shows the user no toast.
                        if (obj.getInt("code") == 1) {

                            Gson gson = new Gson(); //数据解析
                            leveldata = gson.fromJson(obj.optString("data"), new TypeToken<List<LevelMel>>() {
                            }.getType());
                            // Default selection example: for a list of [A, B], the screen shows
                            // A's name and RankId becomes A's id.
                            if (leveldata != null && leveldata.size() > 0) {
                                tv_m_type.setText(leveldata.get(0).getRankname());
                                RankId = leveldata.get(0).getRankid();
                            }
                        } else {
                            ToastUtil.show(obj.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /***
     * 返回键
     */
    public void zkback(View view) {
        finish();
    }

    /***
     * 弹窗处理确定
     */
    public void qdbtn_click(View view) {
        // Only the card number is required. Mobile and name may be sent as empty strings.
        if (Et_memberNo.getText().toString().equals("")) {
            ToastUtil.show("请输入会员卡号");
            return;
        }
        Addmember();
    }


    /***
     * 添加会员接口
     */
    private void Addmember() {
        Map<String, String> Parms = new HashMap<>();
        Parms.put("SellerId", YitaoAppcation.sellerInfo.sellerid);
        Parms.put("ShopId", YitaoAppcation.shopInfo.getShopid());
        Parms.put("MachineGuid", SystemUtil.getIMEI(context));
        Parms.put("Mobile", Et_mobile.getText().toString());
        Parms.put("CardSN", Et_memberNo.getText().toString());
        Parms.put("UserName", Et_name.getText().toString());


        // Sex is 2 when the girl button is checked and 1 otherwise, including when neither button
        // is checked.
        Parms.put("Sex", radio_girl.isChecked() ? "2" : "1");
        // The birthday is sent as the displayed text: today's date from initDatePicker, or the
        // date chosen in a picker.
        Parms.put("Birthday", Tv_birthday.getText().toString());
        Parms.put("RankId", RankId);
        // CardTypeId is always sent empty.
        Parms.put("CardTypeId", "");

        String url = HttpUtil.serverPath + "User/PosAddUser?";
        HttpUtil.stringRequest(context, url, Parms, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String response) {
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                } else {
                    try {
                        JSONObject obj = new JSONObject(response);

                        // On success the screen closes and returns to the previous activity.
                        // Otherwise the server's message is shown.
                        if (obj.getInt("code") == 1) {
                            ToastUtil.show("添加成功");
                            finish();

                        } else {
                            ToastUtil.show(obj.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unlike getlevel, a parse failure here also tells the user the request
                        // failed.
                        ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                    }
                }
            }
        });

    }

    //会员生日

    public void ChooseDate(View view) {
        // Opens the picker preset to the birthday currently shown.
        customDatePicker1.show(Tv_birthday.getText().toString());
    }

    /***
     * 选择生日
     */
    public void showTime(String time) {
        // The calendar starts at the current moment. If time is not a valid yyyy-MM-dd date, or
        // parsing fails, the wheels open on today.
        Calendar calendar = Calendar.getInstance();
        LayoutInflater inflater = getLayoutInflater();
        View timepickerview = inflater.inflate(R.layout.s_timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview, false, true);
        wheelMain.screenheight = screenInfo.getHeight();
        if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Hour and minute are read because initDateTimePicker takes them as well as the date.
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        wheelMain.initDateTimePicker(year, month, day, hours, minute);
        final CustomDialog.Builder builder = new CustomDialog.Builder(this, true);
        builder.setTitle("选择日期");
        builder.setContentView(timepickerview);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Concatenating with an empty string turns the wheel result into text for
                        // the view.
                        Tv_birthday.setText(wheelMain.getTime() + "");
                    }
                });
        builder.create().show();

    }

    /**
     * 适用于年-月-日 时 分
     */
    private void initDatePicker() {
        // The range runs from 1900 to the moment the screen was created, so no future birthday can
        // be chosen. The end time is not recalculated while the screen stays open.
        String startTime = "1900-01-01 00:00";
        String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        // Splitting "yyyy-MM-dd HH:mm" at the space keeps only the date, so the default birthday
        // is today.
        Tv_birthday.setText(endTime.split(" ")[0]);
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // The picker returns a date and a time. Only the date part before the space is
                // kept, to match the yyyy-MM-dd format used elsewhere.
                Tv_birthday.setText(time.split(" ")[0]);
            }
        }, startTime, endTime);


        // 是否显示时和分
        customDatePicker1.showSpecificTime(false);
        // 不允许循环滚动
        customDatePicker1.setIsLoop(false);
    }


}
