/*
 * Converts between frame points (Point2d) and local cell coordinates, using a
 * HomogeneousOrthonormalMatrix2d for origin, unit length, rotation and handedness. Bounded frames
 * store local limits offset by half a cell, so integer local coordinates are cell centers and the
 * center and corner queries work; unbounded frames leave the limits null, and those queries throw.
 * Local2d and Index2d are inner classes that read their owner's matrix on every conversion, so
 * translate and scale change how existing points map. ArrayDims sizes a grid and gives row-major
 * indices.
 */
package com.selletor;

/**
 * Transformation between arbitrary frames in two dimensions.
 */
public final class LocalFrame {

    /**
     * Held by reference, not copied: translate and scale change its origin and unitLength in
     * place, so every LocalFrame sharing this matrix moves with them.
     */
    public final HomogeneousOrthonormalMatrix2d frame;

    /**
     * +1 for right-handed matrices and -1 otherwise; it flips local y and the rotation direction
     * in both conversions.
     */
    private final int sign;
    /**
     * Local limits, all null for an unbounded frame; the bounded constructor sets them to -0.5
     * through count - 0.5.
     */
    private final Double xMin, xMax, yMin, yMax;


    /**
     * Return a new LocalFrame that is bounded, meaning it's possible to call certain methods that ask for
     * bounding box limits.
     */
    public static LocalFrame fromSpec(PlanogramData data) {
        // The image width becomes the column count and the image height the row count; the
        // transform object is shared with data.
        return new LocalFrame(data.transform, data.image.width, data.image.height);
    }

    public static LocalFrame of(HomogeneousOrthonormalMatrix2d frame, int cols, int rows) {
        return new LocalFrame(frame, cols, rows);
    }

    /**
     * New bounded local frame whose cells of the given size exactly enclose the given bounds. Points at
     * integer values resolve directly to cell centers.
     *
     * If the bounds don't space an integral number of cells, the origin will be slightly displaced to center
     * everything, but orientation won't be affected.
     */
    public static LocalFrame ofRect(BoundingBox bounds, double cellSizeFrame) {
        // Example: width 10 and cell size 3 give 4 columns, so xPadding is 2 and the grid starts
        // one unit left of the bounds; the first cell center then sits at minX - 1 + 1.5 = minX +
        // 0.5.
        ArrayDims dims = ArrayDims.dimsFor(bounds, cellSizeFrame);
        double xPadding = dims.cols * cellSizeFrame - bounds.getWidth();
        double yPadding = dims.rows * cellSizeFrame - bounds.getHeight();
        Point2d boundsOrigin = new Point2d(bounds.getMinX() - xPadding / 2, bounds.getMinY() - yPadding / 2);
        // Shifting by half a cell puts local (0, 0) on the first cell's center rather than on its
        // corner.
        Point2d cellCenterOrigin = new Point2d(boundsOrigin.xCoord + cellSizeFrame / 2, boundsOrigin.yCoord + cellSizeFrame / 2);
        HomogeneousOrthonormalMatrix2d frame = new HomogeneousOrthonormalMatrix2d(cellCenterOrigin, cellSizeFrame, true);
        return new LocalFrame(frame, dims.cols, dims.rows);
    }

    public static LocalFrame ofOrigin(Point2d origin, double unitLength, int cols, int rows, double orientationX) {
        // The matrix starts at the frame origin. Orientation must be set before translate, because
        // translate measures the center through toFrame, which applies the rotation.
        HomogeneousOrthonormalMatrix2d boundsOrigin = new HomogeneousOrthonormalMatrix2d(new Point2d(0, 0), unitLength, true);
        boundsOrigin.orientationX = orientationX;
        LocalFrame coordinate = new LocalFrame(boundsOrigin, cols, rows);
        // The origin argument becomes the frame's center, not cell 0: with unit length 1, no
        // rotation and 4 columns the local center x is 1.5, so an origin x of 10 puts the matrix
        // origin at x 8.5.
        coordinate.translate(origin);
        return coordinate;
    }

