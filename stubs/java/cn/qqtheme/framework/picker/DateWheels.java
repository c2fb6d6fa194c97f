/*
 * Stand-in for AndroidPicker (cn.qqtheme.framework), which no registry serves: the year, month and
 * day wheels of DatePicker and DateTimePicker, kept within a start and an end date (months are
 * 1-12). Months and days are shown and handed on as two digits.
 */
package cn.qqtheme.framework.picker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.qqtheme.framework.widget.WheelView;

final class DateWheels {
    private int startYear = 1900;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear = 2100;
    private int endMonth = 12;
    private int endDay = 31;
    private int year;
    private int month;
    private int day;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    DateWheels() {
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
        day = today.get(Calendar.DAY_OF_MONTH);
    }

    void setStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    void setEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    void setSelected(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    void addTo(WheelPicker picker) {
        clampSelection();
        yearWheel = picker.addWheel();
        monthWheel = picker.addWheel();
        dayWheel = picker.addWheel();
        yearWheel.setItems(numbers(startYear, endYear, "%d"), year - startYear);
        fillMonths();
        fillDays();
        yearWheel.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index) {
                year = startYear + index;
                fillMonths();
                fillDays();
            }
        });
        monthWheel.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index) {
                month = firstMonth() + index;
                fillDays();
            }
        });
        dayWheel.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index) {
                day = firstDay() + index;
            }
        });
    }

    String year() {
        return String.valueOf(year);
    }

    String month() {
        return twoDigits(month);
    }

    String day() {
        return twoDigits(day);
    }

    static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    static List<String> numbers(int from, int to, String format) {
        List<String> items = new ArrayList<String>();
        for (int value = from; value <= to; value++) {
            items.add(String.format(Locale.US, format, value));
        }
        return items;
    }

    private void fillMonths() {
        month = Math.max(firstMonth(), Math.min(month, lastMonth()));
        monthWheel.setItems(numbers(firstMonth(), lastMonth(), "%02d"), month - firstMonth());
    }

    private void fillDays() {
        day = Math.max(firstDay(), Math.min(day, lastDay()));
        dayWheel.setItems(numbers(firstDay(), lastDay(), "%02d"), day - firstDay());
    }

    private void clampSelection() {
        year = Math.max(startYear, Math.min(year, endYear));
        month = Math.max(firstMonth(), Math.min(month, lastMonth()));
        day = Math.max(firstDay(), Math.min(day, lastDay()));
    }

    private int firstMonth() {
        return year == startYear ? startMonth : 1;
    }

    private int lastMonth() {
        return year == endYear ? endMonth : 12;
    }

    private int firstDay() {
        return year == startYear && month == startMonth ? startDay : 1;
    }

    private int lastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int monthLength = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return year == endYear && month == endMonth ? Math.min(endDay, monthLength) : monthLength;
    }
}
