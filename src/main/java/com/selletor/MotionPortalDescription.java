/*
 * Describes a portal as a set of DirectedLineSegment exits plus one DirectedLineSegment entrance,
 * and moves both to and from a Thrift protocol. read() loops over incoming fields until the stop
 * marker, filling exits from id 1 and entrance from id 2 and skipping anything else. write() emits
 * each field only when it is non-null. Null stands for "not set" everywhere: isEqualTo,
 * compareToValue and toString check presence before comparing or printing values. Instances are
 * the elements of FloorTransitionList's set, so their equals and constant hashCode decide how that
 * set treats duplicates.
 */
package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.SetMetaData; import org.apache.thrift.meta_data.StructMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TSet; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class MotionPortalDescription implements Struct,
        Serializable, Cloneable {
    public static final Map<MotionPortalDescriptionField, FieldMetaData> META_DATA_MAP;
    private static final TStruct STRUCT_DESC = new TStruct(
            "MotionPortalDescription");
    /**
     * Id 1 with the set type must agree with case 1 in read(), just as id 2 with the struct type
     * below must agree with case 2.
     */
    private static final TField EXITS_FIELD_DESC = new TField(
            "exits", (byte) 14, (short) 1);
    private static final TField ENTRANCE_FIELD_DESC = new TField(
            "entrance", (byte) 12, (short) 2);

    static {
        Map<MotionPortalDescriptionField, FieldMetaData> tmpMap =
                new EnumMap<MotionPortalDescriptionField, FieldMetaData>(
                        MotionPortalDescriptionField.class);
        // The metadata mirrors the descriptors: exits is a set of DirectedLineSegment structs and
        // entrance a single one.
        tmpMap.put(MotionPortalDescriptionField.EXITS, new FieldMetaData("exits",
                (byte) 3, new SetMetaData((byte) 14,
                new StructMetaData(
                        (byte) 12,
                        DirectedLineSegment.class))));
        tmpMap.put(MotionPortalDescriptionField.ENTRANCE, new FieldMetaData("entrance",
                (byte) 3, new StructMetaData((byte) 12,
                DirectedLineSegment.class)));
        META_DATA_MAP = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(
                MotionPortalDescription.class, (java.util.Map) META_DATA_MAP);
    }

    /**
     * Null means absent; an empty set is present and is written with size 0.
     */
    public java.util.Set<DirectedLineSegment> exits;
    /**
     * Null means absent, and write() then omits field 2 entirely.
     */
    public DirectedLineSegment entrance;

    public MotionPortalDescription() {
    }

    @Override
    public int compareTo(final Object other) {
        // Any other type fails the cast with ClassCastException; a null argument passes the cast
        // and then fails on getClass() in compareToValue.
        return compareToValue((MotionPortalDescription) other);
    }

    // Returns true if field exits is set (has been assigned a value) and false
    // otherwise
    public boolean isSetExits() {
        return (this.exits != null);
    }

    // Returns true if field entrance is set (has been assigned a value) and
    // false otherwise
    public boolean isSetEntrance() {
        return (this.entrance != null);
    }

    @Override
    public boolean equals(final Object that) {
        return that != null
                &&
                that instanceof MotionPortalDescription
                &&
                isEqualTo((MotionPortalDescription) that);
    }

    public boolean isEqualTo(final MotionPortalDescription that) {
        if (that == null) {
            return false;
        }

        // exits is checked first, and any mismatch returns false before entrance is looked at.
        boolean __this__exits = this.isSetExits();
        boolean __that__exits = that.isSetExits();
        if ((__this__exits || __that__exits)) {
            if (!(__this__exits && __that__exits)) {
                return false;
            }
            // Set equality relies on DirectedLineSegment's equals for the elements.
            if (!(this.exits.equals(that.exits))) {
                return false;
            }
        }

        boolean __this__entrance = this.isSetEntrance();
        boolean __that__entrance = that.isSetEntrance();
        if ((__this__entrance || __that__entrance)) {
            if (!(__this__entrance && __that__entrance)) {
                return false;
            }
            // entrance is compared with DirectedLineSegment.equalsTo rather than equals, unlike
            // the elements of exits.
            if (!(this.entrance.equalsTo(that.entrance))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // One value for every instance keeps hashCode consistent with isEqualTo. In a hash set of
        // these objects every element has the same hash, so equals alone tells them apart.
        return 0;
    }

    public int compareToValue(final MotionPortalDescription other) {
        // Objects of different classes are ordered by class name
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        MotionPortalDescription typedOther = other;

        // exits is ordered first, then entrance. For each, an unset side sorts before a set one
        // (false against true gives -1), and values are compared only when both sides are set.
        lastComparison =
                Boolean.valueOf(isSetExits()).compareTo(typedOther.isSetExits());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetExits()) {
            lastComparison = TBaseHelper.compareTo(this.exits, typedOther.exits);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison =
                Boolean.valueOf(isSetEntrance()).compareTo(typedOther.isSetEntrance());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetEntrance()) {
            lastComparison = TBaseHelper.compareTo(this.entrance, typedOther.entrance);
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

        // Fields absent from the stream keep whatever they held, so a reused instance can carry an
        // old entrance into the newly read value.
        while (true) {
            field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }

            switch (field.id) {
                case 1:
                    // type 14 is a set
                    if (field.type == 14) {
                        {
                            // The element type in the header is not checked; every element is read
                            // as a DirectedLineSegment.
                            TSet setHeader = iprot.readSetBegin();
                            // A fresh set replaces any earlier one. A capacity of twice the count
                            // stays under the 0.75 load factor: 6 exits get capacity 12, above the
                            // 8 entries that would force a resize.
                            this.exits = new HashSet<DirectedLineSegment>(
                                    setHeader.size * 2);
                            for (int i = 0; i < setHeader.size; ++i) {
                                DirectedLineSegment element = new DirectedLineSegment();
                                element.read(iprot);
                                // Equal segments collapse into one, so the set can hold fewer than
                                // setHeader.size entries.
                                this.exits.add(element);
                            }
                            iprot.readSetEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    // type 12 is a struct
                    if (field.type == 12) {
                        // A new object is built for each occurrence of field 2, so if the field
                        // repeats, the last one read is kept.
                        this.entrance = new DirectedLineSegment();
                        this.entrance.read(iprot);
                    } else {
                        // A field 2 of another type is skipped, and entrance keeps its prior
                        // value.
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    // Unrecognised ids are consumed whole, so parsing resumes at the next field.
                    TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }

        iprot.readStructEnd();

        // validate() adds no checks, so neither field is required after reading.
        validate();
    }

    @Override
    public void write(final TProtocol oprot) throws TException {
        validate();

        oprot.writeStructBegin(STRUCT_DESC);
        // Fields go out in id order, each only when non-null; if both are null, the struct writes
        // just the stop marker.
        if (this.exits !=
                null) {
            oprot.writeFieldBegin(EXITS_FIELD_DESC);
            {
                // The header takes the set's size at this moment, so the loop below must write
                // exactly that many elements.
                oprot
                        .writeSetBegin(new TSet(
                                (byte) 12,
                                this.exits.size()));
                for (DirectedLineSegment element : this.exits) {
                    element.write(oprot);
                }
                oprot.writeSetEnd();
            }
            oprot.writeFieldEnd();
        }
        if (this
                .entrance != null) {
            oprot
                    .writeFieldBegin(ENTRANCE_FIELD_DESC);
            this.entrance.write(oprot);
            oprot.writeFieldEnd();
        }
        // read() stops its field loop when it meets this marker.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("MotionPortalDescription(");

        sb.append("exits:");
        if (this.exits == null) {
            sb.append("null");
        } else {
            // Exits are printed through the set's toString, in the set's own iteration order.
            sb.append(this.exits);
        }
        sb.append(", ");
        sb.append("entrance:");
        if (this.entrance == null) {
            sb.append("null");
        } else {
            sb.append(this.entrance);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Runs after reading finishes and before anything is written; its body is empty, so it never
     * throws.
     */
    public void validate() throws TException {
        // nothing to validate
    }

    /**
     * The set of fields this struct contains.
     */
    public enum MotionPortalDescriptionField {
        /**
         * Ids 1 and 2 agree with the TField descriptors and with the case labels in read().
         */
        EXITS((short) 1, "exits"), ENTRANCE((short) 2, "entrance");

        /**
         * Keyed by getFieldName() and filled by the static block, which runs once both constants
         * exist.
         */
        private static final Map<String, MotionPortalDescriptionField> BY_NAME =
                new HashMap<String, MotionPortalDescriptionField>();

        static {
            for (MotionPortalDescriptionField field : EnumSet
                    .allOf(MotionPortalDescriptionField.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }

        private final short thriftId;
        private final String fieldName;

        MotionPortalDescriptionField(final short thriftId,
                                     final String fieldName) {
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
