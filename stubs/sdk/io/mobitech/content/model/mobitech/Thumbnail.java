// Stand-in for the Mobitech content SDK: a thumbnail of an io.mobitech.content.model.mobitech.Document.
package io.mobitech.content.model.mobitech;

public class Thumbnail {

    private String url;

    public String getUrl() {
        return url;
    }
}
