package app.search;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Listener for a balance view. A tap opens the dashboard for the SIM slot chosen from the view's
 * char[] tag.
 */
class RibaTouchListener implements View.OnTouchListener
{
    Context context;
    /**
     * This is a distance in raw pixels and is not scaled by screen density.
     */
    private int touchSlop = 20 ;
    private float downX;
    private float downY;

    /**
     * Constructor
     * @param context - context used to launch the dashboard
     */
    public RibaTouchListener(Context context)
    {
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        char slot;
        switch (event.getAction())
        {
            // Returning true here is required for the view to keep receiving the matching
            // ACTION_UP.
            case MotionEvent.ACTION_DOWN:
            {
                downX = event.getX();
                downY = event.getY();
            }
            return true;
            case MotionEvent.ACTION_UP:
            {
                float upX = event.getX();
                float upY = event.getY();
                if(isTap(downX, upX, downY, upY))
                {
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    int width = displayMetrics.widthPixels;
                    int height = v.getHeight();
                    // The tag is set by the balance update. With one entry that slot is used. With
                    // two entries the view is split in half: for height 200, upY 100 picks
                    // chars[0] and upY 101 picks chars[1].
                    char[] chars = (char[])v.getTag();
                    int length = chars.length;
                    if(length == 1)
                    {
                        slot = chars[0];
                    }
                    else
                    {
                        if(upY <= height / 2)
                        {
                            Log.d("TouchDebug", "Touched first half");
                            slot = chars[0];
                        }
                        else
                        {
                            Log.d("TouchDebug", "Touched second half");
                            slot = chars[1];
                        }
                    }
                    launchDashboard(slot);
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Check if the touch was a tap
     * @param downX - X coordinate of the touch start
     * @param upX - X coordinate of the touch end
     * @param downY - Y coordinate of the touch start
     * @param upY - Y coordinate of the touch end
     * @return {@code true} if touch was a click else return {@code false}
     */
    private boolean isTap(float downX, float upX, float downY, float upY)
    {
        float deltaX = Math.abs(downX - upX);
        float deltaY = Math.abs(downY - upY);
        // A move of exactly touchSlop (20 px) still counts as a tap. Only a larger move on either
        // axis rejects it.
        return !(deltaX > touchSlop) && !(deltaY > touchSlop);
    }

    /**
     * Launch the RIBA App dashboard
     */
    private void launchDashboard(char slot) {
        try
        {
            Intent intent = new Intent("com.selberio.riba.ui.MainDashboardActivity");
            intent.setComponent(new ComponentName("com.selberio.riba.ui","com.selberio.riba.ui.MainDashboardActivity"));
            // NEW_TASK is needed because context need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // getNumericValue maps '1' to 1. A char with no numeric value gives -1.
            intent.putExtra("sim_slot", Character.getNumericValue(slot));
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            Log.d("RibaSDK", "Error in retrieving activity");
            e.printStackTrace();
        }
    }
}
