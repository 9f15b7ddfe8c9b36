/*
 * Binds a list of NamedLink entries to file rows in a RecyclerView, showing each entry's name and
 * its path rewritten as breadcrumbs. Tapping a row turns the path into a content URI through
 * FileProvider, guesses a MIME type from the URI's extension and starts an ACTION_VIEW activity. A
 * toast appears when no app can handle the file. At most 50 rows are shown, however long the list
 * is.
 */
package app.search;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.FileViewHolder> {

    private static final String TAG = FilesAdapter.class.getSimpleName();

    /**
     * Kept by reference from the constructor; after the caller changes the list, refresh() makes
     * the view rebind.
     */
    private List<NamedLink> files;

    private Context context;

    private int placeholderColor = R.color.light_gray;


    public FilesAdapter(Context context, List<NamedLink> files) {
        this.context = context;
        this.files = files;
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.row_search_files, parent, false);
        FileViewHolder holder = new FileViewHolder(itemView);
        return holder;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final FileViewHolder holder, int position) {

        // Nothing to bind for an empty list; getItemCount then returns 0, so this is normally not
        // reached.
        if (files.size() <= 0) {
            return;
        }
        Log.d(TAG, "onBindViewHolder: files position : " + position);
        NamedLink link = files.get(position);

        String body;
        String name;
        String fallbackName;
        final String link_url;
        name = link.getName();
        fallbackName = link.getName();
        link_url = link.getLink();

        // show the path as "dir > subdir > file"
        body = link_url.substring(1).replaceAll("/", " > ");

        // The path drops its first character and turns each slash into a separator, so
        // "/sdcard/docs/a.pdf" shows as "sdcard > docs > a.pdf".
        holder.title.setText(name != null ? name : fallbackName);
        holder.body.setText(body);


        View.OnClickListener rowClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The authority string must match a FileProvider declared for the app, and
                // FileProvider throws IllegalArgumentException for a file outside its configured
                // paths.
                Uri uri = FileProvider.getUriForFile(context, "com.zenreren.launcher.file.provider", new File(link_url));
                Log.d(TAG, "onClick: uri : " + uri);
                MimeTypeMap myMime = MimeTypeMap.getSingleton();

                Intent newIntent = new Intent(Intent.ACTION_VIEW);
                String mimeType = myMime.getMimeTypeFromExtension(getExtension(uri.toString()));
                newIntent.setDataAndType(uri, mimeType);
                // NEW_TASK lets a non-Activity context start the viewer, and the read grant lets
                // the receiving app open the content URI.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    context.startActivity(newIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No handler for this type of file.", Toast.LENGTH_LONG).show();
                }

            }
        };
        holder.row.setOnClickListener(rowClickListener);
    }

    private String getExtension(String uri) {
        if (uri.indexOf("?") > -1) {
            uri = uri.substring(0, uri.indexOf("?"));
        }

        if(uri.lastIndexOf(".") == -1){
            return null;
        }
        String ext = uri.substring(uri.lastIndexOf(".") + 1);
        if(ext.indexOf("%") > -1){
            ext = ext.substring(0, ext.indexOf("%"));
        }
        if(ext.indexOf("/") > -1){
            ext = ext.substring(0, ext.indexOf("/"));
        }
        return ext.toLowerCase();
    }

    @Override
    public int getItemCount() {
        // Caps the list at 50 rows; entries beyond index 49 are never bound.
        if (files.size() > 50) {
            return 50;
        } else {
            return files.size();
        }
    }

    class FileViewHolder extends RecyclerView.ViewHolder {

        private View row;
        private ImageView icon;
        private TextView title;
        private TextView body;

        FileViewHolder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.row);
            icon = (ImageView) itemView.findViewById(R.id.rsr_icon);
            title = (TextView) itemView.findViewById(R.id.rsr_text);
            body = (TextView) itemView.findViewById(R.id.rsr_body);
        }
    }
}
