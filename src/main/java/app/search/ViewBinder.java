/*
 * Callback that fills a BaseHolder from a model for a view type.
 */
package app.search;

import androidx.annotation.NonNull;

public interface ViewBinder {
    void onBind(@NonNull BaseHolder holder, Object model, int viewType);
}
