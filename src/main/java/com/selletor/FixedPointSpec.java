/*
 * Carries a fixed-point scale, offset and bit count and moves them through a Thrift protocol. read
 * walks incoming fields until the stop marker, storing each known id that arrives with the
 * expected type and raising that field's bit in setFields. write sends all three fields in id
 * order. equals looks only at the values, while compareTo also orders by the set bits. The static
 * block builds the field metadata once, at class initialisation, and registers it with Thrift
 * under this class.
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
 * A specification for a fixed-point value, representing its mapping to a float.
 */
public class FixedPointSpec implements Struct, Serializable, Cloneable {
	private static final TStruct STRUCT_DESC = new TStruct("FixedPointSpec");
	
	// field types: 4 is a double, 8 an int
	private static final TField FIXED_TO_FLOAT_SCALE_FIELD_DESC = new TField("fixedToFloatScale", (byte) 4, (short)1);
	private static final TField FIXED_TO_FLOAT_OFFSET_FIELD_DESC = new TField("fixedToFloatOffset", (byte) 4, (short)2);
	/**
	 * The ids 1 to 3 here must match the case labels in read and the ids in FixedPointSpecField,
	 * or a written field would be skipped when read back.
	 */
	private static final TField BITS_FIELD_DESC = new TField("bits", (byte) 8, (short)3);
	
	/**
	 * Assigning these public fields directly leaves their bits in setFields unchanged; only the
	 * constructor, read and the set*Set methods move those bits.
	 */
	public double fixedToFloatScale;
	public double fixedToFloatOffset;
	/** Number of bits in the fixed-point encoding. */
	public int bits;
	
	/** The fields of this struct, with their ids and names. */
	public enum FixedPointSpecField {
		FIXED_TO_FLOAT_SCALE((short)1, "fixedToFloatScale"),
		FIXED_TO_FLOAT_OFFSET((short)2, "fixedToFloatOffset"),
		BITS((short)3, "bits");
		
		private static final Map<String, FixedPointSpecField> byName = new HashMap<String, FixedPointSpecField>();
		
		static {
			for(FixedPointSpecField field : EnumSet.allOf(FixedPointSpecField.class)) {
				byName.put(field.getFieldName(), field);
			}
		}
		
		private final short id;
		private final String fieldName;
		
		FixedPointSpecField(short id, String fieldName) {
			this.id = id;
			this.fieldName = fieldName;
		}
		
		public String getFieldName() {
			return fieldName;
		}
	}
	
	// isset id assignments
	private BitSet setFields = new BitSet(3);
	
	/**
	 * Unmodifiable view over an EnumMap, so iteration follows the declaration order of
	 * FixedPointSpecField.
	 */
	public static final Map<FixedPointSpecField, FieldMetaData> metadataMap;
	
	static {
		Map<FixedPointSpecField, FieldMetaData> tmpMap = new EnumMap<FixedPointSpecField, FieldMetaData>(FixedPointSpecField.class);
		// The inner byte repeats the wire type of each descriptor above, 4 for both doubles and 8
		// for bits.
		tmpMap.put(FixedPointSpecField.FIXED_TO_FLOAT_SCALE, new FieldMetaData("fixedToFloatScale", (byte) 3, new FieldValueMetaData((byte) 4)));
		tmpMap.put(FixedPointSpecField.FIXED_TO_FLOAT_OFFSET, new FieldMetaData("fixedToFloatOffset", (byte) 3, new FieldValueMetaData((byte) 4)));
		tmpMap.put(FixedPointSpecField.BITS, new FieldMetaData("bits", (byte) 3, new FieldValueMetaData((byte) 8)));
		metadataMap = Collections.unmodifiableMap(tmpMap);
		FieldMetaData.addStructMetaDataMap(FixedPointSpec.class, (java.util.Map) metadataMap);
	}
	
	/**
	 * Leaves every value at 0 and every bit clear, yet write still emits all three fields as
	 * zeros.
	 */
	public FixedPointSpec() {
	}
	
	public FixedPointSpec(
			double fixedToFloatScale,
			double fixedToFloatOffset,
			int bits) {
		this();
		this.fixedToFloatScale = fixedToFloatScale;
		setFixedToFloatScaleSet(true);
		this.fixedToFloatOffset = fixedToFloatOffset;
		setFixedToFloatOffsetSet(true);
		this.bits = bits;
		setBitsSet(true);
	}
	
	/**
	 * Bit 0 tracks the scale, bit 1 the offset and bit 2 the bit count.
	 */
	public boolean isFixedToFloatScaleSet() {
		return this.setFields.get(0);
	}
	
	public void setFixedToFloatScaleSet(boolean value) {
		this.setFields.set(0, value);
	}
	
