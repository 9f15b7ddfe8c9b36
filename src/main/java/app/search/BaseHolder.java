/*
 * Base view holder whose subclasses fill their own views from an untyped model object passed to
 * bind.
 */
package app.search;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(Object object);
}
