// Stand-in for material-datetimepicker's TimePickerDialog: a DialogFragment showing the framework's time picker.
package com.wdullaer.materialdatetimepicker.time;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TimePicker;

public class TimePickerDialog extends DialogFragment {
    private OnTimeSetListener listener;
    private int hourOfDay, minute;
    private boolean is24HourMode, themeDark;

    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second);
    }

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    /**
     * The dark flag only swaps in the framework's device-default alert theme, not the library's
     * own dark styling.
     */
    public void setThemeDark(boolean themeDark) {
        this.themeDark = themeDark;
    }

    public void setOnTimeSetListener(OnTimeSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The framework picker has no seconds, so 0 is handed on for them.
        return new android.app.TimePickerDialog(getActivity(),
                themeDark ? android.R.style.Theme_DeviceDefault_Dialog_Alert : 0,
                new android.app.TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int h, int m) {
                        if (listener != null) listener.onTimeSet(TimePickerDialog.this, h, m, 0);
                    }
                }, hourOfDay, minute, is24HourMode);
    }
}
