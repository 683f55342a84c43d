/*
 * Holds two strings (name, metadata) and four doubles (x, y, width, height), and moves them to and
 * from a Thrift protocol. Presence is tracked in two ways: the strings by null, the doubles by
 * bits in a four-bit BitSet that read() sets as it decodes each one. write() omits null strings
 * but always emits all four doubles. read() requires no field, so any subset is accepted.
 * isEqualTo compares the doubles by value alone, while compareToValue orders by presence first and
 * then by value, in field-id order.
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

public class RegionData implements Struct, Serializable,
        Cloneable {
    /**
     * Unmodifiable view of the per-field metadata, built once in the static block and registered
     * with FieldMetaData by class.
     */
    public static final Map<RegionDataField, FieldMetaData> META_DATA_MAP;
    private static final TStruct STRUCT_DESC = new TStruct("RegionData");
    /**
     * The six descriptors' ids and types must agree with the case labels and type checks in
     * read(); write() sends them in this order.
     */
    private static final TField NAME_FIELD_DESC =
            new TField("name", (byte) 11, (short) 1);
    private static final TField METADATA_FIELD_DESC =
            new TField(
                    "metadata", (byte) 11, (short) 2);
    private static final TField X_FIELD_DESC = new TField("x",
            (byte) 4, (short) 3);
    private static final TField Y_FIELD_DESC = new TField("y",
            (byte) 4, (short) 4);
    private static final TField WIDTH_FIELD_DESC =
            new TField("width", (byte) 4, (short) 5);
    private static final TField HEIGHT_FIELD_DESC =
            new TField(
                    "height", (byte) 4, (short) 6);

    static {
        Map<RegionDataField, FieldMetaData> tmpMap = new EnumMap<RegionDataField, FieldMetaData>(
                RegionDataField.class);
        tmpMap.put(RegionDataField.NAME, new FieldMetaData("name", (byte) 3,
                new FieldValueMetaData((byte) 11)));
        tmpMap.put(RegionDataField.METADATA, new FieldMetaData("metadata",
                (byte) 3, new FieldValueMetaData((byte) 11)));
        tmpMap.put(RegionDataField.X, new FieldMetaData("x", (byte) 3,
                new FieldValueMetaData((byte) 4)));
        tmpMap.put(RegionDataField.Y, new FieldMetaData("y", (byte) 3,
                new FieldValueMetaData((byte) 4)));
        tmpMap.put(RegionDataField.WIDTH, new FieldMetaData("width", (byte) 3,
                new FieldValueMetaData((byte) 4)));
        tmpMap.put(RegionDataField.HEIGHT, new FieldMetaData("height",
                (byte) 3, new FieldValueMetaData((byte) 4)));
        META_DATA_MAP = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(RegionData.class,
                (java.util.Map) META_DATA_MAP);
    }

    /**
     * Null means absent: write() skips it, and isEqualTo and compareToValue treat it as unset.
     */
    public String name;
    public String metadata;
    /**
     * Doubles cannot be null, so whether they are present is kept in __isset_bit_vector rather
     * than in the value.
     */
    public double x;
    public double y;
    public double width;
    public double height;
    // isset id assignments
    private static final int __X_ISSET_ID = 0;
    private static final int __Y_ISSET_ID = 1;
    private static final int __WIDTH_ISSET_ID = 2;
    private static final int __HEIGHT_ISSET_ID = 3;
    /**
     * Bits 0 to 3 cover x, y, width and height; the strings have no bit. All bits start clear.
     */
    private BitSet __isset_bit_vector = new BitSet(4);

    /**
     * Leaves both strings null, every double at 0.0 and every bit clear, so no field counts as
     * set.
     */
    public RegionData() {
    }

    @Override
    public int compareTo(final Object other) {
        // Any other type fails the cast with ClassCastException; a null argument fails later on
        // getClass() in compareToValue.
        return compareToValue((RegionData) other);
    }

    public String getName() {
        // Returns null when name was never read or assigned.
        return this.name;
    }

    // Returns true if field name is set (has been asigned a value) and false
    // otherwise
    public boolean isSetName() {
        return (this.name != null);
    }

    public String getMetadata() {
        return this.metadata;
    }

    // Returns true if field metadata is set (has been asigned a value) and
    // false otherwise
    public boolean isSetMetadata() {
        return (this.metadata != null);
    }

    // Returns true if field x is set (has been asigned a value) and false
    // otherwise
    public boolean isSetX() {
        return __isset_bit_vector.get(__X_ISSET_ID);
    }

    // Marks the field as set or unset
    public void setXIsSet(final boolean set) {
        // Only the bit changes and x keeps its value; the change shows up only in isSetX() and in
        // compareToValue.
        this.__isset_bit_vector.set(__X_ISSET_ID, set);
    }

    // Returns true if field y is set (has been asigned a value) and false
    // otherwise
    public boolean isSetY() {
        return __isset_bit_vector.get(__Y_ISSET_ID);
    }

    // Marks the field as set or unset
    public void setYIsSet(final boolean set) {
        this.__isset_bit_vector.set(__Y_ISSET_ID, set);
    }

    // Returns true if field width is set (has been asigned a value) and false
    // otherwise
    public boolean isSetWidth() {
        return __isset_bit_vector.get(__WIDTH_ISSET_ID);
    }

    // Marks the field as set or unset
    public void setWidthIsSet(final boolean set) {
        this.__isset_bit_vector.set(__WIDTH_ISSET_ID, set);
    }

    // Returns true if field height is set (has been asigned a value) and false
    // otherwise
    public boolean isSetHeight() {
        return __isset_bit_vector.get(__HEIGHT_ISSET_ID);
    }

    // Marks the field as set or unset
    public void setHeightIsSet(final boolean set) {
        this.__isset_bit_vector.set(__HEIGHT_ISSET_ID, set);
    }

    @Override
    public boolean equals(final Object that) {
        return that != null && that instanceof RegionData
                && isEqualTo((RegionData) that);
    }

    public boolean isEqualTo(final RegionData that) {
        if (that == null) {
            return false;
        }

        boolean __this__name = this.isSetName();
        boolean __that__name = that.isSetName();
        // Two null names count as equal; exactly one null name makes the objects unequal.
        if ((__this__name || __that__name)) {
            if (!(__this__name && __that__name)) {
                return false;
            }
            // String.equals is case-sensitive, so "A" and "a" differ.
            if (!(this.name.equals(that.name))) {
                return false;
            }
        }

        boolean __this__metadata = this.isSetMetadata();
        boolean __that__metadata = that.isSetMetadata();
        if ((__this__metadata || __that__metadata)) {
            if (!(__this__metadata && __that__metadata)) {
                return false;
            }
            if (!(this.metadata.equals(that.metadata))) {
                return false;
            }
        }

        // The presence flags are fixed at true, so this check always passes and x is compared by
        // value whatever its isset bit says; y, width and height are compared the same way.
        boolean __this__x = true;
        boolean __that__x = true;
        if (!(__this__x && __that__x)) {
            return false;
        }
        // This is primitive ==, so 0.0 and -0.0 count as equal.
        if (!(this.x == that.x)) {
            return false;
        }

        boolean __this__y = true;
        boolean __that__y = true;
        if (!(__this__y && __that__y)) {
            return false;
        }
        if (!(this.y == that.y)) {
            return false;
        }

        boolean __this__width = true;
        boolean __that__width = true;
        if (!(__this__width && __that__width)) {
            return false;
        }
        if (!(this.width == that.width)) {
            return false;
        }

        boolean __this__height = true;
        boolean __that__height = true;
        if (!(__this__height && __that__height)) {
            return false;
        }
        if (!(this.height == that.height)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A single hash value for every instance stays consistent with isEqualTo for any field
        // contents.
        return 0;
    }

    public int compareToValue(final RegionData other) {
        // Objects of different classes are ordered by class name
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        RegionData typedOther = other;

        // Fields are ordered as name, metadata, x, y, width, height. For each, an unset side sorts
        // first: a null name against "a" gives Boolean.valueOf(false).compareTo(true) = -1, and
        // the method returns at once.
        lastComparison = Boolean.valueOf(isSetName()).compareTo(typedOther.isSetName());
        if (lastComparison != 0) {
            return lastComparison;
        }
        // Values are compared only when both sides are set, since the presence check above already
        // matched.
        if (isSetName()) {
            lastComparison = TBaseHelper.compareTo(this.name, typedOther.name);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison =
                Boolean.valueOf(isSetMetadata()).compareTo(typedOther.isSetMetadata());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMetadata()) {
            lastComparison =
                    TBaseHelper.compareTo(this.metadata, typedOther.metadata);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // The presence check uses the isset bit, not the value. Two objects with x = 0.0 compare
        // as -1 when only the other one had x decoded, even though isEqualTo calls them equal.
        lastComparison = Boolean.valueOf(isSetX()).compareTo(typedOther.isSetX());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetX()) {
            lastComparison = TBaseHelper.compareTo(this.x, typedOther.x);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetY()).compareTo(typedOther.isSetY());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetY()) {
            lastComparison = TBaseHelper.compareTo(this.y, typedOther.y);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetWidth()).compareTo(typedOther.isSetWidth());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetWidth()) {
            lastComparison = TBaseHelper.compareTo(this.width, typedOther.width);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetHeight()).compareTo(typedOther.isSetHeight());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetHeight()) {
            lastComparison = TBaseHelper.compareTo(this.height, typedOther.height);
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

        // Fields missing from the stream keep their current values and bits, so a reused object
        // carries old data forward; no field is required.
        while (true) {
            field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }

            switch (field.id) {
                case 1:
                    // type 11 is a string
                    if (field.type == 11) {
                        // Strings have no isset bit: being non-null is what marks name as set.
                        this.name = iprot.readString();
                    } else {
                        // A field 1 of another type is skipped, and name stays as it was.
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 11) {
                        this.metadata = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    // type 4 is a double
                    if (field.type == 4) {
                        // The value and its bit are set together; setting only the value would
                        // leave isSetX() false.
                        this.x = iprot.readDouble();
                        setXIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4:
                    if (field.type == 4) {
                        this.y = iprot.readDouble();
                        setYIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 5:
                    if (field.type == 4) {
                        this.width = iprot.readDouble();
                        setWidthIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 6:
                    if (field.type == 4) {
                        this.height = iprot.readDouble();
                        setHeightIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    // Ids outside 1 to 6 are consumed whole so parsing stays aligned on field
                    // boundaries.
                    TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }

        iprot.readStructEnd();

        // validate() has no checks, so any subset of fields, even none, is accepted.
        validate();
    }

    @Override
    public void write(final TProtocol oprot) throws TException {
        validate();

        oprot.writeStructBegin(STRUCT_DESC);
        // A null string writes nothing, and read() on the other side then leaves that field null.
        if (this.name != null) {
            oprot.writeFieldBegin(NAME_FIELD_DESC);
            oprot.writeString(this.name);
            oprot.writeFieldEnd();
        }
        if (this.metadata != null) {
            oprot.writeFieldBegin(METADATA_FIELD_DESC);
            oprot.writeString(this.metadata);
            oprot.writeFieldEnd();
        }
        // The doubles are written whatever their bits say. An object from new RegionData() sends x
        // = 0.0, and the reader then marks x as set.
        oprot.writeFieldBegin(X_FIELD_DESC);
        oprot.writeDouble(this.x);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(Y_FIELD_DESC);
        oprot.writeDouble(this.y);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(WIDTH_FIELD_DESC);
        oprot.writeDouble(this.width);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(HEIGHT_FIELD_DESC);
        oprot.writeDouble(this.height);
        oprot.writeFieldEnd();
        // read() ends its field loop when it meets this marker.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("RegionData(");

        sb.append("name:");
        if (this.name == null) {
            sb.append("null");
        } else {
            // The string is appended as is, without quotes or escaping.
            sb.append(this.name);
        }
        sb.append(", ");
        sb.append("metadata:");
        if (this.metadata == null) {
            sb.append("null");
        } else {
            sb.append(this.metadata);
        }
        sb.append(", ");
        sb.append("x:");
        // Doubles are printed in Java's default format, with no sign of whether their bits are
        // set.
        sb.append(this.x);
        sb.append(", ");
        sb.append("y:");
        sb.append(this.y);
        sb.append(", ");
        sb.append("width:");
        sb.append(this.width);
        sb.append(", ");
        sb.append("height:");
        sb.append(this.height);
        sb.append(")");
        return sb.toString();
    }

    /**
     * The body is empty, so neither read() nor write() rejects any combination of fields.
     */
    public void validate() throws TException {
        // nothing to validate
    }

    /**
     * The set of fields this struct contains.
     */
    public enum RegionDataField {
        /**
         * Ids 1 to 6 agree with the TField descriptors and with read()'s case labels; NAME and
         * METADATA are the two string fields.
         */
        NAME((short) 1, "name"), METADATA((short) 2, "metadata"), X((short) 3, "x"), Y((short) 4,
                "y"), WIDTH((short) 5, "width"), HEIGHT((short) 6, "height");

        /**
         * Filled by the static block once all six constants exist, keyed by getFieldName().
         */
        private static final Map<String, RegionDataField> BY_NAME =
                new HashMap<String, RegionDataField>();

        static {
            for (RegionDataField field : EnumSet.allOf(RegionDataField.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }

        private final short thriftId;
        private final String fieldName;

        RegionDataField(final short thriftId, final String fieldName) {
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
