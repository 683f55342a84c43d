/*
 * Draws an animated loading spinner centered in the view. It shows only after resize has set the
 * view size and 500 ms have passed since the first draw after that. Frames are loaded lazily from
 * the AssetProvider on the first visible draw and turned into textures. advanceFrame moves
 * frameIndex forward by elapsed time, and release frees the textures.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory;
import java.util.concurrent.TimeUnit;

public class LoadingSpinner implements Drawable2 {
  private Texture[] spinnerFrames;
  private final Logger LOG = LoggerFactory.getLogger(getClass());
  private final AssetProvider assetProvider;

  /**
   * -1 until resize; draw does nothing until viewWidth is set.
   */
  private int viewWidth = -1;
  private int viewHeight = -1;
  private long startTime = -1;

  private long lastFrameTime;
  private int frameIndex = 0;
  private int centerX;
  private int centerY;
  private int frameCount;
  private long frameDurationNanos;

  public LoadingSpinner(AssetProvider assetProvider) {
    this.assetProvider = assetProvider;
  }

  @Override
  public void resize(int width, int height) {
    viewWidth = width;
    viewHeight = height;
  }

  private void loadFrames() {
    SpinnerAssets assets = loadAssets();
    if (assets == null) {
      return;
    }
    spinnerFrames = new Texture[assets.frames.length];
    for (int i = 0; i < spinnerFrames.length; i++) {
      // Each asset frame becomes its own texture surface, so spinnerFrames holds one entry per
      // frame.
      spinnerFrames[i] = new Texture(new GlUtil2.TextureSurface(GlUtil.padToPowerOfTwo(assets.frames[i])));
    }
  }

  public void release() {
    if (spinnerFrames != null) {
      for (Texture frame : spinnerFrames) {
        // Only a loaded texture has a surface to dispose; release on the texture itself runs for
        // every frame.
        if (frame.isLoaded()) {
          ((GlUtil2.TextureSurface) frame.getSurface()).dispose();
        }
        frame.release();
      }
    }
  }

  private long elapsedMillis() {
    return TimeUnit.MILLISECONDS.convert(NanoClock.nanoTime() - startTime, TimeUnit.NANOSECONDS);
  }

  private SpinnerAssets loadAssets() {
    SpinnerAssets assets = assetProvider.getLoadingSpinnerAssets();
    if (!assets.isValid()) {
      LOG.debug("Unable to load assets - spinner won't show");
      assets = null;
    } else {
      // The spinner's width and height in draw come from the frame at frameIndex, which is frame 0
      // unless advanceFrame has already run.
      centerX = assets.frames[frameIndex].getCenterX();
      centerY = assets.frames[frameIndex].getCenterY();
      frameCount = assets.frames.length;
      // Example: totalDuration 1000 ms over 10 frames gives 100 ms, that is 100,000,000 ns per
      // frame. The integer division truncates, so 1000 ms over 3 frames gives 333 ms each.
      frameDurationNanos = TimeUnit.NANOSECONDS.convert(
          assets.totalDuration / assets.frames.length, TimeUnit.MILLISECONDS);
    }
    return assets;
  }

  public void advanceFrame(long currentNanos, long previousNanos) {
    if (spinnerFrames != null) {
      // The first call with frames loaded only records the time, so frames start advancing from
      // the second call.
      if (lastFrameTime != 0) {
        long sinceLastFrame = currentNanos - lastFrameTime;
        // Example: with frameIndex 2, 250 ms since lastFrameTime and 100 ms frames, newIndex is 4,
        // which gives index 4 of 10. lastFrameTime then resets to now, so the leftover 50 ms is
        // dropped.
        long newIndex = frameIndex + sinceLastFrame / frameDurationNanos;
        int index = (int) (newIndex % frameCount);
        if (index != frameIndex) {
          lastFrameTime = currentNanos;
          frameIndex = index;
        }
      } else {
        lastFrameTime = currentNanos;
      }
    }
  }

  @Override
  public void draw(GlContext context) {
    // spinner drawing lifecycle:
    // initially set dimensions to -1
    // wait 500ms before showing
    // always keep the spinner in the center of the display
    if (viewWidth == -1) {
      return;
    }

    if (startTime == -1) {
      // The 500 ms delay is counted from the first draw after resize, not from construction.
      startTime = NanoClock.nanoTime();
    }

    if (elapsedMillis() < 500) {
      return;
    }

    // load frames lazily on the first visible draw
    if (spinnerFrames == null) {
      loadFrames();
      // Invalid assets leave spinnerFrames null, so the load is attempted again on every later
      // draw.
      if (spinnerFrames == null) {
        return;
      }
    }

    // Example: viewWidth 1080 and centerX 100 give left 490.
    double left = (viewWidth - centerX) / 2.0;
    double top = (viewHeight - centerY) / 2.0;
    Texture frame = spinnerFrames[frameIndex];
    // The box starts at (left, top) and spans centerX by centerY, which places the frame's size in
    // the middle of the view.
    BoundingBox spinnerBounds = new BoundingBox(left, top, left + centerX, top + centerY);

    GlUtil2.setupOrtho(context);
    DrawUtils.drawDot(context, spinnerBounds, frame, 1.0);
    GlUtil2.enableBlend(context);
  }
}
