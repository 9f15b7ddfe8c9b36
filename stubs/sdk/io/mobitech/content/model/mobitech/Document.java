// Stand-in for the Mobitech content SDK: io.mobitech.content.model.mobitech.Document, a recommended article (its
// fields are named as in the content JSON, so Gson can fill them).
package io.mobitech.content.model.mobitech;

import java.util.ArrayList;
import java.util.List;

public class Document {

    private String title;
    private String description;
    private List<Thumbnail> thumbnails = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<Thumbnail> getThumbnails() {
        return thumbnails;
    }
}
