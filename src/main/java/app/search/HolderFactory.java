/*
 * Callback contract that creates a BaseHolder for a given view type.
 */
package app.search;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface HolderFactory {
    BaseHolder onCreate(@NonNull ViewGroup parent, int viewType);
}
