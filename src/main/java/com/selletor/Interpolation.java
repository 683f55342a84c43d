/*
 * Spreads per-cell signal parameters from observed grid cells to the unobserved cells around them.
 * propagate starts from a set of cells, collects their four grid neighbours and runs one
 * CellUpdate for each. Each update replaces an unobserved cell's scales with the mean of its
 * present neighbours' scales, and its certainty with the highest neighbour certainty minus
 * affineWeight. Cells that moved beyond the tolerance queue their neighbours for the next wave, so
 * waves continue until one of them changes nothing. InterpolationState carries counters and the
 * frontier set across all updates of a run.
 */
package com.selletor;
import com.google.common.base.Preconditions;
import java.util.Set;

public final class Interpolation {

    static final ObservationStats2 cellFactory = new ObservationStats2();
    static final MathUtil.MomentsAccumulator cellConfig = new MathUtil.MomentsAccumulator().assign(cellFactory);

    static final class Interpolator {

        public Interpolator(ApStatsCollection cellMap, LocalFrame.ArrayDims bounds) {
            this.cellMap = cellMap;
            this.bounds = bounds;
            this.width = bounds.cols;
            this.height= bounds.rows;
        }

        private final ApStatsCollection cellMap;
        private final LocalFrame.ArrayDims bounds;
        /**
         * width and height come from bounds.cols and bounds.rows; cell indices are row-major, i =
         * width * y + x.
         */
        private final int width, height; // for convenience

        /**
         * Averages xScale and yScale over the neighbours that are on the grid and present in
         * cellMap, and takes the highest neighbour certainty reduced by affineWeight. For example,
         * certainties 0.9 and 0.6 with affineWeight 0.1 give 0.8, and xScales 2 and 4 give 3. When
         * no neighbour counts or the reduced certainty is not positive, the cell is left
         * unchanged, and that case throws if the cell already exists.
         */
        private void updateFromNeighbors(int i, final double affineWeight, int[] neighbors) {
            double xScale = 0, yScale = 0, maxCertainty = 0;
            int validNeighbors = 0;
            for (int neighborIdx : neighbors) {
                if (neighborIdx == -1) continue;
                InterpolationCell otherCell = cellMap.get(neighborIdx);
                if (otherCell == null) continue;

                validNeighbors++;
                xScale += otherCell.xScale;
                yScale += otherCell.yScale;

                // Each step subtracts affineWeight from the best neighbour, so with weight 0.1 a
                // cell n steps from an observed cell gets at most 1 − 0.1n, and spreading stops
                // where this reaches zero.
                maxCertainty = Math.max(maxCertainty, otherCell.mapCertainty - affineWeight);
            }
            if (validNeighbors == 0 || maxCertainty <= 0) {
                if (cellMap.get(i) != null) throw new RuntimeException("This shouldn't happen to any cell that isn't null to start with. We also have a sanity check for this in {@link RayleighInterpolation.InterpolationCell#converged}");
            } else {
                InterpolationCell result = cellMap.get(i);
                result.xScale = xScale/validNeighbors;
                result.yScale = yScale/validNeighbors;
                result.mapCertainty = maxCertainty;
            }
        }

        /**
         * Builds a dump of the neighbours with their grid coordinates, the cell before and after
         * the update, and the convergence flag. It always ends by throwing that dump as an
         * AssertionError.
         */
        private void reportInconsistency(
                InterpolationCell prevCell,
                int i,
                int[] neighborIndices, long interpolationCount, boolean converged) {
            InterpolationCell cell = cellMap.get(i);
            StringBuilder s = new StringBuilder();
            s.append("After " + interpolationCount + " interpolations\n");
            for (int neighbor : neighborIndices) {
                if (neighbor == -1) {
                    s.append("-1\n@");
                } else {
                    s.append(cellMap.get(neighbor)).append("//" + neighbor + " x=" + (neighbor % width) + " y=" + (neighbor / width)).append("@");
                }
            }
            s.append(prevCell);
            s.append("   -->  ");
            if (cell == null) {
                s.append("NULL.");
            } else {
                s.append(cell);
            }
            s.append("\n Converging? ").append(converged);
            throw new AssertionError(s.toString());
        }

