// Stand-in for WheelPicker (com.aigestudio.wheelpicker), which no registry serves here.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for WheelPicker's WheelDayPicker (not served by any registry here): a wheel of the
 * days 1..n of one month of one year, the current year until setYear or setYearAndMonth. Changing
 * the year or month keeps the chosen day, or the month's last day when the new month is shorter.
 */
public class WheelDayPicker extends WheelPicker {
    private int year = Calendar.getInstance().get(Calendar.YEAR);
    private int month;

    public WheelDayPicker(Context context) {
        this(context, null);
    }

    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    /** @param month 1 for January to 12 for December */
    public void setMonth(int month) {
        this.month = month;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = getCurrentDay();
        List<Integer> list = new ArrayList<>();
        for (int i = 1; i <= days; i++) {
            list.add(i);
        }
        setData(list);
        setSelectedDay(Math.min(day, days));
    }

    public void setYear(int year) {
        setYearAndMonth(year, month);
    }

    /** @param month 1 for January to 12 for December */
    public void setYearAndMonth(int year, int month) {
        this.year = year;
        setMonth(month);
    }

    public void setSelectedDay(int day) {
        setSelectedItemPosition(day - 1);
    }

    public int getCurrentDay() {
        return getCurrentItemPosition() + 1;
    }
}
