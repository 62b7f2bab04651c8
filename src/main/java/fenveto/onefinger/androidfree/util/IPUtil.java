package fenveto.onefinger.androidfree.util;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Collections;

/**
 * The device's own IP address, and a plain GET to report an ad impression.
 */
public class IPUtil {

    private static final String TAG = "IPUtil";

    /**
     * The first IPv4 address of a network interface that is up and not loopback, for example
     * "192.168.1.23". Returns "" when there is none.
     */
    public static String getIP() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(TAG, "getIP: " + e);
        }
        return "";
    }

    /**
     * Requests the URL once and discards the body. Blocks, so it must run off the main thread.
     * Failures are only logged.
     */
    public static void contextUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            Log.i(TAG, "contextUrl " + code + ": " + url);
        } catch (IOException e) {
            Log.e(TAG, "contextUrl: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
