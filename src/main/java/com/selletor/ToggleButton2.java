/*
 * A two-state button drawn as a filled box, a colored border and an on/off image at a position
 * resolved from an AnchoredRect. resize must run before drawing or hit-testing, because bounds2
 * stays null until then and draw skips. Textures are built once, on the first draw, from the
 * power-of-two padded images. Clicks that pass Widget's hit test flip the state.
 */
package com.selletor;
import com.google.common.base.Preconditions;
public class ToggleButton2 extends Widget implements Drawable2 {

  private static final Color ON_COLOR = GlUtil2.fromArgb(0xff018a46);
  private static final Color OFF_COLOR = GlUtil2.fromArgb(0xff888888);
  private static final Color BORDER_COLOR = GlUtil2.withAlpha(0.75, 0xffffff);

  private final AnchoredRect layout;
  private final GameContext onImage;
  private final GameContext offImage;
  private boolean checked;

  private BoundingBox bounds2;
  private Texture onShape;
  private Texture offShape;

  public ToggleButton2(AnchoredRect layout, ToggleImages assets, boolean initiallyChecked) {
    Preconditions.checkArgument(assets.isComplete(), "Invalid/missing assets - button would look wrong");
    this.layout = layout;
    // The images are padded to power-of-two size here, before any texture is made from them.
    this.offImage = GlUtil.padToPowerOfTwo(assets.offImage);
    this.onImage = GlUtil.padToPowerOfTwo(assets.onImage);
    this.checked = initiallyChecked;
  }

  @Override protected BoundingBox getBounds() {
    // Hit tests use the resolved layout box grown by expand(20.0), not the box set through
    // setBounds.
    return bounds2.expand(20.0);
  }

  @Override protected void onClick(PointEvent event) {
    checked = !checked;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean flag) {
    this.checked = flag;
  }

  @Override public void resize(int width, int height) {
    // The frame is the whole surface with its origin at 0, 0, so the anchors measure from the
    // surface edges.
    this.bounds2 = layout.resolve(new BoundingBox(0f, 0f, width, height));
    Preconditions.checkState(bounds2 != null);
  }

  private void createShapes() {
    if (onShape == null) {
      // Each texture is created only once, and later draws reuse it.
      onShape = new Texture(new GlUtil2.TextureSurface(onImage));
    }
    if (offShape == null) {
      offShape = new Texture(new GlUtil2.TextureSurface(offImage));
    }
  }

  @Override public void draw(GlContext g) {
    if (bounds2 == null)
      return;
    createShapes();

    Texture shape;
    Color c;
    double borderWidth;

    if (checked) {
      shape = onShape;
      c = ON_COLOR;
      borderWidth = 2.0;
    } else {
      shape = offShape;
      c = OFF_COLOR;
      borderWidth = 1.0;
    }

    // The order matters: the fill goes first, the border over it, and the image on top at 0.75
    // alpha. Checked shows the ON_COLOR border at width 2, and unchecked shows the OFF_COLOR
    // border at width 1.
    DrawUtils.fillRect(g, bounds2, GlUtil2.toArgb(BORDER_COLOR));
    DrawUtils.drawBorder(g, bounds2, borderWidth, GlUtil2.toArgb(c));
    DrawUtils.drawDot(g, bounds2, shape, 0.75);
  }
}
