package app.search;

/**
 * R values under the names the messaging bot screens, their grid adapters and BotCardHelper use.
 */
public final class AppResources2 {

    public static final class Layouts {
        public static final int bots_lib_bots_tab_layout = R.layout.bots_lib_bots_tab_layout;
        public static final int bots_lib_activity_content_partners = R.layout.bots_lib_activity_content_partners;
        public static final int bots_lib_bot_common_item = R.layout.bots_lib_bot_common_item;
        public static final int bots_lib_bot_tab_header = R.layout.bots_lib_bot_tab_header;
        public static final int appnext_banner = R.layout.appnext_banner;
    }

    public static final class Ids {
        public static final int recycler_view = R.id.recycler_view;
        public static final int toolbar = R.id.toolbar;
        public static final int service_heading = R.id.service_heading;
        public static final int cross_button = R.id.cross_button;
        public static final int content_partners_webview = R.id.content_partners_webview;
        public static final int ad_view = R.id.ad_view;
        public static final int banner = R.id.banner;
        public static final int bot_item = R.id.bot_item;
        public static final int bot_item2 = R.id.bot_item2;
        public static final int bot_logo = R.id.bot_logo;
        public static final int bot_name = R.id.bot_name;
        public static final int free_service_layout = R.id.free_service_layout;
        public static final int got_it = R.id.got_it;
    }

    public static final class Strings {
        public static final int bots_lib_services_activity = R.string.bots_lib_services_activity;
        public static final int progress_bar_loading = R.string.progress_bar_loading;
        public static final int progress_bar_processing = R.string.progress_bar_processing;
    }

    public static final class Dimens {
        public static final int bots_lib_bot_tab_spacing = R.dimen.bots_lib_bot_tab_spacing;
        public static final int bots_lib_bot_tab_spacing_bottom = R.dimen.bots_lib_bot_tab_spacing_bottom;
        public static final int bots_lib_grid_one_bot_tab_height = R.dimen.bots_lib_grid_one_bot_tab_height;
        public static final int bots_lib_grid_two_bot_tab_height = R.dimen.bots_lib_grid_two_bot_tab_height;
    }

    public static final class Drawables {
        public static final int placeholder = R.drawable.placeholder;
    }
}
