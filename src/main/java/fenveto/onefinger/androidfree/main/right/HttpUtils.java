/*
 * Abstract weather loader whose subclasses turn the raw response into UI through paseJson.
 * loadWeather checks connectivity. When online, it fetches on a new thread, caches the response
 * text under "weather" in the "systemwidgets" config object and parses it. When offline, it shows
 * a toast and parses the cached copy instead. As a result, paseJson runs on the background thread
 * for network data and on the caller's thread for cached data.
 */
package fenveto.onefinger.androidfree.main.right;

import android.app.Activity;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.util.isInterent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpUtils {

	Activity context;
	Location location;

	public HttpUtils(Activity context) {
		this.context = context;
	};

	public HttpUtils(Activity context, Location location) {
		this.location = location;
		this.context = context;
	}

	/**
	 * The location parameter, not the field set by the constructor, decides whether GPS
	 * coordinates are sent.
	 */
	public void loadWeather(Location location) {

		if (isInterent.hasInternet(context)) {
			GetFirstWeather(location);
		} else {
			Toast.makeText(context,
					context.getResources().getString(R.string.alert_connect_failed),
					Toast.LENGTH_SHORT).show();
			loadLocal();
		}
	}

	/**
	 * 获取天气数据
	 */
	public void GetFirstWeather(final Location location) {
		new Thread() {
			@Override
			public void run() {
				String path = fenveto.onefinger.androidfree.data.RetrofitFactory.BASE_URL + "Api/weather";
				if (location != null) {
					// With a location, the query becomes ?gps=latitude,longitude, for example
					// ?gps=31.2,121.5. Without one, the bare endpoint is requested.
					path += "?gps=" + location.getLatitude() + ","
							+ location.getLongitude();
				}
				Log.i("path", path);
				// Any failure, such as a timeout after 8000 ms to connect or to read, or a bad
				// URL, is printed and dropped. Nothing is cached, and paseJson is not called.
				try {
					URL url = new URL(toBrowserCode(path));
					HttpURLConnection con = (HttpURLConnection) url
							.openConnection();
					// 1。设置请求方式
					con.setRequestMethod("GET");
					// 2。设置连接超市时间
					con.setConnectTimeout(8000);
					// 3。设置读取超时时间
					con.setReadTimeout(8000);

					// 读取服务器返回的数据
					InputStream inputStream = con.getInputStream();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(inputStream));
					String line = null;
					StringBuffer sb = new StringBuffer();
					// readLine strips line breaks, so the body is joined into a single line before
					// it is parsed.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					saveLocal(sb.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * 保存到本地
	 * 
	 * @param json
	 */
	private void saveLocal(String json) {
		// The response is parsed before it is cached, so a subclass sees fresh data even if the
		// cache write throws.
		paseJson(json);
		JSONObject mainJsonObject = JSON.parse(CONFIG.get("systemwidgets"));
		try {
			mainJsonObject.put("weather", json);
			CONFIG.set("systemwidgets", mainJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadLocal() {
		String temp = CONFIG.get(context, "systemwidgets");
		if (temp != null) {
			JSONObject mainObject = JSON.parse(temp);
			try {
				final String weatherInfo = mainObject.getString("weather");
				paseJson(weatherInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// When no config exists yet, an empty JSONArray is stored and nothing is parsed, so
			// the subclass gets no callback on the first offline run.
			CONFIG.set(context, "systemwidgets", new JSONArray());
		}
	}

	public abstract void paseJson(String result);

	/**
	 * 转化成浏览器url代码
	 * 
	 * @param url
	 * @return
	 */
	public String toBrowserCode(String url) {

		// This is a quick test: when the byte count in the default charset equals the char count,
		// every char is taken as one byte and the URL is returned as it is.
		byte[] pathBytes = url.getBytes();
		if (pathBytes.length != url.length()) {
			StringBuilder selfUrl = new StringBuilder();
			String temp = "";
			for (int i = 0; i < url.length(); i++) {
				char c = url.charAt(i);
				// Runs of chars above 256 are collected and written as %XX for each of their
				// bytes. For example, a byte 0xE4 gives high nibble (0xE4&0xF0)>>4=14, which is
				// 'E', and low nibble 4, giving "%E4". The & masks also handle negative bytes.
				if (c > 256) {
					temp = temp + c;
				} else {
					if (temp.length() > 0) {
						byte[] cc = temp.getBytes();
						for (int n = 0; n < cc.length; ++n) {
							selfUrl.append('%');
							selfUrl.append(HEX_STRING.charAt((cc[n] & 0xF0) >> 4));
							selfUrl.append(HEX_STRING.charAt((cc[n] & 0x0F) >> 0));
						}
						temp = "";
					}
					selfUrl.append(c);
				}
			}
			return selfUrl.toString();
		}
		return url;
	}

	private static final String HEX_STRING = "0123456789ABCDEF";

}
