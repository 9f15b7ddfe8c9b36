package app.search;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.List;

/**
 * Walks the shared storage for files whose name contains the query, skipping hidden folders. It
 * stops at 50 files, the most the files section shows.
 */
public class FileSearchTask extends AsyncTask<String, Integer, Void> {
    private static final int MAX_FILES = 50;

    private List<NamedLink> results;
    private FileSearchListener listener;
    private boolean running = true;

    public FileSearchTask(Context context, List<NamedLink> results, FileSearchListener listener) {
        this.results = results;
        this.listener = listener;
    }

    public boolean getRunning() {
        return running;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        running = true;
        results.clear();
    }

    @Override
    protected Void doInBackground(String... strings) {
        String query = strings[0];
        if (!isCancelled() && query != null && !query.isEmpty()) {
            search(Environment.getExternalStorageDirectory(), query.toLowerCase());
        }
        return null;
    }

    private void search(File directory, String query) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (isCancelled() || results.size() >= MAX_FILES) {
                return;
            }
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                search(file, query);
            } else if (file.getName().toLowerCase().contains(query)) {
                results.add(new NamedLink(file.getName(), file.getParent(), file.getAbsolutePath()));
            }
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        running = false;
        listener.onResults(results);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        running = false;
    }

    public interface FileSearchListener {
        void onResults(List<NamedLink> files);
    }
}