    public static LocalFrame fromReference(BoundedCellCoordinateFrame ref) {
        // Uses the reference's transform directly, so changes made through either object show in
        // both.
        return new LocalFrame(ref.transform, ref.cols, ref.rows);
    }

    public static LocalFrame fromFrame(HomogeneousOrthonormalMatrix2d existing) {
        return new LocalFrame(existing);
    }

    /**
     * Flips y against the larger y limit, whichever field handedness put it in. With 5 rows that
     * limit is 4.5, so localAt(2, 0) gives y 4.5. On an unbounded frame, unboxing the null limits
     * throws NullPointerException.
     */
    public Local2d localAt(double x, double y) {
        return new Local2d(x, Math.max(yMax, yMin) - y);
    }

    public void translate(Point2d l) {
        // Moves the origin so that the center of the frame lands on the given point
        Point2d centerLocal = center().toFrame();
        frame.origin.xCoord += l.xCoord - centerLocal.xCoord;
        frame.origin.yCoord += l.yCoord - centerLocal.yCoord;
    }

    public Local2d center() throws UnsupportedOperationException {
        checkBounded();
        // With 4 columns the x limits are -0.5 and 3.5, so the center x is 1.5.
        return new Local2d((xMin + xMax) / 2, (yMax + yMin) / 2);
    }

    /**
     * For left-handed frames yMin holds the larger value, so bottom and top follow the field names
     * rather than the order of local y.
     */
    public Local2d bottomLeft() throws UnsupportedOperationException {
        checkBounded();
        return new Local2d(xMin, yMin);
    }

    public Local2d topLeft() throws UnsupportedOperationException {
        checkBounded();
        return new Local2d(xMin, yMax);
    }

    public Local2d topRight() throws UnsupportedOperationException {
        checkBounded();
        return new Local2d(xMax, yMax);
    }

    public BoundingBox size() {
        // Built from two opposite corners converted to frame coordinates; throws on unbounded
        // frames.
        return new BoundingBox(bottomLeft().toFrame(), topRight().toFrame());
    }

    /**
     * Scales about xyCenter: its frame point P stays fixed, because the new origin is P + s(O - P)
     * while the unit length grows by the same s. Example: unitLength 2 and length 4 give s = 2, so
     * the unit length becomes exactly length.
     */
    public void scale(double length, Local2d xyCenter) {
        Point2d localOrigin = xyCenter.toFrame();
        double sFactor = 1.0 * length / frame.unitLength;
        frame.origin.xCoord -= localOrigin.xCoord;
        frame.origin.yCoord -= localOrigin.yCoord;
        frame.unitLength *= sFactor;
        frame.origin.xCoord *= sFactor;
        frame.origin.yCoord *= sFactor;
        frame.origin.xCoord += localOrigin.xCoord;
        frame.origin.yCoord += localOrigin.yCoord;
    }

    /**
     * Unbounded: the center and corner queries throw, and localAt fails on the null limits.
     */
    public LocalFrame(final HomogeneousOrthonormalMatrix2d origin) {
        frame = origin;
        xMin = xMax = yMin = yMax = null;
        sign = frame.rightHanded ? 1 : -1;
    }

    public LocalFrame rounded() {
        LocalFrame c;
        // Rows come from the absolute span, so a left-handed frame, whose yMin exceeds yMax, still
        // yields a positive count; a span of 3.0 rounds to 3.
        if (yMax != null && yMin != null && xMin != null && xMax != null) {
            int cols = (int) Math.round(Math.abs(xMax - xMin));
            int rows = (int) Math.round(Math.abs(yMax - yMin));
            // The result gets deepCopy of the matrix instead of the reference this frame holds.
            c = new LocalFrame(frame.deepCopy(), cols, rows);
        } else {
            c = new LocalFrame(frame.deepCopy());
        }
        return c;
    }

