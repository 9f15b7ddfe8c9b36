package app.search;

import android.view.View;

public interface ViewHandle {

    public View getView();

    public boolean isReady();

    public boolean isEmpty();

}
