/*
 * Holds the rightward and forward components of magnetic north as two doubles and serialises them
 * with Thrift. read consumes fields until the stop marker, keeping ids 1 and 2 only when they
 * arrive as doubles and raising the matching bit in setFields. write always sends both components.
 * equals compares the two values alone, while compareTo also orders by the set bits. Field
 * metadata is built and registered with Thrift once per class load.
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

/**
 * Magnetic north in the local frame, given as a rightward and a forward component.
 */
public class MagneticNorth implements Struct, Serializable, Cloneable {
	/**
	 * The struct is named MagneticNorthLocal rather than after the class, and toString uses the
	 * same name.
	 */
	private static final TStruct STRUCT_DESC = new TStruct("MagneticNorthLocal");
	
	// field type 4 is a double
	private static final TField RIGHTWARD_COMPONENT_FIELD_DESC = new TField("magneticNorthRightwardComponent", (byte) 4, (short)1);
	/**
	 * Ids 1 and 2 must stay in step with read's case labels and with MagneticNorthField.
	 */
	private static final TField FORWARD_COMPONENT_FIELD_DESC = new TField("magneticNorthForwardComponent", (byte) 4, (short)2);
	
	/**
	 * Writing these public fields directly does not raise their bits; only the constructor, read
	 * and the setters below do.
	 */
	public double magneticNorthRightwardComponent;
	public double magneticNorthForwardComponent;
	
	/** The fields of this struct, with their ids and names. */
	public enum MagneticNorthField {
		MAGNETIC_NORTH_RIGHTWARD_COMPONENT((short)1, "magneticNorthRightwardComponent"),
		MAGNETIC_NORTH_FORWARD_COMPONENT((short)2, "magneticNorthForwardComponent");
		
		private static final Map<String, MagneticNorthField> byName = new HashMap<String, MagneticNorthField>();
		
		static {
			for(MagneticNorthField field : EnumSet.allOf(MagneticNorthField.class)) {
				byName.put(field.getFieldName(), field);
			}
		}
		
		private final short id;
		private final String fieldName;
		
		MagneticNorthField(short id, String fieldName) {
			this.id = id;
			this.fieldName = fieldName;
		}
		
		public String getFieldName() {
			return fieldName;
		}
	}
	
	// isset id assignments
	private BitSet setFields = new BitSet(2);
	
	/**
	 * Unmodifiable and keyed in enum order; registration through addStructMetaDataMap ties it to
	 * this class.
	 */
	public static final Map<MagneticNorthField, FieldMetaData> metadataMap;
	
	static {
		Map<MagneticNorthField, FieldMetaData> tmpMap = new EnumMap<MagneticNorthField, FieldMetaData>(MagneticNorthField.class);
		tmpMap.put(MagneticNorthField.MAGNETIC_NORTH_RIGHTWARD_COMPONENT, new FieldMetaData("magneticNorthRightwardComponent", (byte) 3, new FieldValueMetaData((byte) 4)));
		tmpMap.put(MagneticNorthField.MAGNETIC_NORTH_FORWARD_COMPONENT, new FieldMetaData("magneticNorthForwardComponent", (byte) 3, new FieldValueMetaData((byte) 4)));
		metadataMap = Collections.unmodifiableMap(tmpMap);
		FieldMetaData.addStructMetaDataMap(MagneticNorth.class, (java.util.Map) metadataMap);
	}
	
	/**
	 * Both components start at 0.0 with clear bits, and write still emits both as 0.0.
	 */
	public MagneticNorth() {
	}
	
	/**
	 * Sets each component and its bit, so the object compares as fully set.
	 */
	public MagneticNorth(
			double magneticNorthRightwardComponent,
			double magneticNorthForwardComponent) {
		this();
		this.magneticNorthRightwardComponent = magneticNorthRightwardComponent;
		setRightwardComponentSet(true);
		this.magneticNorthForwardComponent = magneticNorthForwardComponent;
		setForwardComponentSet(true);
	}
	
	/**
	 * Bit 0 tracks the rightward component, bit 1 the forward one.
	 */
	public boolean isRightwardComponentSet() {
		return this.setFields.get(0);
	}
	
