/*
 * Holds a name, an extra value and a link, all set once in the constructor; only the name and link
 * are exposed.
 */
package app.search;

public class NamedLink {
    private String name;
    private String extra;
    private String link;

    public NamedLink(String name, String extra, String link){
        this.name = name;
        this.extra = extra;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
