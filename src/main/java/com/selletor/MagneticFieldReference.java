/*
 * Holds a heading toward magnetic north and its standard deviation, and serializes them as a
 * Thrift struct with field ids 1 and 2. read fills the fields from a protocol and marks each one
 * in a two-bit isset vector, and it rejects data that carries no heading; write always emits both
 * values. The Fields enum and metaDataMap describe the same two fields, and the map is registered
 * with Thrift's global metadata when the class loads. Equality looks only at the two doubles,
 * while ordering also weighs which isset bits are set.
 */
package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolException; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Reference heading toward magnetic north, with its standard deviation.
 */
public class MagneticFieldReference implements Struct, Serializable, Cloneable {
    /**
     * Struct name that write puts at the start of each serialized value.
     */
    private static final TStruct STRUCT_DESC = new TStruct("MagneticFieldReference");

    /**
     * Each descriptor pairs a field name with its wire type code and id; read matches incoming
     * fields by the same ids and type code.
     */
    private static final TField UNIVERSAL_HEADING_DESC = new TField("universalHeadingTowardMagneticNorth", (byte) 4, (short) 1);

    private static final TField SIGMA_DESC = new TField("sigma", (byte) 4, (short) 2);

    /** The heading toward magnetic north, in the universal frame. */
    public double universalHeadingTowardMagneticNorth;

    /** Standard deviation of the heading. */
    public double sigma;

    /** The set of fields this struct contains. */
    public enum Fields {
        UNIVERSAL_HEADING_TOWARD_MAGNETIC_NORTH((short) 1, "universalHeadingTowardMagneticNorth"),
        SIGMA((short) 2, "sigma");

        /**
         * Maps each field name to its constant; the static block below fills it, and it runs only
         * after all the constants exist.
         */
        private static final Map<String, Fields> BY_NAME = new HashMap<String, Fields>();

        /** Returns the name of this field. */
        public String getFieldName() {
            return fieldName;
        }

        static {
            for (Fields field : EnumSet.allOf(Fields.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }

        private final short thriftId;

        private final String fieldName;

        Fields(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }
    }

    public static final Map<Fields, FieldMetaData> metaDataMap;

    static {
        // EnumMap keeps entries in declaration order; the map is wrapped as unmodifiable before it
        // is published.
        Map<Fields, FieldMetaData> tmpMap = new EnumMap<Fields, FieldMetaData>(Fields.class);
        tmpMap.put(Fields.UNIVERSAL_HEADING_TOWARD_MAGNETIC_NORTH, new FieldMetaData("universalHeadingTowardMagneticNorth", (byte) 1, new FieldValueMetaData((byte) 4)));
        tmpMap.put(Fields.SIGMA, new FieldMetaData("sigma", (byte) 3, new FieldValueMetaData((byte) 4)));

        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers this class's field metadata with Thrift once, when the class is initialized.
        FieldMetaData.addStructMetaDataMap(MagneticFieldReference.class,(java.util.Map)  (Map) metaDataMap);
    }

    public MagneticFieldReference() {}

    @Override
    public int compareTo(Object other) {
        // The cast is unchecked, so an argument of another type throws ClassCastException.
        return compareToValue((MagneticFieldReference) other);
    }

    /** Bit 0: heading set, bit 1: sigma set. */
    private BitSet __isset_bit_vector = new BitSet(2);

    public boolean isSetUniversalHeading() {
        return __isset_bit_vector.get(0);
    }

    public void setUniversalHeadingIsSet(boolean value) {
        __isset_bit_vector.set(0, value);
    }

    public boolean isSetSigma() {
        return __isset_bit_vector.get(1);
    }

    public void setSigmaIsSet(boolean value) {
        __isset_bit_vector.set(1, value);
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) return false;
        if (that instanceof MagneticFieldReference) return this.isEqualTo((MagneticFieldReference) that);
        return false;
    }

