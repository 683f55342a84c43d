/*
 * Carries four double statistics (sumWeights, sum, sumSquared, sumSquaredWeights) and moves them
 * through a Thrift protocol under the struct name "ObservationStats". Doubles cannot be null, so
 * presence is tracked in a four-bit BitSet. read() sets a bit for each double it decodes and
 * throws TProtocolException unless all four were seen. write() always emits all four doubles,
 * whatever the bits say. The no-argument constructor zeroes the values but leaves every bit clear.
 * As a result, a freshly built object and a decoded one can hold the same zeros yet differ under
 * compareToValue, while equals looks only at the values.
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

public class ObservationStats2 implements Struct,
        Serializable, Cloneable {
    /**
     * Read-only EnumMap view: the four entries share one requirement byte and the double type, and
     * are registered with FieldMetaData by class below.
     */
    public static final Map<ObservationStatsField, FieldMetaData> META_DATA_MAP;
    /**
     * The struct name sent on the wire is "ObservationStats", the same text toString prints, not
     * the class name.
     */
    private static final TStruct STRUCT_DESC =
            new TStruct("ObservationStats");
    /**
     * Ids 1 to 4 with the double type must agree with the case labels and type checks in read();
     * write() sends the four descriptors in this order.
     */
    private static final TField SUM_WEIGHTS_FIELD_DESC =
            new TField(
                    "sumWeights", (byte) 4, (short) 1);
    private static final TField SUM_FIELD_DESC = new TField(
            "sum", (byte) 4, (short) 2);
    private static final TField SUM_SQUARED_FIELD_DESC =
            new TField(
                    "sumSquared", (byte) 4, (short) 3);
    private static final TField SUM_SQUARED_WEIGHTS_FIELD_DESC =
            new TField(
                    "sumSquaredWeights", (byte) 4, (short) 4);

    static {
        Map<ObservationStatsField, FieldMetaData> tmpMap =
                new EnumMap<ObservationStatsField, FieldMetaData>(
                        ObservationStatsField.class);
        tmpMap.put(ObservationStatsField.SUM_WEIGHTS,
                new FieldMetaData("sumWeights", (byte) 1,
                        new FieldValueMetaData((byte) 4)));
        tmpMap.put(ObservationStatsField.SUM,
                new FieldMetaData("sum", (byte) 1,
                        new FieldValueMetaData((byte) 4)));
        tmpMap.put(ObservationStatsField.SUM_SQUARED,
                new FieldMetaData("sumSquared", (byte) 1,
                        new FieldValueMetaData((byte) 4)));
        tmpMap.put(ObservationStatsField.SUM_SQUARED_WEIGHTS,
                new FieldMetaData("sumSquaredWeights", (byte) 1,
                        new FieldValueMetaData((byte) 4)));
        META_DATA_MAP = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(
                ObservationStats2.class, (java.util.Map) META_DATA_MAP);
    }

    /**
     * Being primitives, these fields have no null state, so whether each one was set is recorded
     * in __isset_bit_vector instead.
     */
    public double sumWeights;
    public double sum;
    public double sumSquared;
    public double sumSquaredWeights;
    // isset id assignments
    private static final int __SUMWEIGHTS_ISSET_ID = 0;
    private static final int __SUM_ISSET_ID = 1;
    private static final int __SUMSQUARED_ISSET_ID = 2;
    private static final int __SUMSQUAREDWEIGHTS_ISSET_ID = 3;
    /**
     * One bit per double, indexed by the ids above. Every bit starts clear, so no field counts as
     * set until read() or a set...IsSet(true) call marks it.
     */
    private BitSet __isset_bit_vector = new BitSet(4);

    /**
     * The zeros match Java's defaults. The isset bits stay clear, so isSetSum() and the other
     * checks return false on a new object, even though write() would still send 0.0 for each
     * field.
     */
    public ObservationStats2() {
        this.sumWeights = 0.0;
        this.sum = 0.0;
        this.sumSquared = 0.0;
        this.sumSquaredWeights = 0.0;
    }

    @Override
    public int compareTo(final Object other) {
        // Any other type fails the cast with ClassCastException; a null argument reaches
        // compareToValue and fails on getClass().
        return compareToValue((ObservationStats2) other);
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public ObservationStats2(final ObservationStats2 other) {
        // Copying the bits with or() keeps the same fields marked as set. The doubles are
        // primitives, so plain assignment copies them fully. A null other throws
        // NullPointerException here.
        __isset_bit_vector.clear();
        __isset_bit_vector.or(other.__isset_bit_vector);
        this.sumWeights = other.sumWeights;
        this.sum = other.sum;
        this.sumSquared = other.sumSquared;
        this.sumSquaredWeights = other.sumSquaredWeights;
    }

    public ObservationStats2 deepCopy() {
        // Delegates to the copy constructor, so the result shares no mutable state with this
        // object.
        return new ObservationStats2(this);
    }

    // returns true if field is set (has been asigned a value) and false
    // otherwise
    public boolean isSetSumWeights() {
        return __isset_bit_vector.get(__SUMWEIGHTS_ISSET_ID);
    }

    // marks the field as set or unset
    public void setSumWeightsIsSet(final boolean set) {
        // Only the bit changes and sumWeights keeps its value; the change shows up only in
        // isSetSumWeights(), in compareToValue and in the required-field checks of read().
        this.__isset_bit_vector.set(__SUMWEIGHTS_ISSET_ID, set);
    }

    // returns true if field is set (has been asigned a value) and false
    // otherwise
    public boolean isSetSum() {
        return __isset_bit_vector.get(__SUM_ISSET_ID);
    }

    // marks the field as set or unset
    public void setSumIsSet(final boolean set) {
        this.__isset_bit_vector.set(__SUM_ISSET_ID, set);
    }

    // returns true if field is set (has been asigned a value) and false
    // otherwise
    public boolean isSetSumSquared() {
        return __isset_bit_vector.get(__SUMSQUARED_ISSET_ID);
    }

    // marks the field as set or unset
    public void setSumSquaredIsSet(final boolean set) {
        this.__isset_bit_vector.set(__SUMSQUARED_ISSET_ID, set);
    }

    // returns true if field is set (has been asigned a value) and false
    // otherwise
    public boolean isSetSumSquaredWeights() {
        return __isset_bit_vector.get(__SUMSQUAREDWEIGHTS_ISSET_ID);
    }

    // marks the field as set or unset
    public void setSumSquaredWeightsIsSet(final boolean set) {
        this.__isset_bit_vector.set(__SUMSQUAREDWEIGHTS_ISSET_ID, set);
    }

    @Override
    public boolean equals(final Object that) {
        return that != null && that instanceof ObservationStats2 &&
                isEqualTo((ObservationStats2) that);
    }

    public boolean isEqualTo(final ObservationStats2 that) {
        if (that == null) {
            return false;
        }

        // The presence flags here are fixed at true, so these checks never return false. Only the
        // value comparison decides, and the isset bits play no part in equality for any of the
        // four fields.
        boolean __this__sumWeights = true;
        boolean __that__sumWeights = true;
        if (!(__this__sumWeights && __that__sumWeights)) {
            return false;
        }
        // This is primitive ==, so 0.0 and -0.0 count as equal.
        if (!(this.sumWeights == that.sumWeights)) {
            return false;
        }

        boolean __this__sum = true;
        boolean __that__sum = true;
        if (!(__this__sum && __that__sum)) {
            return false;
        }
        if (!(this.sum == that.sum)) {
            return false;
        }

        boolean __this__sumSquared = true;
        boolean __that__sumSquared = true;
        if (!(__this__sumSquared && __that__sumSquared)) {
            return false;
        }
        if (!(this.sumSquared == that.sumSquared)) {
            return false;
        }

        boolean __this__sumSquaredWeights = true;
        boolean __that__sumSquaredWeights = true;
        if (!(__this__sumSquaredWeights && __that__sumSquaredWeights)) {
            return false;
        }
        if (!(this.sumSquaredWeights == that.sumSquaredWeights)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A constant hash for every instance stays consistent with isEqualTo for any values.
        return 0;
    }

    public int compareToValue(final ObservationStats2 other) {
        // Objects of different classes are ordered by class name
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        ObservationStats2 typedOther = other;

        // Fields are compared in id order, each first by its isset bit. A fresh object (bit clear)
        // against a decoded one (bit set) gives Boolean.valueOf(false).compareTo(true) = -1 even
        // when both hold 0.0, while isEqualTo calls them equal.
        lastComparison = Boolean.valueOf(isSetSumWeights())
                .compareTo(typedOther.isSetSumWeights());
        if (lastComparison != 0) {
            return lastComparison;
        }
        // Values are compared only when this side's bit is set; the bits already matched above, so
        // the other side is set as well.
        if (isSetSumWeights()) {
            lastComparison = TBaseHelper.compareTo(this.sumWeights,
                    typedOther.sumWeights);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetSum()).compareTo(
                typedOther.isSetSum());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetSum()) {
            lastComparison = TBaseHelper.compareTo(this.sum, typedOther.sum);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetSumSquared()).compareTo(
                typedOther.isSetSumSquared());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetSumSquared()) {
            lastComparison = TBaseHelper.compareTo(this.sumSquared,
                    typedOther.sumSquared);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetSumSquaredWeights()).compareTo(
                typedOther.isSetSumSquaredWeights());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetSumSquaredWeights()) {
            lastComparison = TBaseHelper.compareTo(this.sumSquaredWeights,
                    typedOther.sumSquaredWeights);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    @Override
    public void read(final TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();

        // Bits are only ever set in this loop, never cleared. On a reused object, a field decoded
        // by an earlier read therefore still counts as present when the new stream lacks it.
        while (true) {
            field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }

            switch (field.id) {
                case 1:
                    // type 4 is a double
                    if (field.type == 4) {
                        // The value and its bit are set together, so the required-field checks
                        // after the loop see this field.
                        this.sumWeights = iprot.readDouble();
                        setSumWeightsIsSet(true);
                    } else {
                        // A field 1 of another type is skipped and its bit stays as it was, so on
                        // a fresh object the check after the loop then throws.
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 4) {
                        this.sum = iprot.readDouble();
                        setSumIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == 4) {
                        this.sumSquared = iprot.readDouble();
                        setSumSquaredIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4:
                    if (field.type == 4) {
                        this.sumSquaredWeights = iprot.readDouble();
                        setSumSquaredWeightsIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    // Unknown ids are consumed whole so parsing can continue with the next field.
                    TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }

        iprot.readStructEnd();

        // check for required fields
        if (!isSetSumWeights()) {
            // The checks run after readStructEnd, so the whole struct has been consumed before any
            // exception. The message embeds toString(), which shows each unread field at its prior
            // value, 0.0 on a new object.
            throw new TProtocolException(
                    "Required field 'sumWeights' was not found in serialized data! Struct: "
                            + toString());
        }
        if (!isSetSum()) {
            throw new TProtocolException(
                    "Required field 'sum' was not found in serialized data! Struct: "
                            + toString());
        }
        if (!isSetSumSquared()) {
            throw new TProtocolException(
                    "Required field 'sumSquared' was not found in serialized data! Struct: "
                            + toString());
        }
        if (!isSetSumSquaredWeights()) {
            throw new TProtocolException(
                    "Required field 'sumSquaredWeights' was not found in serialized data! Struct: "
                            + toString());
        }

        // Reached only when all four bits are set; validate() then adds no further checks.
        validate();
    }

    @Override
    public void write(final TProtocol oprot) throws TException {
        // No presence check comes before writing, so all four doubles are sent even with clear
        // bits. A new object therefore writes four zeros, and reading them back sets every bit.
        validate();

        oprot.writeStructBegin(STRUCT_DESC);
        oprot.writeFieldBegin(SUM_WEIGHTS_FIELD_DESC);
        oprot.writeDouble(this.sumWeights);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(SUM_FIELD_DESC);
        oprot.writeDouble(this.sum);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(SUM_SQUARED_FIELD_DESC);
        oprot.writeDouble(this.sumSquared);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(SUM_SQUARED_WEIGHTS_FIELD_DESC);
        oprot.writeDouble(this.sumSquaredWeights);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ObservationStats(");

        sb.append("sumWeights:");
        // The doubles are printed unconditionally, and the output does not show whether their bits
        // are set.
        sb.append(this.sumWeights);
        sb.append(", ");
        sb.append("sum:");
        sb.append(this.sum);
        sb.append(", ");
        sb.append("sumSquared:");
        sb.append(this.sumSquared);
        sb.append(", ");
        sb.append("sumSquaredWeights:");
        sb.append(this.sumSquaredWeights);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Its body is empty, so it never throws; the rule that all four fields are required is
     * enforced only in read().
     */
    public void validate() throws TException {
        // nothing to validate
    }

    /**
     * The set of fields this struct contains.
     */
    public enum ObservationStatsField {
        /**
         * Ids 1 to 4 agree with the TField descriptors and with the case labels in read().
         */
        SUM_WEIGHTS((short) 1, "sumWeights"), SUM((short) 2, "sum"), SUM_SQUARED(
                (short) 3, "sumSquared"), SUM_SQUARED_WEIGHTS((short) 4,
                "sumSquaredWeights");

        /**
         * Keyed by getFieldName() and filled by the static block once all four constants exist.
         */
        private static final Map<String, ObservationStatsField> BY_NAME =
                new HashMap<String, ObservationStatsField>();

        static {
            for (ObservationStatsField field : EnumSet
                    .allOf(ObservationStatsField.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }

        private final short thriftId;
        private final String fieldName;

        ObservationStatsField(final short thriftId, final String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        /**
         * Returns the field's name.
         */
        public String getFieldName() {
            return fieldName;
        }
    }
}
