package app.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what a drag binds on its way (the widget a widget drag pre-binds): each is released when
 * the drag ends, and gives back what its drop did not take.
 */
public class BindController {

    public interface BindListener {
        void onEvent(BindEvent event, Object data, int reqCode);

        void release();
    }

    private final List<BindListener> listeners = new ArrayList<>();

    public void addBindListener(BindListener listener) {
        listeners.add(listener);
    }

    public void removeBindListener(BindListener listener) {
        listeners.remove(listener);
    }

    public void releaseAll() {
        for (BindListener listener : new ArrayList<>(listeners)) {
            listener.release();
        }
    }
}
