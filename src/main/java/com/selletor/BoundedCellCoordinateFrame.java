package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.meta_data.StructMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.protocol.TType;

/**
 * Struct holding rows, cols and an optional transform. The field ids 1-3 must agree across the
 * descriptors, the Fields enum, metaDataMap and the cases in read.
 */
public class BoundedCellCoordinateFrame implements Struct, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("BoundedCellCoordinateFrame");

    private static final TField ROWS_FIELD_DESC = new TField("rows", TType.I32, (short)1);
    private static final TField COLS_FIELD_DESC = new TField("cols", TType.I32, (short)2);
    private static final TField TRANSFORM_FIELD_DESC = new TField("transform", TType.STRUCT, (short)3);

    public int rows;
    public int cols;
    public HomogeneousOrthonormalMatrix2d transform;

    /**
     * The set of fields this struct contains.
     */
    public enum Fields {
        ROWS((short)1, "rows"),
        COLS((short)2, "cols"),
        TRANSFORM((short)3, "transform");

        /**
         * Filled once at class load from getFieldName. If two constants shared a name, only the
         * later one would stay in the map.
         */
        private static final Map<String, Fields> BY_NAME = new HashMap<String, Fields>();

        static {
            for (Fields field : EnumSet.allOf(Fields.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }

        private final short id;
        private final String fieldName;

        Fields(short id, String fieldName) {
            this.id = id;
            this.fieldName = fieldName;
        }

        /**
         * Get the name of the thrift field represented by this field
         */
        public String getFieldName() {
            return fieldName;
        }

        
    }

    /**
     * Bit 0 tracks rows and bit 1 tracks cols. The transform has no bit because null already means
     * unset. A fresh instance reports both ints unset with value 0 until read or a setter marks
     * them.
     */
    private BitSet setFields = new BitSet(2);

    public static final Map<Fields, FieldMetaData> metaDataMap;

    static {
        // The EnumMap keeps entries in Fields order, and the unmodifiable wrapper blocks changes
        // after registration.
        Map<BoundedCellCoordinateFrame.Fields, FieldMetaData> tmpMap = new EnumMap<BoundedCellCoordinateFrame.Fields, FieldMetaData>(BoundedCellCoordinateFrame.Fields.class);
        tmpMap.put(Fields.ROWS, new FieldMetaData("rows", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.I32)));
        tmpMap.put(Fields.COLS, new FieldMetaData("cols", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.I32)));
        tmpMap.put(Fields.TRANSFORM, new FieldMetaData("transform", TFieldRequirementType.DEFAULT, 
                new StructMetaData(TType.STRUCT, HomogeneousOrthonormalMatrix2d.class)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(BoundedCellCoordinateFrame.class,(java.util.Map)  (Map) metaDataMap);
    }

    // Returns true if field rows is set (has been assigned a value) and false otherwise
    public boolean isSetRows() {
        return setFields.get(0);
    }

    public void setRowsSet(boolean value) {
        setFields.set(0, value);
    }

    // Returns true if field cols is set (has been assigned a value) and false otherwise
    public boolean isSetCols() {
        return setFields.get(1);
    }

    public void setColsSet(boolean value) {
        setFields.set(1, value);
    }

    // Returns true if field transform is set (has been assigned a value) and false otherwise
    public boolean isSetTransform() {
        return this.transform != null;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof BoundedCellCoordinateFrame)
            return isEqualTo((BoundedCellCoordinateFrame)that);
        return false;
    }

    /**
     * rows and cols are compared by value alone, so an unset 0 equals a set 0. The transform
     * matches only when both are null or both are non-null and equal.
     */
    public boolean isEqualTo(BoundedCellCoordinateFrame other) {
        if (other == null) {
            return false;
        }

        if (this.rows != other.rows)
            return false;

        if (this.cols != other.cols)
            return false;

        boolean this_present_transform = true && this.isSetTransform();
        boolean that_present_transform = true && other.isSetTransform();
        if (this_present_transform || that_present_transform) {
            if (!(this_present_transform && that_present_transform))
                return false;
            if (!this.transform.isEqualTo(other.transform))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with isEqualTo no matter which fields are set.
        return 0;
    }

    @Override
    public int compareTo(Object other) {
        // A non-frame argument throws ClassCastException, and null throws NullPointerException in
        // compareFields.
        return compareFields((BoundedCellCoordinateFrame) other);
    }

    public int compareFields(BoundedCellCoordinateFrame other) {
        // Instances of different runtime classes are ordered by class name before any field is
        // examined.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;

        // false sorts before true, so a frame with rows unset orders before one with rows set,
        // even when both hold 0.
        lastComparison = Boolean.valueOf(isSetRows()).compareTo(Boolean.valueOf(other.isSetRows()));
        if (lastComparison == 0) {
            if (isSetRows()) {
                lastComparison = TBaseHelper.compareTo(this.rows, other.rows);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
        } else {
            return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetCols()).compareTo(Boolean.valueOf(other.isSetCols()));
        if (lastComparison == 0) {
            if (isSetCols()) {
                lastComparison = TBaseHelper.compareTo(this.cols, other.cols);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
        } else {
            return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetTransform()).compareTo(Boolean.valueOf(other.isSetTransform()));
        if (lastComparison == 0) {
            if (isSetTransform()) {
                lastComparison = TBaseHelper.compareTo(this.transform, other.transform);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
        } else {
            return lastComparison;
        }
        return 0;
    }

    @Override
    public void read(TProtocol iprot) throws TException
	{
		iprot.readStructBegin();
		for(;;)
		{
			TField field = iprot.readFieldBegin();
			// A STOP marker ends the loop. Every other field is fully consumed in the switch
			// before the next pass.
			if (field.type == TType.STOP)
			{
				break;
			}
			switch(field.id)
			{
				case 1:
					// On a wire-type mismatch the value is not read, so rows keeps its previous
					// value and its set flag is untouched.
					if(field.type == TType.I32)
					{
						this.rows = iprot.readI32();
						setRowsSet(true);
					}
					else
					{
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:
					if(field.type == TType.I32)
					{
						this.cols = iprot.readI32();
						setColsSet(true);
					}
					else
					{
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 3:
					if(field.type == TType.STRUCT)
					{
						// A new transform is built for each id-3 field, so a repeated field
						// replaces the earlier one rather than merging into it.
						this.transform = new HomogeneousOrthonormalMatrix2d();
						this.transform.read(iprot);
					}
					else 
					{
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				default:
					// Ids not listed in Fields reach the same handler as type mismatches and
					// change no field of this object.
					TProtocolUtil.skip(iprot, field.type);
					break;
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
		validate();
	}
    
    @Override
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        // rows and cols are written even when unset, so after a round trip the reader marks both
        // as set, holding 0 if they were never assigned.
        oprot.writeFieldBegin(ROWS_FIELD_DESC);
        oprot.writeI32(this.rows);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(COLS_FIELD_DESC);
        oprot.writeI32(this.cols);
        oprot.writeFieldEnd();
        // A null transform is left out, so a reader keeps whatever transform it already had.
        if (this.transform != null) {
            oprot.writeFieldBegin(TRANSFORM_FIELD_DESC);
            this.transform.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("BoundedCellCoordinateFrame(");
        sb.append("rows:");
        sb.append(this.rows);
        sb.append(", ");
        sb.append("cols:");
        sb.append(this.cols);
        sb.append(", ");
        sb.append("transform:");
        if (this.transform == null) {
            sb.append("null");
        } else {
            sb.append(this.transform);
        }
        sb.append(")");
        return sb.toString();
    }

    public void validate() throws TException {
    }


}
