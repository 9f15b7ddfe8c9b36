/*
 * An EditText that reports a released back key to an optional listener before the input method
 * sees it.
 */
package com.zenreren.launcher.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class AllAppsSearchEditView extends EditText {

    public interface OnBackKeyListener {

        void onBackKey();
    }


    /**
     * Null until set; with no listener the back-key release is still caught but nothing is called.
     */
    private OnBackKeyListener backKeyListener;

    public AllAppsSearchEditView(Context context) {
        this(context, null);
    }

    public AllAppsSearchEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsSearchEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackKeyListener(OnBackKeyListener listener){
        this.backKeyListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back key released before the IME handles it
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (backKeyListener != null){
                backKeyListener.onBackKey();
            }
            // Returning false leaves the event unconsumed, so the IME and the view still receive
            // the back key after the listener runs; the key-down event goes to the super call.
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
