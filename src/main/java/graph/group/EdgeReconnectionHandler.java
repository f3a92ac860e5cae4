package graph.group;

import app.collect.EdgeChangeInfo;
import app.collect.EdgeEvent;
import app.collect.GraphContainer;
import app.collect.GraphObject;
import lib.view.Graph;
import lib.view.ViewUpdate;
import lib.geom.UpdateType;

/**
 * Observes edge reconnections and updates the view of the
 * graph that contains the edge.
 */
public class EdgeReconnectionHandler implements EdgeReconnectionListener{

	public EdgeReconnectionHandler() {
	}
	public void onEdgeReconnected(EdgeEvent e, boolean mode, GraphObject oldSource, GraphObject oldTarget) {
		GraphContainer container = e.getContainer();
		
		// Only edges in a Graph are handled.
		if((container == null) || !(container instanceof Graph)) 
			return;
		
		GroupManager manager = GroupManager.forGraph(container);
		boolean isLeaf = !manager.isGroupEdge(e);
		boolean sourceChanged = (oldSource != e.getSourceNode());
		boolean targetChanged = (oldTarget != e.getTargetNode());
		Graph graph = (Graph) container;
		
		// The view update is fetched before applyUpdate changes the group records.
		ViewUpdate update = graph.getViewUpdate(e);

		// Update dependencies and related group records
		EdgeChangeInfo info = new EdgeChangeInfo(e);
		graph.applyUpdate(info.toUpdate());
		
		// Flush a leaf edge whose old endpoints differ
		if (isLeaf && mode && oldSource != oldTarget) {
			update.flush();
		}
		
		if(sourceChanged) 
			update.flushSource(UpdateType.ENDPOINT);
		if(targetChanged) 
			update.flushTarget(UpdateType.ENDPOINT);	
	}
}
