package com.selletor;

import com.daltato.indoorlocation.Region;

import java.util.concurrent.TimeUnit;

public class RegionView implements Drawable2 {
	public static enum State {
		HIDDEN(Color.TRANSPARENT),
		DEFAULT(GlUtil2.fromArgb(0xFF00)),
		SHOWING(GlUtil2.fromArgb(0x5000FF00)),
		HIGHLIGHTED(GlUtil2.fromArgb(0x5000FFFF));

		public final Color transform;

		State(Color transform) {
			this.transform = transform;
		}
	}
	final int padding = 4;
	final float[] matrix = new float[16];
	public final Region region;
	private static BitmapFont font;
	private VertexScaler label;
	private float textWidth, textHeight;
	private float labelX, labelY;
	private Color transform;
	private Tween animation;

	public RegionView(Region region) {
		this.region = region;
		transform = getState().transform;
	}

	/**
	 * A running fade wins over contents: SHOWING while animating, otherwise HIGHLIGHTED when the
	 * region has users.
	 */
	private State getState() {
		if (animation != null) {
			return State.SHOWING;
		}
		if (region.getContainedUsers().isEmpty()) {
			return State.DEFAULT;
		} else {
			return State.HIGHLIGHTED;
		}
	}

	@Override
	public void resize(int widthPx, int heightPx) {
		// nothing to do
	}

	/**
	 * The font is shared by all views and loaded once; synchronized so concurrent first draws
	 * build it only once.
	 */
	private static synchronized void loadFont() {
		if (font != null) {
			return;
		}
		font = new BitmapFont(
				ServiceRegistry.tertiary.getFile("fonts/outline-26.fnt"),
				ServiceRegistry.tertiary.getFile("fonts/outline-26.png"),
				false);
		font.getTextureRegion().getTexture().setFilter(
				Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear);
		font.setUseIntegerPositions(false);
	}

	@Override
	public void draw(GlContext gc) {
		// Label layout is built lazily on the first draw and reused afterwards.
		if (label == null) {
			loadFont();
			label = new VertexScaler(font);
			// one word per line; the widest word sets the wrap width
			String name = region.getTitle().replace(" ", "\n");
			float width = 0;
			for (String s : name.split("\n")) {
				label.setText(s, 0, 0);
				width = Math.max(width, label.getBounds().width);
			}
			label.setWrappedText(name, 0, 0, width, BitmapFont.Alignment.CENTER);
			textHeight = label.getBounds().height;
			textWidth = label.getBounds().width;
			// Padding widens the measured text only; the height stays as measured.
			textWidth += padding;
			labelX = (float)region.getRect().getCenter().xCoord;
			labelY = (float)region.getRect().getCenter().yCoord;
			label.cacheVertices();
		}
		if (getState() == State.HIDDEN) {
			return;
		}
		DrawUtils.fillRect(gc, region.getRect(), GlUtil2.toArgb(transform));


		// The translation read here is compared with the one after the label transforms, so the
		// label position becomes a pixel-space offset.
		gc.pushMatrix();
		// 2982 is GL_MODELVIEW_MATRIX
		gc.getFloatv(2982, matrix, 0);
		float fixedTx = matrix[12];// this is where we compensate for the translation of our pixel-space
		float fixedTy = matrix[13];

		gc.popMatrix();
		gc.translate(labelX, labelY, 0);
		double zoom = GlUtil.applyViewport(gc);

		// Fit the label inside the rect: width 100, zoom 0.5, padding 4, text width 92 gives (50 -
		// 4) / 92 = 0.5.
		double scaleRatioX = (region.getRect().getWidth() * zoom - padding) / textWidth;
		double scaleRatioY = (region.getRect().getHeight() * zoom - padding) / textHeight;
		double scale = Math.min(scaleRatioX, scaleRatioY);
		// Labels that would shrink below 0.2 are not drawn, and labels are never enlarged past 1.
		if (scale > 0.2) {
			label.restoreVertices();
			if (scale < 1) {
				label.scaleVertices((float)scale);
			} else {
				scale = 1;
			}
			// center the label on its anchor point
			gc.translate(-textWidth / 2 * (float)scale, (float)scale * (textHeight / 2), 0);

			gc.getFloatv(2982, matrix, 0);
			float newTx = matrix[12];// compensate for the translation of our pixel-space
			float newTy = matrix[13];
			label.setPosition(newTx - fixedTx, newTy - fixedTy);
			label.draw(GlUtil2.getState());
			label.finishDraw();
		}
	}

	/**
	 * Fades alpha from the current color to SHOWING's alpha over 250 ms; timestamps are in
	 * nanoseconds.
	 */
	public void startFade(long timestamp) {
		animation = new Tween(
				transform.alpha,
				State.SHOWING.transform.alpha,
				timestamp,
				timestamp + TimeUnit.NANOSECONDS.convert(250, TimeUnit.MILLISECONDS),
				Tween.easeOutQuad());
	}

	public void updateAnimation(long timestamp, long timeSinceLastUpdate) {
		if (animation == null) {
			transform = getState().transform;
			return;
		}
		Color endPoint = getState().transform;
		// While fading, RGB comes from SHOWING and alpha from the tween; at the end time the fade
		// is dropped and the state recomputed.
		if (timestamp < animation.endTime) {
			transform = new Color(
					endPoint.red,
					endPoint.green,
					endPoint.blue,
					(float)animation.interpolate(timestamp));
		} else {
			animation = null;
			transform = getState().transform;
		}

	}

	@Override
	public String toString() {
		return "View for" + region;
	}
}
