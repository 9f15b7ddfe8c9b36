package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selberio.searchdemo.search.model.ImageItem;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class ImageSearchTask extends AsyncTask<String, Integer, Void> {
    private static int counter = 0;
    private static int opState;
    static {
        opState = 1;
        resetState();
        TAG = ImageSearchTask.class.getSimpleName();
        int i = opState + 55;
        counter = i % 128;
        int i2 = i % 2;
        if (i2 != 0) {
            Object obj = null;
            try {
                int length = ((Object[]) obj).length;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    @Override
    protected Void doInBackground(String... strings) {
        int i = 2 % 2;
        int i2 = counter + 9;
        opState = i2 % 128;
        Void result = searchInBackground(strings);
        if (i2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Void result) {
        int i = 2 % 2;
        int i2 = counter + 117;
        opState = i2 % 128;
        deliverResult(result);
        if (i2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        int i3 = counter + 47;
        opState = i3 % 128;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        int i = 2 % 2;
        int i2 = opState + 51;
        counter = i2 % 128;
        updateProgress(values);
        int i3 = opState + 7;
        counter = i3 % 128;
    }

    protected void onPreExecute() {
        int i = 2 % 2;
        int i2 = opState + 47;
        counter = i2 % 128;
        if (i2 % 2 != 0) {
            this.running = false;
            this.images.clear();
            return;
        }
        this.running = true;
        this.images.clear();
    }

    protected Void searchInBackground(String... input) {
        int i = 2 % 2;
        String query = input[0];
        if (!isCancelled()) {
            if (query != null) {
                int i2 = opState + 59;
                counter = i2 % 128;
                if (!query.isEmpty()) {
                    int i3 = opState + 71;
                    counter = i3 % 128;
                    try {
                        fetchImages(query);
                    } catch (Exception e) {
                        Log.d(TAG, "doInBackground: error : " + e.getMessage());
                        cancel(true);
                        return null;
                    }
                    int i4 = opState + 17;
                    counter = i4 % 128;
                }
            }
        }
        return null;
    }

    protected void deliverResult(Void data) {
        int i = 2 % 2;
        int i2 = opState + 119;
        counter = i2 % 128;
        super.onPostExecute(data);
        this.running = false;
        this.callback.onImagesLoaded(this.images);
        int i3 = counter + 103;
        opState = i3 % 128;
    }

    public boolean getRunning() {
        int i = 2 % 2;
        int i2 = counter + 63;
        opState = i2 % 128;
        boolean isRunning = this.running;
        if (i2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        int i3 = opState + 71;
        counter = i3 % 128;
        if (i3 % 2 != 0) {
            ((Object) null).hashCode();
        }
        return isRunning;
    }

    private boolean running = true;
    private ImagesCallback callback;
    private List<ImageItem> images;

    public ImageSearchTask(Context context, List<ImageItem> images, ImagesCallback callback) {
        this.context = context;
        this.images = images;
        this.callback = callback;
    }

    private List<String> fetchImages(String query) throws IOException {
        try {
            int i = 2 % 2;
            ContentValues data = new ContentValues();
            data.put("key", decryptString(0, new char[0], new char[0], new char[0], '\u0000').intern());
            data.put("", query);
            data.put("per_page", Integer.valueOf(15));
            data.put("order", "popular");
            data.put("orientation", "horizontal");
            data.put("image_type", "photo");
            data.put("lang", "");
            try {
                String requestUrl = decryptString(0, new char[0], new char[0], new char[0], '\u0000').intern();
                // the request method is invoked reflectively; its own exception is rethrown
                ApiResponse response;
                try {
                    Object[] args = {this.context, requestUrl, data, null, ""};
                    response = (ApiResponse) ((Class<?>) ClassResolver.resolve('\u57a9', 4, 4))
                            .getMethod("", Context.class, String.class, Object.class, Object.class, String.class)
                            .invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                String json = response.toString();
                ApiUtils.parseImageResponse(new JSONObject(json), this.images);
            } catch (Exception e) {
                Log.e(TAG, "getDataFromApi: images error : " + e.getMessage());
            }
            int i2 = counter + 19;
            opState = i2 % 128;
            return null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    protected void updateProgress(Integer... progress) {
        int i = 2 % 2;
        int i2 = opState + 117;
        counter = i2 % 128;
        if (i2 % 2 != 0) {
            super.onProgressUpdate(progress);
            int length = ((Object[]) null).length;
        } else {
            super.onProgressUpdate(progress);
        }
        int i3 = counter + 109;
        opState = i3 % 128;
    }

    protected void onCancelled() {
        int i = 2 % 2;
        int i2 = counter + 45;
        opState = i2 % 128;
        super.onCancelled();
        this.running = false;
        int i3 = opState + 45;
        counter = i3 % 128;
        if (i3 % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    static void resetState() {
        xorKeyInt = 0;
        xorKeyLong = 0;
        xorKeyChar = '\uee18';
    }

    private static int xorKeyInt;
    private static long xorKeyLong;
    private static char xorKeyChar;

    public interface ImagesCallback {
         void onImagesLoaded(List<ImageItem> results);
    }

    private static final String TAG;

    private Context context;
    private static String decryptString(int shiftAmount, char[] seed, char[] key, char[] data, char initialByteValue) {
        int i = 2 % 2;
        char[] decKey = key.clone();
        char[] decSeed = seed.clone();

        decKey[0] ^= initialByteValue;
        decSeed[2] += (char) shiftAmount;

        char[] decTempBytes = new char[data.length];

        int i2 = opState + 103;
        counter = i2 % 128;

        for (int idx = 0, decryptedBytesLength = decTempBytes.length; idx < decryptedBytesLength; idx++) {
            CharMixer.mixChars(decKey, decSeed, idx);
            decTempBytes[idx] = (char) (data[idx] ^ decKey[(idx + 3) % 4] ^ xorKeyLong ^ xorKeyInt ^ xorKeyChar);
            int i3 = counter + 85;
            opState = i3 % 128;
        }
        return new String(decTempBytes);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
