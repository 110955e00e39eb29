/*
 * Static helpers that split ints into unsigned bytes, join them back and read the current hour.
 */
package com.selrorel.uair.util;

import java.util.Calendar;

public class Util {

    public static byte getLow(int value) {
        return (byte) (value & 0xff);
    }

    public static byte getHigh(int value) {
        return (byte) ((value >> 8) & 0xff);
    }

    /**
     * Masking makes negative bytes read as 0 to 255.
     */
    public static int getInt(byte b) {
        return b & 0xff;
    }

    /**
     * Big-endian pair: high 0x01 and low 0x2C give 256 + 44 = 300.
     */
    public static int getInt(byte high, byte low) {
        return getInt(high) * 256 + getInt(low);
    }

    public static int getHourOfDay(){
        Calendar calendar = Calendar.getInstance(); // this would default to now
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
