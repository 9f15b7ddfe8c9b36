/*
 * Pages through a news list in which null entries stand for ad slots. getItem builds a details
 * fragment for each news item and a native ad fragment for each null. Page labels count only news
 * entries, using the ad count that reset computes, and the neighbour lookups step over one
 * adjacent ad slot. When a page becomes primary, a one-second timer moves ad content from the
 * previous details fragment to the new one and records the new one as current.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selberio.plusi.content_provider.database.News;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class NewsPagerAdapter extends FragmentStatePagerAdapter {
    private int adCount = 0;
    private List<News> newsList;
    private Random random = new Random();
    private int refreshPosition = -1;
    private Context context;
    private boolean paused = false;
    private DetailsPageFragment currentFragment = null;
    private Timer pageTimer;
    public NewsPagerAdapter(Activity activity, FragmentManager fm, List<News> newsList) {
        super(fm);
        this.newsList = newsList;

        this.context = activity;
        reset();
    }


    /**
     * Counts the null entries (ad slots) so that page labels can subtract them from the total. The
     * count must be redone whenever the list's ads change.
     */
    private void reset() {
        adCount = 0;
        for (News news : newsList) {
            if (news == null)
                adCount++;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A null entry marks an ad slot, and the ad fragment is given that slot's position.
        if (newsList.get(position) != null)
            return DetailsPageFragment.newInstance(newsList.get(position));
        else
            return NativeAdFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    /**
     * Builds a label that ignores ad slots and returns null for an ad slot. Example: for the list
     * [A, null, B, C] at position 2, one null comes before it, so the label number is 2+1-1 = 2
     * and the total is 4-1 = 3, giving "2 / 3".
     */
    public String getPageLabel(int position) {
        if (position == refreshPosition) {
            reset();

        }
        if (newsList.get(position) == null)
            return null;

        // Counts the ad slots that come before this position.
        int actualPosition = 0;
        for (int i = 0; i < position; i++) {
            if (newsList.get(i) == null)
                actualPosition++;
        }
        return (position + 1 - actualPosition) + " / " + (newsList.size() - adCount);
    }

    /**
     * Returns the news item just before the given position, skipping one ad slot, and returns null
     * on the first page. If the slot at position-1 is an ad, a news entry must exist at
     * position-2; with an ad at index 0 and position 1, the lookup throws
     * IndexOutOfBoundsException.
     */
    public News getPreviousNews(int position) {
        if (position == 0)
            return null;

        News news = newsList.get(position-1);
        if (news == null) {
            // ad in previous position - get news from two positions back
            news = newsList.get(position - 2);
        }
        return news;
    }

    /**
     * Returns the news item just after the given position, skipping one ad slot. It returns null
     * on the last page, and also when the next slot is an ad at the end of the list.
     */
    public News getNextNews(int position) {
        if (position == newsList.size() - 1)
            return null;

        News news = newsList.get(position + 1);
        if (news == null) {
            // ad in next position - get news from next + 1
            if (newsList.size() > position + 2)
                news = newsList.get(position + 2);
        }
        return news;
    }

    /**
     * Any pending transfer timer is cancelled first, so only the transfer for the latest primary
     * page runs.
     */
    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {

        // clear any previous timer
        if (pageTimer != null) {
            pageTimer.cancel();
            pageTimer = null;
        }
        // create a new one

        pageTimer = new Timer();
        // Runs after one second on the timer's own thread. A details page takes over ad content
        // from the previous current fragment (null the first time) and becomes current; ad pages
        // leave currentFragment unchanged.
        pageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // transfer ad code to new fragment
                if (object instanceof DetailsPageFragment) {
                    ((DetailsPageFragment) object).transferAdFrom(currentFragment);
                    currentFragment = (DetailsPageFragment) object;

                }
                pageTimer = null;
            }
        }, 1000);

        super.setPrimaryItem(container, position, object);
    }






}
