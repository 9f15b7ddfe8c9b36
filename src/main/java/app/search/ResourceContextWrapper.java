package app.search;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * A context over a card's own one that takes the application from the host it is shown in and
 * resources from a third.
 */
public class ResourceContextWrapper extends ContextWrapper {

    private final Context host;
    private final Context resources;

    public ResourceContextWrapper(Context base, Context host, Context resources) {
        super(base);
        this.host = host;
        this.resources = resources;
    }

    @Override
    public Context getApplicationContext() {
        return host.getApplicationContext();
    }

    @Override
    public Resources getResources() {
        return resources.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return resources.getAssets();
    }
}
