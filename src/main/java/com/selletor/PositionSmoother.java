/*
 * Moves a smoothed point toward the latest position estimate on each update. A velocity pulls it
 * toward the estimate and brakes it, and a step never goes past the estimate. setSource supplies
 * the estimate and floor plan. A first update or a floor change snaps to the raw position, while
 * an off-map floor leaves everything unchanged. A speed value is also kept: the estimate's sigma
 * bound, clamped between 1.5 and half the floor plan's larger side, then blended slowly with the
 * previous value.
 */
package com.selletor;

public class PositionSmoother
{
  private double speed;
  private Point2d smoothed;
  private long timestamp;
  private String floorId;
  private PoseEstimate location;
  private PlanogramData floorMap;
  private double velocityX;
  private double velocityY;
  
  public PositionSmoother() {
    reset();
  }
  
  /**
   * Clearing floorId makes the next update snap straight to the raw position.
   */
  public void reset() {
    velocityX = 0.0D;
    velocityY = 0.0D;
    floorId = null;
    speed = 0.0D;
    smoothed = null;
    location = null;
  }
  
  public void setSource(PoseEstimate location, PlanogramData floorPlan) {
    this.location = location;
    floorMap = floorPlan;
  }
  
  public boolean hasLocation() { return location != null; }
  

  public Point2d getSmoothed()
  {
    return smoothed;
  }
  
  public double getSpeed() {
    return speed;
  }
  
  public double getAccuracy() {
    // Zero when there is no estimate; otherwise the tracker's confidence interval for it.
    return location == null ? 0.0D : KalmanTracker.getConfidenceInterval(location);
  }
  

  public void update(long timestamp)
  {
    // The early returns keep the old timestamp, so the next smoothed step spans the whole skipped
    // time.
    if (location == null) {
      return;
    }
    
    if (location.floorId.equals(StaticFloorEnvironment.OFF_MAP.getName())) {
      return;
    }
    
    Point2d rawPosition = new Point2d(location.userPosition);
    // The estimate's sigma bound, not a measured speed, is what gets clamped and smoothed here.
    double rawSpeed = clampSpeed(
      KalmanTracker.getSigmaBound(location), floorMap);
    
    // Also true on the first update after reset, because floorId is null then.
    if (!location.floorId.equals(floorId))
    {
      smoothed = rawPosition;
      speed = rawSpeed;
    } else {
      double deltaSeconds = (timestamp - this.timestamp) * 1.0E-9D;
      Point2d smoothedPosition = smoothPosition(rawPosition, deltaSeconds);
      double smoothedSpeed = smoothSpeed(rawSpeed);
      
      smoothed = smoothedPosition;
      speed = smoothedSpeed;
    }
    
    floorId = location.floorId;
    this.timestamp = timestamp;
  }
  

  private double smoothSpeed(double rawSpeed)
  {
    double weight = MathUtil.reciprocalOnePlus(200.0D);
    // Blends toward the raw value with a fixed weight and writes the field itself; update then
    // assigns the same value again.
    speed = MathUtil.lerp(speed, rawSpeed, weight);
    return speed;
  }
  
  /**
   * A missing floor plan forces the minimum of 1.5. Otherwise the value is held within [1.5, half
   * the plan's larger side]. For example, a 40 by 20 plan gives a maximum of 20, so 30 becomes 20
   * and 1 becomes 1.5.
   */
  private static double clampSpeed(double rawSpeed, PlanogramData floorMap) {
    double minSpeed = 1.5D;
    if (floorMap == null) {
      rawSpeed = minSpeed;
    } else {
      LocalFrame f = LocalFrame.of(floorMap.transform, 
        floorMap.image.width, floorMap.image.height);
      BoundingBox size = f.size();
      double maxSpeed = Math.max(size.getWidth(), size.getHeight()) / 2.0D;
      if (rawSpeed < minSpeed) {
        rawSpeed = minSpeed;
      } else if (rawSpeed > maxSpeed) {
        rawSpeed = maxSpeed;
      }
    }
    
    return rawSpeed;
  }
  
  private Point2d smoothPosition(Point2d rawPosition, double deltaSeconds)
  {
    Point2d newPosition = smoothed;
    // A non-finite raw point, a step of half a nanosecond or less, or no movement at all keeps the
    // smoothed point still and zeroes the velocity.
    if ((Double.isInfinite(rawPosition.xCoord)) || (Double.isInfinite(rawPosition.yCoord)) || 
      (Double.isNaN(rawPosition.xCoord)) || (Double.isNaN(rawPosition.yCoord)) || 
      (deltaSeconds <= 5.0E-10D) || (rawPosition.equalsTo(smoothed)))
    {
      velocityX = 0.0D;
      velocityY = 0.0D;
      return newPosition;
    }
    
    double speedX = velocityX;
    double speedY = velocityY;
    double speed = Math.hypot(speedX, speedY);
    
    double dx = rawPosition.xCoord - smoothed.xCoord;
    double dy = rawPosition.yCoord - smoothed.yCoord;
    double distance = Math.hypot(dx, dy);
    
    // Braking removes 14 per second times the step from the current velocity; when that would
    // reverse it, the velocity is zeroed instead.
    if (speed > 14.0D * deltaSeconds)
    {
      // decelerate against the current motion
      double angleX = speedX / speed;
      double angleY = speedY / speed;
      velocityX -= angleX * 14.0D * deltaSeconds;
      velocityY -= angleY * 14.0D * deltaSeconds;
    } else {
      velocityX = 0.0D;
      velocityY = 0.0D;
    }
    
    // The pull toward the raw point grows with distance as 2·d/1.5². For example, d = 4.5 and a
    // 0.1 s step add 2·4.5/2.25·0.1 = 0.4 along the direction to the target.
    double effectiveSpeed = 2.0D * distance / Math.pow(1.5D, 2.0D);
    double angleX = dx / distance;
    double angleY = dy / distance;
    

    velocityX += angleX * effectiveSpeed * deltaSeconds;
    velocityY += angleY * effectiveSpeed * deltaSeconds;
    
    // never overshoot the raw position
    if (Math.hypot(velocityX, velocityY) > distance) {
      // Setting velocity to the full offset makes this step land exactly on the raw point.
      velocityX = dx;
      velocityY = dy;
    }
    
    // Velocity is added directly as this update's displacement, without scaling by the step.
    double newX = (smoothed.xCoord + velocityX);
    double newY = (smoothed.yCoord + velocityY);
    newPosition = new Point2d(newX, newY);
    

    return newPosition;
  }
}
