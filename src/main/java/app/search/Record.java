package app.search;

import java.io.Serializable;
import java.util.List;

/**
 * One content item of a ClientRecord: a text or image part of an ad, or a part of a bot card.
 * description tells the kind ("text", "image"); group holds its value and entries.
 */
public class Record implements Serializable {
    private String id;
    private String title;
    private String author;
    private String description;
    private Group group;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public Group getGroup() {
        return group;
    }

    /** The value of an item and its entries (such as image URLs). */
    public static class Group implements Serializable {
        private String id;
        private String name;
        private String value;
        private List<Entry> entries;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public List<Entry> getEntries() {
            return entries;
        }
    }
}
