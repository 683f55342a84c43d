/*
 * Plans paths over a grid of cells laid on a LocalFrame, using Dijkstra's search with
 * per-neighbour costs. route joins up to three searches: from a start whose cell is not marked
 * occupied out to the nearest occupied cell, from there to the cells around the destination's own
 * exit cell, and from that exit back to the destination. It returns a lazy concatenation of frame
 * points. search serves every step and differs only in its stop filter and in whether it consults
 * the connected table or only the grid edges. The grid arrays, neighbour spec and frame must agree
 * in size, since search indexes them directly.
 */
package com.selletor;
import com.google.common.collect.Iterables; import com.google.common.collect.Lists; import org.slf4j.Logger; import org.slf4j.LoggerFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;

public class PathRouter {

    /**
     * Neighbour offsets and costs; index i here also selects connected[h][v][i].
     */
    private NeighbourSpec connectivity;
    /**
     * Indexed [horz][vert] by cell index; true marks the cells routeOut searches toward and that
     * isBlocked reports.
     */
    private boolean[][] occupied;
    /**
     * Give the size of the per-search cost and predecessor arrays.
     */
    private int width, height;
    /**
     * connected[h][v][i] tells whether neighbour i of cell (h, v) may be entered under NORMAL
     * connectivity.
     */
    private boolean[][][] connected;
    private LocalFrame frame;
    private Logger log = LoggerFactory.getLogger(getClass());

    public Iterable<Point2d> route(Point2d start, Point2d dest) {
        // Empty prefix, used when start already lies in an occupied cell.
        List<Point2d> prepare = Collections.emptyList();
        final Point2d begin;
        final List<Point2d> blockedPrefix;
        // A start whose cell is not occupied first routes out to the nearest occupied cell. That
        // path begins with start itself and ends at the reached cell center, which becomes begin.
        if (!isBlocked(start)) {
            blockedPrefix = routeOut(start);
            if (blockedPrefix == null) {
                log.error("NOT ROUTABLE TO OUTSIDE (start) {} = {}", describe(start), start);
                return null;
            }
            begin = blockedPrefix.get(blockedPrefix.size() - 1);
        } else {
            begin = start;
            blockedPrefix = prepare;
        }

        List<Point2d> endBlocked = Collections.emptyList();
        final Point2d end;
        final Iterable<Point2d> blockedSuffix;
        // Same for dest, but Guava's Lists.reverse flips the path so the suffix runs from the exit
        // cell back to dest.
        if (!isBlocked(dest)) {
            List<Point2d> blocked = routeOut(dest);
            if (blocked == null) {
                log.error("NOT ROUTABLE TO OUTSIDE (end) {} = {}", describe(dest), dest);
                return null;
            }
            end = blocked.get(blocked.size() - 1);
            endBlocked = Lists.reverse(blocked);
            blockedSuffix = endBlocked;
        } else {
            end = dest;
            blockedSuffix = endBlocked;
        }

        // null here means begin cannot reach the cells around end through the connected table.
        Iterable<Point2d> main = routeOpen(begin, end);

        if (blockedPrefix == null) log.error("NO route (start) from {} to {}", describe(start), describe(begin));
        if (main == null) {
            log.error("NO route (open) from " + describe(begin) + " = " + begin + " to " + describe(end) + " = " + end);
            log.warn("For debugging (start) {} , {} " + isBlocked(start), isBlocked(begin));
            log.warn("For debugging (end) {} , {} " + isBlocked(dest), isBlocked(end));
            return null;
        }
        if (blockedSuffix == null) log.error("NO route (end) from {} to {}", describe(end), describe(dest));

        // A lazy view over the three parts. When a side needed an exit route, begin or end appears
        // twice: once at the end of one part and once at the start of the next.
        return Iterables.concat(blockedPrefix, main, blockedSuffix);
    }

