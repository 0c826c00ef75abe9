/*
 * Receives notice when an ad event is added, updated or removed.
 */
package welrenex;

public interface TaskListener {

	void onItemAdded(AdEvent event);

	void onItemUpdated(AdEvent event);

	void onItemRemoved(AdEvent event);

}
