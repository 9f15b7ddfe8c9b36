package app.search;

/**
 * The locations (channels) of the recommendation server that the minus-one page asks for.
 */
public final class Channels2 {

    private Channels2() {
    }

    public static final class ChannelIds {
        public static final String config = "indus:minusOne:Config";
        public static final String ad1 = "indus:minusOne:Ad1";
        public static final String audioStories = "indus:minusOne:AudioStories";
        public static final String videos = "indus:minusOne:Videos";
        public static final String games = "indus:minusOne:Games";

        private ChannelIds() {
        }
    }

    public static final class Channel {
        public static final String ad1 = ChannelIds.ad1;
        public static final String ad2 = "indus:minusOne:Ad2";

        private Channel() {
        }
    }
}
