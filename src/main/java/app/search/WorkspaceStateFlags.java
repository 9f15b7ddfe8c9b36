/*
 * Turns a workspace transition into immutable booleans, computed once in the constructor. The "is"
 * flags describe the source state and the "to" flags the target state. The combined flags are true
 * only for one exact pair; going from NORMAL to OVERVIEW sets isNormal, toOverview and
 * normalToOverview.
 */
package app.search;

import com.zenreren.launcher.Workspace;

class WorkspaceStateFlags {

    final boolean isNormal;
    final boolean isSpringLoaded;
    final boolean isNormalHidden;
    final boolean isOverviewHidden;
    final boolean isOverview;

    final boolean toNormal;
    final boolean toSpringLoaded;
    final boolean toNormalHidden;
    final boolean toOverviewHidden;
    final boolean toOverview;

    final boolean normalToOverview;
    final boolean normalToNormalHidden;
    final boolean overviewToNormal;
    final boolean overviewToOverviewHidden;
    /**
     * Transition from NORMAL_HIDDEN to NORMAL.
     */
    final boolean normalHiddenToNormal;

    public WorkspaceStateFlags(Workspace.State fromState, Workspace.State toState) {

        isNormal = fromState == Workspace.State.NORMAL;
        isSpringLoaded = fromState == Workspace.State.SPRING_LOADED;
        isNormalHidden = fromState == Workspace.State.NORMAL_HIDDEN;
        isOverviewHidden = fromState == Workspace.State.OVERVIEW_HIDDEN;
        isOverview = fromState == Workspace.State.OVERVIEW;

        toNormal = toState == Workspace.State.NORMAL;
        toSpringLoaded = toState == Workspace.State.SPRING_LOADED;
        toNormalHidden = toState == Workspace.State.NORMAL_HIDDEN;
        toOverviewHidden = toState == Workspace.State.OVERVIEW_HIDDEN;
        toOverview = toState == Workspace.State.OVERVIEW;

        // A same-state transition, such as NORMAL to NORMAL, sets both isNormal and toNormal but
        // none of the pair flags. Transitions involving SPRING_LOADED have no pair flag.
        normalToOverview = isNormal && toOverview;
        normalToNormalHidden = isNormal && toNormalHidden;
        overviewToNormal = isOverview && toNormal;
        overviewToOverviewHidden = isOverview && toOverviewHidden;

        normalHiddenToNormal = isNormalHidden && toNormal;
    }
}
