/*
 * Fills the search window's RecyclerView with a web search row followed by the matched apps and
 * contacts. Position 0 is always the web search row (view type 1, web_search_layout). Position n
 * maps to results[n - 1] with view type 2 and search_result_layout, so the count is one more than
 * the list size. setSearchQuery stores the typed text and rebinds every row so the web search row
 * can update its label and visibility. Taps log a click event, then launch the app, open the
 * dialer, or open the web search in a custom tab.
 */
package app.search;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selberio.minusone.model.SearchResult;
import com.selberio.minusone.ui.SearchActivity;
import com.selberio.plusi.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.SearchViewHolder> {


    private Context context;
    private List<SearchResult> results;
    private PackageManager packageManager;
    private String searchQuery;

    public SearchResultsAdapter(Context context, List<SearchResult> results) {
        this.context = context;
        this.results = results;
        this.packageManager = context.getPackageManager();
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        LayoutInflater inflater = LayoutInflater.from(this.context);


        // Type 1 gets the web search layout and every other type gets the result layout; both feed
        // the same holder class.
        return new SearchViewHolder(
                inflater.inflate(type == 1 ?
                                R.layout.web_search_layout :
                                R.layout.search_result_layout,
                        viewGroup,
                        false));
    }

    /**
     * notifyDataSetChanged rebinds all rows, even though only row 0 reads the query.
     */
    public void setSearchQuery(String query) {
        searchQuery = query;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final SearchViewHolder searchViewHolder, int i) {
        if (getItemViewType(i) == 1) {
            // The row shows only for queries of two or more characters: null or "a" hides it, and
            // "ab" shows it.
            int visibility = searchQuery != null && searchQuery.length() > 1 ? View.VISIBLE : View.GONE;
            searchViewHolder.container.setVisibility(visibility);
            String text = String.format(context.getString(R.string.search_plusi), searchQuery);
            searchViewHolder.webSearchText.setText(text);

            searchViewHolder.webSearchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logNewsClick(context, "SEARCH_WINDOW",null, "WEB_SEARCH");
                    // The URL comes from SearchActivity, so when any other context hosts the
                    // adapter, the tap only logs the event.
                    if (context instanceof SearchActivity) {
                        String u = ((SearchActivity) context).buildSearchUrl();
                        Utility.openChromeCustomTab(context, u);
                    }
                }
            });
        } else {
            // Shifts past the web search row: adapter position 3 reads results[2].
            final int finalIndex = i - 1;
            if (finalIndex < 0) {
                return;
            }

            // If the list has no entry for this row, the holder keeps whatever it showed before.
            if (results.size() <= finalIndex) {
                return;
            }

            final SearchResult result = results.get(finalIndex);

            String title = "";
            // Stays null for result types other than APP and CONTACT, which also clears any
            // listener left on a recycled holder.
            View.OnClickListener clickListener = null;

            switch (result.getResultType()) {
                case APP:
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Analytics.logNewsClick(context, "SEARCH_WINDOW",null, "APP_CLICK");
                            // The app is started through its package's launch intent; when the
                            // package has none, the tap does nothing.
                            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(result.getResolveInfo().activityInfo.packageName);
                            if (launchIntent != null) {
                                context.startActivity(launchIntent);
                            }
                        }
                    };

                    // Each branch sets the secondaryText visibility itself because holders are
                    // reused between app rows and contact rows.
                    searchViewHolder.secondaryText.setVisibility(View.GONE);

                    title = result.getResolveInfo().activityInfo.loadLabel(packageManager).toString();
                    Drawable drawable = result.getResolveInfo().activityInfo.loadIcon(packageManager);

                    if (drawable != null) {
                        searchViewHolder.iconView.setImageDrawable(drawable);
                    } else {
                        // Falls back to a bundled icon when the app's icon loads as null.
                        searchViewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_default_app));
                    }
                    break;
                case CONTACT:
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Analytics.logNewsClick(context, "SEARCH_WINDOW",null, "CONTACT_CLICK");
                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                // ACTION_DIAL only fills the dialer with the number; the user
                                // still places the call.
                                callIntent.setData(Uri.parse(String.format("tel:%s", result.getContactItem().getNumber())));
                                context.startActivity(callIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (e instanceof ActivityNotFoundException) {
                                    Toast.makeText(context, "You don't have a calling application, please install one to complete this action.", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    };

                    title = result.getContactItem().getName();
                    searchViewHolder.secondaryText.setVisibility(View.VISIBLE);
                    searchViewHolder.secondaryText.setText(result.getContactItem().getNumber());

                    if (!TextUtils.isEmpty(result.getContactItem().getPhotoUri())) {
                        Picasso.with(context).load(result.getContactItem().getPhotoUri()).fit().into(searchViewHolder.iconView);
                    } else {
                        // Without a photo, a letter tile is drawn from the first character of the
                        // contact's name.
                        TextDrawable drawable1 = TextDrawable.builder()
                                .build(
                                        String.valueOf(
                                                result.getContactItem().getName().charAt(0)),
                                        ColorGenerator.DEFAULT.getColor());

                        searchViewHolder.iconView.setImageDrawable(drawable1);
                    }
                    break;
            }

            // Set after the switch so the click target's listener matches the row just bound.
            searchViewHolder.clickTarget.setOnClickListener(clickListener);

            searchViewHolder.primaryText.setText(title);
        }
    }

    @Override
    public int getItemCount() {
        return results.size() + 1;
    }

    /**
     * One holder class serves both layouts. Row 0 uses only container and webSearchText, while
     * result rows use clickTarget, iconView and the two text views.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder {
        private TextView webSearchText;
        private ImageView iconView;
        private TextView primaryText;
        private TextView secondaryText;
        private LinearLayout container;
        private View clickTarget;

        SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.search_container);
            clickTarget = itemView.findViewById(R.id.click_target);

            webSearchText = itemView.findViewById(R.id.web_search_text);
            iconView = itemView.findViewById(R.id.search_icon);
            primaryText = itemView.findViewById(R.id.primary);
            secondaryText = itemView.findViewById(R.id.secondary);
        }
    }
}
