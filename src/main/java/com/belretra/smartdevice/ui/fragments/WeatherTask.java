/*
 * Fetches the daily weather off the main thread and shows it in the home fragment's header.
 * doInBackground calls the weather API, and onPostExecute parses the JSON, then sets the city, a
 * weather line and a background picture. Only the first result and its first day are used. A null
 * or empty response changes nothing.
 */
package com.belretra.smartdevice.ui.fragments;

import android.os.AsyncTask;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.api.WeatherApi;
import com.belretra.smartdevice.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WeatherTask extends AsyncTask<Void, Void, String> {
    final HomeFragment homeFragment;

    WeatherTask(HomeFragment fragment) {
        homeFragment = fragment;
    }

    protected String fetchWeather(Void... params) {
        return WeatherApi.getDailyWeather();
    }

    protected void showWeather(String response) {
        try {
            if(response == null || "".equals(response)){
                return;
            }
            JSONObject json = new JSONObject(response);
            String city = "";
            String wea = "";

            // When there is no results key, the header shows a failure message and the raw JSON is
            // logged.
            if (json.has("results")) {
                JSONArray resultArray = json.getJSONArray("results");
                JSONObject location = resultArray.getJSONObject(0).getJSONObject("location");
                JSONArray dailyArray = resultArray.getJSONObject(0).getJSONArray("daily");

                city = location.getString("name");
                wea = dailyArray.getJSONObject(0).getString("text_day");
                String low = dailyArray.getJSONObject(0).getString("low");
                String high = dailyArray.getJSONObject(0).getString("high");

                homeFragment.cityTv.setText(city);
                // For example, text_day 多云 with low 18 and high 26 gives "多云  18℃ ~ 26℃".
                homeFragment.weatherTv.setText(wea + "  " + low + "℃ ~ " + high + "℃");
                // Order matters here. Any text containing 晴 wins first. The exact 雷阵雨 test must
                // come before the broader 雨 test, which would otherwise also catch thunder
                // showers. Weather that matches none of these keeps the previous background.
                if (wea.indexOf("晴") != -1) {
                    homeFragment.rl_header.setBackgroundResource(R.drawable.sunny);
                } else if (wea.equals("多云")) {
                    homeFragment.rl_header.setBackgroundResource(R.drawable.cloudy);
                } else if (wea.equals("雷阵雨")) {
                    homeFragment.rl_header.setBackgroundResource(R.drawable.thundershower);
                } else if (wea.indexOf("雨") != -1) {
                    homeFragment.rl_header.setBackgroundResource(R.drawable.rain);
                } else if (wea.indexOf("雪") != -1) {
                    homeFragment.rl_header.setBackgroundResource(R.drawable.snow);
                }

            }else{
                homeFragment.cityTv.setText("查询天气失败");
                homeFragment.weatherTv.setText("");
                LogHelper.print("====查询天气失败====", "查询天气失败："+json.toString());
            }


        } catch (JSONException e) {
            // A missing field or an empty array lands here before any view has been updated.
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return fetchWeather(params);
    }

    @Override
    protected void onPostExecute(String data) {
        showWeather(data);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
