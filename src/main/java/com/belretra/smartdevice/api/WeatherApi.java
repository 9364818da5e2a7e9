/*
 * Blocking HTTP GET of a fixed daily-weather URL, read fully into a UTF-8 string. Callers get the
 * body of either a success or an error response, or null when the connection fails or there is no
 * body.
 */
package com.belretra.smartdevice.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 天气接口：按请求方所在地（location=ip）取当天预报。同步调用，须在后台线程执行。
 */
public class WeatherApi {

    public static final String DAILY_URL = "http://api.weather.example/v3/weather/daily.json"
            + "?location=ip&language=zh-Hans&unit=c&start=0&days=1";

    /** 返回回复正文（出错时为错误正文），连接失败时为 null */
    public static String getDailyWeather() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(DAILY_URL).openConnection();
            // Each limit is 10 s, so a slow server can hold the thread for about 20 s before an
            // IOException ends the call with null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Codes below 400 read the normal body; a 404, for example, reads the error body
            // instead. getErrorStream can return null, which is handled below.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early null return and the exception.
                conn.disconnect();
            }
        }
    }
}
