/*
 * Places an array of GraphLayout items without overlap, on a uniform grid or in rows.
 * layoutRowsAligned sorts the items with the current order and uses gridLayout when all sizes are
 * within 5% of each other. Otherwise it packs rows up to a length limit derived from the total
 * area and scale, widening the limit while the result is too tall. It then moves the items into
 * place and shifts rows for the chosen alignment. Both methods move the caller's items, and
 * layoutRowsAligned also reorders the caller's array.
 */
package app.layout;

import uml.node.ClassNode;
import uml.node.TitledNode;

import lib.collect.Cursor;
import C.A.Y;
import lib.layout.LayoutGraph;
import app.graph.Node;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Comparator;

public class TileLayout {
	/**
	 * Taller items come first, then wider ones; sizes are truncated to int, so 30.7 and 30.2 tie.
	 */
	public static final Comparator DEFAULT_ORDER = new Comparator() {
		public int compare(Object o1, Object o2) {
			GraphLayout a = (GraphLayout) o1;
			GraphLayout b = (GraphLayout) o2;
			int aheight = (int) a.getHeight();
			int bheight = (int) b.getHeight();
			int delta = bheight - aheight;
			if (delta == 0) {
				int awidth = (int) a.getWidth();
				int bwidth = (int) b.getWidth();
				return bwidth - awidth;
			} else {
				return delta;
			}
		}
	
	};
	/**
	 * Read on every layoutRowsAligned call, so a comparator set through setOrder applies from the
	 * next layout on.
	 */
	private Comparator order = DEFAULT_ORDER;
	/**
	 * Alignment codes for layoutRowsAligned; any value other than the three shifting codes leaves
	 * rows left-aligned.
	 */
	public final static int ALIGN_LEFT = 1;
	public final static int ALIGN_CENTER = 4;
	public final static int ALIGN_RIGHT = 2;
	public final static int ALIGN_JUSTIFY = 3;
	
	public TileLayout() {
	}
	
	public Comparator getOrder() {
		return order;
	}
	public void setOrder(Comparator aComparator) {
		order = aComparator;
	}

	public Dimension gridLayout(GraphLayout[] items, double spacing, double scale) {
		if (items == null || items.length < 1) {
			return new Dimension(0, 0);
		}
		double maxItemWidth = 0.0;
		double maxItemHeight = 0.0;

		for (int i = 0; i < items.length; i++) {
			maxItemWidth = Math.max(maxItemWidth, items[i].getWidth());
			maxItemHeight = Math.max(maxItemHeight, items[i].getHeight());
		}

		double itemWidth = maxItemWidth + spacing;
		double itemHeight = maxItemHeight + spacing;
		double totalSize = (itemWidth * itemHeight) * items.length;
		// This equals sqrt(totalSize * scale), the width of a rectangle with area totalSize and
		// width/height ratio scale; for example 10 cells of 50 by 40 at scale 2 give an area of
		// 20000, a width of 200 and 4 columns.
		double layoutSize = totalSize / Math.sqrt(totalSize / scale);
		// At least one column, also when a cell is wider than the whole layout.
		int minColumnCount = Math.max(1, (int)Math.floor(layoutSize / itemWidth));
		int maxColumnCount = (int)Math.ceil(layoutSize / itemWidth);
		int minRowCount = (int)Math.ceil((double)items.length / minColumnCount);
		int maxRowCount = (int)Math.ceil((double)items.length / maxColumnCount);
		int columnCount;
		int rowCount;
		// choose smallest area
		if ((minColumnCount * minRowCount) < (maxColumnCount * maxRowCount)) { 
			columnCount = minColumnCount;
			rowCount = minRowCount;
		} else {
			columnCount = maxColumnCount;
			rowCount = maxRowCount;
		}
		int currentRow = 0;
		int currentColumn = 0;
		// Wide cells fill row by row, tall or square cells column by column; the returned grid
		// size is the same either way.
		if (itemWidth > itemHeight) {
			for (int i = 0; i < items.length; i++) {
				items[i].moveTo(currentColumn * itemWidth, currentRow * itemHeight);

				// move to next column
				currentColumn++;
				if (currentColumn >= columnCount) {
					currentRow++;
					currentColumn = 0;
				}
			}
		} else {
			for (int i = 0; i < items.length; i++) {
				items[i].moveTo(currentColumn * itemWidth, currentRow * itemHeight);

				// move to next row
				currentRow++;
				if (currentRow >= rowCount) {
					currentColumn++;
					currentRow = 0;
				}
			}
		}
		
		// Columns are returned as the width and rows as the height.
		return new Dimension(columnCount, rowCount);
	}
    
