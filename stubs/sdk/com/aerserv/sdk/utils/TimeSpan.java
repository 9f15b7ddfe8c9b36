// Stand-in for the AerServ SDK: com.aerserv.sdk.utils.TimeSpan, a VAST time "[hh:]mm:ss[.fff]".
package com.aerserv.sdk.utils;

public class TimeSpan {

    private final long totalMilliseconds;

    public TimeSpan(String time) {
        String[] parts = time.split(":");
        double seconds = 0;
        for (String part : parts) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        totalMilliseconds = Math.round(seconds * 1000);
    }

    public long getTotalMilliseconds() {
        return totalMilliseconds;
    }
}
