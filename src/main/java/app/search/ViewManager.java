/*
 * Tracks the ImageViews that show balance images and pushes each new image into all of them.
 * addView attaches a RibaTouchListener and stores the view under its id. refreshBalances registers
 * one listener with the shared connector. Each image it reports is posted to the main thread and
 * set, along with its tag, on every tracked view.
 */
package app.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * <p>
 * Contains the handles for tracking the account balances and updating the linked views.
 * </p>
 */
class ViewManager
{
    /**
     * Keyed by view id, so adding a second view with the same id replaces the first.
     */
    private HashMap<Integer, ImageView> views = new HashMap<Integer, ImageView>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ViewManager() {}

    public void addView(Context context, ImageView view) throws RemoteException
    {
        view.setOnTouchListener(new RibaTouchListener(context));
        this.views.put(view.getId(), view);
        Log.d("ViewManager", "addRibaView -- view added");
    }

    public boolean hasNoViews()
    {
        return views.keySet().isEmpty();
    }

    public void refreshBalances()
    {
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... voids) { return null; }

            // onPostExecute runs on the main thread, so registration happens there.
            @Override
            protected void onPostExecute(Void aVoid)
            {
                super.onPostExecute(aVoid);
                Log.d("ViewManager", "onBalanceChange -- onPostExecute");
                try
                {
                    // The first key of the HashMap key set becomes the slot the listener registers
                    // under, and HashMap order is not defined. With no views, keys[0] throws and
                    // the catch below absorbs it.
                    Object[] keys = views.keySet().toArray();
                    RibaManager.getConnector().registerListener((int)keys[0], new BalanceImageListener()
                    {
                        @Override
                        public void onImageReady(final Bitmap bitmap, final byte[] raw, final char[] tag)
                        {
                            // The callback may arrive off the main thread, so view updates are
                            // posted to the main looper.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run()
                                {
                                    for(Integer k : views.keySet())
                                    {
                                        try
                                        {
                                            Log.d("ViewManager", "onBalanceChange -- Inside Loop");
                                            // The char array tag is what RibaTouchListener reads
                                            // to pick a slot from the tapped half of the view.
                                            views.get(k).setTag(tag);
                                            views.get(k).setImageBitmap(bitmap);
                                        }
                                        catch (Throwable t)
                                        {
                                            t.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
                catch (RemoteException e) {
                    e.printStackTrace();
                }
                catch (Throwable th)
                {
                    th.printStackTrace();
                }

            }
        }.execute();
    }

}
