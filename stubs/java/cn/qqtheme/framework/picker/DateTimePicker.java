/*
 * Stand-in for AndroidPicker (cn.qqtheme.framework), which no registry serves: a date and time
 * picker (the shared members are described in WheelPicker):
 *   setDateRangeStart(int, int, int) first date, setDateRangeEnd(int, int, int) last date,
 *   setSelectedItem(int, int, int, int, int) date and time shown first,
 *   setOnDateTimePickListener(OnYearMonthDayTimePickListener) receives the picked date and time
 *   on submit.
 * The hour wheel runs 00-23, the clock the code asks for (mode 3); hours and minutes are handed
 * on as two digits.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;

import java.util.Calendar;

import cn.qqtheme.framework.widget.WheelView;

public class DateTimePicker extends WheelPicker {

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    private final DateWheels dateWheels = new DateWheels();
    private int hour;
    private int minute;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private OnYearMonthDayTimePickListener listener;

    public DateTimePicker(Activity activity, int mode) {
        super(activity);
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
    }

    public void setDateRangeStart(int year, int month, int day) {
        dateWheels.setStart(year, month, day);
    }

    public void setDateRangeEnd(int year, int month, int day) {
        dateWheels.setEnd(year, month, day);
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        dateWheels.setSelected(year, month, day);
        this.hour = hour;
        this.minute = minute;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels() {
        dateWheels.addTo(this);
        hourWheel = addWheel();
        hourWheel.setItems(DateWheels.numbers(0, 23, "%02d"), hour);
        minuteWheel = addWheel();
        minuteWheel.setItems(DateWheels.numbers(0, 59, "%02d"), minute);
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onDateTimePicked(dateWheels.year(), dateWheels.month(), dateWheels.day(),
                    DateWheels.twoDigits(hourWheel.getSelectedIndex()),
                    DateWheels.twoDigits(minuteWheel.getSelectedIndex()));
        }
    }
}