    private Iterable<Point2d> routeOpen(Point2d start, Point2d end) {
        // Box around end's local position, from floor - 0.25 to ceil + 0.25 on each axis (the
        // _prev and _next values bound local y), so for an unrotated frame it holds the centers of
        // the one to four cells around end. Example: local (3.4, 7.0) spans x 2.75 to 4.25 and y
        // 6.75 to 7.25, accepting cells (3, 7) and (4, 7).
        final LocalFrame.Local2d localMover = frame.new Local2d(end);
        final double pad = 0.25;
        double xPadHorz_first = Math.floor(localMover.x) - pad;
        double xPadHorz_last = Math.ceil(localMover.x) + pad;
        double xPadHorz_prev = Math.floor(localMover.y) - pad;
        double xPadHorz_next = Math.ceil(localMover.y) + pad;

        LocalFrame.Local2d topLeft =     frame.new Local2d(xPadHorz_first,  xPadHorz_prev);
        LocalFrame.Local2d bottomRight = frame.new Local2d(xPadHorz_last,   xPadHorz_next);

        final Iterable<Point2d> pathFromStartToMoverInOpenSpaceButNotWithoutGate = routeWithin(start,
            new BoundingBox(topLeft.toFrame(), bottomRight.toFrame()));

        if (pathFromStartToMoverInOpenSpaceButNotWithoutGate != null) {
            List<Point2d> moverSansGate = new ArrayList<Point2d>();
            // The search stops at a cell center, so the exact end point is appended.
            moverSansGate.add(end);
            return Iterables.concat(pathFromStartToMoverInOpenSpaceButNotWithoutGate, moverSansGate);
        } else {
            return null;
        }
    }

    private List<Point2d> routeOut(Point2d start) {

        // OCCUPIED connectivity ignores the connected table and only keeps neighbours inside the
        // grid.
        return search(start, new NodeFilter() {
            public boolean accept(final Node n) {
                // Stops at the first occupied cell taken off the heap, which is the cheapest one
                // to reach.
                return isOccupied(n.index);
            }
        }, Connectivity.OCCUPIED);
    }

    /**
     * Finds a path from start to any cell whose center lies within the given bounds.
     */
    public List<Point2d> routeWithin(final Point2d start, final BoundingBox bounds) {

        return search(start, new NodeFilter() {
            public boolean accept(Node n) {
                LocalFrame.Index2d index = n.index;
                // Tests the cell center, in frame coordinates, against bounds.
                return bounds.contains(index.toLocal().toFrame());
            }
        }, Connectivity.NORMAL);
    }

    /**
     * Routes between cell centers, from the cells around start to the cheapest cell accepted by stopAt.
     * Returns null if no such cell can be reached.
     */
    private List<Point2d> search(Point2d start, final NodeFilter stopAt, final Connectivity how) {
        // prevs and costs are indexed [horz][vert]. A seed cell points to itself in prevs, which
        // is how backtrace knows where to stop.
        LocalFrame.Index2d[][] prevs = new LocalFrame.Index2d[width][height];

        double[][] costs = new double[width][height];
        for (int i = 0; i < costs.length; i++) {
            Arrays.fill(costs[i], Double.POSITIVE_INFINITY);
        }

        // The ceil/floor pairs coincide when local x or y is an integer: (2.0, 3.6) gives (2, 4)
        // twice and (2, 3) twice.
        LocalFrame.Local2d local = frame.new Local2d(start);
        // these are the possible starting locations,  Corners of the closest cell.
        LocalFrame.Index2d[] initials = {
            frame.new Index2d((int) Math.ceil(local.x), (int) Math.ceil(local.y)),
            frame.new Index2d((int) Math.floor(local.x), (int) Math.ceil(local.y)),
            frame.new Index2d((int) Math.ceil(local.x), (int) Math.floor(local.y)),
            frame.new Index2d((int) Math.floor(local.x), (int) Math.floor(local.y)),
        };

        final PriorityQueue<Node> heap = new PriorityQueue<Node>();

        for (int i = 0; i < initials.length; i++) {
            Node initial = new Node(initials[i], 0);
            // Node.equals compares cost and index, so with every seed at cost 0 this drops those
            // duplicates.
            if (!heap.contains(initial)) {
                prevs[initials[i].horz][initials[i].vert] = initials[i];
                heap.add(initial);
                costs[initials[i].horz][initials[i].vert] = 0;
            }
        }

        while (!heap.isEmpty()) {
            Node node = heap.remove();
            LocalFrame.Index2d iniCoord = node.index;

            // Lazy deletion: a stale entry for a cell whose cost has since improved is skipped
            // rather than removed from the heap.
            if (node.cost > costs[iniCoord.horz][iniCoord.vert]) continue;

            // Testing when a node leaves the heap, not when it enters, makes the accepted cell the
            // cheapest reachable one.
            if (stopAt.accept(node)) {
                LinkedList<Point2d> path = backtrace(prevs, iniCoord);
                // The raw start point comes before the first cell center.
                path.addFirst(start);
                return path;
            }

            for (int i = 0; i < connectivity.count; i++) {
                final int nhorz = connectivity.dx[i] + iniCoord.horz;
                final int nvert = connectivity.dy[i] + iniCoord.vert;
                final boolean reachable;
                switch(how) {
                    case NORMAL:
                        // costs is indexed by this neighbour without a bounds check, so connected
                        // must be false for neighbours outside the grid.
                        reachable = connected[iniCoord.horz][iniCoord.vert][i];
                        break;
                    case OCCUPIED:
                        reachable = nhorz >= 0 && nvert >= 0 && nhorz < width && nvert < height;

                        break;
                    default:
                        throw new IllegalStateException("Every NodeConnectivityType must be accounted for. This code is bad. It's not bad data.");
                }


                if (reachable) {
                    // Example: baseCost 1 and costFactors[i] 1.5 add 1.5 to the cell's cost.
                    double cost = node.cost + connectivity.baseCost * connectivity.costFactors[i];
                    // Only a strictly cheaper cost updates the predecessor, so a tie keeps the
                    // path found first.
                    if (cost < costs[nhorz][nvert]) {
                        prevs[nhorz][nvert] = iniCoord;
                        costs[nhorz][nvert] = cost;
                        heap.add(new Node(frame.new Index2d(nhorz, nvert), cost));
                    }
                }
            }
        }

        // Heap exhausted: no accepted cell can be reached from the seeds.
        return null;
    }

