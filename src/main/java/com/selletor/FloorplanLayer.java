/*
 * Shows one floor plan image while a newer one loads in the background. setFloorplan starts a
 * PendingFloorplan, and each draw calls promotePending, which swaps the pending plan into the
 * active slot once its texture is ready. The active plan is then drawn rotated about its origin.
 */
package com.selletor;
import com.google.common.base.Objects;
public class FloorplanLayer implements Drawable2
{
   /**
    * The plan being loaded; null when nothing is in flight.
    */
   private       PendingFloorplan pendingFloorplan;
   /**
    * The plan that is drawn; replaced only after a pending plan's texture exists, so the old floor
    * stays visible during a load.
    */
   private       PendingFloorplan activeFloorplan;
   private final LocationLoader     dataSource;

   public FloorplanLayer(LocationLoader dataSource)
   {
      this.dataSource = dataSource;
   }

   private boolean isSameFloorplan(String newFloorId)
   {
      // Compares only against the pending plan, so requesting the floor that is already active
      // starts a new load once nothing is pending.
      if (pendingFloorplan == null) {
         return false;
      }
      return Objects.equal(pendingFloorplan.floor.id, newFloorId);
   }

   public void setFloorplan(PlanogramData newFloorplan, Callback callback)
   {
      // A different floor cancels the earlier pending load before replacing it; the same id keeps
      // the running load and ignores the new callback.
      if (!isSameFloorplan(newFloorplan.id)) {
         if (pendingFloorplan != null) {
            pendingFloorplan.cancel();
         }
         pendingFloorplan = new PendingFloorplan(this.dataSource, newFloorplan, callback);
      }
   }

   public PlanogramData getActiveFloor()
   {
      return activeFloorplan != null ? activeFloorplan.floor : null;
   }

   /**
    * The floor we are currently trying to load.  May be the same as getActiveFloor
    */
   public PlanogramData getTargetFloor()
   {
      if (pendingFloorplan != null) {
         return pendingFloorplan.floor;
      }
      else if (activeFloorplan != null) {
         return activeFloorplan.floor;
      }
      return null;
   }

   public boolean hasActiveFloorplan()
   {
      return activeFloorplan != null;
   }

   public boolean hasPendingFloorplan()
   {
      return pendingFloorplan != null;
   }

   /**
    * Precondition: hasActiveFloorplan() must be true, otherwise this dereferences null.
    */
   public LocalFrame getActiveTransform()
   {
      return activeFloorplan.transform;
   }

   private boolean promotePending()
   {
      // load() also fires the plan's callback on success; the old active plan is then cancelled,
      // which disposes its texture.
      if (pendingFloorplan != null && pendingFloorplan.load()) {
         if (activeFloorplan != null) {
            activeFloorplan.cancel();
         }
         activeFloorplan = pendingFloorplan;
         pendingFloorplan = null;
      }
      return activeFloorplan != null;
   }

   @Override
   public void resize(int width, int height)
   {

   }
   @Override
   public void draw(GlContext gl)
   {
      if (promotePending()) {
         gl.pushMatrix();
         // Translate, rotate and translate back so the rotation pivots on the plan's origin rather
         // than on the coordinate origin.
         gl.translate((float) activeFloorplan.origin.xCoord, (float) activeFloorplan.origin.yCoord, 0);
         gl.rotate(activeFloorplan.rotationDegrees, 0, 0, 1);
         gl.translate((float) -activeFloorplan.origin.xCoord, (float) -activeFloorplan.origin.yCoord, 0);
         DrawUtils.drawDot(gl, activeFloorplan.bounds, activeFloorplan.texture, 1.0);
         gl.popMatrix();
      }
   }
}
