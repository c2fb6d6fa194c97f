/*
 * One calendar is shared by both dialogs. The date dialog opens at the calendar's date, and
 * choosing a date opens the time dialog at the calendar's hour and minute, in 24-hour form. Only
 * choosing a time writes the text view.
 */
package com.dordelia.dordelia.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Asks for a date, then a time, starting from the given "yyyy年MM月dd日 HH:mm", and writes the
 * choice in that form into the text view.
 */
public class DateTimePickDialogUtil {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
    private final Activity activity;
    private final Calendar calendar = Calendar.getInstance();

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        try {
            // Text that doesn't parse leaves the calendar at the time of construction.
            calendar.setTime(format.parse(initDateTime));
        } catch (ParseException e) {
            // the current time stays
        }
    }

    public void dateTimeDialog(final TextView inputDate) {
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months count from 0, as Calendar's do. The hour and minute kept here
                // are what the time dialog starts from.
                calendar.set(year, month, dayOfMonth);
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        // Dismissing the time dialog leaves the text as it was, but the calendar
                        // keeps the chosen date for the next call.
                        inputDate.setText(format.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
