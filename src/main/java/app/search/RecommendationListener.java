/*
 * Callbacks for a recommendation item's click and for its binding at a list position.
 */
package app.search;

import com.selberio.minusone.model.RecommendationItem;

public interface RecommendationListener {

    void onItemClick(RecommendationItem item);

    void onItemBind(ServiceBridge host, RecommendationItem item, int position);
}
