/*
 * Serves canned city-list and weather JSON from an HttpServer on a free local port, and points
 * http.proxyHost and http.proxyPort at it so that WeathUtils' plain-HTTP requests to the public
 * hosts land there. The handler records each requested URL in asked. The tests start
 * WeathUtils.getData and poll the static WeathUtils.mCurModel until a result appears, then compare
 * the parsed fields and the exact request sequence. Both WeathUtils statics are cleared around
 * each test, so each test starts with no city list.
 */
package ej.easyjoy.easyclock;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ej.easyjoy.model.WeathModel;

import static org.junit.Assert.*;

/** Weather: the city list and the city's weather fetched from a server on this machine through the JVM proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private static final String CITY_URL = "http://cdn.sojson.com/_city.json";
    private static final String WEATHER_URL = "http://t.weather.sojson.com/api/weather/city/101020100";
    private static final String CITIES = "[{\"city_name\":\"北京\",\"city_code\":\"101010100\"},"
            + "{\"city_name\":\"上海\",\"city_code\":\"101020100\"},"
            + "{\"city_name\":\"浦东\",\"city_code\":\"101020600\"}]";
    private static final String WEATHER = "{\"data\":{\"shidu\":\"60%\",\"pm25\":\"35.0\",\"quality\":\"良\","
            + "\"wendu\":\"18\",\"ganmao\":\"适宜外出\",\"forecast\":["
            + "{\"date\":\"31\",\"high\":\"高温 25℃\",\"low\":\"低温 17℃\",\"week\":\"星期六\",\"type\":\"多云\"},"
            + "{\"date\":\"01\",\"high\":\"高温 27℃\",\"low\":\"低温 19℃\",\"week\":\"星期日\",\"type\":\"小雨\"}]}}";
    private HttpServer server;
    /**
     * The server's handler thread writes this list while the test thread reads it, hence a
     * concurrent list.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        WeathUtils.mCityList = null;
        WeathUtils.mCurModel = null;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String url = exchange.getRequestURI().toString();
            asked.add(url);
            byte[] body = (url.equals(CITY_URL) ? CITIES : url.equals(WEATHER_URL) ? WEATHER : "").getBytes(StandardCharsets.UTF_8);
            // Any other URL gets 404 with length -1, which tells HttpServer to send no body.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.clearProperty("http.nonProxyHosts");
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
        WeathUtils.mCityList = null;
        WeathUtils.mCurModel = null;
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 seconds in all, and returns null if no weather
     * arrived.
     */
    private static WeathModel awaitWeather() throws InterruptedException {
        for (int i = 0; i < 100 && WeathUtils.mCurModel == null; i++) {
            Thread.sleep(100);
        }
        return WeathUtils.mCurModel;
    }

    @Test
    public void storedCityGetsCurrentWeather() throws Exception {
        // "上海市" contains the listed name "上海", and the expected weather request ends with that
        // entry's code 101020100.
        DataShare.putValue("city", "上海市");
        WeathUtils.getData(RuntimeEnvironment.getApplication());
        WeathModel now = awaitWeather();
        assertNotNull(now);
        assertEquals(Arrays.asList(CITY_URL, WEATHER_URL), asked);
        // type and high come from the first forecast entry (多云, 25℃), not the second.
        assertEquals("多云", now.type);
        assertEquals("高温 25℃", now.high);
        assertEquals("18", now.wendu);
        assertEquals("60%", now.shidu);
        assertEquals("良", now.quality);
        assertEquals("35.0", now.pm25);
        assertEquals("适宜外出", now.ganmao);

        // The city list is kept: the next update asks only the weather.
        WeathUtils.mCurModel = null;
        // mCurModel was reset so that awaitWeather waits for the new result, while mCityList stays
        // set.
        WeathUtils.getData(RuntimeEnvironment.getApplication());
        assertEquals("多云", awaitWeather().type);
        assertEquals(Arrays.asList(CITY_URL, WEATHER_URL, WEATHER_URL), asked);
    }

    @Test
    public void cityHoldingTwoListedNamesAsksOneWeather() throws Exception {
        // "上海市浦东新区" contains both "上海" and "浦东", yet only one request may follow the city list:
        // WEATHER_URL, which carries the 上海 code.
        DataShare.putValue("city", "上海市浦东新区");
        WeathUtils.getData(RuntimeEnvironment.getApplication());
        assertEquals("多云", awaitWeather().type);
        Thread.sleep(500); // a second request, if one was sent, has reached the server by now
        assertEquals(Arrays.asList(CITY_URL, WEATHER_URL), asked);
    }
}
