package app.search;

/**
 * R values under the names the smart-app screens and MessagingHelper use.
 */
public final class AppResources {

    public static final class Layouts {
        public static final int activity_shopping_smart = R.layout.activity_shopping_smart;
        public static final int activity_travel_apps = R.layout.activity_travel_apps;
        public static final int custom_tab_view = R.layout.custom_tab_view;
        public static final int fragment_my_webview = R.layout.fragment_my_webview;
        public static final int fragment_travel_smart_apps = R.layout.fragment_travel_smart_apps;
        public static final int item_recyclerview_row = R.layout.item_recyclerview_row;
        public static final int item_smart_apps_popup = R.layout.item_smart_apps_popup;
        public static final int my_tab_layout = R.layout.my_tab_layout;
        public static final int popup_choose_app = R.layout.popup_choose_app;
    }

    public static final class Ids {
        public static final int add_tabs = R.id.add_tabs;
        public static final int cl_no_internet = R.id.cl_no_internet;
        public static final int container = R.id.container;
        public static final int et_search = R.id.et_search;
        public static final int icon = R.id.icon;
        public static final int image = R.id.image;
        public static final int iv_add = R.id.iv_add;
        public static final int iv_search = R.id.iv_search;
        public static final int iv_search_ta = R.id.iv_search_ta;
        public static final int ll_retry = R.id.ll_retry;
        public static final int ll_search_item = R.id.ll_search_item;
        public static final int ll_search_view = R.id.ll_search_view;
        public static final int ll_settings = R.id.ll_settings;
        public static final int logo = R.id.logo;
        public static final int message = R.id.message;
        public static final int progress_bar_ta = R.id.progress_bar_ta;
        public static final int rv_apps = R.id.rv_apps;
        public static final int rv_search_suggestions = R.id.rv_search_suggestions;
        public static final int save = R.id.save;
        public static final int shimmer_layout = R.id.shimmer_layout;
        public static final int tab_layout_ta = R.id.tab_layout_ta;
        public static final int tabs = R.id.tabs;
        public static final int text = R.id.text;
        public static final int tv_search_item = R.id.tv_search_item;
        public static final int view_pager_ta = R.id.view_pager_ta;
        public static final int web_view = R.id.web_view;
        public static final int web_view_ta = R.id.web_view_ta;
        public static final int webview_frame = R.id.webview_frame;
    }

    public static final class Drawables {
        public static final int ic_add_circle = R.drawable.ic_add_circle;
        public static final int ic_sms_light = R.drawable.ic_sms_light;
        public static final int ic_tick = R.drawable.ic_tick;
        public static final int icon_search_list = R.drawable.icon_search_list;
        public static final int icon_search_recent = R.drawable.icon_search_recent;
        public static final int placeholder = R.drawable.placeholder;
    }

    public static final class Strings {
        public static final int app_not_found_to_perform_this_action = R.string.app_not_found_to_perform_this_action;
        public static final int connect_to_internet_to_continue = R.string.connect_to_internet_to_continue;
        public static final int no_internet_message = R.string.no_internet_message;
        public static final int no_internet_title = R.string.no_internet_title;
        public static final int ok = R.string.ok;
        public static final int press_back_again_to_exit_the_app = R.string.press_back_again_to_exit_the_app;
        public static final int select_at_least_two_apps = R.string.select_at_least_two_apps;
        public static final int something_is_wrong_with_this_action = R.string.something_is_wrong_with_this_action;
    }

    public static final class Colors {
        public static final int tab_bar_bg = R.color.tab_bar_bg;
    }
}
