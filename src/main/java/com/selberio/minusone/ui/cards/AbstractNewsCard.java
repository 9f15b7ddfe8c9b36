/*
 * Base for cards that display news documents. At construction it takes the shared document list
 * from DocumentSource and calls loadDocuments. That either passes the cached list straight to
 * setData or, when the cache is empty or a reload is forced, fetches through a NewsLoader and
 * passes the fetched list to setData.
 */
package com.selberio.minusone.ui.cards;

import android.content.Context;
import android.util.AttributeSet;

import io.mobitech.content.model.mobitech.Document;
import io.mobitech.content.services.api.callbacks.ContentCallback;

import java.util.ArrayList;
import java.util.List;

import app.search.DocumentSource;
import app.search.NewsLoader;

public abstract class AbstractNewsCard extends BaseGioneeCardView {

    private List<Document> documents = new ArrayList<>();

    private NewsLoader documentLoader;

    public AbstractNewsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        documents = DocumentSource.getInstance().getDocuments();

        loadDocuments(context, false);
    }

    /**
     * Creates a new NewsLoader on every call. With forceLoad set, it fetches even when cached
     * documents exist.
     */
    public void loadDocuments(Context context, boolean forceLoad) {
        documentLoader = new NewsLoader(context);

        if (documents.isEmpty() || forceLoad) {
            documentLoader.load(new ContentCallback<List<Document>>() {
                @Override
                public void ˏ(List<Document> value, Context context) {
                    setData(value);
                }
            });
        } else {
            setData(documents);
        }
    }

    // Override this method to do something with data
    public abstract void setData(List<Document> data);
}
