/*
 * Writes sensor measurements as fixed-size binary records to a file named fileName inside a
 * directory that prepare can switch. onStart opens the stream and onStop closes it. The lock on
 * the stream reference keeps a record from being written while prepare swaps to a new file.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

public class SensorLogWriter extends FileLogger {
	private static final Logger log = LoggerFactory.getLogger(SensorLogWriter.class);
	
	private final AtomicReference<DataOutputStream> stream = new AtomicReference<>();
	private final AtomicReference<File> file;
	private final String fileName;
	
	public SensorLogWriter(LogTarget parent, File file, String fileName) {
		super(parent);
		this.file = new AtomicReference<>(file);
		this.fileName = fileName;
	}

	@Override
	public void onStart() throws IOException {
		stream.set(openStream());
	}

	@Override
	public void onStop() throws IOException {
		stream.getAndSet(null).close();
	}
	
	private File currentFile() {
		return new File(file.get(), fileName);
	}

	private DataOutputStream openStream()
			throws IOException {
		return new DataOutputStream(new BufferedOutputStream(
				new FileOutputStream(currentFile())));
	}
	
	/**
	 * Each record is 24 bytes in DataOutputStream's big-endian order: an 8-byte timestamp, three
	 * 4-byte floats narrowed from the coordinates, and a 4-byte accuracy. A write error is logged
	 * and the record dropped.
	 */
	private void writeMeasurement(SensorMeasurement m) {
		synchronized (stream) {
			DataOutputStream s = stream.get();
			try {
				s.writeLong(m.timestampNanos);
				s.writeFloat((float) m.x);
				s.writeFloat((float) m.y);
				s.writeFloat((float) m.z);
				s.writeInt(m.accuracy);
			} catch (IOException e) {
				log.error("Couldn't log sensor measurement for " + this, e);
			}
		}
	}
	
	@Override
	public void onSampleAdded(SensorMeasurement measurement) {
		writeMeasurement(measurement);
	}

	@Override
	public void onSampleRemoved(SensorMeasurement measurement) {
		writeMeasurement(measurement);
	}

	@Override
	protected void prepare(File dst) throws IOException {
		synchronized(stream) {
			// The directory is replaced before openStream, which resolves the file name against
			// it.
			File oldDirectory = file.getAndSet(dst);
			DataOutputStream newStream = openStream();
			swapWriter(log, oldDirectory, stream, newStream);
		}
	}
}
