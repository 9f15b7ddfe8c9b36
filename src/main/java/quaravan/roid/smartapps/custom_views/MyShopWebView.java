package quaravan.roid.smartapps.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import app.search.TabWebFragment;

/**
 * The web page of a TabWebFragment: a touch on a loaded page stops the pager's swiping, and
 * the page reaching its left or right edge gives swiping back.
 */
public class MyShopWebView extends WebView {

    private TabWebFragment fragment;

    public MyShopWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(TabWebFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (fragment != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.propagateVisibility(!fragment.isPageMostlyLoaded());
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (fragment != null && clampedX) {
            fragment.propagateVisibility(true);
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
