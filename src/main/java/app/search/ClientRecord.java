package app.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One record the ad and bot server sends: an ad, a sponsored app or a bot card, with its content
 * items. Parcelable so activities can pass it on.
 */
public class ClientRecord implements Parcelable {
    private String code;
    private String name;
    private String path;
    private String author;
    private long expiry;
    private long timeout;
    private String url;
    private String body;
    private int level;
    private double ratio;
    private String description;
    private String title;
    private String category;
    private String region;
    private String placement;
    private int count;
    private int retryCount;
    private int flags;
    private long sizeBytes;
    private long offset;
    private String source;
    private String alias;
    private int weight;
    private boolean enabled;
    private boolean visible;
    private int mode;
    private int index;
    private long timeoutShare;
    private String label;
    private String summary;
    private boolean locked;
    private int order;
    private ArrayList<Record> items;
    private List<String> tags;
    private List<String> keywords;
    private List<Integer> indices;

    public ClientRecord() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public void setSizeBytes(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTimeoutShare(long timeoutShare) {
        this.timeoutShare = timeoutShare;
    }

    public String getLabel() {
        return label;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getOrder() {
        return order;
    }

    /** The host an ad is served from, stored as its url. */
    public void setHost(String host) {
        this.url = host;
    }

    public ArrayList<Record> getItems() {
        return items;
    }

    public void setItems(ArrayList<Record> items) {
        this.items = items;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public List<Integer> getIndices() {
        return indices;
    }

    protected ClientRecord(Parcel in) {
        code = in.readString();
        name = in.readString();
        path = in.readString();
        author = in.readString();
        expiry = in.readLong();
        timeout = in.readLong();
        url = in.readString();
        body = in.readString();
        level = in.readInt();
        ratio = in.readDouble();
        description = in.readString();
        title = in.readString();
        category = in.readString();
        region = in.readString();
        placement = in.readString();
        count = in.readInt();
        retryCount = in.readInt();
        flags = in.readInt();
        sizeBytes = in.readLong();
        offset = in.readLong();
        source = in.readString();
        alias = in.readString();
        weight = in.readInt();
        enabled = in.readInt() != 0;
        visible = in.readInt() != 0;
        mode = in.readInt();
        index = in.readInt();
        timeoutShare = in.readLong();
        label = in.readString();
        summary = in.readString();
        locked = in.readInt() != 0;
        order = in.readInt();
        items = (ArrayList<Record>) in.readSerializable();
        tags = in.createStringArrayList();
        keywords = in.createStringArrayList();
        indices = (ArrayList<Integer>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(author);
        dest.writeLong(expiry);
        dest.writeLong(timeout);
        dest.writeString(url);
        dest.writeString(body);
        dest.writeInt(level);
        dest.writeDouble(ratio);
        dest.writeString(description);
        dest.writeString(title);
        dest.writeString(category);
        dest.writeString(region);
        dest.writeString(placement);
        dest.writeInt(count);
        dest.writeInt(retryCount);
        dest.writeInt(this.flags);
        dest.writeLong(sizeBytes);
        dest.writeLong(offset);
        dest.writeString(source);
        dest.writeString(alias);
        dest.writeInt(weight);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(visible ? 1 : 0);
        dest.writeInt(mode);
        dest.writeInt(index);
        dest.writeLong(timeoutShare);
        dest.writeString(label);
        dest.writeString(summary);
        dest.writeInt(locked ? 1 : 0);
        dest.writeInt(order);
        dest.writeSerializable(items);
        dest.writeStringList(tags);
        dest.writeStringList(keywords);
        dest.writeSerializable(indices == null ? null : new ArrayList<>(indices));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClientRecord> CREATOR = new Creator<ClientRecord>() {
        @Override
        public ClientRecord createFromParcel(Parcel in) {
            return new ClientRecord(in);
        }

        @Override
        public ClientRecord[] newArray(int size) {
            return new ClientRecord[size];
        }
    };
}