        /**
         * Off-grid coordinates give -1, so callers can treat a missing side like a missing cell.
         * With width 10, x 3 and y 2 give 23.
         */
        public int indexOf(int x, int y) {
            if (x < 0 || x >= width || y < 0 || y >= height) return -1;
            return width * y + x;
        }

        /**
         * The order is right, left, below, above. With width 10, cell 23 (x 3, y 2) gives 24, 22,
         * 33, 13, and cell 0 gives 1, -1, 10, -1.
         */
        private int[] neighborIndices(int i) {
            int x = i % width;
            int y = i / width;
            return new int[] {
                indexOf(x+1, y),
                indexOf(x-1, y),
                indexOf(x, y+1),
                indexOf(x, y-1)
            };
        }

        /**
         * Merges the neighbours of all given cells into one set, so a cell bordering two seeds
         * appears only once. The set may include -1 for off-grid sides, which propagate skips. The
         * softCheck only warns when a seed cell is not observed.
         */
        public Set<Integer> neighborsOf(Set<Integer> cells) {
            Set<Integer> result = new BoundedIntSet(cellMap.size());
            for (int i : cells) {
                MathUtil.softCheck(
                        cellMap.get(i).isObserved(),
                        "Are you sure you know what you're doing? " +
                        "This isn't a strict assert, so you can remove it if you want to."
                );

                for (int neighbor : neighborIndices(i)) {
                    result.add(neighbor);
                }
            }

            return result;
        }

        // Where the actually propagating (of interpolation) happens

        public void propagate(final double tolerance, Set<Integer> cells, double affineWeight, InterpolationState state) {
            Set<Integer> neighbors = neighborsOf(cells);

            // Each pass is one wave, and cells are updated in place, so a cell later in a wave
            // already sees earlier updates. The loop ends only when a wave queues nothing, meaning
            // every updated cell converged or was observed.
            while (!neighbors.isEmpty()) {
                // iterationCount counts waves, while interpolationCount in fetchNeighbors counts
                // single cell updates.
                state.iterationCount++;

                Set<Integer> nextSteps = new BoundedIntSet(cellMap.size());
                for (int i : neighbors) {
                    if (i == -1) continue;
                    new CellUpdate(i, affineWeight, state, tolerance, nextSteps).run();
                }

                neighbors = nextSteps;
            }
        }

        /**
         * One update of cell i, run at once. It writes the neighbours of a non-converged cell into
         * recursivelyInterpolate, which is the caller's next-wave set.
         */
        class CellUpdate {

            private final int i;
            private final double tolerance;
            private final double affineWeight;
            private final InterpolationState state;
            private final Set<Integer> recursivelyInterpolate;

            public CellUpdate(
                    int i,
                    double affineWeight,
                    InterpolationState state,
                    double tolerance,
                    Set<Integer> recursivelyInterpolate
            ) {
                this.i = i;
                this.tolerance = tolerance;
                this.affineWeight = affineWeight;
                this.state = state;
                this.recursivelyInterpolate = recursivelyInterpolate;
            }

            /**
             * The snapshot must be taken before updateFromNeighbors overwrites the cell in place,
             * because both checks compare the old and new values.
             */
            public void run() {
                int[] neighbors = fetchNeighbors();
                if (neighbors == null) return; // observed cells are fixed; nothing to update
                InterpolationCell oldCell = snapshotCell();
                updateFromNeighbors(i, affineWeight, neighbors);
                checkNotDecreased(oldCell, neighbors);
                recordConvergence(oldCell, neighbors);
            }

