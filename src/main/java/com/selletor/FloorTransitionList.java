/*
 * Holds a set of MotionPortalDescription values and moves it to and from a Thrift protocol. read()
 * consumes fields until the stop marker and rebuilds the set one element at a time. write() emits
 * the set only when it is non-null and always ends with the stop marker that read() looks for.
 * Equality, ordering and toString all treat a null set as "not set", so a null set and an empty
 * set are different values. The static block registers the metadata for the single field when the
 * class is initialised, and the nested enum pairs that field with its wire id.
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

public class FloorTransitionList implements Struct,
        Serializable, Cloneable {
    /**
     * Read-only view over an EnumMap, filled once in the static block, so callers can look up
     * field metadata but cannot change it.
     */
    public static final Map<FloorTransitionField, FieldMetaData> META_DATA_MAP;
    private static final TStruct STRUCT_DESC = new TStruct(
            "FloorTransitionList");
    /**
     * Field id 1 and the set type code here must agree with the case label and type check in
     * read(); otherwise data written by this class would be skipped when it is read back.
     */
    private static final TField FLOOR_TRANSITIONS_FIELD_DESC =
            new TField("floorTransitions", (byte) 14, (short) 1);

    static {
        Map<FloorTransitionField, FieldMetaData> tmpMap =
                new EnumMap<FloorTransitionField, FieldMetaData>(FloorTransitionField.class);
        tmpMap.put(FloorTransitionField.FLOOR_TRANSITIONS,
                new FieldMetaData("floorTransitions", (byte) 3,
                        new SetMetaData((byte) 14,
                                new StructMetaData((byte) 12, MotionPortalDescription.class))));
        META_DATA_MAP = Collections.unmodifiableMap(tmpMap);
        // Registers this class's metadata with Thrift's FieldMetaData so it can be found by class.
        FieldMetaData.addStructMetaDataMap(FloorTransitionList.class, (java.util.Map) META_DATA_MAP);
    }

    /**
     * Null means the field is absent, so write() omits it and isEqualTo and compareToValue treat
     * it as unset; an empty set is present and is written with size 0.
     */
    public java.util.Set<MotionPortalDescription> floorTransitions;

    public FloorTransitionList() {
    }

    @Override
    public int compareTo(final Object other) {
        // An argument of another type fails the cast with ClassCastException, so compareToValue
        // only ever sees this class or a subclass; a null argument passes the cast and then fails
        // on getClass().
        return compareToValue((FloorTransitionList) other);
    }

    // Returns true if field floorTransitions is set (has been asigned a value)
    // and false otherwise
    public boolean isSetFloorTransitions() {
        return (this.floorTransitions != null);
    }

    @Override
    public boolean equals(final Object that) {
        return that != null && that instanceof FloorTransitionList &&
                isEqualTo((FloorTransitionList) that);
    }

    public boolean isEqualTo(final FloorTransitionList that) {
        if (that == null) {
            return false;
        }

        boolean __this__floorTransitions = this.isSetFloorTransitions();
        boolean __that__floorTransitions = that.isSetFloorTransitions();
        // Two null sets skip this block and count as equal; one null and one set side make the
        // objects unequal.
        if ((__this__floorTransitions || __that__floorTransitions)) {
            if (!(__this__floorTransitions && __that__floorTransitions)) {
                return false;
            }
            // Set equality checks elements with their own equals, which for
            // MotionPortalDescription goes through its isEqualTo.
            if (!(this.floorTransitions.equals(that.floorTransitions))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Returning one value for every instance keeps hashCode consistent with isEqualTo whatever
        // the set holds.
        return 0;
    }

    public int compareToValue(final FloorTransitionList other) {
        // Objects of different classes are ordered by class name
        if (!getClass().equals(other.getClass())) {
            // Only a subclass can reach this branch, because compareTo has already cast to this
            // class.
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        FloorTransitionList typedOther = other;

        // An unset side sorts first: Boolean.valueOf(false).compareTo(true) is -1, so a null set
        // orders before any set, even an empty one.
        lastComparison =
                Boolean
                        .valueOf(isSetFloorTransitions()).compareTo(typedOther.isSetFloorTransitions());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetFloorTransitions()) {
            // Both sides are known to be set here, so TBaseHelper gets two non-null sets.
            lastComparison =
                    TBaseHelper.compareTo(this.floorTransitions, typedOther.floorTransitions);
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

        // Fields absent from the stream are left untouched, so reading into a reused object
        // without field 1 keeps its earlier set.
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
                            // The element type in the set header is not checked; every element is
                            // read as a MotionPortalDescription struct.
                            TSet setHeader = iprot.readSetBegin();
                            // A fresh set replaces any earlier one, so a repeated field 1 keeps
                            // only the last. A capacity of 2n stays above the n/0.75 needed for n
                            // entries, so filling causes no resize: 10 elements get capacity 20,
                            // above 13.3. A negative size from a corrupt stream makes the HashSet
                            // constructor throw IllegalArgumentException.
                            this.floorTransitions = new HashSet<MotionPortalDescription>(
                                    setHeader.size * 2);
                            for (int i = 0; i < setHeader.size; ++i) {
                                MotionPortalDescription element =
                                        new MotionPortalDescription();
                                element.read(iprot);
                                // add() drops an element equal to one already present, so the set
                                // can end with fewer than setHeader.size elements.
                                this.floorTransitions.add(element);
                            }
                            iprot.readSetEnd();
                        }
                    } else {
                        // A field 1 of the wrong type is consumed and ignored, and
                        // floorTransitions keeps its prior value.
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    // Unknown ids are consumed whole, so the next readFieldBegin starts at a field
                    // boundary.
                    TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }

        iprot.readStructEnd();

        // validate() has no checks, so a struct with no fields at all is accepted.
        validate();
    }

    @Override
    public void write(final TProtocol oprot) throws TException {
        validate();

        oprot.writeStructBegin(STRUCT_DESC);
        // A null set writes no field, and read() will then leave floorTransitions unset.
        if (this.floorTransitions != null) {
            oprot.writeFieldBegin(FLOOR_TRANSITIONS_FIELD_DESC);
            {
                // Element type 12 and the current size make up the set header, and the loop must
                // then write exactly that many elements.
                oprot.writeSetBegin(new TSet(
                        (byte) 12, this.floorTransitions.size()));
                for (MotionPortalDescription element : this.floorTransitions) {
                    element.write(oprot);
                }
                oprot.writeSetEnd();
            }
            oprot.writeFieldEnd();
        }
        // read() ends its loop when it meets this stop marker.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("FloorTransitionList(");

        sb.append("floorTransitions:");
        if (this.floorTransitions == null) {
            sb.append("null");
        } else {
            // Uses the set's toString, which prints each element through
            // MotionPortalDescription.toString in the set's iteration order.
            sb.append(this.floorTransitions);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Called at the end of read() and at the start of write(); because its body is empty it
     * accepts any state and never throws.
     */
    public void validate() throws TException {
        // nothing to validate
    }

    /**
     * The set of fields this struct contains.
     */
    public enum FloorTransitionField {
        /**
         * Id 1 agrees with FLOOR_TRANSITIONS_FIELD_DESC and with the case label in read().
         */
        FLOOR_TRANSITIONS((short) 1, "floorTransitions");

        /**
         * Filled by the static block below, keyed by getFieldName(); that block runs after the
         * enum constants are built, so the loop sees all of them.
         */
        private static final Map<String, FloorTransitionField> BY_NAME =
                new HashMap<String, FloorTransitionField>();

        static {
            for (FloorTransitionField field : EnumSet.allOf(FloorTransitionField.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }

        private final short thriftId;
        private final String fieldName;

        FloorTransitionField(final short thriftId, final String fieldName) {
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
