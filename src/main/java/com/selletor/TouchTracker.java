package com.selletor;

import android.view.MotionEvent;

/**
 * Tracks pointer motions on the screen and relays information to a
 * listener.  Ignores multitouch input and takes the first pointer.
 */
public class TouchTracker {

    private LocalFrame.Local2d lastPoint;
    private long lastTime;
    /**
     * -1 means no pointer is tracked.
     */
    private int pointerId = -1;
    private final TouchListener listener;

    /**
     * Listens for touch events converted to map coordinates.
     */
    public interface TouchListener {
        /**
         * Called when the first pointer goes down.
         */
        void onDown(LocalFrame.Local2d point);

        /**
         * When the user slides their finger.
         *
         * @param timestampDelta milliseconds between the previous event and this one.
         */
        void onDrag(LocalFrame.Local2d dragfrom, LocalFrame.Local2d dragto, long timestampDelta);
        LocalFrame getViewport();
        void onUp(LocalFrame.Local2d point);
    }

    public TouchTracker(TouchListener listener) {
        this.listener = listener;
    }

    /**
     * Tracks the first touch input event that comes in and reports downs, ups and drags to the
     * listener.
     *
     * @return true if the event is consumed.
     */
    public boolean handleTouch(MotionEvent event, boolean allowDragging) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
            lastPoint = listener.getViewport().localAt(event.getX(), event.getY());
            lastTime = event.getEventTime();
            pointerId = event.getPointerId(0);
            // Position and time are recorded even when dragging is disallowed; only the callback
            // is skipped.
            if (allowDragging) {
              listener.onDown(lastPoint);
            }
            break;

          case MotionEvent.ACTION_UP:
            lastPoint = listener.getViewport().localAt(event.getX(), event.getY());
            lastTime = event.getEventTime();
            pointerId = event.getPointerId(0);
            pointerId = -1;
            if (allowDragging) {
              listener.onUp(lastPoint);
            }
            break;

          case MotionEvent.ACTION_POINTER_UP:
            // Reads which pointer lifted from the action's index bits.
            final int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            if (event.getPointerId(index) == pointerId) {
                // Only choose a new pointer if the pointer that is lifting is our tracked
                // pointer.
                final int newIndex = (index == 0 ? 1 : 0);
                LocalFrame.Local2d newPoint =
                      listener.getViewport().localAt(event.getX(newIndex), event.getY(newIndex));
                lastPoint = newPoint;
                pointerId = event.getPointerId(newIndex);
              }
            break;

          case MotionEvent.ACTION_MOVE:
            // Looks up the current index by id, since indices shift when other pointers lift.
            final int pointerIndex = event.findPointerIndex(pointerId);
            LocalFrame.Local2d newPoint =
                  listener.getViewport().localAt(event.getX(pointerIndex), event.getY(pointerIndex));
            long newTime = event.getEventTime();
            if (allowDragging) {
              // getEventTime is in milliseconds.
              long delta = newTime - lastTime;
              listener.onDrag(lastPoint, newPoint, delta);
            }
            // lastPoint advances even while dragging is disallowed, so a drag after a pinch starts
            // from the latest position.
            lastPoint = newPoint;
            lastTime = newTime;
            break;

          case MotionEvent.ACTION_CANCEL:
            // The gesture was cancelled.
            pointerId = -1;
            break;
        }

        // Every event is reported as consumed, including actions not handled above.
        return true;
    }
}
