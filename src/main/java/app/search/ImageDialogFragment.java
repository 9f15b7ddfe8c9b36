/*
 * A full-screen dialog that pages through a list of images and can download or share the one on
 * screen. onCreateView reads the "images" list and the "currentPos" index from the fragment
 * arguments, builds the ViewPager and wires both buttons. Each button takes the current page's
 * item, uses its getImageTitle value as the image URL, and takes the file name from the text after
 * the last slash. Downloads go through the system DownloadManager into the public Pictures folder.
 * Sharing sends that file if it already exists there and otherwise starts a download of it
 * instead.
 */
package app.search;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.selberio.searchdemo.search.model.ImageItem;

import java.io.File;
import java.util.List;

public class ImageDialogFragment extends DialogFragment {
    private ViewPager viewPager;
    private ImagePagerAdapter adapter;
    private List<ImageItem> images;
    private int currentPosition;
    private ProgressBar progressBar;
    private TextView downloadButton, shareButton;
    private Context context;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen style, together with the MATCH_PARENT window size set in onStart, makes
        // the dialog cover the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.image_fragment, container, false);
        // A tap on the root view itself dismisses the dialog, as does a touch outside the window.
        rootView.setOnClickListener(v -> dismiss());
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.fragment_background)));
        getDialog().setCanceledOnTouchOutside(true);
        progressBar = rootView.findViewById(R.id.fragment_progress_loader);
        downloadButton = rootView.findViewById(R.id.downloadImg);
        downloadButton.setOnClickListener(downloadClickListener);
        shareButton = rootView.findViewById(R.id.shareImg);
        shareButton.setOnClickListener(shareClickListener);
        context = getContext();
        Bundle bundle = getArguments();
        // Arguments are required, since a missing bundle throws here; currentPos defaults to 0
        // when absent.
        images = bundle.getParcelableArrayList("images");
        currentPosition = bundle.getInt("currentPos");
        setupViewPager();
        return rootView;
    }

    private void setupViewPager() {
        viewPager = rootView.findViewById(R.id.imageVp);
        viewPager.setPageMargin(10);
        adapter = new ImagePagerAdapter(getContext(), images);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
        viewPager.setOnDragListener(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBar.setVisibility(View.VISIBLE);
        // With no network, a short toast says so and the loader is hidden again.
        if (!ApiUtils.isNetworkConnected(context)) {
            Toast.makeText(context, "No Internet connection", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
        } else {
            Bundle bundle = getArguments();
        }
    }

    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // getImageTitle holds the webformatURL set by ApiUtils.parseImageResponse, so it is
            // the image URL. Example: a URL ending in /photos/cat_640.jpg gives the file name
            // cat_640.jpg.
            String imageUrl = images.get(viewPager.getCurrentItem()).getImageTitle();
            if (imageUrl != null && !imageUrl.isEmpty()) {
                String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                downloadImage(imageUrl, fileName, "download");
            }
        }
    };

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Uses the same URL and file-name rule as the download button, so shareImage looks for
            // the file under the name a download would have saved it as.
            String imageUrl = images.get(viewPager.getCurrentItem()).getImageTitle();
            if (imageUrl != null && !imageUrl.isEmpty()) {
                String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                shareImage(imageUrl, fileName);
            }
        }
    };

    /**
     * Queues the URL with DownloadManager, allows Wi-Fi or mobile data, shows a progress
     * notification and saves to Pictures/imageName; action is used only as the notification
     * description. A failure from enqueue is logged and dropped, and nothing reports the result
     * back to the dialog.
     */
    public void downloadImage(String imageUrl, String imageName, String action) {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the Pictures folder when it is absent; mkdir makes only that one level.
        if (!directory.exists()) {
            directory.mkdir();
        }
        DownloadManager downloadManager = DownloadManagerHolder.getDownloadManager(context);
        Uri imageUri = Uri.parse(imageUrl);
        DownloadManager.Request request = new DownloadManager.Request(imageUri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setTitle("Downloading image")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, imageName)
                .setDescription(action)
                .allowScanningByMediaScanner();
        try {
            downloadManager.enqueue(request);
        } catch (Exception e) {
            Log.e("ImagesAdapter", "downloadFile: error : " + e.getMessage());
        }
    }

    public void shareImage(String imageUrl, String imagename) {
        Log.d("ImageFragment", "shareImageFile: directory : " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        File sharableFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+File.separator+imagename);
        // When the file is not saved yet, the tap only starts a download; sharing happens on a
        // later tap, once the file exists.
        if (!sharableFile.exists()) {
            downloadImage(imageUrl, imagename, "share");
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The MIME type is fixed as JPEG whatever the file's actual format.
            shareIntent.setType("image/jpeg");
            // The URI comes from the FileProvider registered under this authority, so the Pictures
            // folder must be covered by that provider's paths, or getUriForFile throws
            // IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, "com.zenreren.launcher.file.provider", new File(sharableFile.getAbsolutePath()));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the receiving app open the content URI without holding storage
            // permission itself.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }
    }
}
