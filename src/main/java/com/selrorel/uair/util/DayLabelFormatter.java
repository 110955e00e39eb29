/*
 * Turns graph x values into short localized weekday names and leaves y labels to the default
 * formatter.
 */
package com.selrorel.uair.util;

import com.jjoe64.graphview.DefaultLabelFormatter;

import java.util.Calendar;
import java.util.Locale;

public class DayLabelFormatter extends DefaultLabelFormatter {

    @Override
    public String formatLabel(double value, boolean isValueX) {
        if (isValueX) {
            // Values below 1 wrap forward a week, so 0 maps to 7, which is Saturday in Calendar
            // numbering.
            if (value < 1) {
                value += 7;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_WEEK, (int) value);
            return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        }
        else {
            return super.formatLabel(value, isValueX);
        }
    }

}