    /**
     * Grid size in whole cells, not tied to any frame.
     */
    public static final class ArrayDims {
        public int cols, rows;

        public int indexOf(final int x, final int y) {
            // Row-major: with 4 columns, (1, 2) maps to 4 * 2 + 1 = 9; any coordinate outside the
            // grid gives -1.
            return x >= 0 && y >= 0 && x < cols && y < rows ? cols * y + x : -1;
        }

        public int cellCount() {
            return cols * rows;
        }

        @Override
        public String toString() {
            return "ArrayDims(cols: " + cols + ", rows: " + rows + ")";
        }

        public static ArrayDims dimsFor(BoundingBox box, double cellSize) {
            ArrayDims dims = new ArrayDims();
            // Rounds up so the cells cover the box: height 10 with cell size 3 gives 4 rows, while
            // an exact multiple such as 9 gives 3.
            dims.rows = (int) Math.ceil(box.getHeight() / cellSize);
            dims.cols = (int) Math.ceil(box.getWidth() / cellSize);
            return dims;
        }
    }

    /**
     * Integer cell index bound to the frame instance that created it.
     */
    public final class Index2d {

        public int horz;
        public int vert;

        public Index2d(int horzIndex, int vertIndex) {
            horz = horzIndex;
            vert = vertIndex;
        }

        private Index2d(final Local2d local) {
            setFrom(local);
        }

        public void setFrom(final Local2d local) {
            // Rounds half up to the nearest cell center: 2.5 becomes 3, -0.5 becomes 0 and -0.6
            // becomes -1.
            horz = (int) Math.floor(local.x + 0.5);
            vert = (int) Math.floor(local.y + 0.5);
        }

        public Local2d toLocal() {
            return new Local2d(horz, vert);
        }

        public int indexIn(LocalFrame.ArrayDims dims) {
            return dims.indexOf(horz, vert);
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Mixes in the owner's hash so the hash follows equals, which also compares owners.
            result = 31 * result + owner().hashCode();
            result = 31 * result + (int) (horz ^ (horz >>> 32));
            result = 31 * result + (int) (vert ^ (vert >>> 32));
            return result;
        }

        @Override
        public final boolean equals(Object obj) {
            boolean eq = true;
            if (this == obj) {
                eq = true;
            } else if (obj == null) {
                eq = false;
            } else if (getClass() != obj.getClass()) {
                eq = false;
            } else {
                Index2d other = (Index2d) obj;
                // LocalFrame does not override equals, so owners must be the same object; the same
                // cell taken from two frame objects is unequal.
                if (!owner().equals(other.owner())) {
                    eq = false;
                } else if (horz != other.horz) {
                    eq = false;
                } else if (vert != other.vert) {
                    eq = false;
                }
            }
            return eq;
        }

        public LocalFrame owner() {
            return LocalFrame.this;
        }

        @Override
        public String toString() {
            return "Index2d(" + "horz: " + horz + ", vert: " + vert + ")";
        }
    }


    /**
     * Local coordinates bound to their owning frame. Conversions read the owner's current matrix,
     * so a Local2d keeps its local values while its frame position follows translate and scale.
     */
    public final class Local2d {

        public double x;
        public double y;

        public Local2d(double localX, double localY) {
            x = localX;
            y = localY;
        }

        public Local2d(final Point2d frame) {
            setFromPoint(frame);
        }

