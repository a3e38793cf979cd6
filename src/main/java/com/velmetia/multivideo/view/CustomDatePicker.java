/*
 * Bottom-panel dialog for picking a date and time between a start bound and an end bound, with
 * NumberPicker columns for year, month, day, hour and minute. The bounds and the current choice
 * are Calendars set in the constructor. The dialog is built lazily by the first setSelectedTime,
 * which clamps the given time into range and shows the dialog. Each column change runs
 * onPickerChanged, which rebuilds selectedTime from the columns and clamps it; refreshPickers then
 * narrows each column's range to the bounds. Confirm formats selectedTime, with or without hour
 * and minute, and passes it to the listener.
 */
package com.velmetia.multivideo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择框：在开始时间与结束时间（"yyyy-MM-dd HH:mm"）之间选年、月、日、时、分，
 * 点确定后把选中的时间回调给监听者。
 */
public class CustomDatePicker {
    private static final String FORMAT_TIME = "yyyy-MM-dd HH:mm";
    private static final String FORMAT_DATE = "yyyy-MM-dd";

    private final Context context;
    private final OnTimeSelectListener listener;
    private final Calendar startTime = Calendar.getInstance();
    private final Calendar endTime = Calendar.getInstance();
    /**
     * The current choice; the columns are always redrawn from it, and it starts at the start bound
     * until setSelectedTime replaces it.
     */
    private final Calendar selectedTime = Calendar.getInstance();
    /**
     * Both flags may be set before the dialog exists; initDialog applies them once the pickers are
     * built.
     */
    private boolean showTime = true;
    private boolean canScroll = true;

    private Dialog dialog;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    public interface OnTimeSelectListener {
        void onTimeSelected(String time);
    }

    public CustomDatePicker(Context context, OnTimeSelectListener listener, String startTime, String endTime) {
        this.context = context;
        this.listener = listener;
        // An empty or unparsable start falls back to now, and an unparsable end falls back to the
        // start.
        this.startTime.setTime(parse(startTime, new Date()));
        this.endTime.setTime(parse(endTime, this.startTime.getTime()));
        // 结束时间早于开始时间时只能选开始时间
        if (this.endTime.before(this.startTime)) {
            this.endTime.setTime(this.startTime.getTime());
        }
        this.selectedTime.setTime(this.startTime.getTime());
    }

    /**
     * 是否可以选时、分；不可选时只回调日期
     */
    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
        // The pickers are null until initDialog, so before that only the flag is stored.
        if (dialog != null) {
            hourPicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
            minutePicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 是否可以滚动选择
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
        if (dialog != null) {
            applyCanScroll();
        }
    }

    /**
     * 以给定时间（超出范围时取最近的边界）为初值弹出选择框
     */
    public void setSelectedTime(String time) {
        if (dialog == null) {
            initDialog();
        }
        // Empty or unparsable input selects the start bound.
        selectedTime.setTime(parse(time, startTime.getTime()));
        // Clamped into the bounds, e.g. a time after the end shows the end.
        if (selectedTime.before(startTime)) {
            selectedTime.setTime(startTime.getTime());
        } else if (selectedTime.after(endTime)) {
            selectedTime.setTime(endTime.getTime());
        }
        // The columns are refreshed before show, so they open on the clamped value and its ranges.
        refreshPickers();
        dialog.show();
    }