            /**
             * Observed cells (certainty exactly 1) give null, which run treats as fixed. Missing
             * and interpolated cells add one to interpolationCount and get their four neighbour
             * indices.
             */
            private int[] fetchNeighbors() {
                InterpolationCell cell = cellMap.get(i);
                int[] neighbors;
                if (cell == null || !cell.isObserved()) {
                    state.interpolationCount++;
                    neighbors = neighborIndices(i);
                } else {
                    neighbors = null;
                }
                return neighbors;
            }

            /**
             * The fields are copied into a new object because the live cell is mutated in place; a
             * missing cell snapshots as null.
             */
            private InterpolationCell snapshotCell() {
                InterpolationCell cell = cellMap.get(i);
                InterpolationCell oldCell;
                if (cell != null) {
                    oldCell = new InterpolationCell();
                    oldCell.copyFrom(cell);
                } else {
                    oldCell = null;
                }
                return oldCell;
            }

            /**
             * Certainty must not fall during propagation. A drop prints the cell before and after,
             * together with its neighbours, and then throws.
             */
            private void checkNotDecreased(InterpolationCell oldCell, int[] neighbors) {
                InterpolationCell newCell = cellMap.get(i);

                if (oldCell != null && newCell.mapCertainty < oldCell.mapCertainty) {
                    System.out.println("========== " + i + " ==========");
                    System.out.println("FROM:" + oldCell);
                    System.out.println("TO:  " + newCell);
                    for (int neighborIdx : neighbors) {
                        System.out.println(neighborIdx + " x=" + (neighborIdx % width) + " y=" + (neighborIdx / width));
                        if (neighborIdx == -1) continue;
                        System.out.println(cellMap.get(neighborIdx));
                    }
                    throw new RuntimeException("You can't DECREASE your mapcertainty, can you?");
                }
            }

            /**
             * A cell that moved beyond the tolerance puts all four neighbour indices into the next
             * wave, including -1 for off-grid sides, and is added to state.frontier. An exception
             * from isConverged is printed along with the neighbour cells and then rethrown.
             */
            private void recordConvergence(InterpolationCell oldCell, int[] neighbors) {
                InterpolationCell newCell = cellMap.get(i);

                final boolean converged;
                try {
                    converged = InterpolationCell.isConverged(oldCell, newCell, tolerance);
                    if (!converged) {
                        for (int neighbor : neighbors) {
                            recursivelyInterpolate.add(neighbor); // Interpolate my neighbors
                        }
                        state.frontier.add(i); // Track my own convergence
                    }
                } catch (RuntimeException e) {
                    System.out.println(e);
                    e.printStackTrace();

                    System.out.println("For debugging: =====");
                    for (int neighbor : neighbors) {
                        System.out.println(neighbor);
                        if (neighbor == -1) continue;
                        System.out.println(cellMap.get(neighbor));
                    }

                    throw e;
                }

                reportDebug(oldCell, neighbors, converged);
            }

            /**
             * Stops the run through reportInconsistency when the cell has a NaN or zero scale, or
             * once this state has counted more than 5,000,000 cell updates.
             */
            private void reportDebug(InterpolationCell oldCell, int[] neighborIndices, boolean converged) {
                InterpolationCell cell = cellMap.get(i);

                boolean interpolationsTooMany = state.interpolationCount > 5000000;

                if (!((cell != null && cell.isDegenerate()) || interpolationsTooMany)) return;

                Interpolator.this.reportInconsistency(
                        oldCell,
                        i,
                        neighborIndices,
                        state.interpolationCount,
                        converged
                );
            }
        }
    }

    /**
     * Counters and the frontier set are shared by every CellUpdate of a run; reset returns all of
     * them to their starting values so one instance can be reused.
     */
    static final class InterpolationState {
        public int firstIndex = -1;
        public int lastIndex = -1;
        public long interpolationCount = 0;
        public long iterationCount = 0;
        /**
         * Holds the indices of cells that failed to converge in some update; it is only added to
         * during propagation and is emptied by reset.
         */
        public final Set<Integer> frontier;

