/*
 * Helpers for a GL-style drawing context: resizing a surface so both sides are powers of two under
 * a size cap, setting the current colour from ARGB ints or Color objects, and removing the
 * rotation from the model-view matrix. The two matrix methods read the current model-view matrix
 * with getFloatv and write the changed one back with loadMatrix. resetRotation works through the
 * shared static matrixBuffer, whose contents are overwritten on every call.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory;
import com.badlogic.gdx.math.Matrix4;

public final class GlUtil {
    private static final Logger log = LoggerFactory.getLogger(GlUtil.class);
    private static final int GL_MODELVIEW_MATRIX = 2982;

    private GlUtil() {
    }

    static final float[] matrixBuffer = new float[16];

    public static GameContext padToPowerOfTwo(GameContext surface) {
        int height = surface.height();
        int width = surface.width();

        int paddedWidth = MathUtil.nextPowerOfTwo(width);
        int paddedHeight = MathUtil.nextPowerOfTwo(height);

        final int maxSide = 2048;
        // Both sides are halved until the area is below 2048 squared, and equality also triggers a
        // halving: padded sides of 4096 by 4096 go to 2048 by 2048, and then to 1024 by 1024.
        while (paddedWidth * paddedHeight >= maxSide * maxSide) {
            log.warn("You're loading a ridiculously large texture.  We're downscaling it.  If it's not already power-of-two-sized on the server, try doing that.");
            paddedWidth /= 2;
            paddedHeight /= 2;
        }

        final int leftEdge = 0;
        final int topEdge = 0;
        if (paddedWidth != width || paddedHeight != height) {
            GameContext rounded = new GameContext(paddedHeight, paddedWidth, surface.getFormat());
            rounded.drawFrom(surface, leftEdge, topEdge, height, width, leftEdge, topEdge, paddedHeight, paddedWidth);
            // The argument surface is released whenever a new one is made, so callers have to
            // switch to the returned value.
            surface.release();
            surface = rounded;
        }
        return surface;
    }

    public static void applyColor(GlContext gl, int argb) {
        applyColor(gl, GlUtil2.fromArgb(argb));
    }

    public static void applyColor(GlContext gl, Color color) {
        gl.setColor(color.red, color.green, color.blue, color.alpha);
    }

    /** Back to the default colour, opaque white (as DrawUtils leaves it after each draw). */
    public static void applyColor(GlContext gl) {
        applyColor(gl, new Color(1f, 1f, 1f, 1f));
    }

    public static double resetRotation(GlContext gl) {
        gl.getFloatv(GL_MODELVIEW_MATRIX, matrixBuffer, 0);
        // The old top-left element is kept as the return value; for a scaled rotation it equals
        // the scale times the cosine of the angle.
        double before = matrixBuffer[0];

        // clear the upper-left 3x3 block to identity, keeping the translation
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                matrixBuffer[c + r*4] = r == c ? 1f : 0f;
            }
        }
        gl.loadMatrix(matrixBuffer, 0);
        return before;
    }
    public static void rotateAroundPoint(GlContext gl, float px, float py) {
        Matrix4 m = new Matrix4();
        gl.getFloatv(GL_MODELVIEW_MATRIX, m.val, 0);
        m.translate(px, py, 0f);
        // atan2(val[1], val[0]) is the current rotation about z, converted here to degrees.
        // Rotating by it about the negative z axis, between the two translations, cancels that
        // rotation while (px, py) stays at the same screen position.
        m.rotate(
                0f, 0f, -1f,
                (float)(180 * Math.atan2(m.val[1], m.val[0]) / Math.PI)
        );
        m.translate(-px, -py, 0f);
        gl.loadMatrix(m.val, 0);
    }
}
