/*
 * Stand-in for AndroidPicker (cn.qqtheme.framework), which no registry serves: a year-month-day
 * picker (the shared members are described in WheelPicker):
 *   setRangeStart(int, int, int) first date, setRangeEnd(int, int, int) last date,
 *   setSelectedItem(int, int, int) date shown first,
 *   setOnDatePickListener(OnYearMonthDayPickListener) receives the picked date on submit.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;

public class DatePicker extends WheelPicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private final DateWheels dateWheels = new DateWheels();
    private OnYearMonthDayPickListener listener;

    public DatePicker(Activity activity) {
        super(activity);
    }

    public void setRangeStart(int year, int month, int day) {
        dateWheels.setStart(year, month, day);
    }

    public void setRangeEnd(int year, int month, int day) {
        dateWheels.setEnd(year, month, day);
    }

    public void setSelectedItem(int year, int month, int day) {
        dateWheels.setSelected(year, month, day);
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels() {
        dateWheels.addTo(this);
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onDatePicked(dateWheels.year(), dateWheels.month(), dateWheels.day());
        }
    }
}