	public int layoutRows(GraphLayout[] items, double spacing, double scale) {
		return layoutRowsAligned(items, spacing, scale, ALIGN_LEFT);
	}
	
	public int layoutRowsAligned(GraphLayout[] items, double spacing, double scale, int align) {
		if (items == null || items.length < 1) {
			return 0;
		}

		// The row packing below follows this sorted order.
		Arrays.sort(items, order);

		double minItemWidth = Double.MAX_VALUE;
		double maxItemWidth = Double.MIN_VALUE;
		double minItemHeight = Double.MAX_VALUE;
		double maxItemHeight = Double.MIN_VALUE;
		double w, h;

		for (int i = 0; i < items.length; i++) {
			w = items[i].getWidth();
			minItemWidth = Math.min(minItemWidth, w);
			maxItemWidth = Math.max(maxItemWidth, w);
			
			h = items[i].getHeight();
			minItemHeight = Math.min(minItemHeight, h);
			maxItemHeight = Math.max(maxItemHeight, h);
		}

		// Near-uniform sizes, with both ratios above 0.95, go to the grid and its row count is
		// returned; for example widths 96 and 100 pass, but 90 and 100 do not.
		if ((minItemHeight/maxItemHeight > 0.95) && (minItemWidth/maxItemWidth > 0.95)) {
			Dimension gridSize = gridLayout(items, spacing, scale);
			return gridSize.height;
		}
		
		int layoutSize = 0;
		
		for (int i = 0; i < items.length; i++) {
			// The compound assignment truncates the running sum to int after each item.
			layoutSize += (items[i].getWidth() + spacing) * (items[i].getHeight() + spacing);
		}
	
		int lastRowLength = 0;
		int count = 0;
		int lastType = 0;
		int type = lastType;
		int lastPathLength = 0;
		int length = lastPathLength;
		int lastMaxLength = 0;
		boolean isSplit = false;
		// splitLimit equals sqrt(layoutSize * scale), truncated; for example an area of 40000 at
		// scale 1 gives a row limit of 200.
		int splitLimit = (int) (scale * Math.sqrt(layoutSize / scale));
		// Items are resolved through the first item's graph, so all of them are expected to share
		// it.
		LayoutGraph base = items[0].graph;
		Y layoutRows;

		do {
			layoutRows = new Y();
			Y rowLayout = new Y();
			layoutRows.add(rowLayout);
			int maxRowLength = 0;
			int rowPathLength = 0;
			int rowHeight = 0;
			double currentLength;

			for (int i = 0; i < items.length; i++) {
				currentLength = items[i].getWidth() + spacing;
				Node item = base.V(items[i].findMinYNode());
				// A row also breaks on a change of kind: for class nodes when the visibility
				// differs from the previous item's, and for titled nodes when a single-node item
				// follows one that was not single.
				if (item instanceof ClassNode) {
					type = ((ClassNode) item).getVisibility();
					isSplit = (type != lastType);
				} else if (item instanceof TitledNode) {
					length = items[i].nodeCount();
					isSplit = length == 1 && lastPathLength != 1;
				}
				
				// The first item of a row is always added, even if it alone exceeds splitLimit, so
				// each pass places every item.
				if (!isSplit && !(rowPathLength + currentLength > splitLimit) || rowLayout.size() <= 0) { 
					// add to current row
					rowLayout.add(items[i]);
					rowPathLength += currentLength;
				} else {
					// create new row
					maxRowLength = Math.max(maxRowLength, rowPathLength);
					rowLayout = new Y();
					rowLayout.add(items[i]);			
					layoutRows.add(rowLayout);
					rowPathLength = (int) currentLength;
				}
				// the first item of a row adds the row height
				if (rowLayout.size() == 1) {
					rowHeight += (((GraphLayout) rowLayout.F()).getHeight() + spacing);
				}
				
				lastType = type;
				lastPathLength = length;
			}

			int maxLength = Math.max(maxRowLength, rowPathLength);
			if (scale * rowHeight > maxLength) { // too tall: widen the row limit and retry
				// A retry happens only when the longest row changed since the last retry; if
				// widening gives the same longest row, the rows are kept and the loop ends.
				if (lastMaxLength != maxLength) {
					layoutRows.clear();
					// Each retry grows the limit by 10%, for example 200, then 220, then 242.
					splitLimit = (int) (splitLimit * 1.1);
					lastMaxLength = maxLength;
				}
			}		
		} while (layoutRows.isEmpty());

		// Final placement advances by each row's tallest item from rowHeight, not by the
		// first-item sum used in the loop above.
		double layoutWidth = 0;
		double layoutHeight = 0;
		double rowTop = 0;
		Y rowLayout;
		Cursor layoutIterator = layoutRows.A();
		while (layoutIterator.C()) {
			double offset = 0;
			rowLayout = (Y) layoutIterator.D();
			Cursor rowIterator = rowLayout.A();
			while (rowIterator.C()) {
				GraphLayout item = (GraphLayout) rowIterator.D();
				item.moveTo(offset, rowTop);
				offset += item.getWidth() + spacing;
				rowIterator.B();
			}
			layoutWidth = Math.max(layoutWidth, offset);
			rowTop += rowHeight(rowLayout, spacing);
			layoutHeight = Math.max(layoutHeight, rowTop);
			layoutIterator.B();
		}
		
		// layoutWidth, the end of the longest row, is the reference for every alignment.
		switch (align) {

		case ALIGN_JUSTIFY:
			layoutIterator = layoutRows.A();
			while (layoutIterator.C()) {
				double offset = 0;
				rowLayout = (Y) layoutIterator.D();
				if (rowLayout.size() > 1) {
					// The leftover width is spread over the gaps, and single-item rows are left as
					// they are; for example layoutWidth 300, a row length of 240 and 3 items widen
					// each gap by 30.
					double rowTrim = (layoutWidth - rowLength(rowLayout, spacing)) / (rowLayout.size() - 1);
					Cursor rowIterator = rowLayout.A();
					while (rowIterator.C()) {
						GraphLayout item = (GraphLayout) rowIterator.D();
						item.moveTo(offset, item.getY());
						offset += item.getWidth() + spacing + rowTrim;
						rowIterator.B();
					}
				}
				layoutIterator.B();
			}
			break;

		case ALIGN_CENTER:
			layoutIterator = layoutRows.A();
			while (layoutIterator.C()) {
				rowLayout = (Y) layoutIterator.D();
				// Half the leftover width shifts the whole row; for example 300 and 240 shift it
				// by 30.
				double rowExpand = (layoutWidth - rowLength(rowLayout, spacing)) / 2;
				Cursor rowIterator = rowLayout.A();
				while (rowIterator.C()) {
					GraphLayout item = (GraphLayout) rowIterator.D();
					item.shift(rowExpand, 0);
					rowIterator.B();
				}
				layoutIterator.B();
			}
			break;

		case ALIGN_RIGHT:
			layoutIterator = layoutRows.A();
			while (layoutIterator.C()) {
				rowLayout = (Y) layoutIterator.D();
				double rowExpand = layoutWidth - rowLength(rowLayout, spacing);
				Cursor rowIterator = rowLayout.A();
				while (rowIterator.C()) {
					GraphLayout item = (GraphLayout) rowIterator.D();
					item.shift(rowExpand, 0);
					rowIterator.B();
				}
				layoutIterator.B();
			}
			break;

		case ALIGN_LEFT: // left justify is the default
		default:
			break;
		}

		return layoutRows.size();		
	}

	/**
	 * The tallest item in the row plus one spacing; an empty row gives just the spacing.
	 */
	private static double rowHeight(Y aRow, double spacing) {
		double max = 0;
		Cursor rowIterator;
		rowIterator = aRow.A();
		while (rowIterator.C()) {
			max = Math.max(((GraphLayout) rowIterator.D()).getHeight(), max);
			rowIterator.B();
		}
		return max + spacing;
	}
	/**
	 * The sum of widths plus one spacing per item, trailing spacing included, which matches the
	 * offsets used during placement.
	 */
	private static double rowLength(Y aRow, double spacing) {
		double sum = 0;
		Cursor rowIterator;
		rowIterator = aRow.A();
		while (rowIterator.C()) {
			sum += ((GraphLayout) rowIterator.D()).getWidth() + spacing;
			rowIterator.B();
		}
		return sum;
	}
}
