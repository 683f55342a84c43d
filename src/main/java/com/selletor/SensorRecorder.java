/*
 * Turns hardware sensor callbacks into LocalizerEvents. onStart registers one listener for the
 * default sensor of the subclass's type at its sampling delay; each matching callback becomes a
 * SensorMeasurement through toSample and then an event through createEvent, and onStop unregisters
 * the listener. Subclasses choose the sensor type, the delay, the event kind and the log file
 * name; the two nested classes cover the accelerometer and the magnetometer.
 */
package com.selletor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.io.File;

/** Reads a hardware sensor and forwards its samples as {@link LocalizerEvent}s. */
public abstract class SensorRecorder extends LoggingSensor {

  private final SensorManager sensorManager;
  private final SensorEventListener sensorListener;

  protected SensorRecorder(Context context) {
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    // Created once in the constructor so that onStop unregisters the same listener object that
    // onStart registered.
    sensorListener = new SensorEventListener() {
      @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {}
      @Override public void onSensorChanged(SensorEvent event) {
        // Events from other sensor types are ignored.
        if (event.sensor.getType() == getSensorType()) {
          SensorMeasurement measurement = toSample(event);
          LocalizerEvent observerEvent = createEvent(measurement);
          notifyObservers(observerEvent);
        }
      }
    };
  }

  @Override public void onStart() {
    Sensor sensor = sensorManager.getDefaultSensor(getSensorType());
    // The delay is read at each start, so a change to a subclass's static samplingDelay takes
    // effect on the next onStart.
    int rate = getSamplingDelay();
    sensorManager.registerListener(
        sensorListener, sensor, rate);
  }

  @Override public void onStop() {
    // Removes the listener from every sensor it was registered for.
    sensorManager.unregisterListener(sensorListener);
  }

  public static SensorMeasurement toSample(SensorEvent event) {
    // Only three-component readings are accepted; any other length throws from inside
    // onSensorChanged.
    if (event.values.length != 3) {
      throw new UnsupportedOperationException(
          "TODO(sensordev): SensorEvents with more or less than 3 values, such as TYPE_PROXIMITY, "
          + "TYPE_LIGHT, TYPE_ROTATION_VECTOR, etc.");
    }
    // Time is the event timestamp plus NanoClock.NANO_OFFSET, e.g. a timestamp of 5000 with an
    // offset of 200 gives 5200.
    return new SensorMeasurement(
        event.values[0],
        event.values[1],
        event.values[2],
        NanoClock.NANO_OFFSET + event.timestamp)
        .setAccuracy(event.accuracy);
  }

  protected abstract int getSensorType();
  protected abstract int getSamplingDelay();
  protected abstract LocalizerEvent createEvent(SensorMeasurement measurement);

  @Override protected FileLogger createLogTarget(File directory) {
    // The writer gets this recorder and the subclass's file name, for example accel.dat.
    return new SensorLogWriter(this, directory, getFileName());
  }

  protected abstract String getFileName();

  public static class AccelerometerRecorder extends SensorRecorder {
    public static int samplingDelay = SensorManager.SENSOR_DELAY_GAME;

    public AccelerometerRecorder(Context context) { super(context); }

    @Override protected int getSensorType() { return Sensor.TYPE_ACCELEROMETER; }
    @Override protected int getSamplingDelay() { return samplingDelay; }
    @Override protected String getFileName() { return "accel.dat"; }

    @Override
    protected LocalizerEvent createEvent(SensorMeasurement measurement) {
      return new LocalizerEvent.SampleAddedEvent(measurement);
    }
  }

  public static class MagnetometerRecorder extends SensorRecorder {
    public static int samplingDelay = SensorManager.SENSOR_DELAY_NORMAL;

    public MagnetometerRecorder(Context context) { super(context); }

    @Override protected int getSensorType() { return Sensor.TYPE_MAGNETIC_FIELD; }
    @Override protected int getSamplingDelay() { return samplingDelay; }
    @Override protected String getFileName() { return "mag.dat"; }

    @Override
    protected LocalizerEvent createEvent(SensorMeasurement measurement) {
      // Magnetometer readings are wrapped as SampleRemovedEvent, while accelerometer readings use
      // SampleAddedEvent.
      return new LocalizerEvent.SampleRemovedEvent(measurement);
    }
  }
}
