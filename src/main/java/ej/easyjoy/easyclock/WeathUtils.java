/*
 * Fetches a city list and the weather for the city stored in DataShare under "city". The network
 * work runs on new threads, and results are published through the volatile statics mCityList and
 * mCurModel. getData downloads and caches the city list on first use, guarded by mCityListLoading,
 * then passes the code of the first listed name contained in the stored city to getWeather; later
 * calls reuse the cache. getWeather reads the forecast JSON and sets mCurModel. init separately
 * parses the bundled city_code.txt asset and logs how many entries it holds.
 */
package ej.easyjoy.easyclock;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ej.easyjoy.http.HttpRequester;
import ej.easyjoy.http.HttpRespons;
import ej.easyjoy.model.WeathJsonModel;
import ej.easyjoy.model.WeathModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WeathUtils {

    /**
     * Written by the download thread and read by callers; null or empty means the list still has
     * to be fetched.
     */
    public static volatile List<WeathJsonModel> mCityList;
    /**
     * Replaced by getWeather after each successful fetch and left as it was when a fetch fails.
     */
    public static volatile WeathModel mCurModel;
    // True while the city list downloads, so a second getData does not start another download.
    private static volatile boolean mCityListLoading;

    public static void init(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the whole asset into one string, joining lines without separators, before
                // Gson parses it as a JSON array; try-with-resources closes reader and stream.
                try (InputStream inputStream = context.getAssets().open("city_code.txt");
                     BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                    String line = null;
                    String date = "";
                    while ((line = reader.readLine()) != null) {
                        date += line;
                    }
                    List<WeathJsonModel> list = new Gson().fromJson(date, new TypeToken<List<WeathJsonModel>>() {
                    }.getType());
                    System.out.println("WeathUtils == " + list.size());
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("WeathUtils == " + e.getMessage() + "  " + e.getCause());
                }
            }
        }).start();
    }


    /**
     * Parses json into an instance of c with Gson; callers cast the returned Object.
     */
    public static Object JSONToObject(String json, Class c) {
        Gson gson = new Gson();
        return gson.fromJson(json, c);
    }

    public static void getData(final Context cxt) {
        final String city = DataShare.getStringValue("city");
        // TextUtils.isEmpty covers both null and "", so no stored city means no request.
        if (TextUtils.isEmpty(city)) {
            return;
        }
        final HashMap<String, String> params = new HashMap<String, String>();
        if (mCityList == null || mCityList.size() == 0) {
            if (mCityListLoading) {
                return;
            }
            // Set on the calling thread before the worker starts, so a call made while it runs
            // returns early at the check above.
            mCityListLoading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpRequester request = new HttpRequester();
                        // A GET with an empty parameter map; the response body is parsed as a JSON
                        // array of city entries.
                        HttpRespons respons = request.sendGet("http://cdn.sojson.com/_city.json", params, null);
                        Gson gson = new Gson();
                        String json = respons.content;
                        System.out.println("WeathUtils == " + json.length());
                        mCityList = gson.fromJson(json, new TypeToken<List<WeathJsonModel>>() {
                        }.getType());
                        System.out.println("WeathUtils == " + mCityList.size());
                        for (WeathJsonModel weathJsonModel : mCityList) {
                            // Matches by substring; only the first listed city name contained in
                            // the stored city gets a weather request, so no two answers race.
                            if (city.contains(weathJsonModel.city_name)) {
                                getWeather(cxt, weathJsonModel.city_code);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Log.i("", "sp checkConfig exception = " + e.getMessage() + "  " + e.getCause());
                        e.printStackTrace();
                    } finally {
                        // Cleared on success and failure alike, so after a failed download the
                        // next getData tries again.
                        mCityListLoading = false;
                    }
                }
            }).start();
        } else {
            // Cached path with the same first-match rule; getWeather starts its own thread, so
            // this loop does no network work on the caller's thread.
            for (WeathJsonModel weathJsonModel : mCityList) {
                if (city.contains(weathJsonModel.city_name)) {
                    getWeather(cxt, weathJsonModel.city_code);
                    break;
                }
            }
        }
    }

    public static void getWeather(final Context context, final String cityCode) {
        final HashMap<String, String> params = new HashMap<String, String>();
        // cityCode is appended to the path as given.
        final String url = "http://t.weather.sojson.com/api/weather/city/" + cityCode;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequester request = new HttpRequester();
                    HttpRespons respons = request.sendGet(url, params, null);
                    Gson gson = new Gson();
                    String json = respons.content;
                    JSONObject jsonObject = new JSONObject(json);
                    // The response's "data" object holds both the "forecast" array, mapped with
                    // Gson, and the current-condition strings read below.
                    jsonObject = jsonObject.getJSONObject("data");
                    List<WeathModel> models = gson.fromJson(jsonObject.getJSONArray("forecast").toString(), new TypeToken<List<WeathModel>>() {
                    }.getType());
                    // Takes the first forecast entry and fills in the current conditions from the
                    // data object; readers get it only once it is filled in.
                    WeathModel model = models.get(0);
                    model.shidu = jsonObject.getString("shidu");
                    model.pm25 = jsonObject.getString("pm25");
                    model.quality = jsonObject.getString("quality");
                    model.wendu = jsonObject.getString("wendu");
                    model.ganmao = jsonObject.getString("ganmao");
                    mCurModel = model;
                    Log.i("", "getWeather WeathModel size = " + mCurModel.toString());
                } catch (Exception e) {
                    // Network errors, a missing key or an empty forecast array all end here,
                    // leaving mCurModel unchanged.
                    Log.i("", "getWeather exception = " + e.getMessage() + "  " + e.getCause());
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
