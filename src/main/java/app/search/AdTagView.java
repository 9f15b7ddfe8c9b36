package app.search;

/**
 * Ids of the tag views of the full banner layout (new_ad_layout), by the names "tag" + item title
 * that BannerAdSlot looks them up under.
 */
public final class AdTagView {
    public static final int tag1 = R.id.tag1;
    public static final int tag2 = R.id.tag2;
    public static final int tag3 = R.id.tag3;
    public static final int tag4 = R.id.tag4;

    private AdTagView() {
    }
}
