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

/**
 * Detail screen for one location. It shows the current condition passed in by the caller, then
 * fetches an hourly forecast that fills a horizontal list and a tomorrow summary.
 */
public class WeatherForecastActivity extends AppCompatActivity {

    /**
     * Shared static formatters. The locale is the default at class load time, so a later locale
     * change does not affect them.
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
     * Backing list for the adapter. The adapter reads this same reference, so a response refills
     * it in place rather than replacing it.
     */
    List<WeatherForecast> forecasts = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558452);

        getSupportActionBar().setTitle(getString(2131821288));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1154ad")));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        currentDate = findViewById(2131362871);
        currentTemperature = findViewById(2131362872);
        conditionText = findViewById(2131362874);
        locationTitle = findViewById(2131362384);
        locationSubtitle = findViewById(2131362385);
        tomorrowDate = findViewById(2131362875);
        forecastTemperature = findViewById(2131362876);
        conditionIcon = findViewById(2131362873);
        forecastIcon = findViewById(2131362877);
        forecastList = findViewById(2131362226);

        // Both extras must be present, because they are dereferenced below without a null check.
        final LocationResponse location = (LocationResponse) getIntent().getSerializableExtra("Location");
        WeatherCondition weatherCondition = (WeatherCondition) getIntent().getSerializableExtra("WeatherCondition");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        forecastList.setLayoutManager(layoutManager);

        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Converted on every call. 20dp is 40px at density 2.0.
                int twentyDp = Utility.convertDpToPixel(20.0F, WeatherForecastActivity.this);

                // Every item except the last gets a right gap, so the row ends flush. The size is
                // read at layout time, so it follows the current data.
                if (parent.getChildAdapterPosition(view) != forecasts.size() - 1) {
                    outRect.right = twentyDp;
                }
            }
        };

        forecastList.addItemDecoration(itemDecoration);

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
                return new ForecastViewHolder(getLayoutInflater().inflate(2131558776, parent, false));
            }

            public void bindHolder(ForecastViewHolder holder, int position) {
                WeatherForecast forecast = forecasts.get(position);
                // Locale.US keeps the digits ASCII, and "%.0f" rounds, e.g. 23.6 becomes "24°".
                holder.temperatureText.setText(String.format(Locale.US, "%.0f°", forecast.temperature.getValue()));
                holder.timeText.setText(hourFormat.format(new Date(forecast.getEpochMillis())));

                // The icon string must parse as an integer. Any failure leaves the view's current
                // image unchanged.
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

        currentDate.setText(String.format(getString(2131821254), dateFormat.format(new Date())));
        // A day is 1000*60*60*24 = 86,400,000 ms. That fits in an int, so the int product does not
        // overflow before it is added to the long.
        tomorrowDate.setText(String.format(getString(2131821256), dateFormat.format(new Date(System.currentTimeMillis() + (1000 * 60 * 60 * 24)))));

        // Only the metric reading is shown.
        currentTemperature.setText(String.format(Locale.US, "%.0f°", weatherCondition.temperature.metric.value));
        conditionText.setText(weatherCondition.text);
        try {
            conditionIcon.setImageDrawable(getDrawable(getWeatherIconRes(Integer.parseInt(weatherCondition.icon))));
        } catch (Exception e) {
            // Ignore
        }

        // Title and subtitle both show the composite name.
        locationTitle.setText(location.getCompositeName());
        locationSubtitle.setText(location.getCompositeName());

        // Forecast is looked up by the location's key. A failed call changes nothing, so
        // tomorrow's fields keep their layout defaults.
        Network.weatherApi.forecastCondition(location.getLocationKey()).enqueue(new Callback<List<WeatherForecast>>() {
            @Override
            public void onResponse(Call<List<WeatherForecast>> call, Response<List<WeatherForecast>> response) {
                final List<WeatherForecast> result = response.body();

                // A null body or an empty list keeps the previous data, and the list is never
                // cleared to empty.
                if (result != null && result.size() > 0) {
                    forecasts.clear();
                    forecasts.addAll(result);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Refresh must run on the UI thread because it touches views.
                            forecastList.getAdapter().notifyDataSetChanged();

                            // Warmest daylight entry that comes after the first night entry
                            WeatherForecast probableDayForecast = forecasts.get(0);
                            // Daylight entries before the first night entry are skipped. After it,
                            // the first daylight entry becomes the pick, and a later one replaces it
                            // only if it is warmer. The first entry is kept only when no daylight
                            // entry follows a night entry.
                            boolean beforeNight = true;
                            boolean found = false;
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

        // Analytics is logged before the browser opens. The location key fills two path segments.
        findViewById(2131362983).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logNewsClick(WeatherForecastActivity.this, "WEATHER_WINDOW", null, "WEB_CLICK");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://m.accuweather.com/en/in/%s/%s/weather-forecast/%s", location.getName(), location.getLocationKey(), location.getLocationKey()))));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The home arrow acts as back; the item is still passed on to super.
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Caches the time, temperature and icon views of one forecast row.
     */
    class ForecastViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView temperatureText;
        ImageView iconView;

        ForecastViewHolder(View itemView) {
            super(itemView);

            timeText = itemView.findViewById(R.id.time);
            temperatureText = itemView.findViewById(2131362836);
            iconView = itemView.findViewById(androidx.media.R.id.icon);
        }
    }

    /**
     * Maps icon codes 1 to 40 to drawables. Any other code gets the same drawable as code 1.
     */
    public static int getWeatherIconRes(int code) {
        switch (code) {
            case 1: return 2131231498;
            case 2: return 2131231509;
            case 3: return 2131231520;
            case 4: return 2131231531;
            case 5: return 2131231533;
            case 6: return 2131231534;
            case 7: return 2131231535;
            case 8: return 2131231536;
            case 9: return 2131231537;
            case 10: return 2131231499;
            case 11: return 2131231500;
            case 12: return 2131231501;
            case 13: return 2131231502;
            case 14: return 2131231503;
            case 15: return 2131231504;
            case 16: return 2131231505;
            case 17: return 2131231506;
            case 18: return 2131231507;
            case 19: return 2131231508;
            case 20: return 2131231510;
            case 21: return 2131231511;
            case 22: return 2131231512;
            case 23: return 2131231513;
            case 24: return 2131231514;
            case 25: return 2131231515;
            case 26: return 2131231516;
            case 27: return 2131231517;
            case 28: return 2131231518;
            case 29: return 2131231519;
            case 30: return 2131231521;
            case 31: return 2131231522;
            case 32: return 2131231523;
            case 33: return 2131231524;
            case 34: return 2131231525;
            case 35: return 2131231526;
            case 36: return 2131231527;
            case 37: return 2131231528;
            case 38: return 2131231529;
            case 39: return 2131231530;
            case 40: return 2131231532;
            default: return 2131231498;
        }
    }
}
