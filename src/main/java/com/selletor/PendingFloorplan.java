/*
 * Tracks one floor plan from its asynchronous image download to a GL texture. The constructor
 * starts the download and derives the plan's transform, origin and bounds; load(), called on each
 * FloorplanLayer draw, turns the finished image into a texture and fires the callback once.
 * cancel() stops the download and frees any texture.
 */
package com.selletor;
import com.google.common.util.concurrent.ListenableFuture; import org.slf4j.Logger; import org.slf4j.LoggerFactory;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public class PendingFloorplan
{
   private final Logger  LOG          = LoggerFactory.getLogger(this.getClass());

   public final PlanogramData              floor;
   public final ListenableFuture<GameContext> loadFuture;
   public final Callback           callback;
   public final LocalFrame        transform;
   public final LocalFrame        scaledTransform;
   public final float                rotationDegrees;
   public final Point2d              origin;
   public final BoundingBox          bounds;
   public       Texture              texture;

   private      boolean              loadFailed;

   public PendingFloorplan(LocationLoader loader,
                           PlanogramData floor,
                           Callback callback)
   {
      this.floor = floor;
      // The image download starts immediately, as soon as the object is created.
      this.loadFuture = loader.loadFloorplanImage(this.floor.image.id, new FloorplanDataDecoder());
      this.callback = callback;

      this.transform = LocalFrame.of(floor.transform, floor.image.width, floor.image.height);
      // Any nonzero orientation throws, so rotationDegrees below is always zero for objects that
      // are constructed.
      if (transform.frame.orientationX != 0) {
         throw new RuntimeException("Time to remove this");
      }

      // Drawing uses a rounded copy with its orientation forced to zero.
      this.scaledTransform = this.transform.rounded();
      this.scaledTransform.frame.orientationX = 0;

      this.rotationDegrees = (float) (this.transform.frame.orientationX * 180 / Math.PI);

      // Origin is the local point (0, 0) mapped into frame coordinates; bounds is the size of the
      // scaled transform.
      this.origin = this.scaledTransform.new Local2d(0, 0).toFrame();
      this.bounds = this.scaledTransform.size();
   }

   /**
    * Checks whether the floorplan image has finished loading.
    *
    * Side effect: Sets this.texture and signals the callback if the load is completed
    * successfully; a failed load is remembered and not retried.
    *
    * @return true if the texture has been loaded, false otherwise
    */
   public boolean load()
   {
      // Does nothing once the texture exists or a load has failed, so the callback fires at most
      // once and a failure is never retried.
      if (texture == null && !loadFailed) {
         if (loadFuture != null && loadFuture.isDone()) {
            try {
               // Creates the texture from the decoded image; FloorplanLayer calls this during
               // draw.
               this.texture = new Texture(new GlUtil2.TextureSurface(this.loadFuture.get()));
               this.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
               this.callback.handle(this.floor, this.transform);
            }
            catch (ExecutionException e) {
               LOG.error("Couldn't load floorplan", e);
               loadFailed = true;
            }
            catch (InterruptedException e) {
               LOG.info("Floorplan load was interrupted", e);
               loadFailed = true;
            }
            catch (CancellationException e) {
               LOG.info("Floorplan load was cancelled", e);
               loadFailed = true;
            }
         }
      }
      return this.texture != null;
   }


   public void cancel()
   {
      // Passes true, so a download still running is interrupted; a texture already made is
      // released too.
      loadFuture.cancel(true);
      if (texture != null) {
         texture.dispose();
      }
   }
}
