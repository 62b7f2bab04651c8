/*
 * Performs a blocking HTTP GET and returns the response body as one string, or null on any
 * failure.
 */
package fenveto.onefinger.androidfree.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtils {

	public static String get(String urlStr) {
		URL url = null;
		HttpURLConnection urlConnection = null;
		InputStream is = null;
		BufferedReader buffer = null;
		String result = null;
		try {
			url = new URL(urlStr);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			is = urlConnection.getInputStream();
			buffer = new BufferedReader(new InputStreamReader(is));
			StringBuilder strBuilder = new StringBuilder();
			String line = null;
			// readLine drops line terminators, so a body with the two lines "a" and "b" comes back
			// as "ab".
			while ((line = buffer.readLine()) != null) {
				strBuilder.append(line);
			}
			result = strBuilder.toString();
		} catch (Exception e) {
			Log.e("TAG", "http post error");
		} finally {
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return result;
	}

}
