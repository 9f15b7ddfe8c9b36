package app.search;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selberio.searchdemo.search.model.ApplicationDetails;

import java.util.List;

public class RecommendedAppsAdapter extends RecyclerView.Adapter<RecommendedAppsAdapter.AppViewHolder> {

    private static final String TAG = RecommendedAppsAdapter.class.getSimpleName();

    private List<ApplicationDetails> apps;

    private Context context;

    /**
     * Colour resource id applied to titles; setColor replaces it and rebinds all rows.
     */
    private int color = R.color.light_gray;


    public RecommendedAppsAdapter(Context context, List<ApplicationDetails> apps) {
        this.context = context;
        this.apps = apps;
    }

    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.row_search_results_recommendedapps, parent, false);
        AppViewHolder holder = new AppViewHolder(itemView);
        return holder;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final AppViewHolder holder, int position) {

        if (apps.size() <= 0) {
            return;
        }

        ApplicationDetails app = apps.get(position);

        View.OnClickListener rowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String packageName = app.getPackageName();
                // An empty package name leaves the tap without effect, since no link could point
                // at an app.
                if (!packageName.isEmpty()) {
                    // The deep link puts the package name in the path, followed by a fixed query
                    // flag.
                    String appLink = new StringBuilder("appbazaar://details/samsung/")
                            .append(packageName).append("?").append("packageName=true").toString();

                    // The installed check runs first, so the deep link is only tried when the
                    // store app that handles it is on the device. Any exception from starting it
                    // still falls back to openInStore.
                    if (ApiUtils.isPackageInstalled("com.sec.android.app.samsungapps",context.getPackageManager())) {
                        try {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(appLink));
                            intent.setAction(Intent.ACTION_VIEW);
                            context.startActivity(intent);
                        } catch (Exception exc) {
                            openInStore(packageName);
                        }
                    } else {
                        openInStore(packageName);
                    }
                }
            }
        };

        String iconUrl;
        String title;
        title = app.getName();
        iconUrl = app.getIconUrl();

        ImageLoader2.loadImage(context, holder.icon, iconUrl, 16);
        // The download indicator is hidden on every bind, so it never shows in this list.
        holder.downloadIcon.setVisibility(View.GONE);
        holder.row.setOnClickListener(rowClickListener);
        holder.title.setText(title);
        holder.title.setTextColor(context.getResources().getColor(color));
    }

    private void openInStore(String appId) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(new StringBuilder().append("market://details?id=")
                            .append(appId).toString())));
        } catch (ActivityNotFoundException exc) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(new StringBuilder().append("https://play.google.com/store/apps/details?id=")
                            .append(appId).toString())));
        }
    }

    @Override
    public int getItemCount() {
        // Caps the list at 12 rows; later entries are never bound.
        if (apps.size() > 12) {
            return 12;
        } else {
            return apps.size();
        }
    }

    class AppViewHolder extends RecyclerView.ViewHolder {

        private View row;
        private ImageView icon;
        private ImageView downloadIcon;
        private TextView title;

        AppViewHolder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.row);
            icon = (ImageView) itemView.findViewById(R.id.rsr_icon);
            title = (TextView) itemView.findViewById(R.id.rsr_text);
            downloadIcon = (ImageView) itemView.findViewById(R.id.downloadIcon);
        }
    }
}
