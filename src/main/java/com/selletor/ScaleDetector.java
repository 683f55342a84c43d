package com.selletor;

import android.content.Context;
import android.view.ScaleGestureDetector;

/**
 * User interface for zooming in/out.
 */
public class ScaleDetector extends android.view.ScaleGestureDetector {

  /**
   * Method to forward scaling information to UI render layer.
   */
  public interface ScaleCallback {
    void onScale2(double scale);
  }

  /**
   * Constructs and returns a new gesture detector.
   */
  public ScaleDetector(Context context, final ScaleCallback callback) {
    super(context, new ScaleCallbackAdapter(callback));
  }

  /**
   * Passes scale information to the callback.
   */
  static class ScaleCallbackAdapter extends SimpleOnScaleGestureListener {
    ScaleCallback callback;
    public ScaleCallbackAdapter(ScaleCallback callback) {
      this.callback = callback;
    };
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      callback.onScale2(detector.getScaleFactor());
      return true;
    }
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
      // Returning true here keeps the detector delivering onScale for this gesture.
      return true;
    }
  }

}
