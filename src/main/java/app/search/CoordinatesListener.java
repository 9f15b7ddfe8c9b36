/*
 * Callback that receives a context and a latitude and longitude as floats.
 */
package app.search;

import android.content.Context;

public interface CoordinatesListener {
    void onCoordinates(Context context, float latitude, float longitude);
}
