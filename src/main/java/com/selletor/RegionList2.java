/*
 * Wraps a list of RegionData records as a Thrift struct with a single list field, id 1. A null
 * list means the field is unset: write then leaves it out, and read leaves it null unless a list
 * field arrives. read builds the list by having each RegionData read itself from the same protocol
 * in turn, and write mirrors this element by element. Equality and ordering both treat null as
 * unset and otherwise go by the list contents.
 */
package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.ListMetaData; import org.apache.thrift.meta_data.StructMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TList; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Thrift struct holding a list of regions.
 */
public class RegionList2 implements Struct, Serializable, Cloneable {
    /**
     * The struct name on the wire is RegionList, without the suffix the class name carries, and
     * toString uses the same name.
     */
    private static final TStruct STRUCT_DESC = new TStruct("RegionList");

    private static final TField REGIONS_FIELD_DESC = new TField("regions", (byte) 15, (short) 1);

    public List<RegionData> regions;

    /** The set of fields this struct contains. */
    public enum Fields {
        REGIONS((short) 1, "regions");

        /**
         * Maps each field name to its constant; the static block below fills it once all constants
         * exist.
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
        Map<Fields, FieldMetaData> tmpMap = new EnumMap<Fields, FieldMetaData>(Fields.class);
        // The element metadata names RegionData, matching the element type code that write puts in
        // each list header.
        tmpMap.put(Fields.REGIONS, new FieldMetaData("regions", (byte) 3, new ListMetaData((byte) 15, new StructMetaData((byte) 12, RegionData.class))));

        metaDataMap = Collections.unmodifiableMap(tmpMap);

        // Registers this class's field metadata with Thrift once, at class initialization.
        FieldMetaData.addStructMetaDataMap(RegionList2.class,(java.util.Map)  (Map) metaDataMap);
    }

    public RegionList2() {}

    @Override
    public int compareTo(Object other) {
        return compareToValue((RegionList2) other);
    }

    /**
     * Presence comes from nullness, so there is no separate isset bit to keep in step; an empty
     * list still counts as set.
     */
    public boolean isSetRegions() {
        return this.regions != null;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) return false;
        if (that instanceof RegionList2) return this.isEqualTo((RegionList2) that);
        return false;
    }

    public boolean isEqualTo(RegionList2 that) {
        if (that == null) return false;

        boolean this_present_regions = this.isSetRegions();
        boolean that_present_regions = that.isSetRegions();
        // Equal when both lists are null and unequal when only one is; otherwise List.equals
        // decides, comparing elements in order with RegionData.equals.
        if (this_present_regions || that_present_regions) {
            if (!(this_present_regions && that_present_regions)) return false;
            if (!this.regions.equals(that.regions)) return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The same constant for every instance, which agrees with any isEqualTo result.
        return 0;
    }

    /** Implementation of basic comparison.  If a is null it is the lesser value.  Otherwise does the comparison on the right hand type. */
    public int compareToValue(RegionList2 other) {
        int lastComparison = 0;
        RegionList2 typedOther = (RegionList2) other;

        // Objects of different classes are ordered by class name first.
        if (!getClass().equals(other.getClass())) return getClass().getName().compareTo(other.getClass().getName());

        // An unset list sorts before a set one; the lists are compared only when both are
        // non-null.
        lastComparison = Boolean.valueOf(isSetRegions()).compareTo(Boolean.valueOf(typedOther.isSetRegions()));
        if (lastComparison == 0) {
            if (isSetRegions()) {
                lastComparison = TBaseHelper.compareTo(this.regions, typedOther.regions);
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
        while (true) {
            field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1: // regions
                    // A regions field with an unexpected type code is skipped, leaving any earlier
                    // list in place.
                    if (field.type == 15) {
                        TList list = iprot.readListBegin();
                        // Capacity comes from the size in the list header; each element consumes
                        // its own bytes from the protocol, so every element must be read fully and
                        // in order before readListEnd.
                        this.regions = new ArrayList<RegionData>(list.size);
                        for (int i = 0; i < list.size; ++i) {
                            RegionData element;
                            element = new RegionData();
                            element.read(iprot);
                            this.regions.add(element);
                        }
                        iprot.readListEnd();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    // Unknown field ids are skipped so that extra fields don't break parsing.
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
        // A null list is left out entirely rather than written as empty, so a reader sees the
        // field as unset.
        if (this.regions != null) {
            oprot.writeFieldBegin(REGIONS_FIELD_DESC);
            oprot.writeListBegin(new TList((byte) 12, this.regions.size()));
            for (RegionData region : this.regions) {
                region.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("RegionList(");
        sb.append("regions:");
        // Null is printed explicitly so that an unset list stays distinct from an empty one.
        if (this.regions == null) {
            sb.append("null");
        } else {
            sb.append(this.regions);
        }
        sb.append(")");
        return sb.toString();
    }

    public void validate() throws TException {
    }

}
