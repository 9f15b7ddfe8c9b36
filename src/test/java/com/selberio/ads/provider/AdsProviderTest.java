package com.selberio.ads.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.search.AdDatabase;

@RunWith(RobolectricTestRunner.class)
public class AdsProviderTest {

    @Test
    public void anAdEventIsStoredInTheTableOfItsPathAsAReport() {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues event = new ContentValues();
        event.put("ad_id", "banner-1");
        event.put("click", 1);
        event.put("impression_id", "7d1c");
        event.put("slot_id", "100S2");
        Uri row = context.getContentResolver().insert(Uri.parse("content://app.search.ads/reports"), event);
        assertEquals("1", row.getLastPathSegment());

        Cursor reports = AdDatabase.getInstance(context).queryReports();
        reports.moveToFirst();
        assertEquals("banner-1", reports.getString(reports.getColumnIndexOrThrow("ad_id")));
        assertEquals("100S2", reports.getString(reports.getColumnIndexOrThrow("slot_id")));
        reports.close();
    }
}
