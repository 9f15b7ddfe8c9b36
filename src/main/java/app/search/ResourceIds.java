package app.search;

public final class ResourceIds {

    public static final class Styleable {
  		public static final int[] CircleImageView = {
  			R.attr.civ_border_color, R.attr.civ_border_overlay,
        R.attr.civ_border_width, R.attr.civ_fill_color};

  		public static final int CircleImageView_civ_border_color = 0;
  		public static final int CircleImageView_civ_border_overlay = 1;
  		public static final int CircleImageView_civ_border_width = 2;
  		public static final int CircleImageView_civ_fill_color = 3;

    }
}
