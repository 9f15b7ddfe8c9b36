/*
 * Shows a clock, the date and current weather in one card. Weather comes from two chained
 * requests: a "lat,lon" string is turned into a location record, whose key then fetches current
 * conditions. The first condition fills the temperature, place name and icon, and it travels as
 * extra data to the forecast screen opened on tap. Coordinates come from the most accurate
 * last-known fix, or else from single-update requests whose listeners reload the weather. The
 * latest fix is saved under "WEATHER_CARD" and restored in setContextProvider, which must run
 * before the card is attached, since attaching and both click handlers use the provider outside
 * any try.
 */
package com.selberio.minusone.ui.cards;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.appnext.R;
import com.selberio.minusone.model.response.LocationResponse;
import com.selberio.minusone.model.response.WeatherCondition;
import com.selberio.minusone.network.Network;
import com.selberio.minusone.partner.ui.MinusOneView;
import com.selberio.minusone.ui.WeatherForecastActivity;
import com.selberio.plusi.utils.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.search.EdgeToEdgeHelper;
import app.search.MinusOneWidget;
import app.search.ServiceBridge;
import app.search.Analytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeatherCard extends LinearLayout implements MinusOneWidget {

    /**
     * Static, so every instance shares it; getPriority returns it for morning and evening alike.
     */
    private static int priority = 30;
    private final LinearLayout forecastLayout;
    /**
     * Only updates the clock and date text: skipNetwork is true, so no weather request is made.
     */
    private final BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                refreshIfNeeded(true, true);
            }
        }
    };
    /**
     * Set once conditions are first shown and never cleared, so later failures leave the last
     * weather visible instead of hiding it.
     */
    boolean hasWeather = false;
    private boolean visibleState = false;
    private ServiceBridge provider;
    /**
     * Null until conditions load; a tap on the weather area before that only logs the click.
     */
    private Intent forecastIntent;
    private TextView temperatureText, timeText, dateText;
    private ImageView iconView;
    private SharedPreferences visibilityPrefs;
    /**
     * Locale.US keeps day and month names in English whatever the device language; time is
     * 24-hour, e.g. 09:05.
     */
    private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    private static final DateFormat dateFormat = new SimpleDateFormat("dd MMM, EEEE", Locale.US);

    public WeatherCard(Context context) {
        this(context, null);
    }

    public WeatherCard(Context context, @Nullable AttributeSet attr) {
        this(context, attr, 0);
    }

    @SuppressLint("MissingPermission")
    public WeatherCard(Context context, @Nullable AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        inflate(context, R.layout.card_weather, this);
        Log.d("WeatherCard", "Enetered");
        temperatureText = findViewById(R.id.weather_temperature);
        timeText = findViewById(R.id.time);
        dateText = findViewById(com.appnext.banners.R.id.date);
        iconView = findViewById(R.id.weather_icon);
        forecastLayout = findViewById(R.id.weather_layout);


        findViewById(R.id.clock_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logNewsClick(provider.getSecondaryContext(), getSimpleName(), null, "CLOCK");
                EdgeToEdgeHelper.openClock(getContext());
            }
        });

        forecastLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logNewsClick(provider.getSecondaryContext(), getSimpleName(), null, "WEATHER");
                if (forecastIntent != null)
                    provider.startIntent(forecastIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        });

    }

    /**
     * Forces 20dp top and bottom and 16dp side margins over whatever the parent supplied; params
     * must be MarginLayoutParams or the cast throws ClassCastException.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        ((MarginLayoutParams) params).topMargin = Utility.convertDpToPixel(20, getContext());
        ((MarginLayoutParams) params).bottomMargin = Utility.convertDpToPixel(20, getContext());
        ((MarginLayoutParams) params).leftMargin = Utility.convertDpToPixel(16, getContext());
        ((MarginLayoutParams) params).rightMargin = Utility.convertDpToPixel(16, getContext());

        super.setLayoutParams(params);
    }

    @Override
    protected void onAttachedToWindow() {
        // In the layout editor nothing here runs, so no receiver is registered.
        if (!isInEditMode()) {
            timeText.setText(timeFormat.format(new Date()));
            dateText.setText(dateFormat.format(new Date()));
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);

            provider.getSecondaryContext().registerReceiver(timeChangeReceiver, filter);
            // Restarts a location lookup that an earlier detach cut short.
            if (locationPending) {
                locationPending = false;
                refresh();
            }
            super.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, as after an edit-mode attach, so the error is swallowed.
        try {
            provider.getSecondaryContext().unregisterReceiver(timeChangeReceiver);
        } catch (Exception e) {
        }
        // Pending single-update listeners are cancelled while detached, and locationPending makes
        // the next attach call refresh to ask again.
        if (!pendingListeners.isEmpty()) {
            locationPending = true;
            try {
                cancelLocationRequests((LocationManager) provider.getSecondaryContext().getSystemService(Context.LOCATION_SERVICE));
            } catch (Exception e) {
            }
        }
        super.onDetachedFromWindow();
    }

    public void loadWeather(String location) {

        Log.d("WeatherCard", "TriggerLoad");

        // A null location means the current fix is looked up, which may also start location
        // requests; a non-null one is sent as given.
        Network.weatherApi.getLocation(location == null ? getLocation() : location).enqueue(new Callback<LocationResponse>() {
            @Override
            public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {
                LocationResponse info = response.body();

                // Retrofit gives a null body for a non-success response, which is handled like a
                // failure.
                if (info != null) {
                    Network.weatherApi.currentCondition(info.getLocationKey()).enqueue(new Callback<List<WeatherCondition>>() {
                        @Override
                        public void onResponse(Call<List<WeatherCondition>> call, Response<List<WeatherCondition>> response) {
                            Log.d("WeatherCard", "EpisodelistSize--->" + response.raw().toString());
                            List<WeatherCondition> conditions = response.body();
                            if (conditions != null && conditions.size() > 0) {
                                forecastIntent = new Intent(getContext(), WeatherForecastActivity.class);
                                forecastIntent.setFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                                Intent.FLAG_ACTIVITY_NEW_TASK);
                                forecastIntent.putExtra("WeatherCondition", conditions.get(0));
                                forecastIntent.putExtra("Location", info);

                                forecastLayout.setVisibility(VISIBLE);
                                hasWeather = true;
                                // Temperature is rounded to whole degrees, e.g. 23.6 with the name
                                // Oslo gives "24°, Oslo".
                                temperatureText.setText(String.format(Locale.US, "%.0f\u00B0, %s",
                                        conditions.get(0).temperature.metric.value, info.getName()));
                                Resources res = getContext().getResources();
                                // Any exception from parsing the icon code or loading its drawable
                                // is only logged, leaving the previous icon.
                                try {
                                    iconView.setImageDrawable(res.getDrawable(WeatherForecastActivity.getWeatherIconRes(Integer.parseInt(conditions.get(0).icon))));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<List<WeatherCondition>> call, Throwable t) {
                            if (!hasWeather)
                                forecastLayout.setVisibility(GONE);
                        }
                    });

                } else {
                    if (!hasWeather)
                        forecastLayout.setVisibility(GONE);
                }
            }

            @Override
            public void onFailure(Call<LocationResponse> call, Throwable t) {
                if (!hasWeather)
                    forecastLayout.setVisibility(GONE);
            }
        });
    }

    public void refresh() {
        loadWeather(null);
    }

    private Location location = null;
    private final List<LocationListener> pendingListeners = new ArrayList<>();
    private boolean locationPending = false;

    /**
     * Removes updates for every pending listener before clearing the list, so no stale listener
     * can later trigger a load.
     */
    private void cancelLocationRequests(LocationManager locationManager) {
        for (LocationListener l : pendingListeners) {
            locationManager.removeUpdates(l);
        }
        pendingListeners.clear();
    }

    /**
     * Returns coordinates as "lat,lon" with six decimals, e.g. 18.5204 and 73.8567 give
     * "18.520400,73.856700"; Locale.US keeps the dot separator. With no fresh fix it returns the
     * stored location, or "-1,-1" if none.
     */
    private String getLocation() {

        try {
            // Any failure here, including a null provider before setContextProvider or a denied
            // permission, is caught below and falls through to the stored location.
            LocationManager locationManager = (LocationManager) provider.getSecondaryContext().getSystemService(Context.LOCATION_SERVICE);
            assert locationManager != null;
            List<String> providers = locationManager.getProviders(true);
            Location bestlocation = null;
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
                // Cancels listeners from an earlier call first so repeated refreshes do not stack
                // requests.
                cancelLocationRequests(locationManager);
                for (String providr: providers) {
                    Location l = locationManager.getLastKnownLocation(providr);
                    if (l == null) {
                        continue;
                    }
                    // A lower accuracy value means a tighter fix, so e.g. a 12 m fix beats a 40 m
                    // one.
                    if (bestlocation == null || l.getAccuracy() < bestlocation.getAccuracy()) {
                        bestlocation = l;
                    }
                }

                // With no last-known fix anywhere, each enabled provider gets a single-update
                // request and the weather reloads when one answers; this call still returns the
                // older location.
                if (bestlocation == null) {
                    for (String providr: providers) {
                        requestLocation(locationManager, providr);
                    }
                } else {
                    location = bestlocation;
                    try {
                        // Double.toString always uses a dot, so setContextProvider can split this
                        // string on the comma.
                        provider.getSecondaryContext().getSharedPreferences("WEATHER_CARD", Context.MODE_PRIVATE).edit().putString("LOCATION", location.getLatitude() + "," + location.getLongitude()).apply();
                    } catch (Exception ignored) {
                    }
                }
            } else
                throw new IllegalAccessException("Location permission denied");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return location == null ? "-1,-1" : String.format(Locale.US, "%f,%f", location.getLatitude(), location.getLongitude());
    }

    @SuppressLint("MissingPermission")
    private void requestLocation(LocationManager locationManager, String providr) {
        try {
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location newLocation) {
                    // Drops itself from the pending list; listeners for other providers stay
                    // active, and each that answers triggers its own load.
                    pendingListeners.remove(this);
                    location = newLocation;
                    try {
                        provider.getSecondaryContext().getSharedPreferences("WEATHER_CARD", Context.MODE_PRIVATE).edit().putString("LOCATION", location.getLatitude() + "," + location.getLongitude()).apply();
                    } catch (Exception ignored) {
                    }
                    // Passing explicit coordinates skips getLocation, so this load does not cancel
                    // the remaining listeners.
                    loadWeather(String.format(Locale.US, "%f,%f", location.getLatitude(), location.getLongitude()));
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            };
            // Added before the request, so a listener whose request throws stays in the list until
            // the next cancel clears it.
            pendingListeners.add(listener);
            // The main looper delivers the fix on the main thread, where the views are updated.
            locationManager.requestSingleUpdate(providr, listener, getContext().getMainLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setContextProvider(ServiceBridge serviceProvider) {
        provider = serviceProvider;
        try {
            // A missing key leaves location as it was; a malformed value throws inside the try,
            // which can leave a Location with only its latitude set.
            String loc = serviceProvider.getSecondaryContext().getSharedPreferences("WEATHER_CARD", Context.MODE_PRIVATE).getString("LOCATION", null);
            if (loc != null) {
                String[] latlon = loc.split(",");
                location = new Location("?");
                location.setLatitude(Double.parseDouble(latlon[0]));
                location.setLongitude(Double.parseDouble(latlon[1]));
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflating from XML starts a load at once; if no provider is set yet, getLocation fails
        // inside its try and the request uses the stored location or "-1,-1".
        refresh();
    }

    @Override
    public void refreshIfNeeded(boolean isPaged, boolean skipNetwork) {
        // isPaged is not used; the clock always updates, the weather only when skipNetwork is
        // false.
        timeText.setText(timeFormat.format(new Date()));
        dateText.setText(dateFormat.format(new Date()));
        if (!skipNetwork)
            refresh();

    }

    @Override
    public int getPriority(boolean isEvening) {
        return priority;
    }

    @Override
    public boolean updateVisibility(boolean isVisible) {
        // Returns true only when the state flips: false then true returns true, and true again
        // returns false.
        boolean visibilityChanged = isVisible != visibleState;
        visibleState = isVisible;
        return visibilityChanged;
    }

    @Override
    public String getSimpleName() {
        return "WEATHER";
    }

    @Override
    public void setParent(MinusOneView parent) {

    }

    public void trackVisibility(View view) {
        Integer visibilityPercent = 50;
        Rect visibilityBounds = new Rect();
        // getLocalVisibleRect below overwrites this rect with the view's visible part in its own
        // coordinates, and returns false when none of it is on screen.
        view.getHitRect(visibilityBounds);

        if(visibilityPrefs == null)
            visibilityPrefs = provider.getSecondaryContext().getSharedPreferences("VisibleCards", Context.MODE_PRIVATE);

        if(view.getLocalVisibleRect(visibilityBounds)) {
            int percentage = 100;

            int height = view.getHeight();
            // A positive top means the upper part is cut off, e.g. height 400 and top 150 give
            // (400 - 150) * 100 / 400 = 62; a bottom inside the view means the lower part is cut
            // off, e.g. bottom 180 gives 45. Integer division rounds down.
            if(visibilityBounds.top > 0) {
                percentage = (height - visibilityBounds.top) *  100 / height;
            }
            else if ( visibilityBounds.bottom > 0 && visibilityBounds.bottom < height ) {
                percentage = visibilityBounds.bottom * 100 / height;
            }

            if (percentage >= visibilityPercent) {
                long today = System.currentTimeMillis(); // now miliseconds

                // A missing key defaults to now, which makes the equality test below pass, so the
                // first sighting always logs; after that an hour in milliseconds must pass.
                long storedInMillis = visibilityPrefs.getLong(getSimpleName(), today);
                Log.d("WeatherCard", "sendVisibiltyEvents: card : "+getSimpleName());

                // at most one impression event per card per hour
                if (storedInMillis == today || today - storedInMillis >= 3600 * 1000) {
                    Log.d("WeatherCard", "sendVisibiltyEvents: send event for card: "+getSimpleName());
                    visibilityPrefs.edit().putLong(getSimpleName(), today).apply();
                    Analytics.logYouJuImpression(provider.getSecondaryContext(), getSimpleName());
                }
            }

        }

    }
}
