package mobile.manager.yitao.com.yitaoposproject.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class Edit_TextWatcher implements TextWatcher{

    final EditText edit;

    public Edit_TextWatcher(EditText edit) {
        this.edit = edit;
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
    @Override
    public void beforeTextChanged(CharSequence text, int start, int count,
                                  int after) {// 输入值变化，动作前

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {// 输入值变化，动作中

        // A "." typed as the very first character is removed.
        if(start==0&&text.toString().equals(".")&&count==1){
            edit.setText("");
        }else{
            // More than two decimals: the characters just typed are dropped, so "12.345" becomes
            // "12.34". setText fires this watcher again, but the shorter text no longer matches, so
            // it stops there.
            if(text.toString().contains(".")){
                String[] split = text.toString().split("\\.");
                if(split.length>=2){
                    if(split[1].length()>2){
                        edit.setText(new StringBuilder(text).delete(start, start + count));
                        edit.setSelection(start);
                    }
                }
            }
        }



    }

}