	public boolean isFixedToFloatOffsetSet() {
		return this.setFields.get(1);
	}
	
	public void setFixedToFloatOffsetSet(boolean value) {
		this.setFields.set(1, value);
	}
	
	public boolean isBitsSet() {
		return this.setFields.get(2);
	}
	
	public void setBitsSet(boolean value) {
		this.setFields.set(2, value);
	}


	@Override
	public boolean equals(Object that) {
		if(that == null
				|| !(that instanceof FixedPointSpec)) {
			return false;
		}
		return isEqualTo((FixedPointSpec)that);
	}
	
	/**
	 * Compares the three values with == and ignores setFields, so a default-constructed object
	 * equals one built as (0.0, 0.0, 0).
	 */
	public boolean isEqualTo(FixedPointSpec that) {
		if (that == null) {
			return false;
		}
		return
				this.fixedToFloatScale == that.fixedToFloatScale &&
				this.fixedToFloatOffset == that.fixedToFloatOffset &&
				this.bits == that.bits;
	}

	/**
	 * One constant for every instance keeps equal objects on equal hashes whatever their values.
	 */
	@Override
	public int hashCode() {
		return 0;
	}
	
	@Override
	public int compareTo(Object other) {
		return compareToFixedPointSpec((FixedPointSpec) other);
	}
	
	/**
	 * Walks the fields in id order. For each field an unset bit sorts before a set one, because
	 * Boolean false orders before true, and the values are compared only when both bits are set;
	 * the first nonzero result is returned. Scale 1.5 against 2.5, both set, returns negative
	 * without reaching offset or bits. A null argument throws NullPointerException at getClass.
	 */
	public int compareToFixedPointSpec(FixedPointSpec other) {
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}
		
		int lastComparison = 0;
		FixedPointSpec typedOther = (FixedPointSpec)other;
		
		lastComparison = Boolean.valueOf(isFixedToFloatScaleSet()).compareTo(typedOther.isFixedToFloatScaleSet());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isFixedToFloatScaleSet()) {
			lastComparison = TBaseHelper.compareTo(this.fixedToFloatScale, typedOther.fixedToFloatScale);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isFixedToFloatOffsetSet()).compareTo(typedOther.isFixedToFloatOffsetSet());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isFixedToFloatOffsetSet()) {
			lastComparison = TBaseHelper.compareTo(this.fixedToFloatOffset, typedOther.fixedToFloatOffset);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isBitsSet()).compareTo(typedOther.isBitsSet());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isBitsSet()) {
			lastComparison = TBaseHelper.compareTo(this.bits, typedOther.bits);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}
	
	/**
	 * Fields are not reset first, so one absent from the stream keeps its earlier value and bit. A
	 * known id with the wrong type, such as bits sent as a double, is skipped like an unknown id.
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
				case 1: // FIXED_TO_FLOAT_SCALE
					if (field.type == 4) {
						this.fixedToFloatScale = iprot.readDouble();
						setFixedToFloatScaleSet(true);
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2: // FIXED_TO_FLOAT_OFFSET
					if (field.type == 4) {
						this.fixedToFloatOffset = iprot.readDouble();
						setFixedToFloatOffsetSet(true);
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 3: // BITS
					if (field.type == 8) {
						this.bits = iprot.readI32();
						setBitsSet(true);
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				default:
					TProtocolUtil.skip(iprot, field.type);
					break;
			}
			// Runs after every field, skipped ones included, so the protocol is positioned for the
			// next readFieldBegin.
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
		
		validate();
	}
	
	/**
	 * Ignores setFields entirely and ends with the stop marker that read's loop waits for.
	 */
	@Override
	public void write(TProtocol oprot) throws TException {
		validate();
		
		oprot.writeStructBegin(STRUCT_DESC);
		oprot.writeFieldBegin(FIXED_TO_FLOAT_SCALE_FIELD_DESC);
		oprot.writeDouble(this.fixedToFloatScale);
		oprot.writeFieldEnd();
		oprot.writeFieldBegin(FIXED_TO_FLOAT_OFFSET_FIELD_DESC);
		oprot.writeDouble(this.fixedToFloatOffset);
		oprot.writeFieldEnd();
		oprot.writeFieldBegin(BITS_FIELD_DESC);
		oprot.writeI32(this.bits);
		oprot.writeFieldEnd();
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("FixedPointSpec(");
		sb.append("fixedToFloatScale:");
		sb.append(this.fixedToFloatScale);
		sb.append(", ");
		sb.append("fixedToFloatOffset:");
		sb.append(this.fixedToFloatOffset);
		sb.append(", ");
		sb.append("bits:");
		sb.append(this.bits);
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Runs last in read and first in write; with nothing to check, neither call fails here.
	 */
	public void validate() throws TException {
		// no required fields to check
	}
	
}
