// Stand-in for the outside graph library: rendering-hint keys.
package app.graph;

import java.awt.RenderingHints;

public final class RenderHints {
    /** The scale (a Double) below which the renderer paints less detail. */
    public static final RenderingHints.Key SCALE_HINT = new RenderingHints.Key(1) {
        @Override
        public boolean isCompatibleValue(Object value) {
            return value instanceof Double;
        }
    };

    private RenderHints() {
    }
}