    public boolean isEqualTo(MagneticFieldReference that) {
        if (that == null) return false;

        // Both presence flags are fixed at true, so the isset bits play no part and two values are
        // equal exactly when both doubles match by ==; a NaN heading is never equal, and 0.0
        // equals -0.0.
        boolean this_present_universalHeading = true;
        boolean that_present_universalHeading = true;
        if (this_present_universalHeading || that_present_universalHeading) {
            if (!(this_present_universalHeading && that_present_universalHeading)) return false;
            if (universalHeadingTowardMagneticNorth != that.universalHeadingTowardMagneticNorth) return false;
        }

        boolean this_present_sigma = true;
        boolean that_present_sigma = true;
        if (this_present_sigma || that_present_sigma) {
            if (!(this_present_sigma && that_present_sigma)) return false;
            if (sigma != that.sigma) return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The same constant for every instance, which agrees with isEqualTo whatever the doubles
        // hold.
        return 0;
    }

    /** Implementation of basic comparison.  If a is null it is the lesser value.  Otherwise does the comparison on the right hand type. */
    public int compareToValue(MagneticFieldReference other) {
        int lastComparison = 0;
        MagneticFieldReference typedOther = (MagneticFieldReference) other;

        // Objects of different classes are ordered by class name before any field is looked at.
        if (!getClass().equals(other.getClass())) return getClass().getName().compareTo(other.getClass().getName());

        // Boolean ordering puts false before true, so an instance with the heading unset sorts
        // before one that has it set and gets a negative result; the headings themselves are
        // compared only when both are set.
        lastComparison = Boolean.valueOf(isSetUniversalHeading()).compareTo(Boolean.valueOf(typedOther.isSetUniversalHeading()));
        if (lastComparison == 0) {
            if (isSetUniversalHeading()) {
                lastComparison = TBaseHelper.compareTo(this.universalHeadingTowardMagneticNorth, typedOther.universalHeadingTowardMagneticNorth);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
        } else {
            return lastComparison;
        }
        // Sigma is compared the same way only after the headings tie, and this last result is
        // returned as it is.
        lastComparison = Boolean.valueOf(isSetSigma()).compareTo(Boolean.valueOf(typedOther.isSetSigma()));
        if (lastComparison == 0) {
            if (isSetSigma()) {
                lastComparison = TBaseHelper.compareTo(this.sigma, typedOther.sigma);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
        }
        return lastComparison;
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        // Fields are read until the stop marker, whose type code is zero, and the switch on id
        // accepts them in any order.
        while (true) {
            field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1: // universalHeadingTowardMagneticNorth
                    // A heading sent with a different type code is skipped rather than read,
                    // leaving the field and its bit as they were.
                    if (field.type == 4) {
                        this.universalHeadingTowardMagneticNorth = iprot.readDouble();
                        setUniversalHeadingIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2: // sigma
                    if (field.type == 4) {
                        this.sigma = iprot.readDouble();
                        setSigmaIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                // Unknown field ids are skipped, so data with extra fields still parses.
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();

        // check for required fields of primitive type, which can't be checked in the validate method
        if (!isSetUniversalHeading()) {
            // Only the heading is mandatory; a missing sigma keeps its earlier value and bit,
            // which on a new instance are 0.0 and unset.
            throw new TProtocolException("Required field 'universalHeadingTowardMagneticNorth' was not found in serialized data! Struct: " + toString());
        }
        validate();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // The isset bits are ignored here and both fields are always written, so an unset sigma
        // goes out as its current value and reads back as set.
        validate();

        oprot.writeStructBegin(STRUCT_DESC);
        oprot.writeFieldBegin(UNIVERSAL_HEADING_DESC);
        oprot.writeDouble(this.universalHeadingTowardMagneticNorth);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(SIGMA_DESC);
        oprot.writeDouble(this.sigma);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        // Prints both doubles whether or not their bits are set.
        StringBuilder sb = new StringBuilder("MagneticFieldReference(");
        sb.append("universalHeadingTowardMagneticNorth:");
        sb.append(this.universalHeadingTowardMagneticNorth);
        sb.append(", ");
        sb.append("sigma:");
        sb.append(this.sigma);
        sb.append(")");
        return sb.toString();
    }

    public void validate() throws TException {
    }

}
