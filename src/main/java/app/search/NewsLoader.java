package app.search;

import android.content.Context;

import java.util.List;

import io.mobitech.content.model.mobitech.Document;
import io.mobitech.content.services.api.callbacks.ContentCallback;

/**
 * Loads the news documents of the news cards. The Mobitech content service is a stand-in here that
 * fetches nothing, so a load hands on the documents DocumentSource holds.
 */
public class NewsLoader {

    private final Context context;

    public NewsLoader(Context context) {
        this.context = context;
    }

    public void load(ContentCallback<List<Document>> callback) {
        callback.ˏ(DocumentSource.getInstance().getDocuments(), context);
    }
}
