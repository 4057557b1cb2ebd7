/*
 * Edits one of four texts (caller-before, caller-after, SMS-before or SMS-after), chosen by
 * matching intent_txt against localized string resources. The match sets the field hint and the
 * dialog title, and txt prefills the field for editing. Saving a non-empty value writes it to the
 * matching static label and static string on CallSettingActivity or SMSSettingActivity and to
 * TinyDB, then dismisses the dialog. Back can cancel the dialog, but a tap outside it does not.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.CallSettingActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.SMSSettingActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.TinyDB;

public class TextDialog extends Dialog {
    Button btn_cancel_txt, btn_save_txt;
    String txt, intent_txt;
    EditText edt_txt;
    TextView tv_dialog_title;
    Context context;
    TinyDB tinyDB;

    /**
     * For save to do anything, intent_txt must equal one of the four title strings as resolved in
     * the current locale; txt is the current value shown for editing.
     */
    public TextDialog(@NonNull Context context,String txt,String intent_txt) {
        super(context);
        this.context = context;
        this.txt = txt;
        this.intent_txt = intent_txt;
        this.tinyDB = new TinyDB(context);
        Log.e("TAG","intent_txt-->"+intent_txt);
        Log.e("TAG","txt-->"+txt);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to precede setContentView. The remaining window setup gives a
        // transparent, full-width window that resizes for the keyboard and dims the area behind it
        // to half.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_txt);
        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wlmp);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.dimAmount = 0.5f;
        getWindow().setAttributes(wmlp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        tv_dialog_title = findViewById(R.id.tv_dialog_title);
        edt_txt = findViewById(R.id.edt_txt);
        btn_cancel_txt = findViewById(R.id.btn_cancel_txt);
        btn_save_txt = findViewById(R.id.btn_save_txt);

        // Matching is done on the resolved resource text, so the caller must pass exactly that
        // localized string; if nothing matches, the layout's default hint and title remain.
        if(intent_txt.equals(""+context.getText(R.string.txt_caller_before))){
            edt_txt.setHint(""+context.getText(R.string.call_from));
            tv_dialog_title.setText(""+context.getText(R.string.txt_caller_before));
        }else if(intent_txt.equals(""+context.getText(R.string.txt_caller_after))){
            edt_txt.setHint(""+context.getText(R.string.thank_you));
            tv_dialog_title.setText(""+context.getText(R.string.txt_caller_after));
        }else if(intent_txt.equals(""+context.getText(R.string.txt_sms_before))){
            edt_txt.setHint(""+context.getText(R.string.sms_from));
            tv_dialog_title.setText(""+context.getText(R.string.txt_sms_before));
        }else if(intent_txt.equals(""+context.getText(R.string.txt_sms_after))){
            edt_txt.setHint(""+context.getText(R.string.thank_you));
            tv_dialog_title.setText(""+context.getText(R.string.txt_sms_after));
        }

        // Prefills the current value and places the cursor at its end, so typing appends to the
        // existing text.
        edt_txt.setText(""+txt);
        edt_txt.setSelection(edt_txt.getText().length());

        btn_cancel_txt.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_save_txt.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String set_txt = edt_txt.getText().toString();

                // Clears any earlier error, so a warning from a previous empty save does not
                // linger once a valid entry is made.
                edt_txt.setError(null);

                // Only an exactly empty string is rejected, so text made only of spaces is saved
                // as it is. On rejection, the error shows on the field and the dialog stays open.
                if(set_txt.equals("")){
                    edt_txt.setError(""+context.getText(R.string.error_text));
                }else if(intent_txt.equals(""+context.getText(R.string.txt_caller_before))){
                    // Writes the new text to the visible label, the static field and the persisted
                    // key together, then dismisses the dialog.
                    CallSettingActivity.tv_before_call.setText(""+set_txt);
                    CallSettingActivity.text_before_caller = set_txt;
                    tinyDB.putString("text_caller_before", set_txt);
                    dismiss();
                }else if(intent_txt.equals(""+context.getText(R.string.txt_caller_after))){
                    CallSettingActivity.tv_after_call.setText(""+set_txt);
                    CallSettingActivity.text_after_caller = set_txt;
                    tinyDB.putString("text_caller_after", set_txt);
                    dismiss();
                }else if(intent_txt.equals(""+context.getText(R.string.txt_sms_before))){
                    SMSSettingActivity.tv_before_sms.setText(""+set_txt);
                    SMSSettingActivity.text_before_sms = set_txt;
                    tinyDB.putString("text_sms_before", set_txt);
                    dismiss();
                }else if(intent_txt.equals(""+context.getText(R.string.txt_sms_after))){
                    SMSSettingActivity.tv_after_sms.setText(""+set_txt);
                    SMSSettingActivity.text_after_sms = set_txt;
                    // This value is stored under "text_after_sms", which follows a different
                    // pattern from the other three keys, so anything reading it must use this
                    // exact key.
                    tinyDB.putString("text_after_sms", set_txt);
                    dismiss();
                }
            }
        });

    }
}
