/*
 * Formats how long ago a timestamp was, using only the largest non-zero unit among days, hours and
 * minutes, with localized unit and "ago" strings.
 */
package app.search;

import android.content.Context;

public class TimeAgo {

    /**
     * timeSince is in epoch millis. Example: an elapsed time of 3,725,000 ms gives days 0, hours 1
     * and minutes 2, so the result is " 1 <h> <ago>" and the minutes are dropped.
     */
    public static String formatElapsed(Context context, long timeSince){
        long curTime= System.currentTimeMillis();
        long elapsedTime=curTime-timeSince;
        long days = elapsedTime / (1000 * 60 * 60 * 24);
        long hours = (elapsedTime % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = ((elapsedTime % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60) / (1000 * 60)) % 60;
        String nextWhatsText;
        // Only the largest unit is shown: 90,000,000 ms (25 hours) gives days 1, and the remaining
        // hour is dropped.
        if(days>0){
            nextWhatsText = " " + days + " " + context.getResources().getString(R.string.d);
        }else{
            //no days
            if(hours>0){
                //has hours
                nextWhatsText = " " + hours + " " + context.getResources().getString(R.string.h);
            }else{
                //no hours
                if(minutes>0){
                    //has minutes
                    nextWhatsText = " " + minutes + " " + context.getResources().getString(R.string.m);
                }
                else {
                    nextWhatsText = "";
                }
            }
        }
        // Reached when less than a minute has passed, or when timeSince lies in the future and
        // every value is zero or negative. The result is "0 <m> <ago>", without the leading space
        // the other branches add.
        if(nextWhatsText.equals("")){
            nextWhatsText = "0" + " " + context.getResources().getString(R.string.m);
        }
        nextWhatsText += " " + context.getResources().getString(R.string.ago);
        return nextWhatsText;
    }

}
