package graph.group;

import java.util.EventListener;

/**
  * The listener interface for receiving GroupEvent events. The class that is interested in
  * processing a GroupEvent event implements this interface. When the group event occurs, that object's
  * handleGroupEvent method is invoked.
  */
public interface GroupEventListener extends EventListener {
	/**
	 * Receives every event type; the listener must check getType.
	 */
	void handleGroupEvent(GroupEvent e);
}
