package app.search;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * A system folder: it holds the apps of one folder type (a drawer category, see
 * LauncherModel.getSystemFolderApps) and is drawn by a SystemFolderIcon.
 */
public class OtherItemInfo extends FolderInfo {

    /** A view that shows the folder. */
    public interface FolderListener {
    }

    public int folderType;
    /** Launch statistics key the folder under this id. */
    public long otherId;
    /** A preview drawn before, reused unless the icon is bound afresh. */
    public Bitmap previewBitmap;
    public final ArrayList<FolderListener> listeners = new ArrayList<>();

    public OtherItemInfo(int folderType, CharSequence title) {
        this.folderType = folderType;
        this.otherId = folderType;
        this.title = title;
        this.itemType = 6;
        this.source = 6;
        this.container = -100;
        this.screenId = 0;
    }

    public void addListener(FolderListener listener) {
        listeners.add(listener);
    }
}
