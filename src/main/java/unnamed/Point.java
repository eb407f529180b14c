package unnamed;

/**
 * A tile position in pixels. Two points are equal when their coordinates are.
 */
public final class Point {
    public int x, y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Point)) return false;

        Point p = (Point) o;

        return p.x == x && p.y == y;
    }
}
