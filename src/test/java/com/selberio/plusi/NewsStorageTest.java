package com.selberio.plusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.selberio.plusi.content_provider.SyncManagerProvider;
import com.selberio.plusi.content_provider.database.News;
import com.zenreren.language.translator.LanguageHandler.Language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsStorageTest {

    private static News news(String id, String category, String language, long publishTime) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"category\":\"" + category + "\",\"language\":\"" + language
                + "\",\"title\":\"title " + id + "\",\"publishTime\":" + publishTime + "}", News.class);
    }

    @Before
    public void createProvider() {
        // As at a process start, the provider is created first; it opens the database.
        Robolectric.setupContentProvider(SyncManagerProvider.class, "com.selberio.launcher.content_provider");
    }

    @Test
    public void savedNewsIsTrimmedToTheNewestHundredAndServedByTheProvider() {
        List<News> top = new ArrayList<>();
        for (int i = 1; i <= 130; i++) {
            top.add(news("t" + i, "Top", "en", i));
        }
        News.saveInTx(top);
        News.saveInTx(Collections.singletonList(news("s1", "Sports", "en", 500)));
        News.saveInTx(Collections.singletonList(news("h1", "Top", "hi", 1)));

        News.deleteExcessNews(Language.ENGLISH, "Top");

        assertEquals(101, News.newsCountForLanguage(Language.ENGLISH));
        assertEquals(1, News.newsCountForLanguage(Language.HINDI));
        assertEquals(101, News.newsCount());
        List<News> oldestKept = News.find(News.class, "category = ? AND language = ?", new String[]{"Top", "en"}, null, "publishTime ASC", "1");
        assertEquals("t31", oldestKept.get(0).getNewsId());
        assertEquals("s1", News.list(null, Language.ENGLISH, 1).get(0).getNewsId());
        assertEquals("title t130", News.findNewsById("t130").getTitle());
        assertEquals(Integer.valueOf(100), News.getCategoryWiseNewsCount(Language.ENGLISH).get("Top"));

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor cursor = resolver.query(News.CONTENT_URI, null, null, null, "publishTime DESC");
        assertEquals(101, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("s1", cursor.getString(cursor.getColumnIndexOrThrow("news_id")));
        assertEquals(131, cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        cursor.close();
    }

    @Test
    public void aNewsIdIsStoredOnce() {
        News.saveInTx(Collections.singletonList(news("n1", "Top", "en", 1)));
        News.saveInTx(Collections.singletonList(news("n1", "Top", "en", 2)));

        assertEquals(1, News.newsCountForLanguage(Language.ENGLISH));
        assertEquals(Long.valueOf(2), News.findNewsById("n1").getPublishTime());

        ContentValues duplicate = new ContentValues();
        duplicate.put("news_id", "n1");
        assertNull(RuntimeEnvironment.getApplication().getContentResolver().insert(News.CONTENT_URI, duplicate));
    }
}
