package app.search;

public interface ScrollSource {
    public void addScrollListener(ScrollListener listener);
    public void addProgressListener(ProgressListener listener);

}
