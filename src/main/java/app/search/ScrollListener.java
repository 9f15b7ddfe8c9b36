package app.search;

public interface ScrollListener {

    public void onScroll(ScrollSource src, int first, int last);

}
