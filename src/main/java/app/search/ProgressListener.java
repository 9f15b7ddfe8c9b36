package app.search;

public interface ProgressListener {

    public void onProgress(ScrollSource src, int first, float last);

}
