/*
 * Shows a bottom dialog with year, month and day scroll pickers, in full-date or year-month mode.
 * newInstance stores the start date and mode in the fragment arguments. onCreateDialog reads them
 * back, falls back to the current time, and fills the pickers through refreshData. Confirm builds
 * a yyyy-MM-dd string and parses it strictly; only a real date with a listener set reaches
 * onDatePickerListener, after which the overridden dismiss also informs the dismiss listener.
 */
package com.galritra.activity.mine.wallet;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galritra.R;
import com.galritra.view.ScrollerNumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Description:  时间选择器
 */
public class DatePickerDialog extends DialogFragment {
    /**
     * Argument bundle keys shared by newInstance and onCreateDialog.
     */
    private static final String DATE = "date";
    private static final String TYPE = "type";
    /**
     * Full-date mode; TYPE_YEAR_MONTH hides the day picker.
     */
    public static final int TYPE_YAER_MONTH_DAY = 0;
    public static final int TYPE_YEAR_MONTH = 1;
    private ScrollerNumberPicker snp_picker_year, snp_picker_month, snp_picker_day;
    private OnDatePickerListener datePickerListener;
    /**
     * onCreateDialog reassigns this from the arguments, so the date passed to newInstance is the
     * one the pickers use.
     */
    private Date date;
    private int type;
    private OnDismissListener dismissListener;

