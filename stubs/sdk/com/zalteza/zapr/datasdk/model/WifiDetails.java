// Stand-in for the Zapr data SDK's Wi-Fi model (not served here).
package com.zalteza.zapr.datasdk.model;

public class WifiDetails {
    public String ssid;
    public String bssid;
    public int signal;
    public long timestamp;

    @Override
    public String toString() {
        return "WifiDetails{ssid=" + ssid + ", bssid=" + bssid + ", signal=" + signal + ", timestamp=" + timestamp + "}";
    }
}
