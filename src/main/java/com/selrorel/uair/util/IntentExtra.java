/*
 * Key names for values passed between Android components as Intent extras: a device, a sync
 * result, and a device id with its air readings.
 */
package com.selrorel.uair.util;

public class IntentExtra {

    public static final String EXTRA_DEVICE = "device";
    public static final String EXTRA_SYNC_RESULT = "sync_result";

    public static final String EXTRA_DEVICE_ID = "device_id";
    public static final String EXTRA_PM = "pm";
    public static final String EXTRA_TEMPERATURE = "temperature";
    public static final String EXTRA_HUMIDITY = "humidity";
    public static final String EXTRA_FORMALDEHYDE = "formaldehyde";

}