    public static DatePickerDialog newInstance(Date date, int type) {

        Bundle args = new Bundle();
        // A Date is Serializable, so it fits in the arguments bundle; a null date is allowed and
        // later means now.
        args.putSerializable(DATE, date);
        args.putInt(TYPE, type);
        DatePickerDialog fragment = new DatePickerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dlg = new Dialog(getActivity(), R.style.MMThem_DataSheet);
        // Read here rather than in newInstance, so the values come from the arguments whenever the
        // dialog is built.
        date = (Date) getArguments().getSerializable(DATE);
        type = getArguments().getInt(TYPE);
        if (date == null) {
            date = new Date(System.currentTimeMillis());
        }
        // The decor view is passed only as the parent for layout parameters; with false, the
        // content is not attached to it.
        LinearLayout content = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.date_picker, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        snp_picker_year = (ScrollerNumberPicker) content.findViewById(R.id.snp_picker_year);
        snp_picker_month = (ScrollerNumberPicker) content.findViewById(R.id.snp_picker_month);
        snp_picker_day = (ScrollerNumberPicker) content.findViewById(R.id.snp_picker_day);
        // Must come after the three pickers are found and date is non-null, because refreshData
        // fills them and reads date.
        refreshData();
        content.findViewById(R.id.btn_picker_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        content.findViewById(R.id.btn_picker_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Year-month mode uses day 01, so any month passes the check.
                String dayText = type == DatePickerDialog.TYPE_YEAR_MONTH ? "01" : snp_picker_day.getSelectedText();
                // Strict parsing rejects impossible days, such as the 30th of February, because
                // the day list always offers 31 days.
                Date dateValue = convertStrToDate(snp_picker_year.getSelectedText() + "-" + snp_picker_month.getSelectedText() + "-" + dayText, "yyyy-MM-dd");
                // An invalid date or a missing listener returns early, so the dialog stays open.
                if (dateValue == null || datePickerListener == null)
                    return;

                // The day picker's text is passed even in year-month mode, where that picker is
                // hidden.
                datePickerListener.onDatePickerListener(snp_picker_year.getSelectedText(), snp_picker_month.getSelectedText(), snp_picker_day.getSelectedText());
                // This calls the overridden dismiss, which also informs dismissListener; the left
                // button calls dlg.dismiss() directly and does not.
                dismiss();
            }
        });
        if (type == DatePickerDialog.TYPE_YEAR_MONTH) {
            // In year-month mode the day column is hidden and the first day of the month is used
            // when checking the date on confirmation.
            snp_picker_day.setVisibility(View.GONE);
        }
        Window window = dlg.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = -1000;
        // Bottom gravity anchors the dialog to the lower edge of the screen.
        layoutParams.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(layoutParams);

        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.setContentView(content);
        return dlg;
    }

    private void refreshData() {
        // Starts five years back and adds one year before each of the ten entries, so year Y gives
        // Y-4 through Y+5.
        ArrayList<String> yearList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.YEAR, -5);
        int index = 0;
        while (index < 10) {
            calendar.add(Calendar.YEAR, 1);
            yearList.add(String.valueOf(calendar.get(Calendar.YEAR)));
            index++;

        }
        ArrayList<String> monthList = new ArrayList<String>(Arrays.asList(new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"}));
        ArrayList<String> dayList = new ArrayList<>();
        // Always 31 entries, 01 to 31, whatever month is chosen; the check at confirm catches days
        // that do not exist.
        for (int i = 1; i < 32; i++) {
            dayList.add(String.format(Locale.getDefault(), "%02d", i));
        }
        snp_picker_year.setData(yearList);
        snp_picker_month.setData(monthList);
        snp_picker_day.setData(dayList);
        // Index size / 2 - 1 is 4, which is year Y in the list built above.
        snp_picker_year.setDefault(yearList.size() / 2 - 1);
        // Zero-based index from the two-digit month: "03" selects index 2.
        snp_picker_month.setDefault(date == null ? 0 : Integer.parseInt(convertDateToStr(date, "MM")) - 1);
        snp_picker_day.setDefault(date == null ? 0 : Integer.parseInt(convertDateToStr(date, "dd")) - 1);
    }

    @Override
    public void dismiss() {
        // Runs after the parent dismiss, so the listener receives the dialog as it is being
        // closed.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismissListener(getDialog());
        }
    }

    /**
     * Returns this for chaining, as setOnDatePickerListener does.
     */
    public DatePickerDialog setDate(Date date) {
        this.date = date;
        return this;
    }

    public DatePickerDialog setOnDatePickerListener(OnDatePickerListener listener) {
        this.datePickerListener = listener;
        return this;
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    /**
     * Description: 选择时间完成监听
     */
    interface OnDatePickerListener {
        void onDatePickerListener(String year, String month, String day);
    }

    /**
     * Description: dialog dismiss Listener
     */
    interface OnDismissListener {
        void onDismissListener(Dialog dlg);
    }

    /**
     * 字符串转日期
     *
     * @param inVal          待转换的字符串
     * @param dateFormatSpan 日期格式(如:"yyyy-MM-dd")
     * @return 日期
     */

    private static Date convertStrToDate(String inVal, String dateFormatSpan) {

        // Null or empty input returns null, just as a parse failure does.
        if (inVal != null && !"".equals(inVal)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatSpan, Locale.getDefault());
            // Non-lenient parsing makes an out-of-range day fail instead of rolling over into the
            // next month.
            dateFormat.setLenient(false);
            try {
                return dateFormat.parse(inVal);
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }


    private static String convertDateToStr(Date inVal, String dateFormatSpan) {

        // A null date gives an empty string instead of an exception.
        if (inVal == null) {

            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatSpan, Locale.getDefault());
        dateFormat.setLenient(false);
        return dateFormat.format(inVal);
    }

    /**
     * 设置选择器默认选中项
     *
     * @param year  如果不想设置 传-1
     * @param month 如果不想设置 传-1
     * @param day   如果不想设置 传-1
     */
    public void setDefaultPosition(int year, int month, int day) {
        // Values are indexes into the lists from refreshData, for example year 4 is the start
        // year. The pickers are assigned in onCreateDialog, so this must be called after that.
        if (year != -1) {
            snp_picker_year.setDefault(year);
        }
        if (month != -1) {
            snp_picker_month.setDefault(month);
        }
        if (day != -1) {
            snp_picker_day.setDefault(day);
        }
    }
}
