// Stands in for AndroidUtilCode's NetworkUtils: the gateway that the Wi-Fi's DHCP handed out.
package com.blankj.utilcode.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    // Dotted IPv4, e.g. "192.168.1.1"; "0.0.0.0" without Wi-Fi.
    public static String getGatewayByWifi() {
        WifiManager wifi = (WifiManager) Utils.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return Formatter.formatIpAddress(wifi.getDhcpInfo().gateway);
    }
}