        public void setFromPoint(Point2d frame) {
            Point2d origin = LocalFrame.this.frame.origin;
            // Inverse of toFrame: subtract the origin, divide by the unit length and flip y by
            // sign, then undo the rotation in polar form. Example: origin (10, 0), unit length 2,
            // right-handed, no rotation: point (14, 6) gives (2, 3).
            x = (frame.xCoord - origin.xCoord) / LocalFrame.this.frame.unitLength;
            y = sign * (frame.yCoord - origin.yCoord) / LocalFrame.this.frame.unitLength;
            if (LocalFrame.this.frame.orientationX != 0) {
                double hip = Math.hypot(x, y);
                double a1 = Math.atan2(y, x);
                // Rotating back by sign times orientationX cancels the rotation toFrame applies,
                // so a round trip returns the same point up to rounding.
                double a0 = a1 - sign * LocalFrame.this.frame.orientationX;
                x = Math.cos(a0) * hip;
                y = Math.sin(a0) * hip;
            }
        }

        public Point2d toFrame() {
            Point2d origin = LocalFrame.this.frame.origin;
            Point2d frame;
            // The unrotated case skips the polar step and avoids the rounding that atan2, cos and
            // sin add.
            if (LocalFrame.this.frame.orientationX == 0) {
                double fx = x * LocalFrame.this.frame.unitLength;
                double fy = sign * y * LocalFrame.this.frame.unitLength;
                frame = new Point2d(fx + origin.xCoord, fy + origin.yCoord);
            } else {
                double hip = Math.hypot(x, y);
                double a1 = Math.atan2(y, x);
                // Example: local (1, 0), orientationX pi/2, right-handed, unit length 1: a0 is
                // pi/2, so the point lands one unit along frame y from the origin.
                double a0 = a1 + sign * LocalFrame.this.frame.orientationX;
                double fx = Math.cos(a0) * hip * LocalFrame.this.frame.unitLength;
                double fy = sign * Math.sin(a0) * hip * LocalFrame.this.frame.unitLength;
                frame = new Point2d(origin.xCoord + fx, origin.yCoord + fy);
            }
            return frame;
        }

        public Index2d toIndex() {
            return new Index2d(this);
        }

        @Override
        public boolean equals(Object obj) {
            boolean eq = true;
            if (this == obj) {
                eq = true;
            } else if (obj == null || getClass() != obj.getClass()) {
                eq = false;
            } else {
                Local2d local2d = (Local2d) obj;
                if (!owner().equals(local2d.owner())) {
                    eq = false;
                } else if (Double.compare(local2d.x, x) != 0) {
                    eq = false;
                } else if (Double.compare(local2d.y, y) != 0) {
                    eq = false;
                }
            }
            return eq;
        }

        @Override
        public int hashCode() {
            int result;
            long temp;
            // The owner is left out of the hash, so equal coordinates in different frames share a
            // hash while equals keeps them apart; -0.0 also hashes as 0.
            temp = x != +0.0d ? Double.doubleToLongBits(x) : 0L;
            result = (int) (temp ^ (temp >>> 32));
            temp = y != +0.0d ? Double.doubleToLongBits(y) : 0L;
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            return result;
        }

        public LocalFrame owner() {
            return LocalFrame.this;
        }

        @Override
        public String toString() {
            return "Local2d(" + "x: " + x + ", " + "y: " + y + ")";
        }
    }


    private LocalFrame(final HomogeneousOrthonormalMatrix2d frame, final double cols, final double rows) {
        // Right-handed: y runs from yMin -0.5 up to yMax rows - 0.5; left-handed, the two fields
        // swap. With 3 rows the values are -0.5 and 2.5 either way round.
        this.frame = frame;
        xMin = -0.5;
        xMax = -0.5 + cols;
        yMax = frame.rightHanded ? -0.5 + rows : -0.5;
        yMin = !frame.rightHanded ? -0.5 + rows : -0.5;
        sign = frame.rightHanded ? 1 : -1;
    }

    private void checkBounded() throws UnsupportedOperationException {
        // The center and corner queries call this before unboxing the limits.
        if (xMin == null || xMax == null || yMax == null || yMin == null) {
            throw new UnsupportedOperationException(
                "Don't call this method on an unbounded coordinate frame. This is probably a design error in the calling code, not a logic error, but it could just be a typo...");
        }
    }

}
