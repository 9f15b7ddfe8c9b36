package app.search;

import android.animation.TimeInterpolator;

/**
 * Eases in with a tension: the lower it is, the later the curve rises. t maps to
 * 1 - z(1 - t), where z(x) = (1 - k / (k + x)) / (1 - k / (k + 1)) for tension k.
 */
class TensionInterpolator implements TimeInterpolator {
    private final float tension;

    TensionInterpolator(float tension) {
        this.tension = tension;
    }

    @Override
    public float getInterpolation(float input) {
        float x = 1f - input;
        float z = (1f - tension / (tension + x)) / (1f - tension / (tension + 1f));
        return 1f - z;
    }
}
