/*
 * Draws a control bar along the bottom of a video ad. The bar holds a countdown label such as "Ad:
 * 1 of 3 (00:18)" and, when sound is on and the ad is at least 150dp wide, a speaker icon under a
 * transparent toggle button. The outer layout stays invisible until the countdown first shows a
 * positive second. Playback progress comes in through onProgress and goes to CountdownLabel, while
 * clicks flip soundOn, redraw SoundIcon and call the MuteListener. The inner views share the outer
 * density, soundOn and controlSize.
 */
package app.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class MuteButton extends RelativeLayout {

    /**
     * Pixels per dp. dp() multiplies by this and rounds, so at density 2, dp(36) gives 72 pixels.
     */
    private final float density; // @see android.util.DisplayMetrics

    /**
     * Both counts default to 1. The six-argument constructor overwrites them only after the shared
     * constructor has already built the label.
     */
    private int currentAd = 1;
    private int totalAds = 1;
    /**
     * Bar height in dp. It is set by the ControlBar constructor and then read by CountdownLabel
     * and SoundIcon, so it must be assigned before those views are built.
     */
    private float controlSize;
    private boolean soundOn = true;
    private ControlBar controlBar = null;
    private SoundButton muteButton = null;
    private SoundIcon soundIcon;

    private MuteListener soundListener = null;
    private CountdownLabel countdownLabel;

    public MuteButton(Context context, int width, boolean isSoundOn, MuteListener listener) {
        super(context);
        this.soundOn = isSoundOn;
        this.soundListener = listener;

        this.setVisibility(View.INVISIBLE);

        density = context.getResources().getDisplayMetrics().density;

        float widthDp;
        // A negative width counts as unbounded, so controlSize clamps to 36 and the sound controls
        // are added whenever sound is on.
        if (width < 0) {
            widthDp = 2147483647;
        } else {
            // Converts pixels to dp. For example, 300 pixels at density 2 gives 150dp, which just
            // reaches the 150dp threshold for the sound controls.
            widthDp = width / density;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.dp(36));
        params.addRule(ALIGN_PARENT_BOTTOM);
        this.setLayoutParams(params);

        controlBar = new ControlBar(context, widthDp);
        this.addView(controlBar);

        // Uses the same condition as ControlBar, so the button exists exactly when soundIcon does.
        // It is added after the bar so it sits above the icon.
        if (isSoundOn && widthDp >= 150) {
            muteButton = new SoundButton(context);
            this.addView(muteButton);
        }
    }

    public MuteButton(Context context, int currentAd, int totalAds, int width, boolean isSoundOn, MuteListener
            listener) {
        this(context, width, isSoundOn, listener);
        this.currentAd = currentAd;
        this.totalAds = totalAds;
    }

    /**
     * Positions and durations are in milliseconds and are passed straight to the countdown label.
     */
    public void onProgress(int getMediaPosition, int getDuration) {
        if (countdownLabel != null) {
            countdownLabel.updateCountdown(getMediaPosition, getDuration);
        }
    }

    private int dp(float f) {
        return Math.round(density * f);
    }

    class ControlBar extends RelativeLayout {

        public ControlBar(Context context, float width) {
            super(context);

            // Clamps to 15 to 36dp. For example, 360dp gives 36, 100dp gives 10, raised to 15, and
            // 200dp gives 20.
            controlSize = 0.10f * width; // ~ 10% of the ad width
            controlSize = Math.max(controlSize, 15); // 15 is min display height
            controlSize = Math.min(controlSize, 36); // 36 is max height

            RelativeLayout.LayoutParams barLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp(controlSize));
            barLayout.addRule(ALIGN_PARENT_BOTTOM);

            this.setLayoutParams(barLayout);
            this.setPadding(dp(5), 0, dp(5), 0);

            // The label and the icon both depend on controlSize, which is assigned just above.
            countdownLabel = new CountdownLabel(context, controlSize);
            this.addView(countdownLabel);

            if (MuteButton.this.soundOn && width >= 150) { // Remove sound toggle on small screens.
                soundIcon = new SoundIcon(context);
                this.addView(soundIcon);
            }
        }
    }

    class SoundIcon extends View {
        private float iconSize;

        public SoundIcon(Context context) {
            super(context);
            this.setBackgroundColor(0x66000000);

            // For example, with controlSize 36 at density 2, 19.8 plus dp(1)=2 gives 21.8, laid
            // out as a 44-pixel square.
            iconSize = controlSize * 0.55f + dp(1);
            RelativeLayout.LayoutParams soundLayout = new RelativeLayout.LayoutParams(dp(iconSize), dp(iconSize));
            soundLayout.addRule(ALIGN_PARENT_RIGHT);
            soundLayout.addRule(CENTER_VERTICAL);

            this.setLayoutParams(soundLayout);
        }

        @Override
        protected void onDraw(Canvas c) {
            super.onDraw(c);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);

            // Coordinates are on a 0 to 100 grid that scaled() maps into the icon. These four
            // shapes draw the speaker body and cone.
            c.drawRect(scaled(0), scaled(25), scaled(25), scaled(75), paint);
            c.drawLine(scaled(25), scaled(25), scaled(50), scaled(0), paint);
            c.drawLine(scaled(50), scaled(0), scaled(50), scaled(100), paint);
            c.drawLine(scaled(50), scaled(100), scaled(25), scaled(75), paint);

            // When soundOn is true a cross is drawn to the right of the cone; otherwise three arcs
            // are drawn.
            if (MuteButton.this.soundOn) {
                c.drawLine(scaled(70), scaled(35), scaled(100), scaled(65), paint);
                c.drawLine(scaled(70), scaled(65), scaled(100), scaled(35), paint);
            } else {

                // Android measures angles clockwise from three o'clock, so sweeping -140 degrees
                // from 70 draws the right-hand side of each oval. All three ovals share the centre
                // (60,50).
                int angle = 70;
                int compensation = -angle * 2;

                RectF oval1 = new RectF(scaled(50), scaled(40), scaled(70), scaled(60));
                c.drawArc(oval1, angle, compensation, false, paint);

                RectF oval2 = new RectF(scaled(35), scaled(25), scaled(85), scaled(75));
                c.drawArc(oval2, angle, compensation, false, paint);

                RectF oval3 = new RectF(scaled(20), scaled(10), scaled(100), scaled(90));
                c.drawArc(oval3, angle, compensation, false, paint);


            }
        }

        /**
         * Maps 0 to 100 onto 15% to 85% of iconSize, then converts to pixels. For example,
         * iconSize 21.8 and val 50 give 7.63 + 3.27 = 10.9, which becomes 22 pixels at density 2.
         */
        private int scaled(float val) {
            // Scale within a 70% window centered within the control.
            float window = iconSize * 0.30f;
            float size = iconSize - window;
            float pad = iconSize * 0.15f;
            return dp((size * val / 100) + pad);
        }
    }

    class CountdownLabel extends TextView {

        /**
         * Starts at the maximum so the first valid second is always shown. After that the label
         * only moves to smaller values.
         */
        private int lastShown = Integer.MAX_VALUE;
        private final Format timeFormat = new SimpleDateFormat("mm:ss");

        public CountdownLabel(Context context, float width) {
            super(context);
            ((SimpleDateFormat) timeFormat).setTimeZone(TimeZone.getTimeZone("UTC"));
            this.setTextColor(Color.WHITE);
            this.setBackgroundColor(0x66000000); // 40% opaque
            this.setPadding(dp(3), dp(2), dp(3), dp(2));

            float height = width * 0.60f; // 60% of control size
            RelativeLayout.LayoutParams countLayout = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, dp(height));
            countLayout.addRule(ALIGN_PARENT_LEFT);
            countLayout.addRule(CENTER_VERTICAL);

            this.setLayoutParams(countLayout);
            this.setGravity(Gravity.CENTER_VERTICAL);
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, height * 0.60f); // 60% of barheight = heigh of font

            // Uses currentAd and totalAds as they are during construction, both 1, so the first
            // text is "Ad: 1 of 1 (00:00)".
            this.setText(formatText(0));
        }

        public void updateCountdown(int progress, int duration) {
            // Rounds to the nearest second. For example, duration 30000 and progress 12400 give
            // 17.6, shown as 18.
            int second = Math.round((duration - progress) / 1000.0f);

            if (duration <= 1000) return; // Handle bad requests
            if (duration - progress == 1000) return; // Avoid flashing 1 on init
            if (progress >= duration) return; // Not ready yet

            // Requires a strictly smaller second, so seeking backwards or repeating a call leaves
            // the label unchanged. lastShown is updated on the calling thread before any post.
            if (second < lastShown && duration > 0 && second >= 0) {
                lastShown = second;
                final int finalSecond = second;
                Runnable doChanges = new Runnable() {
                    @Override
                    public void run() {
                        if (finalSecond > 0) {
                            // Make visible when child visible.
                            MuteButton.this.setVisibility(View.VISIBLE);
                        }
                        setShadowLayer(0.01f, -2.0f, 2.0f, Color.BLACK);
                        setText(formatText(finalSecond * 1000));
                    }
                };

                // View changes have to run on the main thread, so calls from other threads are
                // posted to the main looper.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // Can run directly in this thread
                    doChanges.run();
                } else {
                    // Must run on UI thread
                    new Handler(Looper.getMainLooper()).post(doChanges);
                }
            }
        }

        /**
         * For example, currentAd 2, totalAds 3 and 18000 milliseconds give "Ad: 2 of 3 (00:18)".
         * Out-of-range counts drop the "2 of 3" part and leave "Ad: (00:18)".
         */
        private String formatText(int i) {
            String adText = "Ad:";
            if (totalAds > 0 && currentAd > 0 && currentAd <= totalAds) {
                adText += " " + currentAd + " of " + totalAds;
            }
            adText += " ";
            return adText + ("(" + timeFormat.format(i) + ")");
        }
    }

    class SoundButton extends Button {

        float buttonSize;

        public SoundButton(Context context) {
            super(context);

            this.setPadding(dp(3), dp(2), dp(3), dp(3));
            this.buttonSize = 36;
            // A fixed 36dp square at the bottom right, which overlays the icon that ControlBar
            // places in the same corner.
            RelativeLayout.LayoutParams soundLayout = new RelativeLayout.LayoutParams(dp(buttonSize), dp(buttonSize));
            soundLayout.addRule(ALIGN_PARENT_RIGHT);
            soundLayout.addRule(ALIGN_PARENT_BOTTOM);
            this.setLayoutParams(soundLayout);

            // Having no background keeps the button invisible, so only the SoundIcon drawing
            // shows.
            this.setBackground(null);
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped before invalidate so that the redraw reads the new
                    // value. The listener call is chosen by the new value.
                    soundOn = !soundOn;
                    soundIcon.invalidate();
                    if (soundOn) {
                        soundListener.onMute();
                    } else {
                        soundListener.onUnmute();
                    }
                }
            });
        }
    }
}
