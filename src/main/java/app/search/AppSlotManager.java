package app.search;

import com.zenreren.launcher.allapps.AllAppsRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad slots of one drawer page. Records placed in the slot are kept by code; ads holds the ones
 * a subclass shows.
 */
public class AppSlotManager {
    protected final List<ClientRecord> ads = new ArrayList<>();
    protected final AllAppsRecyclerView recyclerView;
    private final String groupId;
    private final int capacity;
    private final Map<String, ClientRecord> placed = new HashMap<>();
    private final List<AppInfo> assignedApps = new ArrayList<>();

    public AppSlotManager(String groupId, AllAppsRecyclerView recyclerView) {
        this(groupId, recyclerView, 1);
    }

    protected AppSlotManager(String groupId, AllAppsRecyclerView recyclerView, int capacity) {
        this.groupId = groupId;
        this.recyclerView = recyclerView;
        this.capacity = capacity;
    }

    /** The key the slot's load requests are saved under. */
    public String slotKey() {
        return groupId;
    }

    public int remainingCapacity() {
        return capacity - placed.size();
    }

    public void insertAd(ClientRecord adRecord) {
        placed.put(adRecord.getCode(), adRecord);
    }

    public void removeAd(String adRecordId) {
        placed.remove(adRecordId);
    }

    public ClientRecord findAd(String adRecordId) {
        for (ClientRecord ad : ads) {
            if (ad.getCode() != null && ad.getCode().equals(adRecordId)) {
                return ad;
            }
        }
        return null;
    }

    /**
     * The placed record that promotes the given package, if any.
     */
    public ClientRecord findAppSlot(String packageName) {
        for (ClientRecord record : placed.values()) {
            if (packageName.equals(record.getName())) {
                return record;
            }
        }
        return null;
    }

    public void releaseSlot(String code) {
        removeAd(code);
    }

    /** Apps shown in this slot's places. */
    public List<AppInfo> getAssignedApps() {
        return assignedApps;
    }
}