    private Date parse(String time, Date defaultDate) {
        if (TextUtils.isEmpty(time)) {
            return defaultDate;
        }
        try {
            // The pattern is chosen by length: the date pattern has 10 characters, so a
            // 10-character date uses it, and anything longer, such as 16 characters with hour and
            // minute, uses the full pattern. DateFormat.parse may stop before the end of the text,
            // so trailing characters after a match are dropped rather than rejected.
            return new SimpleDateFormat(time.length() > FORMAT_DATE.length() ? FORMAT_TIME : FORMAT_DATE,
                    Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return defaultDate;
        }
    }

    private void initDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and an outside tap only dismiss; neither calls the listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancelView = createButton("取消");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView confirmView = createButton("确定");
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pattern follows showTime at the moment of confirming, so with the time
                // columns hidden only the date is reported, although selectedTime still holds an
                // hour and minute.
                String pattern = showTime ? FORMAT_TIME : FORMAT_DATE;
                String time = new SimpleDateFormat(pattern, Locale.CHINA).format(selectedTime.getTime());
                if (listener != null) {
                    listener.onTimeSelected(time);
                }
                dialog.dismiss();
            }
        });
        View space = new View(context);
        titleBar.addView(cancelView);
        // A zero-width spacer with weight 1 pushes cancel to the left edge and confirm to the
        // right.
        titleBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        titleBar.addView(confirmView);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        yearPicker = createPicker(pickers);
        monthPicker = createPicker(pickers);
        dayPicker = createPicker(pickers);
        hourPicker = createPicker(pickers);
        minutePicker = createPicker(pickers);
        root.addView(pickers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // One listener serves all five columns, because every change recomputes the whole time
        // from all of them.
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onPickerChanged();
            }
        };
        yearPicker.setOnValueChangedListener(changeListener);
        monthPicker.setOnValueChangedListener(changeListener);
        dayPicker.setOnValueChangedListener(changeListener);
        hourPicker.setOnValueChangedListener(changeListener);
        minutePicker.setOnValueChangedListener(changeListener);

        dialog.setContentView(root);
        // A transparent window background with bottom gravity and full width lets the white root
        // sit as a panel along the bottom of the screen.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Applies any flags stored before the dialog existed.
        setShowTime(showTime);
        applyCanScroll();
    }

    private TextView createButton(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 12dp in pixels; at density 2.0 this is 24 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private NumberPicker createPicker(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        // Keeps focus off the picker's inner text field, so no keyboard opens and values change
        // only by scrolling.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads to two digits, e.g. 5 shows as 05; four-digit years are unchanged.
                return String.format(Locale.CHINA, "%02d", value);
            }
        });
        // Zero width with weight 1 gives the columns equal widths.
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void applyCanScroll() {
        // Disabled pickers ignore touch, so the shown values cannot be changed while canScroll is
        // false.
        yearPicker.setEnabled(canScroll);
        monthPicker.setEnabled(canScroll);
        dayPicker.setEnabled(canScroll);
        hourPicker.setEnabled(canScroll);
        minutePicker.setEnabled(canScroll);
    }

    /**
     * 滚动某一列后，按各列当前值重算选中时间，再把其余各列限制在开始与结束时间之内
     */
    private void onPickerChanged() {
        // The day is set to 1 before year and month, so a day like 31 cannot roll the lenient
        // Calendar into the next month when a shorter month is chosen.
        selectedTime.set(Calendar.DAY_OF_MONTH, 1);
        selectedTime.set(Calendar.YEAR, yearPicker.getValue());
        selectedTime.set(Calendar.MONTH, monthPicker.getValue() - 1);
        int maxDay = selectedTime.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The day is capped at the month's length, e.g. day 31 becomes 30 in a 30-day month and 29
        // in a 29-day February.
        selectedTime.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), maxDay));
        selectedTime.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        selectedTime.set(Calendar.MINUTE, minutePicker.getValue());
        // Clamped into the bounds, e.g. moving the year back to the start year while the month is
        // earlier than the start month snaps the whole time to the start bound.
        if (selectedTime.before(startTime)) {
            selectedTime.setTime(startTime.getTime());
        } else if (selectedTime.after(endTime)) {
            selectedTime.setTime(endTime.getTime());
        }
        // setValue called from code does not notify the change listener, so this call does not
        // loop back into onPickerChanged.
        refreshPickers();
    }

    private void refreshPickers() {
        int year = selectedTime.get(Calendar.YEAR);
        int month = selectedTime.get(Calendar.MONTH) + 1;
        int day = selectedTime.get(Calendar.DAY_OF_MONTH);
        int hour = selectedTime.get(Calendar.HOUR_OF_DAY);
        // Each flag holds only when all larger units equal the bound's, so a column is limited by
        // a bound only on that bound's exact prefix. E.g. with a start of 14:30 on some day,
        // choosing that day and hour 14 limits minutes to 30..59, while hour 15 allows 0..59.
        boolean startYear = year == startTime.get(Calendar.YEAR);
        boolean endYear = year == endTime.get(Calendar.YEAR);
        boolean startMonth = startYear && month == startTime.get(Calendar.MONTH) + 1;
        boolean endMonth = endYear && month == endTime.get(Calendar.MONTH) + 1;
        boolean startDay = startMonth && day == startTime.get(Calendar.DAY_OF_MONTH);
        boolean endDay = endMonth && day == endTime.get(Calendar.DAY_OF_MONTH);
        boolean startHour = startDay && hour == startTime.get(Calendar.HOUR_OF_DAY);
        boolean endHour = endDay && hour == endTime.get(Calendar.HOUR_OF_DAY);

        setRange(yearPicker, startTime.get(Calendar.YEAR), endTime.get(Calendar.YEAR), year);
        setRange(monthPicker, startYear ? startTime.get(Calendar.MONTH) + 1 : 1,
                endYear ? endTime.get(Calendar.MONTH) + 1 : 12, month);
        setRange(dayPicker, startMonth ? startTime.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? endTime.get(Calendar.DAY_OF_MONTH) : selectedTime.getActualMaximum(Calendar.DAY_OF_MONTH), day);
        setRange(hourPicker, startDay ? startTime.get(Calendar.HOUR_OF_DAY) : 0,
                endDay ? endTime.get(Calendar.HOUR_OF_DAY) : 23, hour);
        setRange(minutePicker, startHour ? startTime.get(Calendar.MINUTE) : 0,
                endHour ? endTime.get(Calendar.MINUTE) : 59, selectedTime.get(Calendar.MINUTE));
    }

    private void setRange(NumberPicker picker, int min, int max, int value) {
        picker.setMaxValue(max);
        picker.setMinValue(min);
        picker.setValue(value);
        // Changing a range can switch wrapping back on, so it is turned off after every call; the
        // wheel then stops at its bounds, e.g. minute 59 does not scroll on to 0.
        picker.setWrapSelectorWheel(false);
    }
}
