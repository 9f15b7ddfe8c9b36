package app.search;

import android.content.pm.ResolveInfo;

import com.selberio.searchdemo.search.model.ApplicationDetails;

/**
 * One row of the device apps section: an installed app (its ResolveInfo) or a store suggestion
 * (its ApplicationDetails).
 */
public class AppSearchResult {
    private ResolveInfo resolveInfo;
    private ApplicationDetails details;

    public AppSearchResult(ResolveInfo resolveInfo, ApplicationDetails details) {
        this.resolveInfo = resolveInfo;
        this.details = details;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public ApplicationDetails getDetails() {
        return details;
    }
}