        public InterpolationState(int width) {
            this.frontier = new BoundedIntSet(width);
        }

        public void reset() {
            firstIndex = -1;
            lastIndex = -1;
            interpolationCount = 0;
            iterationCount = 0;
            frontier.clear();
        }

    }

    public static final class InterpolationCell {

        /**
         * mapCertainty 1 marks an observed cell; xScale and yScale are the reciprocals of the mean
         * and of the standard deviation, as set by the observing constructor.
         */
        private double mapCertainty, xScale, yScale;

        InterpolationCell() {
        }

        private void copyFrom(InterpolationCell other) {
            this.xScale = other.xScale;
            this.yScale = other.yScale;
            this.mapCertainty = other.mapCertainty;
        }

        /**
         * Example: mean 4 and variance 9 give xScale 0.25 and yScale 1/3, which toCentralMoments
         * turns back into mean 4 and sumSquares 9. Zero variance gives an infinite yScale, which
         * isConverged handles. An accumulator with weight 0 is rejected.
         */
        public InterpolationCell(MathUtil.MomentsAccumulator observed) {
            if (observed.weight() == 0) {
                throw new IllegalArgumentException("This constructor is only for 'observed' cells. For interpolated cells please use {@link RayleighInterpolation#interpolateTo}.");
            }
            this.mapCertainty = 1;
            this.xScale = 1/observed.mean();
            this.yScale = 1/Math.sqrt(observed.variance());
        }

        public boolean isObserved() {
            // This is an exact comparison. With a positive affineWeight and neighbours at
            // certainty 1 or less, interpolated cells stay below 1.
            return mapCertainty == 1;
        }

        public MathUtil.Moments toCentralMoments() {
            MathUtil.Moments result = new MathUtil.Moments();
            result.mean = 1/xScale;
            result.sumSquares = 1/(yScale*yScale);
            result.count = 0;
            return result;
        }

        public void writeTo(RssiMapCell cell) {
            cell.cellCertainty = mapCertainty;
            cell.rayleighModeDbm = Decibels.powerToDbm(LikelihoodUtil.secondMoment(this.toCentralMoments()));
        }


        /**
         * Scales are compared by the ratio of the smaller to the larger: xScales 2.0 and 2.1 give
         * about 0.952, which passes a tolerance of 0.95. Certainty must match exactly. Two nulls
         * count as converged, a cell appearing from null does not, and a cell turning into null
         * throws.
         */
        private static boolean isConverged(InterpolationCell a, InterpolationCell b, double tolerance) {
            if (a == null) return b == null;
            if (b == null) {
                throw new RuntimeException("Is this possible? How did this happen? " + a + " became " + b);
            }

            double x = Math.min(a.xScale, b.xScale) / Math.max(a.xScale, b.xScale);
            double y;
            // Two infinite yScales (zero variance) would divide infinity by infinity to NaN and
            // fail the check, so this case counts as ratio 1.
            if (Double.isInfinite(a.yScale) && Double.isInfinite(b.yScale)) {
                y = 1;
            } else {
                y = Math.min(a.yScale, b.yScale) / Math.max(a.yScale, b.yScale);
            }
            return x > tolerance && y > tolerance && a.mapCertainty == b.mapCertainty;
        }

        private boolean isDegenerate() {
            return Double.isNaN(xScale) || xScale == 0 || Double.isNaN(yScale) || yScale == 0;
        }

        @Override
        public String toString() {
            MathUtil.Moments cell = toCentralMoments();
            // The moments are printed as a Java snippet, so dumped cells read as code that
            // rebuilds them.
            return "MathUtil.Moments a = new MathUtil.Moments();" +
                   " a.mean = " + cell.mean +
                   "; a.sumSquares = " + cell.sumSquares +
                   "; InterpolationCell cell = new InterpolationCell(a)" +
                   "// mapCertainty=" + this.mapCertainty + " observed = " + isObserved() +
                   "\n";
        }
    }
}
