/*
 * Header row that shows a quote's title, its last price, and the change from the previous close in
 * absolute and percent terms.
 */
package com.selberio.minusone.ui.inner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.media.R;

import java.util.Locale;

public class StocksHeaderItem extends LinearLayout {
    TextView titleView;
    TextView priceView;
    TextView changeView;

    public StocksHeaderItem(Context context) {
        this(context, null, 0, 0);
    }

    public StocksHeaderItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public StocksHeaderItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StocksHeaderItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(getContext(), R.layout.stocks_header_item, this);
        this.titleView = (TextView) findViewById(R.id.title);
        this.priceView = (TextView) findViewById(R.id.price);
        this.changeView = (TextView) findViewById(R.id.change);
    }

    public void setData(String title, double lastPrice, double previousClose) {
        this.titleView.setText(title);
        // Locale.US keeps '.' as the decimal separator on any device locale.
        this.priceView.setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(lastPrice)}));
        double change = lastPrice - previousClose;
        // Example: last 105 and previous 100 give "5.00  5.00%". A previous close of 0 divides by
        // zero in double math and prints Infinity or NaN instead of throwing.
        this.changeView.setText(String.format(Locale.US, "%.2f  %.2f%%", new Object[]{Double.valueOf(change), Double.valueOf((100.0d * change) / previousClose)}));
        // Only the price is colored, and a change of exactly zero counts as up.
        this.priceView.setTextColor(getResources().getColor(change >= 0.0d ? R.color.stock_up : R.color.stock_down));
    }
}
