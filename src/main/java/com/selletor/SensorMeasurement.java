/*
 * Holds one three-axis sensor reading with a nanosecond timestamp and an optional accuracy, and
 * moves it through a Thrift protocol. read stores each of the five known ids when its type matches
 * and raises that field's bit in setFields. write always sends x, y, z and timestampNanos but
 * sends accuracy only when its bit is set. equals compares the four values directly and treats
 * accuracy by its bit, while compareTo orders every field by bit first and value second. The
 * metadata map is built and registered with Thrift at class initialisation.
 */
package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class SensorMeasurement implements Struct, Serializable, Cloneable {
	private static final TStruct STRUCT_DESC = new TStruct("SensorMeasurement");
	
	// field types: 4 is a double, 10 a long, 8 an int
	private static final TField X_FIELD_DESC = new TField("x", (byte) 4, (short)1);
	private static final TField Y_FIELD_DESC = new TField("y", (byte) 4, (short)2);
	private static final TField Z_FIELD_DESC = new TField("z", (byte) 4, (short)3);
	/**
	 * Type 10 makes the timestamp a 64-bit field, read with readI64 and written with writeI64.
	 */
	private static final TField TIMESTAMP_NANOS_FIELD_DESC = new TField("timestampNanos", (byte) 10, (short)4);
	private static final TField ACCURACY_FIELD_DESC = new TField("accuracy", (byte) 8, (short)5);
	
	/**
	 * Assigning x, y, z or timestampNanos directly leaves their bits untouched, and setting
	 * accuracy directly leaves it out of write and toString until setAccuracySet(true) is called.
	 */
	public double x;
	public double y;
	public double z;
	/** Timestamp for a sensor measurement, in nanoseconds. */
	public long timestampNanos;
	/** Sensor accuracy status. */
	public int accuracy;	// optional
	
	/** The fields of this struct, with their ids and names. */
	public enum SensorMeasurementField {
		X((short)1, "x"),
		Y((short)2, "y"),
		Z((short)3, "z"),
		TIMESTAMP_NANOS((short)4, "timestampNanos"),
		ACCURACY((short)5, "accuracy");
		
		private static final Map<String, SensorMeasurementField> byName = new HashMap<String, SensorMeasurementField>();
		
		static {
			for(SensorMeasurementField field : EnumSet.allOf(SensorMeasurementField.class)) {
				byName.put(field.getFieldName(), field);
			}
		}
		
		private final short id;
		private final String fieldName;
		
		SensorMeasurementField(short id, String fieldName) {
			this.id = id;
			this.fieldName = fieldName;
		}
		
		public String getFieldName() {
			return fieldName;
		}
	}
	
	// isset id assignments
	private BitSet setFields = new BitSet(5);
	
	/**
	 * Despite the name, this is keyed by SensorMeasurementField constants, not by name strings; it
	 * is an unmodifiable view over an EnumMap.
	 */
	public static final Map<SensorMeasurementField, FieldMetaData> BY_NAME;
	
	static {
		Map<SensorMeasurementField, FieldMetaData> byName = new EnumMap<SensorMeasurementField, FieldMetaData>(SensorMeasurementField.class);
		byName.put(SensorMeasurementField.X, new FieldMetaData("x", (byte) 3, new FieldValueMetaData((byte) 4)));
		byName.put(SensorMeasurementField.Y, new FieldMetaData("y", (byte) 3, new FieldValueMetaData((byte) 4)));
		byName.put(SensorMeasurementField.Z, new FieldMetaData("z", (byte) 3, new FieldValueMetaData((byte) 4)));
		byName.put(SensorMeasurementField.TIMESTAMP_NANOS, new FieldMetaData("timestampNanos", (byte) 3, new FieldValueMetaData((byte) 10)));
		// Accuracy is the only entry registered with requirement byte 2; the other four use 3.
		byName.put(SensorMeasurementField.ACCURACY, new FieldMetaData("accuracy", (byte) 2, new FieldValueMetaData((byte) 8)));
		BY_NAME = Collections.unmodifiableMap(byName);
		FieldMetaData.addStructMetaDataMap(SensorMeasurement.class, (java.util.Map) BY_NAME);
	}
	
	/**
	 * All bits start clear, so accuracy is absent until set, while the four other fields are still
	 * written as zeros.
	 */
	public SensorMeasurement() {
	}
	
	/**
	 * Raises the bits for the four values it takes; accuracy stays unset until setAccuracy is
	 * called.
	 */
	public SensorMeasurement(
			double x,
			double y,
			double z,
			long timestampNanos) {
		this();
		this.x = x;
		setXSet(true);
		this.y = y;
		setYSet(true);
		this.z = z;
		setZSet(true);
		this.timestampNanos = timestampNanos;
		setTimestampNanosSet(true);
	}
	
	public boolean isXSet() {
		return this.setFields.get(0);
	}
	
	public void setXSet(boolean value) {
		this.setFields.set(0, value);
	}
	
	public boolean isYSet() {
		return this.setFields.get(1);
	}
	
	public void setYSet(boolean value) {
		this.setFields.set(1, value);
	}
	
	public boolean isZSet() {
		return this.setFields.get(2);
	}
	
	public void setZSet(boolean value) {
		this.setFields.set(2, value);
	}
	
	public boolean isTimestampNanosSet() {
		return this.setFields.get(3);
	}
	
	public void setTimestampNanosSet(boolean value) {
		this.setFields.set(3, value);
	}
	
	/**
	 * Stores the value, raises bit 4 and returns this so calls can be chained after the
	 * constructor.
	 */
	public SensorMeasurement setAccuracy(int accuracy) {
		this.accuracy = accuracy;
		setAccuracySet(true);
		return this;
	}
	
	public boolean isAccuracySet() {
		return this.setFields.get(4);
	}
	
	public void setAccuracySet(boolean value) {
		this.setFields.set(4, value);
	}


	@Override
	public boolean equals(Object that) {
		if(that == null
				|| !(that instanceof SensorMeasurement)) {
			return false;
		}
		return isEqualTo((SensorMeasurement)that);
	}
	
	/**
	 * Two readings with equal x, y, z and timestamp differ if only one had setAccuracy(0) called,
	 * even though both hold accuracy 0; when neither bit is set, the stored accuracy values are
	 * ignored.
	 */
	public boolean isEqualTo(SensorMeasurement that) {
		if (that == null) {
			return false;
		}
		return
				this.x == that.x &&
				this.y == that.y &&
				this.z == that.z &&
				this.timestampNanos == that.timestampNanos &&
				 ((!isAccuracySet() && ! that.isAccuracySet()) || (isAccuracySet() && that.isAccuracySet() &&
				 this.accuracy == that.accuracy));
	}

	/**
	 * A constant hash for every instance keeps equal readings on equal hashes.
	 */
	@Override
	public int hashCode() {
		return 0;
	}
	
	@Override
	public int compareTo(Object other) {
		return compareToSensorMeasurement((SensorMeasurement) other);
	}
	
	/**
	 * Fields are compared in id order, x through accuracy. For each one a clear bit sorts before a
	 * set bit, values are compared only when both are set, and the first nonzero result is
	 * returned. So a reading with timestamp 5 sorts before one with timestamp 9 only if x, y and z
	 * all tie. A null argument throws NullPointerException at getClass.
	 */
	public int compareToSensorMeasurement(SensorMeasurement other) {
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}
		
		int lastComparison = 0;
		SensorMeasurement typedOther = (SensorMeasurement)other;
		
		lastComparison = Boolean.valueOf(isXSet()).compareTo(typedOther.isXSet());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isXSet()) {
			lastComparison = TBaseHelper.compareTo(this.x, typedOther.x);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isYSet()).compareTo(typedOther.isYSet());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isYSet()) {
			lastComparison = TBaseHelper.compareTo(this.y, typedOther.y);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isZSet()).compareTo(typedOther.isZSet());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isZSet()) {
			lastComparison = TBaseHelper.compareTo(this.z, typedOther.z);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isTimestampNanosSet()).compareTo(typedOther.isTimestampNanosSet());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isTimestampNanosSet()) {
			lastComparison = TBaseHelper.compareTo(this.timestampNanos, typedOther.timestampNanos);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		// A reading without accuracy sorts ahead of an otherwise identical one that has it.
		lastComparison = Boolean.valueOf(isAccuracySet()).compareTo(typedOther.isAccuracySet());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isAccuracySet()) {
			lastComparison = TBaseHelper.compareTo(this.accuracy, typedOther.accuracy);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}
	
	/**
	 * Nothing is cleared beforehand, so a field missing from the stream keeps its earlier value
	 * and bit. A known id with an unexpected type, such as a timestamp sent as an i32, is skipped
	 * and leaves that field untouched.
	 */
	@Override
	public void read(TProtocol iprot) throws TException {
		TField field;
		iprot.readStructBegin();
		while (true)
		{
			field = iprot.readFieldBegin();
			// field type 0 marks the end of the struct
			if (field.type == 0) {
				break;
			}
			switch (field.id) {
				case 1: // X
					if (field.type == 4) {
						this.x = iprot.readDouble();
						setXSet(true);
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2: // Y
					if (field.type == 4) {
						this.y = iprot.readDouble();
						setYSet(true);
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 3: // Z
					if (field.type == 4) {
						this.z = iprot.readDouble();
						setZSet(true);
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 4: // TIMESTAMP_NANOS
					if (field.type == 10) {
						this.timestampNanos = iprot.readI64();
						setTimestampNanosSet(true);
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 5: // ACCURACY
					if (field.type == 8) {
						this.accuracy = iprot.readI32();
						setAccuracySet(true);
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				default:
					TProtocolUtil.skip(iprot, field.type);
					break;
			}
			// Closes every field, skipped ones included, keeping the protocol aligned for the next
			// readFieldBegin.
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
		
		validate();
	}
	
	/**
	 * The first four fields go out whatever their bits say.
	 */
	@Override
	public void write(TProtocol oprot) throws TException {
		validate();
		
		oprot.writeStructBegin(STRUCT_DESC);
		oprot.writeFieldBegin(X_FIELD_DESC);
		oprot.writeDouble(this.x);
		oprot.writeFieldEnd();
		oprot.writeFieldBegin(Y_FIELD_DESC);
		oprot.writeDouble(this.y);
		oprot.writeFieldEnd();
		oprot.writeFieldBegin(Z_FIELD_DESC);
		oprot.writeDouble(this.z);
		oprot.writeFieldEnd();
		oprot.writeFieldBegin(TIMESTAMP_NANOS_FIELD_DESC);
		oprot.writeI64(this.timestampNanos);
		oprot.writeFieldEnd();
		// Leaving accuracy out here means a reader that starts from a fresh object gets no
		// accuracy bit, so equals still holds after the round trip.
		if (isAccuracySet()) {
			oprot.writeFieldBegin(ACCURACY_FIELD_DESC);
			oprot.writeI32(this.accuracy);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
	
	/**
	 * new SensorMeasurement(1, 2, 3, 5) prints as SensorMeasurement(x:1.0, y:2.0, z:3.0,
	 * timestampNanos:5), with accuracy appended only when its bit is set.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SensorMeasurement(");
		sb.append("x:");
		sb.append(this.x);
		sb.append(", ");
		sb.append("y:");
		sb.append(this.y);
		sb.append(", ");
		sb.append("z:");
		sb.append(this.z);
		sb.append(", ");
		sb.append("timestampNanos:");
		sb.append(this.timestampNanos);
		if (isAccuracySet()) {
			sb.append(", ");
			sb.append("accuracy:");
			sb.append(this.accuracy);
		}
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Runs after read and before write; its empty body lets both always complete.
	 */
	public void validate() throws TException {
		// no required fields to check
	}
	
}
