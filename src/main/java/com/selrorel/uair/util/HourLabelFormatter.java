/*
 * Labels graph x values as whole hours like 13:00 and y values by default.
 */
package com.selrorel.uair.util;

import com.jjoe64.graphview.DefaultLabelFormatter;

public class HourLabelFormatter extends DefaultLabelFormatter {

    @Override
    public String formatLabel(double value, boolean isValueX) {
        if (isValueX) {
            // format as time
            if (value < 0) {
                // Negative offsets wrap to the previous day, e.g. -3 becomes 21:00.
                value += 24;
            }
            return (int) value + ":00";
        } else {
            return super.formatLabel(value, isValueX);
        }
    }

}
