/*
 * Records which kinds of network the device is connected to and reports one of them as the
 * connection type for an analytics event. Every network-type name starts mapped to unKnown in a
 * map. Detection then stores the not_set marker for each type it finds connected. The constructor
 * must decode the names before seeding the map, because the decoded strings are the map's keys.
 * Detection runs once, and only if a permission check passes. After that, the query methods only
 * read the map, and applyToEvent copies the chosen type name onto an event.
 */
package app.search;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.zenreren.defaultanalytics.core.system.DefaultEvent;

public class NetworkTypeDetector {
    /**
     * Character table read by decodeString; charKey is mixed into every decoded character
     * according to its position.
     */
    private static char[] encodedChars = {};
    private static long charKey = 8577650780741983235L;
    /**
     * Kept so that detectNetworks can look up the connectivity system service.
     */
    private Context context;
    /**
     * Keys are decoded type names; each value is either unKnown or not_set. Detection only ever
     * writes not_set and never resets an entry to unKnown.
     */
    private ArrayMap<String, String> networks = new ArrayMap<>();
    private String wifiNet;
    private String ethernetNet;
    private String mobileNet;
    private String mobileDun;
    private String vpn;
    private String wimax;
    private String unKnown;
    private String buletooth;
    private String dummy;
    private String not_set;

    /**
     * Order matters: names are decoded, then used as keys, then overwritten by detection.
     */
    public NetworkTypeDetector(Context context) {
        this.context = context;
        initNetworkTypeMaps();
        fillAllNetworks();

        // If the permission is not granted, every entry stays unKnown. Every isXConnected method
        // then returns false, and getInternetConnectionType returns unKnown.
        if (ContextCompat.checkSelfPermission(context, decodeString(39, '\ud4fe', 164).intern()) == PackageManager.PERMISSION_GRANTED) {
            detectNetworks();
        }
    }

    private String getSimpleClassName() {

        return NetworkTypeDetector.class.getSimpleName();
    }

    /**
     * Seeds eight keys, so get returns unKnown rather than null for any of these types before
     * detection.
     */
    private void fillAllNetworks() {
        networks.put(buletooth, unKnown);
        networks.put(dummy, unKnown);
        networks.put(ethernetNet, unKnown);
        networks.put(mobileNet, unKnown);
        networks.put(mobileDun, unKnown);
        networks.put(vpn, unKnown);
        networks.put(wifiNet, unKnown);
        networks.put(wimax, unKnown);
    }

    /**
     * The table ranges follow one another: 9 characters from 0, 5 from 9, 8 from 14, and so on up
     * to 9 from 65. Log texts start at 74 and 129, the service name at 152 and the permission at
     * 164.
     */
    private void initNetworkTypeMaps() {

        // intern() makes equal decoded strings share one reference, and the reference matters
        // because lookups are compared with ==.
        buletooth = decodeString(9, '\u9d88', 0).intern();
        dummy = decodeString(5, '\0', 9).intern();
        ethernetNet = decodeString(8, '\u7267', 14).intern();
        mobileNet = decodeString(10, '\0', 22).intern();
        mobileDun = decodeString(9, '\ua8b9', 32).intern();
        vpn = decodeString(3, '\0', 41).intern();
        wifiNet = decodeString(4, '\u173f', 44).intern();
        wimax = decodeString(5, '\0', 48).intern();
        unKnown = decodeString(12, '\0', 53).intern();
        not_set = decodeString(9, '\uc3d7', 65).intern();
    }


