/*
 * Works out a discounted amount from a total passed in the "total" extra, which defaults to 0. The
 * user enters a percentage, and a TextWatcher recomputes the amount due on each edit. For example,
 * a total of 200 with an entry of 85 shows 170. On confirm, both the displayed amount ("shifu")
 * and the raw percentage ("zhekou") go back as strings with RESULT_OK.
 */
package mobile.manager.yitao.com.yitaoposproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.utils.ClickTools;
import mobile.manager.yitao.com.yitaoposproject.utils.InputFilterMinMax;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;

public class DiscountActivity extends BaseActivity {
    private Button btn_dis_qd;
    private double totalmoney;
    private TextView tv_countMoney, tv_shiMoney;
    private EditText Et_zhekou;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount1);
        btn_dis_qd = (Button) findViewById(R.id.btn_dis_qd);
        totalmoney = getIntent().getDoubleExtra("total",0);
        tv_countMoney = (TextView) findViewById(R.id.tv_countMoney);
        tv_shiMoney = (TextView) findViewById(R.id.tv_shiMoney);
        Et_zhekou = (EditText) findViewById(R.id.Et_zhekou);
        tv_countMoney.setText("" + totalmoney);
        btn_dis_qd.setOnTouchListener(ClickTools.TouchDark);
        // InputFilterMinMax is given its bounds as strings, so the field is meant to take only
        // whole percentages from 1 to 100.
        Et_zhekou.setFilters(new InputFilter[]{new InputFilterMinMax("1", "100")});
        Et_zhekou.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field clears the result instead of being parsed, since parseDouble("")
                // would throw.
                if (editable.toString().equals("")) {
                    tv_shiMoney.setText("");
                } else {
                    double zhe = Double.parseDouble(editable.toString());
                    // The value is a percentage of the total, so 100 leaves the total unchanged
                    // and 50 halves it (e.g. 80 × 0.5 = 40).
                    double shiji = totalmoney * (zhe / 100);
                    tv_shiMoney.setText(SystemUtil.getformatNUM(shiji));
                }
            }
        });
    }

    public void zkback(View view) {
        finish();
    }

    public void qdbtn_click(View view) {
        // Only an empty field is refused here; the filter has already kept the text within the
        // allowed range.
        if (Et_zhekou.getText().toString().equals("")) {
            ToastUtil.show("请输入折扣");
        } else {
            Intent intent = new Intent(context, BalanceAccountsActivity.class);
            // The amount sent back is the formatted text on screen, not recomputed, so it matches
            // exactly what the user saw.
            intent.putExtra("shifu", tv_shiMoney.getText().toString());
            intent.putExtra("zhekou", Et_zhekou.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
