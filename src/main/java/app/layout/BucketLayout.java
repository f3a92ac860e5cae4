/*
 * Splits a graph into buckets and tiles them. B(LayoutGraph) sorts every edge and node into one
 * GraphLayout per bucket index. For each bucket in turn it passes that bucket's nodes and edges to
 * the graph, runs the inherited I(aGraph), and passes them back. It then passes all buckets to the
 * graph again and tiles them with the shared TileLayout. The values given to B(double, double) are
 * kept, and their ratio becomes the tiling scale.
 */
package app.layout;

import app.collect.EdgeEvent;
import app.collect.GraphObject;
import app.collect.ItemCursor;
import C.A.K;
import lib.collect.EdgeCursor;
import C.D.I;
import lib.layout.LayoutGraph;
import C.E.p;

import java.util.Comparator;

final class BucketLayout extends p {
	/**
	 * Row tiler used by arrangeNodes; getComparator and setComparator read and write its order, so
	 * replacing the layout also replaces the comparator in use.
	 */
	private TileLayout layout = new TileLayout();
	private double widthScale;
	private double heightScale;
	
	public BucketLayout() {
	}
	
	public TileLayout getLayout() {
		return layout;
	}
	public void setLayout(TileLayout aLayout) {
		layout = aLayout;
	}
	
	public Comparator getComparator() {
		return layout.getOrder();
	}

	public void setComparator(Comparator aComparator) {
		layout.setOrder(aComparator);
	}
	
	@Override
	public void B(LayoutGraph aGraph) {
		if (aGraph.ë()) {
			return;
		}
		K buckets = aGraph.æ();
		// bucketCount sizes the array, so every index buckets.A returns below must be smaller than
		// it, or the store into bucketLayouts throws ArrayIndexOutOfBoundsException.
		int bucketCount = I.A(aGraph, buckets);
		GraphLayout[] bucketLayouts = new GraphLayout[bucketCount];
		for (int i = 0; i < bucketCount; i ++) {
			bucketLayouts[i] = new GraphLayout(aGraph);
		}
		EdgeCursor edges = aGraph.Ù();
		while (edges.C()) {
			EdgeEvent edge = edges.K();
			// An edge joins the bucket of the node returned by edge.G().
			int bucket = buckets.A(edge.G());
			bucketLayouts[bucket].addEdge(edge);
			aGraph.I(edge);
			edges.B();
		}
		ItemCursor nodes = aGraph.á();
		while (nodes.C()) {
			GraphObject node = nodes.I();
			int bucket = buckets.A(node);
			bucketLayouts[bucket].addNode(node);
			aGraph.G(nodes.I());
			nodes.B();
		}
		// lay out each bucket on its own, then take it out of the graph again
		for (int bucket = 0; bucket < bucketCount; bucket ++) {
			GraphLayout layout = bucketLayouts[bucket];
			ItemCursor layoutNodes = layout.nodeIterator();
			while (layoutNodes.C()) {
				aGraph.H(layoutNodes.I());
				layoutNodes.B();
			}
			EdgeCursor layoutEdges = layout.edgeKeys();
			while (layoutEdges.C()) {
				aGraph.A(layoutEdges.K());
				layoutEdges.B();
			}
			I(aGraph);
			layoutEdges = layout.edgeKeys();
			while (layoutEdges.C()) {
				aGraph.I(layoutEdges.K());
				layoutEdges.B();
			}
			layoutNodes = layout.nodeIterator();
			while (layoutNodes.C()) {
				aGraph.G(layoutNodes.I());
				layoutNodes.B();
			}
		}
		// restore the nodes of all buckets
		for (int bucket = 0; bucket < bucketCount; bucket ++) {
			GraphLayout layout = bucketLayouts[bucket];
			ItemCursor layoutNodes = layout.nodeIterator();
			while (layoutNodes.C()) {
				aGraph.H(layoutNodes.I());
				layoutNodes.B();
			}
		}
		// restore the edges of all buckets
		for (int bucket = 0; bucket < bucketCount; bucket ++) {
			GraphLayout layout = bucketLayouts[bucket];
			EdgeCursor layoutEdges = layout.edgeKeys();
			while (layoutEdges.C()) {
				aGraph.A(layoutEdges.K());
				layoutEdges.B();
			}
		}
		
		arrangeNodes(bucketLayouts);
		aGraph.A(buckets);
	}

	@Override
	public void B(double aWidth, double aHeight) {
		this.widthScale = aWidth;
		this.heightScale = aHeight;
	}

	protected void arrangeNodes(GraphLayout[] bucketLayouts) {
		// ý()'s result is passed as the spacing; for example B(4, 3) gives a scale of 4 / 3 ≈
		// 1.33.
		layout.layoutRows(bucketLayouts, ý(), widthScale / heightScale);
	}
}
