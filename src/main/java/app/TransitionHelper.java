package app;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * One layout transition shared by the search bar's rows; rows that are excluded change without
 * animation.
 */
public class TransitionHelper extends LayoutTransition {
    private static TransitionHelper instance;
    private final Set<View> excluded = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static synchronized TransitionHelper instance() {
        if (instance == null) {
            instance = new TransitionHelper();
        }
        return instance;
    }

    public void excludeView(View view) {
        excluded.add(view);
    }

    public void includeView(View view) {
        excluded.remove(view);
    }

    @Override
    public void addChild(ViewGroup parent, View child) {
        if (!excluded.contains(parent)) {
            super.addChild(parent, child);
        }
    }

    @Override
    public void removeChild(ViewGroup parent, View child) {
        if (!excluded.contains(parent)) {
            super.removeChild(parent, child);
        }
    }

    @Override
    public void showChild(ViewGroup parent, View child, int oldVisibility) {
        if (!excluded.contains(parent)) {
            super.showChild(parent, child, oldVisibility);
        }
    }

    @Override
    public void hideChild(ViewGroup parent, View child, int newVisibility) {
        if (!excluded.contains(parent)) {
            super.hideChild(parent, child, newVisibility);
        }
    }
}
