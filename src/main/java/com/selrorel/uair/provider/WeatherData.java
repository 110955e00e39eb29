/*
 * Parses one weather entry from a JSON object into six string fields.
 */
package com.selrorel.uair.provider;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherData {
    public final String date;
    public final String dayPictureUrl;
    public final String nightPictureUrl;
    public final String weather;
    public final String wind;
    public final String temperature;

    /**
     * Each key is read with getString, so a missing key throws JSONException and no partial object
     * is built; a non-string value is converted to its string form.
     */
    public WeatherData(JSONObject jsonObject) throws JSONException {
        this.date = jsonObject.getString("date");
        this.dayPictureUrl = jsonObject.getString("dayPictureUrl");
        this.nightPictureUrl = jsonObject.getString("nightPictureUrl");
        this.weather = jsonObject.getString("weather");
        this.wind = jsonObject.getString("wind");
        this.temperature = jsonObject.getString("temperature");
    }
}
