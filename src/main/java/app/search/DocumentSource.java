package app.search;

import java.util.ArrayList;
import java.util.List;

import io.mobitech.content.model.mobitech.Document;

/**
 * The news documents the news cards share (AbstractNewsCard reads this list when it is created).
 */
public class DocumentSource {

    private static final DocumentSource instance = new DocumentSource();

    private final List<Document> documents = new ArrayList<>();

    public static DocumentSource getInstance() {
        return instance;
    }

    public List<Document> getDocuments() {
        return documents;
    }
}
