/*
 * Builds and draws the launcher cell for a system folder. createFolderIcon inflates the layout and
 * sizes the title and preview views from the DeviceProfile. It then either shows the info's cached
 * preview bitmap or decodes a background chosen by folder type and paints up to three app icons
 * onto a mutable copy through drawPreview. drawPreview takes the folder's apps from the model,
 * calls updateSize before computeOffsets because the offsets depend on cellSize, and hands each
 * layer to drawLayer through one reused PreviewLayerState. Touches go to the launcher gesture
 * detector and to two long-press helpers created in both constructors.
 */
package com.zenreren.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import app.search.AppInfo;
import app.search.AppShortcutInfo;
import app.search.DelayedRunner;
import app.search.DeviceProfile;
import app.search.DisplayUtils;
import common.IconDrawable;
import app.search.ItemInfo;
import app.search.LauncherApp;
import app.search.LongClickDetector;
import common.LongPressHelper;
import app.search.OtherItemInfo;
import app.search.TimerCallback;

/**
 * System Folder icon
 */
public class SystemFolderIcon extends FrameLayout implements
        OtherItemInfo.FolderListener {
    /**
     * Static, so one flag is shared by all instances, and onSaveInstanceState of any icon sets it.
     */
    static boolean stateSaved = true;
    public static Drawable defaultPreviewDrawable = null;
    /**
     * Static and overwritten by every createFolderIcon call from the folder_cell_translate
     * dimensions plus 0.5, so all icons share the latest values.
     */
    static float iconPaddingEnd;
    static float iconPaddingStart;
    /**
     * Derived by updateSize from the device profile and the preview view's height; cellSize is the
     * side length drawLayer gives every icon layer and the base of the spacing in computeOffsets.
     */
    private float previewOffset;
    private int previewSize;
    private int iconHeight;
    static final int ITEM_CNT_PER_LINE = 3;
    /**
     * Starts at -1 so the first updateSize call normally fails the cache check and computes the
     * sizes.
     */
    private int cachedHeight;
    private int cellSize;
    private float scaleFactor;
    private int iconTop;
    private int topOffset;
    ItemInfo dataSource;
    ImageView previewBackground;
    boolean isAnimating = false;
    private float touchSlop;
    /**
     * Layer styling used by computeOffsets: back layers get alpha 130 and scale 0.6, the front
     * layer alpha 255, and the two rear layers a further factor of 0.83, giving 0.498.
     */
    private final int backAlpha = 130;
    private final int frontAlpha = 255;
    private final float backScale = 0.6F;
    private DelayedRunner previewState;
    private final float middleScale = 0.83F;
    private LongClickDetector touchHelper;
    /**
     * Drawn alone in place of the stacked icons while isAnimating is true; with its zero values
     * and null drawable, drawLayer paints nothing for it.
     */
    PreviewLayerState openState;
    BubbleTextView textView;
    Launcher launcher;
    private OtherItemInfo folderInfo;
    ArrayList<AppShortcutInfo> items;
    TimerCallback stateListener;
    private LongPressHelper pressController;
    private Rect boundsBackup;
    /**
     * Reused for every layer; computeOffsets rewrites its alpha, scale and both offsets for
     * positions 0 to 2, so the in-place scaling that drawLayer applies does not carry into the
     * next layer.
     */
    private PreviewLayerState tempState;
    /**
     * Position, scale, alpha and drawable for one icon layer of the preview; the offsets are in
     * canvas pixels before the scale is applied.
     */
    class PreviewLayerState {
        float offsetX;
        float offsetY;
        float scale;
        Drawable drawable;
        int alpha;
        PreviewLayerState(float offsetX, float offsetY, float scale, int alpha) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.scale = scale;
            this.alpha = alpha;
        }
    }
    public SystemFolderIcon(Context context) {
        super(context);
        this.boundsBackup = new Rect();
        this.tempState = new PreviewLayerState(0.0F, 0.0F, 0.0F, 0);
        this.cachedHeight = -1;
        this.openState = new PreviewLayerState(0.0F, 0.0F, 0.0F, 0);
        items = new ArrayList<AppShortcutInfo>();
        previewState = new DelayedRunner();
        // On timeout turns dataSource into a 1x1 AppShortcutInfo, building one with makeShortcut
        // for an AppInfo and casting otherwise, so any other type fails with ClassCastException.
        this.stateListener = new TimerCallback() {
            @Override
            public void onTimeout(DelayedRunner runner) {
                if (dataSource instanceof AppInfo) {
                    AppShortcutInfo shortcutInfo = ((AppInfo) dataSource).makeShortcut();
                    shortcutInfo.spanX = 1;
                    shortcutInfo.spanY = 1;
                } else {
                    AppShortcutInfo shortcutInfo = (AppShortcutInfo) dataSource;
                }
            }
        };

        this.initHelpers();
    }

    /**
     * LayoutInflater uses this constructor, which is the path createFolderIcon takes; it repeats
     * the setup of the one-argument constructor.
     */
    public SystemFolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.boundsBackup = new Rect();
        this.tempState = new PreviewLayerState(0.0F, 0.0F, 0.0F, 0);
        this.cachedHeight = -1;
        this.openState = new PreviewLayerState(0.0F, 0.0F, 0.0F, 0);
        items = new ArrayList<AppShortcutInfo>();
        previewState = new DelayedRunner();
        this.stateListener = new TimerCallback() {
            @Override
            public void onTimeout(DelayedRunner runner) {
                if (dataSource instanceof AppInfo) {
                    AppShortcutInfo shortcutInfo = ((AppInfo) dataSource).makeShortcut();
                    shortcutInfo.spanX = 1;
                    shortcutInfo.spanY = 1;
                } else {
                    AppShortcutInfo shortcutInfo = (AppShortcutInfo) dataSource;
                }
            }
        };
        this.initHelpers();
    }

    private void initHelpers() {
        // Both helpers hold this view; onTouchEvent routes events to them, and cancelLongPress
        // clears the pending check in pressController.
        this.pressController = new LongPressHelper(this);
        this.touchHelper = new LongClickDetector(this);
        this.setAccessibilityDelegate(LauncherApp.getInstance().getAccessibilityDelegate());
    }

    public void setInfo(OtherItemInfo info) {
        this.folderInfo = info;
    }

    /**
     * res must be a layout whose root is a SystemFolderIcon with folder_icon_name and
     * preview_background children. group only supplies layout parameters because the view is not
     * attached, so the caller adds it. A bindSource of "bindSystemFolder" forces the preview to be
     * redrawn instead of reusing info.previewBitmap.
     */
    static SystemFolderIcon createFolderIcon(int res, Launcher lc, ViewGroup group,
                                       OtherItemInfo info, String bindSource) {
        DeviceProfile ProfileRef = lc.getDeviceProfile();
        final float scale = lc.getResources().getDisplayMetrics().density;
        iconPaddingStart = lc.getResources().getDimension(
                R.dimen.folder_cell_translate_left_size) + 0.5f;
        iconPaddingEnd = lc.getResources().getDimension(
                R.dimen.folder_cell_translate_right_size) + 0.5f;


        SystemFolderIcon icon = (SystemFolderIcon) LayoutInflater.from(lc).inflate(
                res, group, false);
        icon.setClipToPadding(false);
        BubbleTextView titleView = icon.textView = (BubbleTextView)icon.findViewById(R.id.folder_icon_name);

        titleView.setText(info.title);
        titleView.setCompoundDrawablePadding(0);
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams)titleView.getLayoutParams();
        CellLayout cellLayout = lc.workspace.getScreenWithId(info.screenId);
        float textScale = DisplayUtils.getFontScale(lc.getApplicationContext());
        // The title sits 63 dp times iconScale below the top, plus 2 dp; with iconScale 0.9 that
        // is 56.7 dp plus 2 dp.
        titleParams.topMargin = DisplayUtils.dpToPx(63.0F * ProfileRef.iconScale,
                lc.getResources().getDisplayMetrics());
        titleParams.topMargin += DisplayUtils.
                        dpToPx(2f,lc.getResources().getDisplayMetrics());

        // Move the title up a little when it would not fit into the cell
        if(cellLayout != null && info.container != -101L && (float)titleParams.topMargin + icon.textView.getTextSize() * textScale
                > (float)cellLayout.cellHeight - DisplayUtils
                .dpToPx(3.5F,lc.getResources().getDisplayMetrics())){
            // The check adds the text size, scaled by the user's font scale, to that margin and
            // compares the sum with the cell height less 3.5 dp. It is skipped when the screen has
            // no CellLayout or the container is -101.
            titleParams.topMargin = (int)((float)titleParams.topMargin - (float) DisplayUtils
                            .dpToPx(2.0F,lc.getResources().getDisplayMetrics()));
        }

        ImageView previewView = icon.previewBackground =
                (ImageView)icon.findViewById(R.id.preview_background);
        FrameLayout.LayoutParams previewParams = (FrameLayout.LayoutParams)previewView.getLayoutParams();
        previewParams.topMargin = ProfileRef.iconTopPadding;
        // These folderIconSize values are replaced below by the preview width plus 10 dp and the
        // preview height plus 8 dp, and the top margin ends up as iconTopPadding less 7 dp.
        previewParams.width = ProfileRef.folderIconSize;
        previewParams.height = ProfileRef.folderIconSize;

        previewParams.topMargin = (int)((float)previewParams.topMargin - (float) DisplayUtils
                .dpToPx(7.0F,lc.getResources().getDisplayMetrics()));

        previewParams.width = ProfileRef.folderPreviewWidth + DisplayUtils
                        .dpToPx(10.0F,lc.getResources().getDisplayMetrics());
        previewParams.height = ProfileRef.folderPreviewHeight + DisplayUtils
                        .dpToPx(8.0F,lc.getResources().getDisplayMetrics());

        icon.setTag(info);
        icon.setOnClickListener(lc);

        icon.folderInfo = info;
        icon.launcher = lc;
        icon.setContentDescription(String.format(lc.getString(
                R.string.folder_name_format), info.title));
        // Uses the cached bitmap only when bindSource is not "bindSystemFolder" and a cache
        // exists; calling equals on the literal means a null bindSource counts as not matching.
        if (!"bindSystemFolder".equals(bindSource) && info.previewBitmap != null) {
            icon.previewBackground.setImageBitmap(info.previewBitmap);
        } else {
            Bitmap bitmap;

            // folderType picks the background resource, and any value not listed falls back to
            // folder_than_7.
            switch (info.folderType){
                case 100:
                    bitmap = BitmapFactory.
                            decodeResource(lc.getResources(), R.drawable.folder_with_4_dra);
                    break;
                case 200:
                    bitmap = BitmapFactory.
                            decodeResource(lc.getResources(), R.drawable.folder_with_5);
                    break;
                case 300:
                    bitmap = BitmapFactory.
                            decodeResource(lc.getResources(), R.drawable.crane_kit_color_library);
                    break;
                case 400:
                    bitmap = BitmapFactory.
                            decodeResource(lc.getResources(), R.drawable.folder_with_2);
                    break;
                case 500:
                    bitmap = BitmapFactory.
                            decodeResource(lc.getResources(), R.drawable.folder_with_1);
                    break;
                case 600:
                    bitmap = BitmapFactory.
                            decodeResource(lc.getResources(), R.drawable.folder_with_6);
                    break;
                case 700:
                    bitmap = BitmapFactory.
                            decodeResource(lc.getResources(), R.drawable.folder_with_3);
                    break;
                case 800:
                    bitmap = BitmapFactory.
                            decodeResource(lc.getResources(), R.drawable.camera_folder);
                    break;
                case 900:
                    bitmap = BitmapFactory.
                            decodeResource(lc.getResources(), R.drawable.bookmark_folder);
                    break;
                case -300:
                    bitmap = BitmapFactory.
                            decodeResource(lc.getResources(), R.drawable.ai_search_folder);
                    break;
                default:
                    bitmap = BitmapFactory.
                            decodeResource(lc.getResources(), R.drawable.folder_than_7);
            }

            // Canvas needs a mutable bitmap and decoded resources are usually immutable, so the
            // icons are drawn on an ARGB_8888 copy.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);
            float scaleFactor = (float)canvas.getHeight() / (float)ProfileRef.folderIconSize;
            // When drawPreview returns early, for example for an empty folder, only the plain
            // background is shown.
            icon.drawPreview(canvas);
            icon.previewBackground.setImageBitmap(bitmap);
        }
        icon.previewBackground.setPadding(0,0,
                DisplayUtils.dpToPx(2.0F,lc.getResources().getDisplayMetrics()),0);

        // Clearing first makes this icon the info's sole listener, so an icon from an earlier bind
        // of the same info no longer gets folder callbacks.
        info.listeners.clear();
        info.addListener(icon);
        icon.setOnFocusChangeListener(lc.focusHandler);

        return icon;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        stateSaved = true;
        return super.onSaveInstanceState();
    }

    OtherItemInfo getFolderInfo() {
        return this.folderInfo;
    }

    /**
     * Recomputes only when width differs from cellSize or height differs from cachedHeight. It
     * then stores the profile's iconSizePx and folderIconSize in those fields, so the next inputs
     * are compared against them. Example: preview height 200 and cellSize 120 give width 180
     * (200/2 in integer math times 1.8), height 141, scaleFactor about 1.277, previewSize 153 and
     * previewOffset about 27.5.
     */
    private void updateSize(int width, int height) {

        if (cellSize != width || cachedHeight != height) {

            DeviceProfile deviceProfile = launcher.getDeviceProfile();
            cellSize = deviceProfile.iconSizePx;
            cachedHeight = deviceProfile.folderIconSize;
            iconHeight = previewBackground.getLayoutParams().height;

            width = (int)(iconHeight / 2 * 1.8F);
            height = (int)(cellSize * 1.1800001F);
            scaleFactor = (float) width * 1.0F / (float)height;

            previewSize = (int) (scaleFactor * cellSize);
            previewOffset = (float) previewSize * 0.18F;
            topOffset = (cachedHeight - iconHeight) / 2;
            iconTop = deviceProfile.iconTopPadding;
        }
    }

    /**
     * drawPreview calls this with the first app's shadowed icon so that cellSize is current before
     * computeOffsets and drawLayer read it.
     */
    private void updateSizeFromDrawable(Drawable imgDrawable) {
        updateSize(imgDrawable.getIntrinsicWidth(), imgDrawable.getIntrinsicWidth());
    }

    /**
     * pos 0 is the front icon and maps to layer 2, and pos 2 is the rearmost layer 0; a pos
     * outside 0 to 2 keeps the previous offsetX. Sizes come from the landscape profile. Example
     * with folderIconSize 180 and cellSize 120: scaledSize is 72, so the front layer gets alpha
     * 255, scale 0.6 and offset (58.7, 66). Layer 1 gets offset (42, 72) and layer 0 gets (85.2,
     * 72), both at scale 0.498 and alpha 130.
     */
    private PreviewLayerState computeOffsets(int pos, PreviewLayerState state) {

        int previewLayer = ITEM_CNT_PER_LINE - pos - 1;
        DeviceProfile deviceProfile = LauncherApp.getInstance().getInvariantDeviceProfile().landscapeProfile;
        int deviceHeight = deviceProfile.folderIconSize;

        state.alpha = backAlpha;
        state.scale = backScale;

        // offsets are based on the back layer size, before any further scaling
        float scaledSize = (float) cellSize * backScale;
        state.offsetY = deviceProfile.folderIconSize / 2 - (scaledSize / 4.0F);

        if (previewLayer == 2) {
            state.alpha = frontAlpha;
            state.offsetX =  deviceHeight / 2 - (scaledSize / 2.3F);
            state.offsetY = deviceProfile.folderIconSize / 2 - (scaledSize / 3.0F);
        }

        if (previewLayer == 1) {
            state.scale *= middleScale;
            state.offsetX = deviceHeight / 2 - (scaledSize / 1.5F);
        }

        if (previewLayer == 0) {
            state.scale *= middleScale;
            state.offsetX =  deviceHeight / 2 - (scaledSize / 15.0F);
        }

        return state;
    }

    /**
     * When the canvas is taller than the landscape folderIconSize plus 2 dp, the scale grows by
     * height/(size + 2 dp) and the offsets by height/(size - 2 dp). Taking 2 dp as 6 px, a 240 px
     * canvas over a 200 px size gives 1.165 and 1.237. These changes are written into state
     * itself.
     */
    private void drawLayer(Canvas canvas, PreviewLayerState state) {

        canvas.save();
        Log.d("SystemFolderIcon","canvas.getWidth():"+canvas.getWidth()+"canvas.getHeight()"+canvas.getHeight());
        DeviceProfile deviceProfile = LauncherApp.getInstance().getInvariantDeviceProfile().landscapeProfile;
        float offsetScaleFactor = (float)canvas.getHeight() / (float)(deviceProfile.folderIconSize
                        + DisplayUtils
                        .dpToPx(2.0F,launcher.getResources().getDisplayMetrics()));

        // scale applied to state.offsetX and state.offsetY
        float scaleFactor = (float)canvas.getHeight() /
                        (float)(deviceProfile.folderIconSize - DisplayUtils.
                                                    dpToPx(2.0F,launcher.getResources()
                                                            .getDisplayMetrics()));

        if (offsetScaleFactor > 1.0){
            state.scale *= offsetScaleFactor;
            state.offsetX *= scaleFactor;
            state.offsetY *= scaleFactor;
        }

        // Translating before scaling keeps the offsets in unscaled canvas pixels, while the
        // cellSize bounds set below shrink by state.scale.
        canvas.translate(state.offsetX, state.offsetY);
        canvas.scale(state.scale , state.scale );

        Drawable drawable = state.drawable;
        if (drawable != null) {
            // The drawable's bounds are saved and restored afterwards, so drawing it at
            // 0..cellSize leaves its earlier bounds unchanged.
            boundsBackup.set(drawable.getBounds());
            drawable.setBounds(0, 0, cellSize, cellSize);
            if (drawable instanceof IconDrawable) {
                IconDrawable iconDrawable = (IconDrawable) drawable;
                iconDrawable.prepareDraw();
                // Icon drawables get a highlight of 40; other drawables get a white SRC_ATOP
                // filter with alpha 40, which lightens only their painted pixels.
                iconDrawable.setHighlight(40);
                iconDrawable.setAlpha(state.alpha);
                drawable.draw(canvas);
            } else {
                drawable.setAlpha(state.alpha);
                drawable.setColorFilter(new PorterDuffColorFilter(Color.argb(40, 255, 255, 255),
                        PorterDuff.Mode.SRC_ATOP));
                drawable.draw(canvas);
            }
            drawable.setBounds(boundsBackup);
        }
        canvas.restore();
    }

    protected void drawPreview(Canvas canvas) {

        // Needs both launcher and folderInfo, which createFolderIcon sets before calling this;
        // otherwise nothing is drawn.
        if (launcher == null || folderInfo == null) return;

        ArrayList<AppInfo> list = (ArrayList) LauncherApp.getInstance().getModel()
                .getSystemFolderApps().get(folderInfo.folderType);
        // Only item type 6 with a non-empty app list for its folderType is drawn.
        if (folderInfo.itemType != 6 || list == null || list.size() == 0)
            return;

        Log.i("SystemFolderIcon", "dispatchDraw called mInfo.itemType : " + folderInfo.itemType);
        list = (ArrayList) LauncherApp.getInstance().getModel().getSystemFolderApps()
                .get(folderInfo.folderType);
        AppInfo appInfo = list.get(0);

        Bitmap firstAppBitMap = appInfo.icon;
        firstAppBitMap = DisplayUtils.createShadowBitmap(firstAppBitMap, appInfo.icon.getHeight(),
                appInfo.icon.getWidth(), Color.argb(50, 0, 0, 0), 3, 0F, 2f);

        updateSizeFromDrawable(new BitmapDrawable(getResources(), firstAppBitMap));

        // Placeholders fill the missing back positions first. Real icons are then drawn from the
        // back to position 0, so the front icon ends up on top. With two apps, position 2 gets the
        // placeholder, position 1 gets app 1 and position 0 gets app 0.
        int numItems = Math.min(list.size(), ITEM_CNT_PER_LINE);
        if (!isAnimating) {
            for (int p = ITEM_CNT_PER_LINE - 1; p >= numItems; p--) {
                Drawable d = getResources().getDrawable(R.drawable.default_preview_drawable);
                tempState = computeOffsets(p, tempState);
                tempState.drawable = d;
                drawLayer(canvas, tempState);
            }

            for (int p = numItems - 1; p >= 0; p--) {
                final AppInfo v = list.get(p);
                Drawable d;

                Bitmap appBitMap = v.icon;
                    // The front icon gets a light shadow with alpha 50, and the icons behind it
                    // get an opaque black shadow.
                    if(p == 0){
                        appBitMap = DisplayUtils.createShadowBitmap(appBitMap, v.icon.getHeight(),
                                        v.icon.getWidth(), Color.argb(50, 0, 0, 0), 3, 0F, 2f);
                    }else{
                        appBitMap = DisplayUtils.createShadowBitmap(appBitMap, v.icon.getHeight(),
                                        v.icon.getWidth(), Color.BLACK, 3, 0F, 2f);}

                    d = new BitmapDrawable(getResources(), appBitMap);

                tempState = computeOffsets(p, tempState);
                tempState.drawable = d;
                drawLayer(canvas, tempState);
            }
        } else {
            drawLayer(canvas, openState);
        }
    }

    public void setTextVisible(boolean visible) {

        // INVISIBLE rather than GONE keeps the title's space, so the icon's layout does not shift.
        if (visible) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean getTextVisible() {
        return textView.getVisibility() == View.VISIBLE;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class runs first so that ordinary click handling sees every event, whatever the
        // helpers do.
        boolean handled = super.onTouchEvent(event);
        // The launcher's gesture detector only sees touches while the launcher's animation state
        // is NORMAL.
        if (launcher.animState == Launcher.AnimState.NORMAL) {
            Launcher.gestureDetector.onTouchEvent(event);

        }
        // When the detector consumes the event, any pending long press is dropped and the event is
        // reported as handled.
        if (this.touchHelper.onTouchEvent(event)) {
            this.pressController.cancelLongPress();
            return true;
        } else {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A down event schedules a long-press check. Up, cancel, or moving beyond the
                    // touch slop outside the view cancels it.
                    pressController.postCheckForLongPress();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    this.pressController.cancelLongPress();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!DisplayUtils.pointInView(this,
                            event.getX(), event.getY(), touchSlop)) {
                        this.pressController.cancelLongPress();
                    }
            }

            return handled;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The slop is read on attach, so before attachment onTouchEvent compares against 0.
        this.touchSlop = (float) ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        // Also drops the long press scheduled by pressController, which the base class does not
        // track.
        this.pressController.cancelLongPress();
    }

    public ImageView getPreviewBackground() {
        return previewBackground;
    }

    public BubbleTextView getTextView(){ return textView;}
}
