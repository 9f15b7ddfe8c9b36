/*
 * Shows a card of quotes for a fixed list of symbols, with one inflated row per symbol tagged with
 * that symbol. Each symbol gets its own asynchronous request. A reply has "//" stripped, is parsed
 * as a JSON array whose first object becomes a StockInfo, and is drawn into the row found by its
 * tag. The first symbol's reply, or a tapped row, fills the three header items. Quotes are fetched
 * on construction, on refresh when not loading, and on a connected event from the event bus, which
 * the card joins only while attached.
 */
package com.selberio.minusone.ui.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selberio.minusone.R;
import com.selberio.minusone.network.Network;
import com.selberio.minusone.ui.inner.StocksHeaderItem;
import com.selberio.plusi.content_provider.BootCompleteReceiver;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.search.BusProvider;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StocksCard extends BaseGioneeCardView {
    /**
     * Order matters: rows are added in this order, and the element at index 0 is the one whose
     * quote also fills the header items.
     */
    List<String> symbols = Arrays.asList("SENSEX", "NIFTY", "PX1", "HINDPETRO");
    LinearLayout stockList;
    StocksHeaderItem lowestItem, highestItem, openItem;

    public StocksCard(Context context) {
        this(context, null);
    }

    public StocksCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StocksCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupCard(getResources().getString(R.string.title_stocks), R.drawable.ic_stocks, R.layout.card_stocks);

        lowestItem = findViewById(R.id.stocks_lowest);
        highestItem = findViewById(R.id.stocks_highest);
        openItem = findViewById(R.id.stocks_open);
        stockList = findViewById(R.id.stocks_list);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Each row is tagged with its symbol so showStock can find it with findViewWithTag; a
        // reply whose symbol is not in the list finds no row and is dropped.
        for (String symbol : symbols) {
            View v = inflater.inflate(R.layout.stock_item, stockList, false);
            v.setTag(symbol);
            stockList.addView(v);
        }

        // Skips network requests in the layout editor preview.
        if (!isInEditMode()) {
            loadQuotes();
        }
    }

    /**
     * Requests are neither cancelled nor deduplicated, so a call while replies are pending sends a
     * full new batch and each reply just redraws its row. A failed request leaves its row
     * unchanged.
     */
    public void loadQuotes() {
        for (final String symbol : symbols) {
            Network.stocksApi.getInfo(symbol).enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    String info = response.body();
                    if (info != null) {
                        try {
                            // replace removes every "//" in the body, not only a leading one; only
                            // the array's first object is read.
                            JSONArray responseArray = new JSONArray(info.replace("//", ""));
                            StockInfo stockInfo = new StockInfo(responseArray.getJSONObject(0));
                            showStock(stockInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {

                }
            });
        }
    }

    private void showStock(final StockInfo info) {
        View viewStub = stockList.findViewWithTag(info.symbol);
        if (viewStub != null) {
            // info.change holds last minus the raw "c" value, so last - change gives back "c" and
            // the result is c * 100 / (last - c). Example: l = 105, c = 5 gives change 100 and
            // (105 - 100) * 100 / 100 = +5.00%.
            double change = (info.last - info.change) * 100;
            change /= info.change;

            final int color;
            // Zero counts as up, so an unchanged quote gets the up color and a "+" sign.
            if (change >= 0)
                color = getResources().getColor(R.color.stock_up);
            else
                color = getResources().getColor(R.color.stock_down);

            ((TextView) viewStub.findViewById(R.id.item_title)).setText(info.name);
            ((TextView) viewStub.findViewById(R.id.price)).setText(String.format(Locale.US, "%.2f", info.last));
            ((TextView) viewStub.findViewById(R.id.price)).setTextColor(color);
            ((TextView) viewStub.findViewById(R.id.change)).setText(String.format(Locale.US, change >= 0 ? "+%.2f%%" : "%.2f%%", change));
            viewStub.findViewById(R.id.change).setBackgroundColor(color);

            // Each redraw replaces the row's listener with one bound to the newest quote.
            viewStub.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHeaders(info);
                }
            });

            if (Objects.equals(info.symbol, symbols.get(0))) {
                showHeaders(info);
            }
        }
    }

    private void showHeaders(StockInfo info) {
        // All three headers get the derived info.change value, not the percentage shown in the
        // row.
        lowestItem.setData("Lowest", info.lo, info.change);
        highestItem.setData("Highest", info.hi, info.change);
        openItem.setData("Open", info.op, info.change);
    }

    @Override
    public void onVisibleCountChanged(Integer count) {

    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onItemTap() {
    }

    @Override
    public void onRefresh(boolean layoutTriggered, boolean isLoading) {
        if (!isLoading)
            loadQuotes();
    }

    @Override
    public void onTitleChanged(String s) {
    }

    @Override
    public String getName() {
        // Keeps the text after the last dot, e.g. com.selberio.minusone.ui.cards.StocksCard
        // becomes StocksCard.
        return this.getClass().getName().substring(this.getClass().getName().lastIndexOf(".") + 1);
    }

    @Override
    public int getPriority(boolean isEvening) {
        return isEvening ? 1 : 15;
    }

    @Override
    public String getSimpleName() {
        return "STOCKS";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws if one subscriber registers twice, so a second attach without a detach
        // must skip registration.
        if (!BusProvider.getBus().isRegistered(this)) {
            BusProvider.getBus().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        BusProvider.getBus().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Runs on the main thread; a disconnect event does nothing, a connect event refetches every
     * symbol.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsUpdate(BootCompleteReceiver.ConnectivityChangedEvent event) {
        if (event.isConnected()) {
            loadQuotes();
        }
    }

    class StockInfo {
        String symbol, name;
        double op, hi, lo, last, change;

        /**
         * A missing "symbol" or "name" throws, and that response is skipped. A bad or missing
         * number also throws, so that response is skipped too.
         */
        StockInfo(JSONObject object) throws JSONException {
            this.symbol = object.getString("symbol");
            this.name = object.getString("name");

            try {
                // Commas are stripped before parsing, so "1,234.50" parses as 1234.5.
                this.op = Double.parseDouble(object.getString("op").replace(",", ""));
                this.hi = Double.parseDouble(object.getString("hi").replace(",", ""));
                this.lo = Double.parseDouble(object.getString("lo").replace(",", ""));
                this.last = Double.parseDouble(object.getString("l").replace(",", ""));
                // Stores last minus the "c" field rather than "c" itself; showStock relies on this
                // to recover "c".
                this.change = last - Double.parseDouble(object.getString("c").replace(",", ""));
            } catch (Exception e) {
                throw new JSONException("Bad number in quote: " + e.getMessage());
            }
        }
    }
}
