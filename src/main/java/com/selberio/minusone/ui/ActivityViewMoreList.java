/*
 * Shows a grid of recommendation items for one category. launch packs the category and the list
 * into an intent. onCreate reads them back, applies the matching theme before inflating the
 * layout, tints the action bar from that theme's colorPrimary and hands the items to the adapter.
 * setupLayout then takes column count, title and item spacing from the same category, using the
 * viewMoreType field that onCreate set, so it must run after that. Without an items extra the
 * activity closes at once.
 */
package com.selberio.minusone.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.search.RecommendationsAdapter;
import com.selberio.minusone.R;
import com.selberio.minusone.model.RecommendationItem;
import com.selberio.minusone.model.ViewMoreType;
import com.selberio.plusi.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class ActivityViewMoreList extends AppCompatActivity {

    private List<RecommendationItem> items;

    /**
     * The list is cast to ArrayList before being put into the intent, so callers must pass an
     * ArrayList of Parcelable items.
     */
    public static void launch(Context context, ViewMoreType type, List<RecommendationItem> items) {
        Intent starter = new Intent(context, ActivityViewMoreList.class);

        starter.putExtra("view_more_type", type);
        starter.putParcelableArrayListExtra("items", (ArrayList<? extends Parcelable>) items);

        // NEW_TASK lets this start from a context that is not an activity, such as an application
        // context.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    private ViewMoreType viewMoreType;
    private RecyclerView recyclerView;

    private RecommendationsAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Theme style resource, chosen per list type
        int theme = R.style.ViewMoreTheme_Games;


        if (getIntent().hasExtra("view_more_type")) {
            viewMoreType = (ViewMoreType) getIntent().getSerializableExtra("view_more_type");
            switch (viewMoreType) {
                case GAMES:
                    theme = R.style.ViewMoreTheme_Games;
                    break;
                case APPS:
                    theme = R.style.ViewMoreTheme_Apps;
                    break;
                case SHOPPING:
                    theme = R.style.ViewMoreTheme_Shopping;
                    break;
                case VIDEOS:
                    theme = R.style.ViewMoreTheme_Videos;
                    break;
                // Web suggestions and offers reuse the Apps theme rather than having their own.
                case WEB_SUGGESTIONS:
                    theme = R.style.ViewMoreTheme_Apps;
                    break;
                case OFFERS:
                    theme = R.style.ViewMoreTheme_Apps;
                    break;
            }
            // setTheme has to come before setContentView so the inflated views pick up the chosen
            // style.
            setTheme(theme);
        }

        setContentView(R.layout.activity_view_more_list);

        // Index 0 below refers to the only attribute requested here; if the style lacks
        // colorPrimary, the view_more_actionbar colour is used instead.
        TypedArray typedArray = obtainStyledAttributes(theme, new int[]{android.R.attr.colorPrimary});

        recyclerView = findViewById(R.id.rv_list_view_more);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(typedArray.getColor(0, ContextCompat.getColor(this, R.color.view_more_actionbar))));
        typedArray.recycle();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().hasExtra("items")) {
            // The adapter is attached before setupLayout, which only adds the spacing decoration
            // and the layout manager.
            items = getIntent().getParcelableArrayListExtra("items");

            adapter = new RecommendationsAdapter(viewMoreType, this, items);

            recyclerView.setAdapter(adapter);

            setupLayout();
        } else {
            // With no items there is nothing to show, so the screen closes instead of staying
            // empty.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This id is the up arrow enabled in onCreate; finishing returns to whatever screen lies
        // beneath.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupLayout() {
        // These defaults of 2 columns and 12 by 16 dp margins apply only when the type matches
        // none of the cases below.
        int spanCount = 2;

        int horizontalMargin = 12;
        int verticalMargin = 16;

        switch (viewMoreType) {
            case GAMES:
                spanCount = 4;
                getSupportActionBar().setTitle(getString(R.string.title_games));
                break;
            case APPS:
                spanCount = 4;
                getSupportActionBar().setTitle(getString(R.string.title_apps));
                break;
            case SHOPPING:
                spanCount = 2;
                horizontalMargin = 8;
                verticalMargin = 8;
                getSupportActionBar().setTitle(getString(R.string.title_shopping));
                break;
            case VIDEOS:
                spanCount = 2;
                horizontalMargin = 8;
                verticalMargin = 8;
                getSupportActionBar().setTitle(getString(R.string.title_videos));
                break;
            case WEB_SUGGESTIONS:
                spanCount = 3;
                getSupportActionBar().setTitle(getString(R.string.title_web_shortcuts));
                break;
            case OFFERS:
                spanCount = 1;
                verticalMargin = 8;
                horizontalMargin = 8;
                getSupportActionBar().setTitle(getString(R.string.title_offers));
                break;
        }

        // Copied into final locals because the anonymous decoration below captures them.
        final int finalHorizontalMargin = horizontalMargin;
        final int finalVerticalMargin = verticalMargin;

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Every item gets the same offset on all four sides, so the gap between neighbours
                // is twice the margin: with GAMES at 12 dp, two columns sit 24 dp apart.
                int h_margin = Utility.convertDpToPixel(finalHorizontalMargin, ActivityViewMoreList.this);
                int v_margin = Utility.convertDpToPixel(finalVerticalMargin, ActivityViewMoreList.this);

                outRect.right = h_margin;
                outRect.left = h_margin;
                outRect.top = v_margin;
                outRect.bottom = v_margin;
            }
        });

        // The span count fixes the number of columns; OFFERS with 1 gives a single vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
    }
}
