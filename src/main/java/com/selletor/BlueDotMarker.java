/*
 * Draws the user's position marker: a translucent accuracy circle, a dot, an optional heading
 * arrow and a label font. update or setLocationAndScale store position, accuracy and alpha values,
 * and draw reads them on the next frame; nothing is drawn while the location is null. The dot
 * image is shared by all instances through static fields. The first draw with a location starts an
 * asynchronous download that publishes the decoded image, and each marker then builds its own
 * texture from it on a later draw, drawing a plain colored circle until then.
 */
package com.selletor;
import com.google.common.io.ByteStreams; import org.slf4j.Logger; import org.slf4j.LoggerFactory;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

public class BlueDotMarker implements Drawable2
{
   private static final Logger           LOG           = LoggerFactory.getLogger(BlueDotMarker.class);
   private static final Color             DOT_COLOR     = Color.DOT;
   private static final Color             RING_COLOR    = Color.RING;
   /**
    * Set to true once a download of the default icon has been requested, not when it finishes;
    * both loaders also synchronize on this object.
    */
   private static       AtomicBoolean     iconsLoaded   = new AtomicBoolean(false);
   /**
    * Power-of-two padded image of the default icon, written by the download callback and null
    * until it runs; shared by every marker.
    */
   private static       GameContext        defaultIconSet;

   private              Point2d           location;
   private              float             scale;
   private              int               dotArgb;
   /**
    * Derived from dotArgb in setAccuracy and used as the accuracy circle's color.
    */
   private              int               accuracyArgb;

   /**
    * Radius of the dot and unit length of the heading arrow, in the same coordinates as location;
    * create uses 1.0 and createScaled 1/3.
    */
   private final        double            dotRadius;

   /**
    * NaN means unknown: while NaN, draw skips the heading arrow, and likewise the accuracy circle
    * for accuracy below.
    */
   private              double            heading        = Double.NaN;
   private              double            accuracy       = Double.NaN;
   private final        HeadingArrow      headingArrow   = HeadingArrow.DEFAULT;
   private              boolean           showHeading    = false;
   private final        String            label;

   private final        String            iconSetKey;
   private final        LocationLoader iconSource;
   /**
    * Kept apart from dotArgb so every scale change derives the alpha from the original color
    * instead of from an already faded one.
    */
   private final        int               baseDotArgb;

   /**
    * Built per instance from defaultIconSet on the first draw after that image exists.
    */
   private              Texture           iconTexture;
   private              BitmapFont        labelFont;
   private              Label             labelSprite;


   private BlueDotMarker(LocationLoader iconSource,
                         String iconSetKey,
                         double dotRadius,
                         Color dotColor,
                         String label)
   {
      this.iconSource = iconSource;
      this.iconSetKey = iconSetKey;
      this.label = label;
      this.baseDotArgb = GlUtil2.toArgb(dotColor);
      this.dotRadius = dotRadius;
   }

   public static BlueDotMarker create(LocationLoader iconSource, String label)
   {
      return new BlueDotMarker(iconSource, "bluedot", 1.0, DOT_COLOR, label);
   }

   public static BlueDotMarker createScaled(LocationLoader iconSource, String label, int size)
   {
      return new BlueDotMarker(iconSource, "bluedot", 1.0/3.0, DOT_COLOR, label);
   }


   /**
    * Requests the default icon and blocks the calling thread until the request's future completes,
    * holding the iconsLoaded lock meanwhile; interruption or a failed load is only logged. The
    * stream is only logged here, so defaultIconSet and iconsLoaded are not changed.
    */
   public static void loadDefaultIconsSync(LocationLoader iconSource)
   {
      synchronized (BlueDotMarker.iconsLoaded) {
         Future<?> iconFuture = iconSource.downloadIcon("bluedot", "default", new ResourceExecutor.ResourceCallback() {
            @Override
            public void onLoaded(InputStream inputStream)
            {
               LOG.info("Finished loading icon");
            }

            @Override
            public void onFailed(Exception exception)
            {
               LOG.error("Couldn't load default icon set, which should always be avaiable!", exception);
            }
         });
         try {
            iconFuture.get();
         }
         catch (InterruptedException e) {
            LOG.error("Failed to load default icon", e);
         }
         catch (ExecutionException e) {
            LOG.error("Failed to load default icon", e);
         }

      }
   }

   /**
    * Starts the download without waiting. The callback copies the stream into a byte array, wraps
    * it in a GameContext and pads it to power-of-two sides before publishing it in defaultIconSet.
    * iconsLoaded is set as soon as the request is issued, so later draws never request it again,
    * even after a failed download.
    */
   private static void loadDefaultIconsAsync(LocationLoader iconSource)
   {
      synchronized (BlueDotMarker.iconsLoaded) {
         iconSource.downloadIcon("bluedot", "default", new ResourceExecutor.ResourceCallback() {
            @Override
            public void onLoaded(InputStream inputStream)
            {
               LOG.info("Finished loading icon");
               try {
                  byte[] data = ByteStreams.toByteArray(inputStream);
                  defaultIconSet = GlUtil.padToPowerOfTwo(new GameContext(data, 0, data.length));
               }
               catch (IOException e) {
                  LOG.error("This should be impossible...", e);
               }
            }

            @Override
            public void onFailed(Exception exception)
            {
               LOG.error("Couldn't load default icon set, which should always be avaiable!");
               exception.printStackTrace();
            }
         });
         iconsLoaded.set(true);
      }
   }

