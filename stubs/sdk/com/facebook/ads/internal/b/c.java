// Stand-in for Facebook Audience Network 4.x: com.facebook.ads.internal.b.c, the SDK's own obfuscated visibility statistics:
// a(now, fraction) records a visible fraction, b(now, interval) adds the time that passed, a() clears them.
package com.facebook.ads.internal.b;

import java.io.Serializable;

public class c implements Serializable {

    private double lastFraction;
    private double maxFraction;
    private double visibleMs;
    private double totalMs;

    public void a(double nowMs, double fraction) {
        lastFraction = fraction;
        maxFraction = Math.max(maxFraction, fraction);
    }

    public void b(double nowMs, double intervalMs) {
        totalMs += intervalMs;
        if (lastFraction > 0) {
            visibleMs += intervalMs;
        }
    }

    public void a() {
        lastFraction = 0;
        maxFraction = 0;
        visibleMs = 0;
        totalMs = 0;
    }
}
