package com.belretra.smartdevice;

import android.os.Looper;
import android.widget.TextView;

import com.belretra.smartdevice.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.CloudServer;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A rule of the API classes: WeatherApi hands back the weather service's error reply as well, so a
 * location the service does not know ends in 查询天气失败 on Home (not a silently stale line).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudApiTest {

    @Test
    public void unknownLocation_homeShowsWeatherQueryFailed() throws InterruptedException {
        StandIns.startAll();
        CloudServer.setLocalCity(null);
        try {
            App.getInstance().setProperty("guide.shown", "1");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView city = main.findViewById(R.id.tv_city);
            long end = System.currentTimeMillis() + 15000;
            while (!"查询天气失败".equals(city.getText().toString()) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            assertEquals("查询天气失败", city.getText().toString());
            assertTrue(((TextView) main.findViewById(R.id.tv_weather)).getText().toString().isEmpty());
        } finally {
            CloudServer.setLocalCity("深圳");
        }
    }
}
