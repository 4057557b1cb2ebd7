// Stand-in for material-datetimepicker's DatePickerDialog: a DialogFragment showing the framework's date picker.
package com.wdullaer.materialdatetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {
    private OnDateSetListener listener;
    private int year, monthOfYear, dayOfMonth;
    private boolean themeDark;
    private Calendar minDate;

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    public void setThemeDark(boolean themeDark) {
        this.themeDark = themeDark;
    }

    public void setMinDate(Calendar minDate) {
        this.minDate = minDate;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With 0 the activity's own date picker dialog theme applies, and the dark flag only swaps
        // in the framework's device-default alert theme instead of the library's own dark styling.
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(),
                themeDark ? android.R.style.Theme_DeviceDefault_Dialog_Alert : 0,
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int y, int m, int d) {
                        if (listener != null) listener.onDateSet(DatePickerDialog.this, y, m, d);
                    }
                }, year, monthOfYear, dayOfMonth);
        if (minDate != null) dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        return dialog;
    }
}