   public void update(PositionSmoother smoother)
   {
      // A smoother without a location sets location to null, which hides the whole marker; the
      // speed is passed as the accuracy radius and the accuracy as the scale.
      setLocation(smoother.hasLocation() ? smoother.getSmoothed() : null);
      setAccuracy(smoother.getSpeed(), smoother.getAccuracy());
   }

   /**
    * Leaves the accuracy radius and accuracyArgb as they were.
    */
   public void setLocationAndScale(Point2d p, double scale)
   {
      setLocation(p);
      applyScale(scale);
   }

   public void setHeading(double heading)
   {
      this.heading = heading;
   }

   private void setLocation(Point2d p)
   {
      location = p;
   }

   private void setAccuracy(double radius, double scale)
   {
      accuracy = radius;
      // With scale 0.5 the circle alpha is round(50 × 0.5) = 25, while applyScale gives the dot
      // round(150 × 0.5) = 75.
      int accuracyAlpha = Math.round(50 * (float) scale);
      // Runs before applyScale refreshes dotArgb, so the circle color comes from the dot color of
      // the previous scale.
      accuracyArgb = GlUtil2.combineAlpha(dotArgb, accuracyAlpha);
      applyScale(scale);
   }

   private void applyScale(double scale)
   {
      this.scale = (float) scale;
      int dotAlpha = Math.round(150 * this.scale);
      dotArgb = GlUtil2.combineAlpha(baseDotArgb, dotAlpha);
   }

   public Point2d getLocation()
   {
      return location;
   }

   @Override
   public void resize(int width, int height)
   {
      // noop
   }

   @Override
   public void draw(GlContext gl)
   {
      if (location != null) {
         // Both factories set iconSetKey, so the first draw that finds no request made starts the
         // shared download.
         if (iconSetKey != null && !iconsLoaded.get()) {
            loadDefaultIconsAsync(this.iconSource);
         }
         // Texture creation happens here, during drawing, and only once per marker after the
         // shared image has arrived.
         if (defaultIconSet != null && iconTexture == null) {
            iconTexture = new Texture(new GlUtil2.TextureSurface(defaultIconSet));
            iconTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
         }
         // A NaN coordinate skips the circle and dot, but the heading and label steps below still
         // run.
         if (Double.isNaN(location.xCoord) || Double.isNaN(location.yCoord)) {
            LOG.warn("location=NaN passed to GL for drawing. This has been known to break the entire GL pipeline permanently, requiring a restart of the app. Please avoid if possible.");
         }
         else {
            if (!Double.isNaN(accuracy)) {
               DrawUtils.drawCircle(gl, CircleRenderer.MEDIUM, location, accuracy, accuracyArgb);
            }
            if (iconTexture != null) {
               // Square of side 2 × dotRadius centered on the location.
               BoundingBox box = new BoundingBox(location.xCoord - dotRadius, location.yCoord - dotRadius, location.xCoord + dotRadius, location.yCoord + dotRadius);
               // Below a scale of 0.65 the dot gets 0.25 as its last argument instead of 1.0; for
               // example scale 0.5 gives 0.25 and scale 0.8 gives 1.0.
               if (scale < 0.65) {
                  DrawUtils.drawCenteredDot(gl, box, iconTexture, 0.25);
               }
               else {
                  DrawUtils.drawCenteredDot(gl, box, iconTexture, 1.0);
               }
            }
            else {
               // Fallback until the icon texture exists: a flat circle of radius dotRadius in
               // dotArgb.
               DrawUtils.drawCircle(gl, CircleRenderer.MEDIUM, location, dotRadius, dotArgb);
            }
         }
         if (!Double.isNaN(heading) && showHeading) {
            gl.translate((float) location.xCoord, (float) location.yCoord, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
            // Heading is in radians; subtracting 90 degrees means a heading of π/2 gives no
            // rotation.
            gl.rotate((float) (heading * 180 / Math.PI) - 90, 0, 0, 1);
            // The arrow starts one dotRadius out along the rotated y axis and is scaled to 0.4 ×
            // dotRadius wide and dotRadius long; draw never pushes or pops the matrix, so these
            // transforms stay on the stack after it returns.
            gl.translate(0, (float) dotRadius, 0);
            gl.scale((float) (0.4 * dotRadius), (float) (1.0 * dotRadius), 1.0f);
            GlUtil.applyColor(gl, RING_COLOR);
            headingArrow.draw(gl);
         }
         // The label font is created lazily, once, on the first draw that has a location.
         if (labelFont == null) {
            labelFont = new BitmapFont();
            labelFont.setFlipped(false);
            labelFont.setColor(RING_COLOR);
            labelFont.setScale(0.02f);
            labelFont.getPage().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            labelSprite = new Label(labelFont, false);
            labelSprite.setText(label, 0, 0);
            labelSprite.setColor(RING_COLOR);
         }
         labelFont.setText(label);
      }
   }
}
