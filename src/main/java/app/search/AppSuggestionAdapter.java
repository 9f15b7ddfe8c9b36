/*
 * Fills a RecyclerView with up to eight app rows. Each row is either an installed app described by
 * a ResolveInfo or a store listing described by ApplicationDetails. RecyclerView's create and bind
 * callbacks hand off to createAppHolder and bindApp. bindApp picks the label, icon and download
 * badge from whichever source the result carries, and attaches a click listener that either
 * launches the installed app or opens its store page. The text color is shared by all rows, so
 * changing it rebinds the whole list.
 */
package app.search;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selberio.searchdemo.search.model.ApplicationDetails;
import com.selberio.searchdemo.search.model.AutoSuggestion;

import java.util.List;

/**
 * Class represents the adapter for the suggested apps.
 */
public class AppSuggestionAdapter extends RecyclerView.Adapter
{
    private static final String logTag = AppSuggestionAdapter.class.getSimpleName();
    private List<AppSearchResult> apps;
    private Context context;
    /**
     * Holds a color resource id, not a color value; bindApp resolves it through
     * getResources().getColor on every bind.
     */
    private int textColor = R.color.light_gray;
    private AutoSuggestion suggestion;
    private boolean ready;
    private PackageManager packageManager;

    class AppViewHolder extends RecyclerView.ViewHolder
    {
        private View rowView;
        private ImageView icon;
        private TextView nameText;
        private ImageView downloadIcon;
        AppViewHolder(View view)
        {
            super(view);
            rowView = view.findViewById(R.id.row);
            icon = view.findViewById(R.id.rsr_icon);
            nameText = view.findViewById(R.id.rsr_text);
            downloadIcon = view.findViewById(R.id.downloadIcon);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates AppViewHolder instances.
        bindApp((AppViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppHolder(parent,viewType);
    }
    public AppSuggestionAdapter(Context context, List<AppSearchResult> apps)
    {
        this.context = context;
        this.apps = apps;
        this.packageManager = context.getPackageManager();
        suggestion = suggestion;
        ready = true;
    }



    /**
     * Expects a color resource id, since bindApp passes it to getColor; the full refresh rebinds
     * visible rows so they pick up the new color.
     */
    public void setTextColor(int color)
    {
        this.textColor = color;
        notifyDataSetChanged();
    }

    public AppViewHolder createAppHolder(ViewGroup parent, int viewType)
    {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving attachment to the RecyclerView.
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.row_search_results_deviceapps, parent, false));
    }

    public void updateApps(List data)
    {
        notifyDataSetChanged();
    }

    public void bindApp(AppViewHolder holder, int position)
    {
        String name;
        final AppSearchResult result;
        final View.OnClickListener rowClickListener;

        // With an empty list there is no item at the position, so the row is left as it was.
        if(apps.size()<=0) return;

        Log.d(logTag, "onBindViewHolder: position : "+position);
        result = apps.get(position);

        // Captures this row's result, so a recycled holder gets a fresh listener that points at
        // the current item.
        rowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ResolveInfo means the app is installed, so its launcher intent is opened; if
                // the package has no launch intent the tap does nothing.
                if(result.getResolveInfo()!=null)
                {
                    String packName = result.getResolveInfo().activityInfo.packageName;
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packName);
                    if(launchIntent != null)
                        context.startActivity(launchIntent);
                }
                else
                {
                    String pack = result.getDetails().getPackageName();
                    if(!pack.isEmpty())
                    {
                        String url = "appbazaar://details/samsung/" + pack + "?packageName=true";
                        if(ApiUtils.isPackageInstalled("com.sec.android.app.samsungapps", packageManager))
                        {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(url));
                            intent.setAction(Intent.ACTION_VIEW);
                            context.startActivity(intent);
                        }
                        else
                        {
                            try
                            {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack)));
                            }
                            catch (android.content.ActivityNotFoundException anfe)
                            {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pack)));
                            }
                        }
                    }
                }

            }
        };

        ResolveInfo info = result.getResolveInfo();
        ApplicationDetails details = result.getDetails();


        // ApplicationDetails marks a store suggestion: the icon is sized to suggested_app_size in
        // both directions, loaded from its URL, and the download badge is shown.
        if(details!=null)
        {
            name = details.getName();

            int dim = context.getResources().getDimensionPixelSize(R.dimen.suggested_app_size);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.icon.getLayoutParams();
            layoutParams.width = dim;
            layoutParams.height = dim;
            ImageLoader2.loadImage(context, holder.icon, details.getIconUrl(), 16);
            holder.downloadIcon.setVisibility(View.VISIBLE);

        }
        else
        {
            // Without details the row is an installed app, so the label and icon come from the
            // activity's ResolveInfo through the PackageManager, and the badge is hidden.
            name = info.activityInfo.loadLabel(packageManager).toString();
            Drawable icon = info.activityInfo.loadIcon(packageManager);
            if(icon != null)
            {
                holder.icon.setImageDrawable(icon);
            }

            holder.downloadIcon.setVisibility(View.GONE);

        }
        holder.rowView.setOnClickListener(rowClickListener);
        holder.nameText.setText(name);
        holder.nameText.setTextColor(context.getResources().getColor(textColor));
    }

    @Override
    public int getItemCount()
    {
        // Caps the list at eight rows; with 12 results only the first 8 are bound, while 3 results
        // all show.
        if(apps.size()>=8)
            return 8;
        else
            return apps.size();
    }
}
