package app.search;

/**
 * R values under the names the bot grid adapter and BotCardHelper use.
 */
public final class Res {

    public static final class Layouts {
        public static final int appnext_banner = R.layout.appnext_banner;
        public static final int bots_lib_bot_common_item = R.layout.bots_lib_bot_common_item;
    }

    public static final class Ids {
        public static final int ad_view = R.id.ad_view;
        public static final int banner = R.id.banner;
        public static final int bot_item = R.id.bot_item;
        public static final int bot_item2 = R.id.bot_item2;
        public static final int bot_logo = R.id.bot_logo;
        public static final int bot_name = R.id.bot_name;
    }

    public static final class Dimens {
        public static final int bots_lib_grid_one_bot_tab_height = R.dimen.bots_lib_grid_one_bot_tab_height;
        public static final int bots_lib_grid_two_bot_tab_height = R.dimen.bots_lib_grid_two_bot_tab_height;
    }

    public static final class Drawables {
        public static final int placeholder = R.drawable.placeholder;
    }
}