	public void setRightwardComponentSet(boolean value) {
		this.setFields.set(0, value);
	}
	
	public boolean isForwardComponentSet() {
		return this.setFields.get(1);
	}
	
	public void setForwardComponentSet(boolean value) {
		this.setFields.set(1, value);
	}


	@Override
	public boolean equals(Object that) {
		if(that == null
				|| !(that instanceof MagneticNorth)) {
			return false;
		}
		return isEqualTo((MagneticNorth)that);
	}
	
	/**
	 * Set bits play no part: a default object equals new MagneticNorth(0.0, 0.0).
	 */
	public boolean isEqualTo(MagneticNorth that) {
		if (that == null) {
			return false;
		}
		return
				this.magneticNorthRightwardComponent == that.magneticNorthRightwardComponent &&
				this.magneticNorthForwardComponent == that.magneticNorthForwardComponent;
	}

	/**
	 * The same hash for every instance keeps equal objects on equal hashes.
	 */
	@Override
	public int hashCode() {
		return 0;
	}
	
	@Override
	public int compareTo(Object other) {
		return compareToMagneticNorth((MagneticNorth) other);
	}
	
	/**
	 * Rightward is checked before forward. Within each, a clear bit sorts ahead of a set one and
	 * values are compared only when both are set. So (1.0, 9.0) sorts before (2.0, 0.0), because
	 * the rightward result is returned first. A null argument fails with NullPointerException at
	 * getClass.
	 */
	public int compareToMagneticNorth(MagneticNorth other) {
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}
		
		int lastComparison = 0;
		MagneticNorth typedOther = (MagneticNorth)other;
		
		lastComparison = Boolean.valueOf(isRightwardComponentSet()).compareTo(typedOther.isRightwardComponentSet());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isRightwardComponentSet()) {
			lastComparison = TBaseHelper.compareTo(this.magneticNorthRightwardComponent, typedOther.magneticNorthRightwardComponent);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isForwardComponentSet()).compareTo(typedOther.isForwardComponentSet());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isForwardComponentSet()) {
			lastComparison = TBaseHelper.compareTo(this.magneticNorthForwardComponent, typedOther.magneticNorthForwardComponent);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}
	
	/**
	 * Values already in the object survive when the stream omits them, and an id whose type is not
	 * a double is skipped, leaving that component and its bit unchanged.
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
				case 1: // MAGNETIC_NORTH_RIGHTWARD_COMPONENT
					if (field.type == 4) {
						this.magneticNorthRightwardComponent = iprot.readDouble();
						setRightwardComponentSet(true);
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2: // MAGNETIC_NORTH_FORWARD_COMPONENT
					if (field.type == 4) {
						this.magneticNorthForwardComponent = iprot.readDouble();
						setForwardComponentSet(true);
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				default:
					TProtocolUtil.skip(iprot, field.type);
					break;
			}
			// Closes each field, skipped or stored, so the next readFieldBegin starts at the right
			// place.
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
		
		validate();
	}
	
	/**
	 * Sends both components whatever setFields says, followed by the stop marker that ends read's
	 * loop.
	 */
	@Override
	public void write(TProtocol oprot) throws TException {
		validate();
		
		oprot.writeStructBegin(STRUCT_DESC);
		oprot.writeFieldBegin(RIGHTWARD_COMPONENT_FIELD_DESC);
		oprot.writeDouble(this.magneticNorthRightwardComponent);
		oprot.writeFieldEnd();
		oprot.writeFieldBegin(FORWARD_COMPONENT_FIELD_DESC);
		oprot.writeDouble(this.magneticNorthForwardComponent);
		oprot.writeFieldEnd();
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("MagneticNorthLocal(");
		sb.append("magneticNorthRightwardComponent:");
		sb.append(this.magneticNorthRightwardComponent);
		sb.append(", ");
		sb.append("magneticNorthForwardComponent:");
		sb.append(this.magneticNorthForwardComponent);
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Called at the end of read and the start of write; its empty body lets both always proceed.
	 */
	public void validate() throws TException {
		// no required fields to check
	}
	
}
