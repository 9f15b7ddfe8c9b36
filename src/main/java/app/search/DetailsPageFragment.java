/*
 * Shows one news item on a page: headline, summary, publisher with elapsed time and a cover image,
 * plus a read-more button that opens WebActivity, an optional speech button and a banner ad. The
 * item arrives as a parcelable argument set by newInstance and read in onCreate, and onViewCreated
 * binds it. The banner is shared between pages: the host calls transferAdFrom, which either arms
 * this page to request its own ad or moves the previous page's ad view into this page's container.
 * adPending and adRequested gate loadAd so that it requests only after such a call and does not
 * request again once a request has been sent.
 */
package app.search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.selberio.plusi.content_provider.database.News;
import com.selberio.plusi.utils.Utility;
import com.zenreren.language.translator.LanguageHandler;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class DetailsPageFragment extends Fragment {
    private News news;
    private TextView titleView;
    private TextView summaryView;
    private TextView publicationView;
    private LinearLayout adContainer;

    private ImageView coverImage;
    private ImageView blurredImage;

    private PublisherAdView adView;
    /**
     * Set only by transferAdFrom(null) and cleared by releaseAd; loadAd does nothing while it is
     * false.
     */
    private boolean adPending = false;
    /**
     * Set when the request is sent, so later loadAd calls do not request again.
     */
    private boolean adRequested = false;

    public static DetailsPageFragment newInstance(News news) {
        DetailsPageFragment fragment = new DetailsPageFragment();
        Bundle args = new Bundle();
        args.putParcelable("news", news);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            news = getArguments().getParcelable("news");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_details_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.newsHeadline);
        summaryView = view.findViewById(R.id.newsSummary);
        publicationView = view.findViewById(R.id.newsTimeAgo);
        coverImage = view.findViewById(R.id.containerImage);
        blurredImage = view.findViewById(R.id.blurImage);

        // The category is passed as the page title, and an impression is counted before the web
        // page is opened.
        view.findViewById(R.id.readMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("CONTENT_ID_EXTRA", news.getNewsId());
                intent.putExtra("URL_EXTRA", news.getUrl());
                intent.putExtra("TITLE_EXTRA", news.getCategory());
                Analytics.countImpression(news);
                startActivity(intent);
            }
        });

        ImageView speechImageView = view.findViewById(R.id.speech_image);
        // The speech button is shown only when the named text-to-speech app is installed, and it
        // reads the title and summary together.
        if (Utility.isAppInstalled(getContext(), "com.indus.texttospeech")) {
            speechImageView.setVisibility(View.VISIBLE);
            speechImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TtsSpeaker.getInstance().speak(news.getTitle() + " \n " + news.getSummary(), getActivity());
                }
            });
        } else {
            speechImageView.setVisibility(View.GONE);
        }

        bindNews();

        adView = view.findViewById(R.id.adView);
        adContainer = view.findViewById(R.id.adParent);

        // If transferAdFrom(null) ran before the view existed, adView was still null and loadAd
        // returned early; this call completes that pending request.
        loadAd();
    }

    private void loadAd() {
        // Set up banner here.
        if (!adPending || adRequested || adView == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The request and its listener are set up on the UI thread, and the banner becomes visible
        // only once an ad has loaded.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adRequested = true;
                adView.loadAd(NativeAdLoader.createPublisherAdRequest());
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    public void bindNews() {
        titleView.setText(news.getTitle());

        // Titles are bolded for any language other than English.
        if (Utility.getCurrentSetLanguage(getContext()) != LanguageHandler.Language.ENGLISH) {
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        }

        summaryView.setText(news.getSummary());
        publicationView.setText(news.getPublication() + " | " + TimeAgo.formatElapsed(getContext(), news.getPublishTime()));
        // Load large image.
        ImageLoaderHelper.displayImage(coverImage, news.getImage(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Bitmap bmp = ((BitmapDrawable) coverImage.getDrawable()).getBitmap();
                // Compares height-to-width ratios: with a 400-wide, 300-tall maximum view (0.75)
                // and a 600-wide, 900-tall bitmap (1.5), the image is taller than the view, so it
                // is fitted whole and a blurred copy fills the backdrop; otherwise it is cropped
                // to fill and any earlier blur is cleared.
                double ratio_image_view = coverImage.getMaxHeight() * 1.0 / coverImage.getMaxWidth();
                double ratio_bmp = bmp.getHeight() * 1.0 / bmp.getWidth();

                if (ratio_bmp > ratio_image_view && bmp.getHeight() > bmp.getWidth()) {
                    Log.d("DetailsPageFragment", "onSuccess: ration_bmp is greater than ratio_image_view");
                    coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    if (getContext() != null)
                        blurredImage.setImageBitmap(BlurHelper.blur(getContext(), bmp, 25));
                } else {
                    Log.d("DetailsPageFragment", "onSuccess: ration_bmp is less than ratio_image_view");
                    coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    blurredImage.setImageDrawable(null);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Does nothing while the fragment has no activity or the activity is finishing. With no
     * previous page it arms and tries loadAd; with another page it adopts that page's banner view.
     */
    public void transferAdFrom(final DetailsPageFragment previous) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (previous == null) {
                    adPending = true;
                    loadAd();
                } else {
                    if (previous == DetailsPageFragment.this ||
                            adView == null || adContainer == null)
                        return;

                    // releaseAd also clears the previous page's adPending so that page does not
                    // later request its own banner. The view is detached from its old parent
                    // because a view can have only one parent.
                    adView = previous.releaseAd();

                    ((ViewGroup) adView.getParent()).removeView(adView);

                    adContainer.removeAllViews();

                    // A fade still running from an earlier move is cancelled before the view is
                    // reattached and faded in again from transparent.
                    Animation animation = adView.getAnimation();

                    if (animation != null && !animation.hasEnded()) {
                        animation.cancel();
                    }
                    adContainer.addView(adView);


                    animation = new AlphaAnimation(0, 1);
                    adView.setAnimation(animation);
                    animation.start();
                }
            }
        });
    }


    /**
     * Hands over this page's banner view and disarms its own loading; the caller becomes
     * responsible for placing the view.
     */
    public PublisherAdView releaseAd() {
        adPending = false;

        return adView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
