package com.selberio.ads.network;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.search.AdCache2;
import app.search.CharMixer;
import app.search.DeviceInfo2;

public class NetworkReceiver extends BroadcastReceiver {

    private final String tag = NetworkReceiver.class.getSimpleName();
    private boolean registered = false;
    // Control-flow state shared by all methods
    private static int stateA = 0;
    private static int stateB = 1;
    private static int seedValue = 175286893;
    private static long longKey = 0L;
    private static char charKey = '\0';

    // Decodes an obfuscated string
    private static String decryptString(char[] key1, char[] key2, char[] data, int offset, char mask) {
        int s = (stateB + 33) % 128;
        stateA = s;
        char[] k1 = key1.clone();
        char[] k2 = key2.clone();
        k1[0] ^= mask;
        k2[2] += (char) offset;

        int len = data.length;
        char[] out = new char[len];

        int i = 0;
        while (i < len) {
            int c = (stateB + 23) % 128;
            stateA = c;

            if (c % 2 == 0) {
                CharMixer.mixChars(k1, k2, i);
                long a = data[i] ^ k1[(i + 3) % 4];
                long b = a ^ longKey;
                out[i] = (char) (b ^ seedValue ^ charKey);
                i += 1;
            } else {
                CharMixer.mixChars(k1, k2, i);
                long a = data[i];
                long b = k1[(i >>> 5) >> 4];
                long c2 = a & b;
                long d = (c2 + longKey) * seedValue;
                out[i] = (char) (d - charKey);
                i += 93;
            }
        }

        return new String(out);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int v = (stateB + 29) % 128;
        stateA = v;

        AdCache2 cache;
        if (v % 2 != 0) {
            cache = AdCache2.getInstance(context.getApplicationContext());
            String expected = decryptString(new char[]{}, new char[]{}, new char[]{}, 0, '\0').intern();
            boolean match = intent.getAction().equals(expected);
            if (!match) return;
        } else {
            cache = AdCache2.getInstance(context.getApplicationContext());
            String expected = decryptString(new char[]{}, new char[]{}, new char[]{}, 0, '\0').intern();
            boolean mismatch = !intent.getAction().equals(expected);
            if (mismatch) return;
        }

        int s = (stateB + 73) % 128;
        stateA = s;

        ContentValues values;
        boolean connected;

        if (s % 2 != 0) {
            values = DeviceInfo2.readValues(cache.getPreferences());
            connected = DeviceInfo2.isNetworkConnected(context);
            throw null;
        } else {
            values = DeviceInfo2.readValues(cache.getPreferences());
            connected = DeviceInfo2.isNetworkConnected(context);
            boolean blocked = !connected;
            if (blocked) return;
        }

        if (values != null) {
            cache.scheduleLoad(values, cache.getCallbackHandler());
        }
    }

    public void register(Context context, IntentFilter filter) {
        int s = (stateB + 79) % 128;
        stateA = s;

        if (s % 2 != 0) {
            throw null;
        }

        if (!registered) {
            context.registerReceiver(this, filter);
            int t = (stateB + 3) % 128;
            stateA = t;
        }

        registered = true;
    }

    public boolean unregisterIfActive(Context context) {
        boolean outcome;

        boolean wasReg = registered;
        if (wasReg) {
            int s = (stateA + 43) % 128;
            stateB = s;
            if (unregister(context)) {
                s = (stateA + 61) % 128;
                stateB = s;
                outcome = true;
            } else {
                outcome = false;
            }
        } else {
            outcome = false;
        }

        int z = (stateB + 75) % 128;
        stateA = z;

        if (z % 2 != 0) {
            throw null;
        }
        return outcome;
    }

    private boolean unregister(Context context) {
        int s = (stateA + 11) % 128;
        stateB = s;
        boolean result;

        if (s % 2 != 0) {
            registered = false;
            context.unregisterReceiver(this);
            result = true;
        } else {
            registered = false;
            context.unregisterReceiver(this);
            result = false;
        }

        return result;
    }
}
