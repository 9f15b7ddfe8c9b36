package app.search;

/**
 * One ad source placement the ad server names by id, with the request id it came with.
 */
public class Asplc {
    private final int id;
    private String rid;

    private Asplc(int id) {
        this.id = id;
    }

    /**
     * The placement of a known (positive) id, null for an unknown one.
     */
    public static Asplc fromId(int id) {
        return id > 0 ? new Asplc(id) : null;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
