package core;

import com.zenreren.launcher.allapps.AllAppsRecyclerView;

import app.search.AppSlotManager;

/**
 * The sponsored-app places of one drawer page; a page asks for six at a time.
 */
public class SponsoredAppSlot extends AppSlotManager {
    public SponsoredAppSlot(String groupId, AllAppsRecyclerView recyclerView) {
        super(groupId, recyclerView, 6);
    }
}
