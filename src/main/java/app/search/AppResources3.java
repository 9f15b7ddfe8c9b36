package app.search;

/**
 * R values under the names the image, SMS and widget classes use.
 */
public final class AppResources3 {

    public static final class LayoutRes {
        public static final int pager_item_image = R.layout.pager_item_image;
        public static final int row_search_images = R.layout.row_search_images;
        public static final int sms_fragment = R.layout.sms_fragment;
        public static final int widget = R.layout.widget;
    }

    public static final class IdRes {
        public static final int fragment_progress_loader = R.id.fragment_progress_loader;
        public static final int imageItem = R.id.imageItem;
        public static final int imageView = R.id.imageView;
        public static final int row = R.id.row;
        public static final int search_layout_widget = R.id.search_layout_widget;
        public static final int smsBody = R.id.smsBody;
        public static final int smsContainer = R.id.smsContainer;
        public static final int smsDate = R.id.smsDate;
        public static final int smsSender = R.id.smsSender;
    }

    public static final class StyleRes {
        public static final int FullScreenDialogStyle = R.style.FullScreenDialogStyle;
    }

    public static final class ColorRes {
        public static final int fragment_background = R.color.fragment_background;
    }

    public static final class ColorRes2 {
        public static final int light_gray = R.color.light_gray;
    }
}
