package app.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One tag of a recommendation: its kind (1 icon, 2 title, 4 banner, 7 display url, 8 description)
 * and its content, a text or images.
 */
public class TagResponse {

    @SerializedName("tag")
    @Expose
    private int tag;
    @SerializedName("content")
    @Expose
    private ContentBean content;

    public int getTag() {
        return tag;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        @SerializedName("text")
        @Expose
        private String text;
        @SerializedName("images")
        @Expose
        private List<ImageBean> images;

        public String getText() {
            return text;
        }

        public List<ImageBean> getImages() {
            return images;
        }

        public static class ImageBean {

            @SerializedName("image_url")
            @Expose
            private String imageUrl;
            @SerializedName("width")
            @Expose
            private String width;

            public String getImageUrl() {
                return imageUrl;
            }

            public String getWidth() {
                return width;
            }
        }
    }
}
