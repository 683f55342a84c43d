/*
 * Keeps the route points that lie on one floor and draws them as an open polyline two units wide
 * in the route color.
 */
package com.selletor;
import com.google.common.collect.Lists;
import java.util.List;

public class RoutePathLayer implements Drawable2
{
   private static final int ROUTE_COLOR = GlUtil2.toArgb(Color.ROUTE);

   private PolylineRenderer routePolyline;

   public void setPointsForFloor(PoseParticle[] points, String floorId)
   {
      List<PoseParticle> floorPoints = Lists.newArrayList();
      for (PoseParticle point : points) {
         // Matches the point's floor name against floorId; points on other floors are left out.
         if (point.getFloor().getName().equals(floorId)) {
            floorPoints.add(point);
         }
      }

      int n = floorPoints.size();
      double[] x = new double[n];
      double[] y = new double[n];
      for (int i = 0; i < n; ++i) {
         x[i] = floorPoints.get(i).x;
         y[i] = floorPoints.get(i).y;
      }

      // Each call replaces the previous polyline; with no matching points it has zero vertices and
      // draws nothing.
      this.routePolyline = new PolylineRenderer(x, y, 2, ROUTE_COLOR, false);
   }

   @Override
   public void resize(int width, int height)
   {

   }
   @Override
   public void draw(GlContext gl)
   {
      if (this.routePolyline != null) {
         this.routePolyline.draw(gl);
      }
   }
}
