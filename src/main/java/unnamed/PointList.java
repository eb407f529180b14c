/*
 * A Vector with no added members; the snake keeps its body Points in one.
 */
package unnamed;

import java.util.Vector;

public final class PointList extends Vector {
    public PointList() {}
}
