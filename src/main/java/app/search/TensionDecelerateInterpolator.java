/*
 * Shapes input with a tension curve (0.35) and feeds that output into a deceleration curve with
 * factor 3.
 */
package app.search;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;

class TensionDecelerateInterpolator implements TimeInterpolator {
        private final TensionInterpolator tensionInterpolator = new TensionInterpolator(0.35f);
        private final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(3f);

        @Override
        public float getInterpolation(float input) {
            return decelerateInterpolator.getInterpolation(tensionInterpolator.getInterpolation(input));
        }
    }
