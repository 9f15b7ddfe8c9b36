/*
 * Shows a weather screen: current conditions and a location come in as intent extras, and a
 * forecast list for that location is then fetched in the background. The instance field forecasts
 * is shared state. The horizontal list's adapter and item decoration read it, and only the network
 * callback fills it. The callback then refreshes the list and picks one daylight entry for the
 * "tomorrow" panel. getWeatherIconRes turns numeric icon codes from both sources into drawables,
 * and the "more" button opens a forecast web page built from the same location.
 */
package com.selberio.minusone.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.R;
import com.selberio.minusone.model.response.LocationResponse;
import com.selberio.minusone.model.response.WeatherCondition;
import com.selberio.minusone.model.response.WeatherForecast;
import com.selberio.minusone.network.Network;
import com.selberio.plusi.utils.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.search.Analytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeatherForecastActivity extends AppCompatActivity {

    /**
     * Static formatters shared by the adapter and the date labels; "h a" renders an entry such as
     * 15:00 as "3 PM" in the device locale.
     */
    public static final DateFormat hourFormat = new SimpleDateFormat("h a", Locale.getDefault());
    public static final DateFormat dateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());

    TextView currentDate;
    TextView currentTemperature;
    ImageView conditionIcon;
    TextView conditionText;
    TextView locationTitle;
    TextView locationSubtitle;
    TextView tomorrowDate;
    TextView forecastTemperature;
    ImageView forecastIcon;
    RecyclerView forecastList;
    /**
     * Starts empty and is filled only by the forecast callback, so the adapter reports zero items
     * until the response arrives.
     */
    List<WeatherForecast> forecasts = new ArrayList<>();

    /**
     * The whole screen is built here in one pass: bind views, read extras, set up the list, fill
     * the static labels, then start the forecast request.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_forecast);

        getSupportActionBar().setTitle(getString(R.string.weather_title));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1154ad")));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        currentDate = findViewById(R.id.forecast_current_date);
        currentTemperature = findViewById(R.id.forecast_current_temperature);
        conditionText = findViewById(R.id.forecast_condition_text);
        locationTitle = findViewById(R.id.forecast_location_title);
        locationSubtitle = findViewById(R.id.forecast_location_subtitle);
        tomorrowDate = findViewById(R.id.forecast_tomorrow_date);
        forecastTemperature = findViewById(R.id.forecast_tomorrow_temperature);
        conditionIcon = findViewById(R.id.forecast_condition_icon);
        forecastIcon = findViewById(R.id.forecast_tomorrow_icon);
        forecastList = findViewById(R.id.forecast_list);

        // Both extras are used without a null check, so the caller must put serializable
        // "Location" and "WeatherCondition" values in the intent.
        final LocationResponse location = (LocationResponse) getIntent().getSerializableExtra("Location");
        WeatherCondition weatherCondition = (WeatherCondition) getIntent().getSerializableExtra("WeatherCondition");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        forecastList.setLayoutManager(layoutManager);

        // Adds a 20 dp gap to the right of every item except the last. With 5 forecasts, positions
        // 0 to 3 get the gap and position 4 does not, so no trailing space is left at the end of
        // the row.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Computed on each call because the offset is in pixels and depends on the screen
                // density.
                int twentyDp = Utility.convertDpToPixel(20.0F, WeatherForecastActivity.this);

                if (parent.getChildAdapterPosition(view) != forecasts.size() - 1) {
                    outRect.right = twentyDp;
                }
            }
        };

        forecastList.addItemDecoration(itemDecoration);

        // The adapter keeps no list of its own; it reads forecasts directly, so clearing and
        // refilling that list followed by notifyDataSetChanged is enough to refresh it.
        forecastList.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindHolder((ForecastViewHolder) holder, position);
            }

            public ForecastViewHolder createHolder(ViewGroup parent, int viewType) {
                return new ForecastViewHolder(getLayoutInflater().inflate(R.layout.weather_forecast_item, parent, false));
            }

            public void bindHolder(ForecastViewHolder holder, int position) {
                WeatherForecast forecast = forecasts.get(position);
                // "%.0f" rounds to whole degrees, for example 21.6 becomes "22°". Locale.US keeps
                // the digits in the same form whatever the device language.
                holder.temperatureText.setText(String.format(Locale.US, "%.0f°", forecast.temperature.getValue()));
                holder.timeText.setText(hourFormat.format(new Date(forecast.getEpochMillis())));

                // A missing or non-numeric icon code makes parseInt throw; the exception is
                // swallowed and the item keeps whatever image the recycled view already had.
                try {
                    holder.iconView.setImageDrawable(getDrawable(getWeatherIconRes(Integer.parseInt(forecast.icon))));
                } catch (Exception e) {
                    // Ignore
                }
            }

            @Override
            public int getItemCount() {
                return forecasts.size();
            }
        });

        // The tomorrow label adds 1000*60*60*24 = 86,400,000 ms to the current time, which still
        // fits in an int, and formats the result as "dd MMM".
        currentDate.setText(String.format(getString(R.string.weather_today), dateFormat.format(new Date())));
        tomorrowDate.setText(String.format(getString(R.string.weather_tomorrow), dateFormat.format(new Date(System.currentTimeMillis() + (1000 * 60 * 60 * 24)))));

        // Only the metric value is shown, rounded to whole degrees in the same way as the list
        // items.
        currentTemperature.setText(String.format(Locale.US, "%.0f°", weatherCondition.temperature.metric.value));
        conditionText.setText(weatherCondition.text);
        try {
            conditionIcon.setImageDrawable(getDrawable(getWeatherIconRes(Integer.parseInt(weatherCondition.icon))));
        } catch (Exception e) {
            // Ignore
        }

        locationTitle.setText(location.getCompositeName());
        locationSubtitle.setText(location.getCompositeName());

        // The request is asynchronous and keyed by the location key. A failure leaves the list
        // empty and the tomorrow panel unset.
        Network.weatherApi.forecastCondition(location.getLocationKey()).enqueue(new Callback<List<WeatherForecast>>() {
            @Override
            public void onResponse(Call<List<WeatherForecast>> call, Response<List<WeatherForecast>> response) {
                final List<WeatherForecast> result = response.body();

                // A null body, for example from an unsuccessful HTTP response, or an empty list
                // leaves the current data untouched.
                if (result != null && result.size() > 0) {
                    forecasts.clear();
                    forecasts.addAll(result);

                    // The list views and labels must be updated on the main thread, so the refresh
                    // and the tomorrow pick run there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            forecastList.getAdapter().notifyDataSetChanged();

                            // Warmest daylight entry that comes after the first night entry
                            WeatherForecast probableDayForecast = forecasts.get(0);
                            // Daylight entries before the first night entry are skipped. After it,
                            // the first daylight entry becomes the pick, and a later one replaces it
                            // only if it is warmer. The first entry is kept only when no daylight
                            // entry follows a night entry.
                            boolean beforeNight = true;
                            boolean found = false;
                            // Worked example, with entries given as daylight or night and a
                            // temperature: day 20, night 15, day 25, day 28, night 18, day 26. The
                            // first day is skipped, night sets beforeNight to false, 25 is taken,
                            // 28 replaces it, and 26 does not, so 28 is shown.
                            for(WeatherForecast forecast : result) {
                                if(!beforeNight && forecast.isDayLight) {
                                    if(!found || forecast.temperature.value > probableDayForecast.temperature.value) {
                                        probableDayForecast = forecast;
                                        found = true;
                                    }
                                    continue;
                                }
                                if(!forecast.isDayLight) {
                                    beforeNight = false;
                                }
                            }

                            forecastTemperature.setText(String.format(Locale.US, "%.0f°", probableDayForecast.temperature.getValue()));
                            try {
                                forecastIcon.setImageDrawable(getDrawable(getWeatherIconRes(Integer.parseInt(probableDayForecast.icon))));
                            } catch (Exception e) {
                                // Ignore
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<List<WeatherForecast>> call, Throwable t) {

            }
        });

        // The link reuses the final location captured above, putting its name and location key
        // into the page path.
        findViewById(R.id.forecast_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logNewsClick(WeatherForecastActivity.this, "WEATHER_WINDOW", null, "WEB_CLICK");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://m.accuweather.com/en/in/%s/%s/weather-forecast/%s", location.getName(), location.getLocationKey(), location.getLocationKey()))));
            }
        });
    }

    /**
     * The action bar's up arrow has the id android.R.id.home. It is handled as a back press, and
     * the super call still runs afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the three views of one forecast row so that bindHolder does not look them up again for
     * each item.
     */
    class ForecastViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView temperatureText;
        ImageView iconView;

        ForecastViewHolder(View itemView) {
            super(itemView);

            timeText = itemView.findViewById(R.id.time);
            temperatureText = itemView.findViewById(R.id.weather_temperature);
            iconView = itemView.findViewById(androidx.media.R.id.icon);
        }
    }

    /**
     * Maps icon codes 1 to 40 to the matching weather_N drawable. Any other value, including 0 or
     * negative codes, falls back to weather_1, so callers only fail when parsing the code, not
     * here.
     */
    public static int getWeatherIconRes(int code) {
        switch (code) {
            case 1: return R.drawable.weather_1;
            case 2: return R.drawable.weather_2;
            case 3: return R.drawable.weather_3;
            case 4: return R.drawable.weather_4;
            case 5: return R.drawable.weather_5;
            case 6: return R.drawable.weather_6;
            case 7: return R.drawable.weather_7;
            case 8: return R.drawable.weather_8;
            case 9: return R.drawable.weather_9;
            case 10: return R.drawable.weather_10;
            case 11: return R.drawable.weather_11;
            case 12: return R.drawable.weather_12;
            case 13: return R.drawable.weather_13;
            case 14: return R.drawable.weather_14;
            case 15: return R.drawable.weather_15;
            case 16: return R.drawable.weather_16;
            case 17: return R.drawable.weather_17;
            case 18: return R.drawable.weather_18;
            case 19: return R.drawable.weather_19;
            case 20: return R.drawable.weather_20;
            case 21: return R.drawable.weather_21;
            case 22: return R.drawable.weather_22;
            case 23: return R.drawable.weather_23;
            case 24: return R.drawable.weather_24;
            case 25: return R.drawable.weather_25;
            case 26: return R.drawable.weather_26;
            case 27: return R.drawable.weather_27;
            case 28: return R.drawable.weather_28;
            case 29: return R.drawable.weather_29;
            case 30: return R.drawable.weather_30;
            case 31: return R.drawable.weather_31;
            case 32: return R.drawable.weather_32;
            case 33: return R.drawable.weather_33;
            case 34: return R.drawable.weather_34;
            case 35: return R.drawable.weather_35;
            case 36: return R.drawable.weather_36;
            case 37: return R.drawable.weather_37;
            case 38: return R.drawable.weather_38;
            case 39: return R.drawable.weather_39;
            case 40: return R.drawable.weather_40;
            default: return R.drawable.weather_1;
        }
    }
}