    private LinkedList<Point2d> backtrace(LocalFrame.Index2d[][] prevs, LocalFrame.Index2d end) {
        LinkedList<Point2d> path = new LinkedList<Point2d>();

        // Walks predecessors back to a seed. The != test works because a seed's entry in prevs is
        // the same Index2d instance that the seed's node carries.
        while (prevs[end.horz][end.vert] != end) {
            // Each cell is emitted as its center in frame coordinates.
            path.addFirst(end.toLocal().toFrame());
            end = prevs[end.horz][end.vert];
        }
        path.addFirst(end.toLocal().toFrame());
        return path;
    }

    /**
     * Rounds the point to its nearest cell and reads the occupied flag there.
     */
    private     boolean  isBlocked(final Point2d frame) { return isOccupied(this.frame.new Local2d(frame).toIndex()); }

    private boolean isOccupied(LocalFrame.Index2d index) {
        return occupied[index.horz][index.vert];
    }

    private String describe(Point2d start) {
        return frame.new Local2d(start).toString();
    }

    public enum Strictness {STRICT, NORMAL, DISTANCE}

    enum Connectivity {NORMAL, // PerCell consults the connectivity spec
        OCCUPIED // Only avoids out-of-bounds points
    }

    /**
     * Heap entry ordered by cost alone, so cells with equal cost come out in no defined order.
     */
    static class Node implements Comparable {
        public final LocalFrame.Index2d index;
        public final double cost;

        public int compareTo(Object other) {
            return compareCost((Node) other);
        }

        Node(LocalFrame.Index2d index, double cost) {
            this.index = index;
            this.cost = cost;
        }

        public int compareCost(Node other) {
            return (new Double(this.cost)).compareTo(other.cost);
        }

        @Override
        public boolean equals(final Object o) {
            boolean eq = true;
            if (this == o) {
                eq = true;
            } else if (o == null || getClass() != o.getClass()) {
                eq = false;
            } else {
                Node node = (Node) o;
                // Cost is part of equality, so the same cell queued at two costs gives two
                // distinct nodes.
                if (Double.compare(node.cost, cost) != 0) {
                    eq = false;
                } else if (index != null ? !index.equals(node.index) : node.index != null) {
                    eq = false;
                }
            }
            return eq;
        }

        @Override
        public int hashCode() {
            int result;
            long temp;
            result = index != null ? index.hashCode() : 0;
            temp = cost != +0.0d ? Double.doubleToLongBits(cost) : 0L;
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            return result;
        }
    }

    /**
     * Stop test for search, applied to each node as it leaves the heap.
     */
    public interface NodeFilter {boolean accept(Node n);}

    public static class NeighbourSpec {
        private static final int[] offsetX = {0, 1, 0, -1, 1, 1, -1, -1, 1, 2, 2, 1, -1, -2, -2, -1,};
        private static final int[] offsetY = {1, 0, -1, 0, 1, -1, -1, 1, 2, 1, -1, -2, -2, -1, 1, 2,};
        /**
         * Parallel arrays of length at least count: neighbour i lies at offset (dx[i], dy[i]) and
         * costs baseCost * costFactors[i].
         */
        public double[] costFactors;
        public int count;
        public double baseCost;
        public int[] dx, dy;
                  }

}