    /**
     * Marks at most one entry, the default network. The case values are the legacy
     * ConnectivityManager type constants, for example 0 for mobile, 1 for Wi-Fi and 17 for VPN.
     */
    private void recordActiveNetwork(ConnectivityManager connMgr) {
        @Nullable NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null) {
            switch (activeInfo.getType()) {
                case 0:
                    networks.put(mobileNet, not_set);
                    break;
                case 1:
                    networks.put(wifiNet, not_set);
                    break;
                case 4:
                    networks.put(mobileDun, not_set);
                    break;
                case 6:
                    networks.put(wimax, not_set);
                    break;
                case 7:
                    networks.put(buletooth, not_set);
                    break;
                case 8:
                    networks.put(dummy, not_set);
                    break;
                case 9:
                    networks.put(ethernetNet, not_set);
                    break;
                case 17:
                    networks.put(vpn, not_set);
                    break;
                default:
                    // Other types, such as 2 for mobile MMS, are logged as errors and leave the
                    // map unchanged.
                    LogUtil.logError(getSimpleClassName(), decodeString(55, '\ua580', 74).intern());
                    break;

            }
        } else {
            // A null NetworkInfo means there is no default network; only a debug message is
            // logged.
            LogUtil.logDebug(getSimpleClassName(), decodeString(23, '\0', 129).intern());
        }
    }

    /**
     * Can mark several entries at once, for example both Wi-Fi and VPN.
     */
    private void recordAllNetworks(ConnectivityManager connMgr) {

        @Nullable Network[] allNetworks = connMgr.getAllNetworks();

        for (Network network : allNetworks) {
            @Nullable NetworkInfo info = connMgr.getNetworkInfo(network);

            // Networks that are not connected, or whose info is null, are skipped.
            if (info != null && info.isConnected()) {
                switch (info.getType()) {
                    case 0:
                        networks.put(mobileNet, not_set);
                        break;
                    case 1:
                        networks.put(wifiNet, not_set);
                        break;
                    case 4:
                        networks.put(mobileDun, not_set);
                        break;
                    case 6:
                        networks.put(wimax, not_set);
                        break;
                    case 7:
                        networks.put(buletooth, not_set);
                        break;
                    case 8:
                        networks.put(dummy, not_set);
                        break;
                    case 9:
                        networks.put(ethernetNet, not_set);
                        break;
                    case 17:
                        networks.put(vpn, not_set);
                        break;
                    default:
                        LogUtil.logError(getSimpleClassName(), decodeString(55, '\ua580', 74).intern());
                        break;

                }
            }
        }
    }

    /**
     * Queries each type by its legacy constant. The dummy type is not queried, so it stays unKnown
     * on this path.
     */
    private void recordKnownNetworks(ConnectivityManager connMgr) {
        recordNetwork(connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI), wifiNet);
        recordNetwork(connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), mobileNet);
        recordNetwork(connMgr.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH), buletooth);
        recordNetwork(connMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET), ethernetNet);
        recordNetwork(connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_DUN), mobileDun);
        recordNetwork(connMgr.getNetworkInfo(ConnectivityManager.TYPE_VPN), vpn);
        recordNetwork(connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIMAX), wimax);
    }

    /**
     * A null info means the device has no network of that type; such a type is left as unKnown.
     */
    void recordNetwork(@Nullable NetworkInfo info, String typeName) {
        if (info == null) {
            return;
        }
        if (info.isConnected()) {

            networks.put(typeName, not_set);
        }
    }

    /**
     * API 23 and above reads only the active network, below 21 each type is queried in turn, and
     * 21 and 22 walk all networks.
     */
    private void detectNetworks() {
        @Nullable ConnectivityManager conn = (ConnectivityManager) context.getSystemService(decodeString(12, '\0', 152).intern());

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            recordActiveNetwork(conn);

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // API levels below 21
            recordKnownNetworks(conn);

        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // API levels 21 and 22
            recordAllNetworks(conn);

        }

    }

    /**
     * Priority order is Wi-Fi, mobile, VPN, Ethernet, WiMAX, mobile DUN, Bluetooth, dummy. For
     * example, if both Wi-Fi and VPN are marked, Wi-Fi is returned.
     */
    public String getInternetConnectionType() {
        String netName = unKnown;
        if (isWifiConnected()) netName = wifiNet;
        else if (isMobileConnected())
            netName = mobileNet;
        else if (isVpnConnected())
            netName = vpn;
        else if (isEthernetConnected())
            return ethernetNet;
        else if (isWimaxConnected())
            return wimax;
        else if (isMobileDunConnected())
            netName = mobileDun;
        else if (isBluetoothConnected())
            return buletooth;
        else if (isDummyConnected())
            netName = dummy;

        // Still unKnown when no entry is marked.
        return netName;
    }

    /**
     * Reads the map fixed at construction; nothing is detected again here.
     */
    public void applyToEvent(DefaultEvent event) {
        event.setInternetConnectionType(getInternetConnectionType());
    }

    public boolean isMobileConnected() {
        // The reference comparison works because detection only stores the not_set field itself.
        return networks.get(mobileNet) == not_set;
    }

    public boolean isWifiConnected() {
        return networks.get(wifiNet) == not_set;
    }

    public boolean isEthernetConnected() {
        return networks.get(ethernetNet) == not_set;
    }

    public boolean isWimaxConnected() {
        return networks.get(wimax) == not_set;
    }

    public boolean isVpnConnected() {
        return networks.get(vpn) == not_set;
    }

    public boolean isMobileDunConnected() {
        return networks.get(mobileDun) == not_set;
    }

    public boolean isDummyConnected() {
        return networks.get(dummy) == not_set;
    }

    public boolean isBluetoothConnected() {
        return networks.get(buletooth) == not_set;
    }

    /**
     * Counts only Wi-Fi and mobile, so an Ethernet-only connection gives false.
     */
    public boolean isAnyConnected() {
        return (isWifiConnected() ||
               isMobileConnected() );
    }

    // Decodes a string from the encoded character table.
    private static String decodeString(int length, char key, int offset) {
        // Reads encodedChars from offset to offset plus length minus one.
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            // The XOR is computed as a long and the cast keeps its low 16 bits. At i equal to 0
            // the position term is zero, so the first character is the table character XORed with
            // key alone.
            result[i] = (char) (encodedChars[offset + i] ^ i * charKey ^ key);
        }
        return new String(result);
    }

}
