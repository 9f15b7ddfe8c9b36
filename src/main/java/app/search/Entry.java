package app.search;

import java.io.Serializable;

/**
 * One entry of a record's group; its label is the entry's text or URL.
 */
public class Entry implements Serializable {
    private String label;

    public String getLabel() {
        return label;
    }
}
