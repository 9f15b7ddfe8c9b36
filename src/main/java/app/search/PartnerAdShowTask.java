/*
 * Shows a partner SDK ad while polling its status to decide the task result. doInBackground calls
 * showAd, which runs adHandler.show on a new thread and meanwhile polls checkStatus on the calling
 * thread every 100 ms while the task is running. The first definite status, an interrupt or an
 * exception becomes the delivered result, and the callback set in the constructor logs any
 * unsuccessful one.
 */
package app.search;

import android.app.Activity;

public class PartnerAdShowTask
        extends TimedTask<Void, Void> {

    private final String logTag;

    private Activity activity;

    private PartnerSdk adHandler;

    private boolean interstitial;

    private PartnerAdConfig listener;

    @Override
    protected void doInBackground(Void... params) {
        showAd((Void[]) params);
    }

    public PartnerAdShowTask(Activity activity, String logTag, PartnerSdk adHandler, boolean interstitial, PartnerAdConfig listener) {
        // Example: a tag of "banner" gives "PartnerAdShowTask banner".
        this.logTag = PartnerAdShowTask.class.getSimpleName() + " " + logTag;
        this.activity = activity;
        this.adHandler = adHandler;
        this.interstitial = interstitial;
        this.listener = listener;

        setResultCallback(new ResultListener<Void>() {
            @Override public void onResult(TaskResult<Void> result) {
                if(!result.isSuccess()) {
                    AdLogger.info(PartnerAdShowTask.this.logTag, "Show partner ad task unsuccessful: "+result.getMessage());
                }
            }
        });
    }

    protected void showAd(final Void... params)
    {
        // Show the ad on a separate thread
        Thread showAdThread = new Thread(new Runnable() {
            @Override public void run() {
                try {
                    AdLogger.debug(logTag, "Running show partner ad task");
                    adHandler.show(activity, interstitial, listener);
                }
                catch(Exception ex) {
                    String msg = "Exception showing partner ad: "+ex.getMessage();
                    AdLogger.error(logTag, msg);
                    // Runs on the show thread, so this error is delivered independently of the
                    // polling loop.
                    deliverResult(TaskResult.error(msg));
                }
            }
        });
        showAdThread.start();

        // Loop while ad is still running and status check doesn't return true or false
        try {
            // When isRunning() turns false the loop ends without delivering a result from here.
            while(isRunning()) {
                // null means undecided: the loop sleeps 100 ms and asks again.
                Boolean status = adHandler.checkStatus(interstitial);

                if(Boolean.TRUE.equals(status)) {
                    deliverResult(TaskResult.<Void>success(null));
                    return;
                }
                else if(Boolean.FALSE.equals(status)) {
                    deliverResult(TaskResult.<Void>failure("Partner SDK failed to show"));
                    return;
                }

                try {
                    Thread.sleep(100);
                }
                catch(InterruptedException ex) {
                    deliverResult(TaskResult.<Void>error("Show partner ad task interrupted"));
                    return;
                }
            }
        }
        catch(Exception ex) {
            String msg = "Exception checking partner ad status: "+ex.getMessage();
            AdLogger.error(logTag, msg);
            deliverResult(TaskResult.<Void>error(msg));
        }
    }
}
