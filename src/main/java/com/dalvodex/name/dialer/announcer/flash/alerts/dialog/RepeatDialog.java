/*
 * Shows a dialog with a continuous option followed by the counts 1 to 10, for either call or SMS
 * announcements depending on the type string. The list and the type go to RepeatAdapter. On save,
 * the dialog reads the count held in Share (lastRepeat_no for "CALL", lastRepeat_no_sms
 * otherwise), which this class never assigns. It stores that count in TinyDB and rewrites the
 * matching static label on the settings activity, where a stored 0 means continuous repetition.
 * Cancel only dismisses and leaves the stored values unchanged.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.CallSettingActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.SMSSettingActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.adapter.RepeatAdapter;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.TinyDB;

import java.util.ArrayList;

public class RepeatDialog extends Dialog {
    TextView tv_repeat_title;
    Button btn_save, btn_cancel;
    RecyclerView rcy_repeat;
    ArrayList<String> repeat_list = new ArrayList<>();
    RepeatAdapter repeatAdapter;
    TinyDB tinyDB;
    Context context;
    String type;

    /**
     * The type must be non-null, because onCreate calls equals on it; only the exact string "CALL"
     * selects call mode.
     */
    public RepeatDialog(@NonNull Context context, String type) {
        super(context);
        this.context = context;
        this.tinyDB = new TinyDB(context);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or Android throws. The transparent
        // background lets the layout draw its own shape, the window is stretched to full width,
        // and the area behind it is dimmed to half.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so only the two buttons close it.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_repeat);
        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wlmp);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.dimAmount = 0.5f;
        getWindow().setAttributes(wmlp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        tv_repeat_title = findViewById(R.id.tv_repeat_title);
        btn_save = findViewById(R.id.btn_save);
        btn_cancel = findViewById(R.id.btn_cancel);
        rcy_repeat = findViewById(R.id.rcy_repeat);
        rcy_repeat.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        // Any value other than exactly "CALL", lowercase included, takes the SMS branch, both here
        // and in the save handler.
        if(type.equals("CALL")){
            tv_repeat_title.setText(""+context.getText(R.string.repeate_caller_announce));
        }else {
            tv_repeat_title.setText(""+context.getText(R.string.repeate_sms_announce));
        }

        // Index 0 holds the continuous label and indexes 1 to 10 hold their own numbers as text,
        // which gives 11 rows. This matches the save handler, which reads a count of 0 as
        // continuous.
        repeat_list.add("" + context.getText(R.string.anc_continous));
        for (int i = 1; i <= 10; i++) {
            repeat_list.add("" + i);
        }

        repeatAdapter = new RepeatAdapter(context, repeat_list,type);
        rcy_repeat.setAdapter(repeatAdapter);

        btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_save.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(type.equals("CALL")){
                    // Persists the count under "last_repeat". For example, a value of 3 stores 3
                    // and sets the call label to "Repeat 3 times", while 0 shows "Repeat
                    // continuously". The label is a static view on CallSettingActivity, so it must
                    // already exist when save is pressed.
                    tinyDB.putInt("last_repeat", Share.lastRepeat_no);
                    Log.e("TAG", "save....Last repeat--->" + Share.lastRepeat_no);

                    if (Share.lastRepeat_no == 0) {
                        CallSettingActivity.tv_rpt_time.setText("Repeat continuously");
                    } else {
                        CallSettingActivity.tv_rpt_time.setText("Repeat " + Share.lastRepeat_no + " times");
                    }
                    dismiss();
                }else {
                    // The SMS counterpart applies the same rule that 0 means continuous, stores
                    // the count under "last_repeat_sms" and updates SMSSettingActivity's static
                    // label.
                    tinyDB.putInt("last_repeat_sms", Share.lastRepeat_no_sms);
                    Log.e("TAG", "save....Last repeat--->" + Share.lastRepeat_no_sms);
                    if (Share.lastRepeat_no_sms == 0) {
                        SMSSettingActivity.tv_rpt_time_sms.setText("Repeat continuously");

                    } else {
                        SMSSettingActivity.tv_rpt_time_sms.setText("Repeat " + Share.lastRepeat_no_sms + " times");

                    }
                    dismiss();
                }


            }
        });

    }
}
