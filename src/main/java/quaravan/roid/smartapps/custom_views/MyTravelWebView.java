package quaravan.roid.smartapps.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import app.search.TravelWebFragment;

/**
 * The web page of a TravelWebFragment: a touch on a loaded page stops the pager's swiping, and
 * the page reaching its left or right edge gives swiping back.
 */
public class MyTravelWebView extends WebView {

    private TravelWebFragment fragment;

    public MyTravelWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(TravelWebFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (fragment != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.setSwipeEnabled(!fragment.isPageLoaded());
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (fragment != null && clampedX) {
            fragment.setSwipeEnabled(true);
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
