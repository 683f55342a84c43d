/*
 * Holds one floor's configuration as twelve Thrift fields, eleven strings and one nested
 * JointRssiMap struct, and converts it to and from a Thrift protocol stream. The static TField
 * descriptors and metaDataMap fix each field's wire id, name and type. read dispatches on the id
 * of each incoming field header, and write emits the non-null fields in id order followed by a
 * stop marker. A field counts as set exactly when it is non-null, and that rule drives equals,
 * compareWith, write and the optional entries in toString. validate runs after read consumes the
 * struct end and before write begins the struct.
 */
package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.meta_data.StructMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields are public and have no setters, so callers assign them directly and clear one by
 * assigning null, which also makes it unset for equality, ordering and serialization.
 */
public class FloorConfiguration implements Struct, Serializable, Cloneable {
    /**
     * The struct name is passed to writeStructBegin; the binary protocol does not write it, but
     * protocols that emit names do.
     */
    private static final TStruct STRUCT_DESC = new TStruct("FloorConfiguration");
    /**
     * Each descriptor pairs a wire name, a Thrift type code (11 is string, 12 is struct) and the
     * field id that read switches on. Changing an id breaks compatibility with data written under
     * the old id.
     */
    private static final TField CONFIGURATION_ID_FIELD_DESC = new TField("configurationId", (byte) 11, (short) 1);
    private static final TField ID_FIELD_DESC = new TField("id", (byte) 11, (short) 2);
    private static final TField DESCRIPTION_FIELD_DESC = new TField("description", (byte) 11, (short) 3);
    private static final TField SHORT_DESCRIPTION_FIELD_DESC = new TField("shortDescription", (byte) 11, (short) 4);
    private static final TField PLANOGRAM_FIELD_DESC = new TField("planogram", (byte) 11, (short) 5);
    private static final TField OCCUPANCY_GRID_FIELD_DESC = new TField("occupancyGrid", (byte) 11, (short) 6);
    private static final TField REGION_SET_FIELD_DESC = new TField("regionSet", (byte) 11, (short) 7);
    /**
     * The wire name keeps the DEPRECATED_ prefix even though the Java field is
     * deprecatedFloorTransitionSet, so renaming one without the other makes name-based output
     * disagree with the Java side.
     */
    private static final TField DEPRECATED_FLOOR_TRANSITION_SET_FIELD_DESC = new TField("DEPRECATED_floorTransitionSet", (byte) 11, (short) 8);
    private static final TField WIFI_LOG_FIELD_DESC = new TField("wifiLog", (byte) 11, (short) 9);
    private static final TField SPLIT_RSSI_MAP_FIELD_DESC = new TField("splitRssiMap", (byte) 11, (short) 10);
    private static final TField MAGNETOMETER_REFERENCE_FIELD_DESC = new TField("magnetometerReference", (byte) 11, (short) 11);
    /**
     * The only struct-typed field; its contents are written and read by JointRssiMap's own write
     * and read.
     */
    private static final TField SPLIT_RSSI_MAP_METADATA_FIELD_DESC = new TField("splitRssiMapMetadata", (byte) 12, (short) 12);
    /**
     * Unmodifiable map from each Field2 constant to its name, requirement level and value type,
     * built once in the static block below.
     */
    public static final Map<Field2, FieldMetaData> metaDataMap;
    public String configurationId;
    public String id;
    public String description;
    public String shortDescription;
    public String planogram;
    public String occupancyGrid;
    public String regionSet;
    public String deprecatedFloorTransitionSet;
    public String wifiLog;
    public String splitRssiMap;
    public String magnetometerReference;
    /**
     * Nested struct; null means unset, and read replaces it with a fresh instance rather than
     * filling an existing one.
     */
    public JointRssiMap splitRssiMapMetadata;

    /**
     * One constant per wire field, carrying the same id and name as the matching TField descriptor
     * above; the two lists must be kept in step by hand.
     */
    public enum Field2 {
        CONFIGURATION_ID((short) 1, "configurationId"),
        ID((short) 2, "id"),
        DESCRIPTION((short) 3, "description"),
        SHORT_DESCRIPTION((short) 4, "shortDescription"),
        PLANOGRAM((short) 5, "planogram"),
        OCCUPANCY_GRID((short) 6, "occupancyGrid"),
        REGION_SET((short) 7, "regionSet"),
        DEPRECATED_FLOOR_TRANSITION_SET((short) 8, "DEPRECATED_floorTransitionSet"),
        WIFI_LOG((short) 9, "wifiLog"),
        SPLIT_RSSI_MAP((short) 10, "splitRssiMap"),
        MAGNETOMETER_REFERENCE((short) 11, "magnetometerReference"),
        SPLIT_RSSI_MAP_METADATA((short) 12, "splitRssiMapMetadata");

        /**
         * Lookup from wire name to constant, keyed by the same strings the TField descriptors
         * carry.
         */
        private static final Map<String, Field2> byName = new HashMap<>();
        private final String fieldName;
        private final short thriftId;

        static {
            // Runs once when the enum initializes and fills byName from every constant, so later
            // lookups see all twelve names.
            for (Field2 field : EnumSet.allOf(Field2.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /**
         * Stores the wire id and name given in each constant declaration; neither can change
         * afterwards.
         */
        private Field2(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        public String getFieldName() {
            return this.fieldName;
        }
    }

    static {
        // EnumMap keeps entries in Field2 declaration order, which is field id order 1 to 12.
        Map tmpMap = new EnumMap(Field2.class);
        // Requirement level 3 is Thrift's default requirement: the field is written whenever it is
        // non-null.
        tmpMap.put(Field2.CONFIGURATION_ID, new FieldMetaData("configurationId", (byte) 3, new FieldValueMetaData((byte) 11)));
        tmpMap.put(Field2.ID, new FieldMetaData("id", (byte) 3, new FieldValueMetaData((byte) 11)));
        tmpMap.put(Field2.DESCRIPTION, new FieldMetaData("description", (byte) 3, new FieldValueMetaData((byte) 11)));
        // Level 2 marks the field optional; shortDescription and DEPRECATED_floorTransitionSet are
        // the two optional fields, and toString prints them only when set.
        tmpMap.put(Field2.SHORT_DESCRIPTION, new FieldMetaData("shortDescription", (byte) 2, new FieldValueMetaData((byte) 11)));
        tmpMap.put(Field2.PLANOGRAM, new FieldMetaData("planogram", (byte) 3, new FieldValueMetaData((byte) 11)));
        tmpMap.put(Field2.OCCUPANCY_GRID, new FieldMetaData("occupancyGrid", (byte) 3, new FieldValueMetaData((byte) 11)));
        tmpMap.put(Field2.REGION_SET, new FieldMetaData("regionSet", (byte) 3, new FieldValueMetaData((byte) 11)));
        tmpMap.put(Field2.DEPRECATED_FLOOR_TRANSITION_SET, new FieldMetaData("DEPRECATED_floorTransitionSet", (byte) 2, new FieldValueMetaData((byte) 11)));
        tmpMap.put(Field2.WIFI_LOG, new FieldMetaData("wifiLog", (byte) 3, new FieldValueMetaData((byte) 11)));
        tmpMap.put(Field2.SPLIT_RSSI_MAP, new FieldMetaData("splitRssiMap", (byte) 3, new FieldValueMetaData((byte) 11)));
        tmpMap.put(Field2.MAGNETOMETER_REFERENCE, new FieldMetaData("magnetometerReference", (byte) 3, new FieldValueMetaData((byte) 11)));
        // StructMetaData records that the value is a struct and names JointRssiMap as its class,
        // so reflective tools can descend into it.
        tmpMap.put(Field2.SPLIT_RSSI_MAP_METADATA, new FieldMetaData("splitRssiMapMetadata", (byte) 3, new StructMetaData((byte) 12, JointRssiMap.class)));
        // Wrapping in an unmodifiable view stops callers from altering the shared metadata through
        // the public field.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers this class's metadata in Thrift's global struct-metadata registry so it can be
        // looked up by class.
        FieldMetaData.addStructMetaDataMap(FloorConfiguration.class,(java.util.Map)  (Map) metaDataMap);
    }

    @Override
    public int compareTo(Object otherObject) {
        // A non-FloorConfiguration argument throws ClassCastException here, before compareWith
        // runs.
        return compareWith((FloorConfiguration) otherObject);
    }

    public boolean isSetConfigurationId() {
        return this.configurationId != null;
    }

    public boolean isSetId() {
        return this.id != null;
    }

    /**
     * The density the particle likelihood divides by. The floor data carries none, so every floor
     * has the uniform density 1.
     */
    public double getDensity() {
        return 1.0;
    }

    public boolean isSetDescription() {
        return this.description != null;
    }

    public boolean isSetShortDescription() {
        return this.shortDescription != null;
    }

    public boolean isSetPlanogram() {
        return this.planogram != null;
    }

    public boolean isSetOccupancyGrid() {
        return this.occupancyGrid != null;
    }

    public boolean isSetRegionSet() {
        return this.regionSet != null;
    }

    public boolean isSetDeprecatedFloorTransitionSet() {
        return this.deprecatedFloorTransitionSet != null;
    }

    public boolean isSetWifiLog() {
        return this.wifiLog != null;
    }

    public boolean isSetSplitRssiMap() {
        return this.splitRssiMap != null;
    }

    public boolean isSetMagnetometerReference() {
        return this.magnetometerReference != null;
    }

    /**
     * Returns the stored reference itself, so changes the caller makes to the returned struct
     * change this object.
     */
    public JointRssiMap getSplitRssiMapMetadata() {
        return this.splitRssiMapMetadata;
    }

    public boolean isSetSplitRssiMapMetadata() {
        return this.splitRssiMapMetadata != null;
    }

    @Override
    public boolean equals(Object otherObject) {
        // The instanceof test already rejects null; the explicit null check only makes that case
        // visible.
        if (otherObject == null || !(otherObject instanceof FloorConfiguration)) {
            return false;
        }
        return deepEquals((FloorConfiguration) otherObject);
    }

    /**
     * Fields are compared in id order and the first mismatch returns false. For each field, both
     * unset counts as equal, exactly one set counts as unequal, and both set compares values. A
     * null argument returns false.
     */
    public boolean deepEquals(FloorConfiguration otherObject) {
        if (otherObject == null) {
            return false;
        }
        boolean this_present_configurationId = isSetConfigurationId();
        boolean that_present_configurationId = otherObject.isSetConfigurationId();
        // Example: this.configurationId is "a" and the other's is null; presence is true and
        // false, so the inner conjunction fails and the method returns false without ever calling
        // equals on a null.
        if ((this_present_configurationId || that_present_configurationId) && !(this_present_configurationId && that_present_configurationId && this.configurationId.equals(otherObject.configurationId))) {
            return false;
        }
        boolean this_present_id = isSetId();
        boolean that_present_id = otherObject.isSetId();
        if ((this_present_id || that_present_id) && !(this_present_id && that_present_id && this.id.equals(otherObject.id))) {
            return false;
        }
        boolean this_present_description = isSetDescription();
        boolean that_present_description = otherObject.isSetDescription();
        if ((this_present_description || that_present_description) && !(this_present_description && that_present_description && this.description.equals(otherObject.description))) {
            return false;
        }
        boolean this_present_shortDescription = isSetShortDescription();
        boolean that_present_shortDescription = otherObject.isSetShortDescription();
        if ((this_present_shortDescription || that_present_shortDescription) && !(this_present_shortDescription && that_present_shortDescription && this.shortDescription.equals(otherObject.shortDescription))) {
            return false;
        }
        boolean this_present_planogram = isSetPlanogram();
        boolean that_present_planogram = otherObject.isSetPlanogram();
        if ((this_present_planogram || that_present_planogram) && !(this_present_planogram && that_present_planogram && this.planogram.equals(otherObject.planogram))) {
            return false;
        }
        boolean this_present_occupancyGrid = isSetOccupancyGrid();
        boolean that_present_occupancyGrid = otherObject.isSetOccupancyGrid();
        if ((this_present_occupancyGrid || that_present_occupancyGrid) && !(this_present_occupancyGrid && that_present_occupancyGrid && this.occupancyGrid.equals(otherObject.occupancyGrid))) {
            return false;
        }
        boolean this_present_regionSet = isSetRegionSet();
        boolean that_present_regionSet = otherObject.isSetRegionSet();
        if ((this_present_regionSet || that_present_regionSet) && !(this_present_regionSet && that_present_regionSet && this.regionSet.equals(otherObject.regionSet))) {
            return false;
        }
        boolean this_present_DEPRECATED_floorTransitionSet = isSetDeprecatedFloorTransitionSet();
        boolean that_present_DEPRECATED_floorTransitionSet = otherObject.isSetDeprecatedFloorTransitionSet();
        if ((this_present_DEPRECATED_floorTransitionSet || that_present_DEPRECATED_floorTransitionSet) && !(this_present_DEPRECATED_floorTransitionSet && that_present_DEPRECATED_floorTransitionSet && this.deprecatedFloorTransitionSet.equals(otherObject.deprecatedFloorTransitionSet))) {
            return false;
        }
        boolean this_present_wifiLog = isSetWifiLog();
        boolean that_present_wifiLog = otherObject.isSetWifiLog();
        if ((this_present_wifiLog || that_present_wifiLog) && !(this_present_wifiLog && that_present_wifiLog && this.wifiLog.equals(otherObject.wifiLog))) {
            return false;
        }
        boolean this_present_splitRssiMap = isSetSplitRssiMap();
        boolean that_present_splitRssiMap = otherObject.isSetSplitRssiMap();
        if ((this_present_splitRssiMap || that_present_splitRssiMap) && !(this_present_splitRssiMap && that_present_splitRssiMap && this.splitRssiMap.equals(otherObject.splitRssiMap))) {
            return false;
        }
        boolean this_present_magnetometerReference = isSetMagnetometerReference();
        boolean that_present_magnetometerReference = otherObject.isSetMagnetometerReference();
        if ((this_present_magnetometerReference || that_present_magnetometerReference) && !(this_present_magnetometerReference && that_present_magnetometerReference && this.magnetometerReference.equals(otherObject.magnetometerReference))) {
            return false;
        }
        boolean this_present_splitRssiMapMetadata = isSetSplitRssiMapMetadata();
        boolean that_present_splitRssiMapMetadata = otherObject.isSetSplitRssiMapMetadata();
        // The nested struct is compared with its own deepEquals, so equality follows
        // JointRssiMap's field-by-field rules rather than identity.
        if ((this_present_splitRssiMapMetadata || that_present_splitRssiMapMetadata) && !(this_present_splitRssiMapMetadata && that_present_splitRssiMapMetadata && this.splitRssiMapMetadata.deepEquals(otherObject.splitRssiMapMetadata))) {
            return false;
        }
        return true;
    }

    // Constant hash: consistent with equals, no field contributes.
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Orders two configurations field by field in id order: at each field an unset value sorts
     * before a set one, then two set values are compared, and the first non-zero result wins. A
     * null argument throws NullPointerException at the class check.
     */
    public int compareWith(FloorConfiguration otherObject) {
        int lastComparison;
        // Objects of different runtime classes, such as a subclass, are ordered by class name
        // before any field is looked at.
        if (!getClass().equals(otherObject.getClass())) {
            return getClass().getName().compareTo(otherObject.getClass().getName());
        }
        // Boolean ordering puts false before true. Example: this has no configurationId and the
        // other has one, so FALSE.compareTo(TRUE) is -1 and this sorts first.
        lastComparison = Boolean.valueOf(isSetConfigurationId()).compareTo(Boolean.valueOf(otherObject.isSetConfigurationId()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        // Reached only when both sides agree on presence, so checking this side alone is enough to
        // know both values are non-null.
        if (isSetConfigurationId()) {
            lastComparison = TBaseHelper.compareTo(this.configurationId, otherObject.configurationId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetId()).compareTo(Boolean.valueOf(otherObject.isSetId()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetId()) {
            lastComparison = TBaseHelper.compareTo(this.id, otherObject.id);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetDescription()).compareTo(Boolean.valueOf(otherObject.isSetDescription()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDescription()) {
            lastComparison = TBaseHelper.compareTo(this.description, otherObject.description);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetShortDescription()).compareTo(Boolean.valueOf(otherObject.isSetShortDescription()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetShortDescription()) {
            lastComparison = TBaseHelper.compareTo(this.shortDescription, otherObject.shortDescription);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetPlanogram()).compareTo(Boolean.valueOf(otherObject.isSetPlanogram()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetPlanogram()) {
            lastComparison = TBaseHelper.compareTo(this.planogram, otherObject.planogram);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetOccupancyGrid()).compareTo(Boolean.valueOf(otherObject.isSetOccupancyGrid()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetOccupancyGrid()) {
            lastComparison = TBaseHelper.compareTo(this.occupancyGrid, otherObject.occupancyGrid);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetRegionSet()).compareTo(Boolean.valueOf(otherObject.isSetRegionSet()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetRegionSet()) {
            lastComparison = TBaseHelper.compareTo(this.regionSet, otherObject.regionSet);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetDeprecatedFloorTransitionSet()).compareTo(Boolean.valueOf(otherObject.isSetDeprecatedFloorTransitionSet()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDeprecatedFloorTransitionSet()) {
            lastComparison = TBaseHelper.compareTo(this.deprecatedFloorTransitionSet, otherObject.deprecatedFloorTransitionSet);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetWifiLog()).compareTo(Boolean.valueOf(otherObject.isSetWifiLog()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetWifiLog()) {
            lastComparison = TBaseHelper.compareTo(this.wifiLog, otherObject.wifiLog);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetSplitRssiMap()).compareTo(Boolean.valueOf(otherObject.isSetSplitRssiMap()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetSplitRssiMap()) {
            lastComparison = TBaseHelper.compareTo(this.splitRssiMap, otherObject.splitRssiMap);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetMagnetometerReference()).compareTo(Boolean.valueOf(otherObject.isSetMagnetometerReference()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMagnetometerReference()) {
            lastComparison = TBaseHelper.compareTo(this.magnetometerReference, otherObject.magnetometerReference);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetSplitRssiMapMetadata()).compareTo(Boolean.valueOf(otherObject.isSetSplitRssiMapMetadata()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetSplitRssiMapMetadata()) {
            // Delegates to TBaseHelper, which orders the nested structs with their own comparison.
            lastComparison = TBaseHelper.compareTo(this.splitRssiMapMetadata, otherObject.splitRssiMapMetadata);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // Zero means every field matched in presence and value, which agrees with deepEquals being
        // true.
        return 0;
    }

    @Override
    public void read(TProtocol iproto) throws TException {
        // Fields not present in the stream keep whatever values this object already held, so
        // reading into a reused instance can mix old and new data; a fresh instance avoids that.
        iproto.readStructBegin();
        // Loops over field headers in whatever order the stream sends them; the stop header is the
        // only exit other than an exception.
        while (true) {
            TField field = iproto.readFieldBegin();
            // A field of type 0 marks the end of the struct.
            if (field.type == (byte) 0) {
                iproto.readStructEnd();
                // validate runs only after the whole struct, nested fields included, has been
                // consumed.
                validate();
                return;
            }
            // Unknown ids and fields of an unexpected type are skipped.
            switch (field.id) {
                case (short) 1:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iproto, field.type);
                        break;
                    }
                    // A repeated id in the stream simply overwrites the earlier value, so the last
                    // occurrence wins.
                    this.configurationId = iproto.readString();
                    break;
                case (short) 2:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iproto, field.type);
                        break;
                    }
                    this.id = iproto.readString();
                    break;
                case (short) 3:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iproto, field.type);
                        break;
                    }
                    this.description = iproto.readString();
                    break;
                case (short) 4:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iproto, field.type);
                        break;
                    }
                    this.shortDescription = iproto.readString();
                    break;
                case (short) 5:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iproto, field.type);
                        break;
                    }
                    this.planogram = iproto.readString();
                    break;
                case (short) 6:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iproto, field.type);
                        break;
                    }
                    this.occupancyGrid = iproto.readString();
                    break;
                case (short) 7:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iproto, field.type);
                        break;
                    }
                    this.regionSet = iproto.readString();
                    break;
                case (short) 8:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iproto, field.type);
                        break;
                    }
                    this.deprecatedFloorTransitionSet = iproto.readString();
                    break;
                case (short) 9:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iproto, field.type);
                        break;
                    }
                    this.wifiLog = iproto.readString();
                    break;
                case (short) 10:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iproto, field.type);
                        break;
                    }
                    this.splitRssiMap = iproto.readString();
                    break;
                case (short) 11:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iproto, field.type);
                        break;
                    }
                    this.magnetometerReference = iproto.readString();
                    break;
                case (short) 12:
                    if (field.type != (byte) 12) {
                        TProtocolUtil.skip(iproto, field.type);
                        break;
                    }
                    // A new JointRssiMap is created before reading, so the nested read never
                    // merges into a previous value.
                    this.splitRssiMapMetadata = new JointRssiMap();
                    this.splitRssiMapMetadata.read(iproto);
                    break;
                // Skipping by declared type consumes the whole unknown value, including any nested
                // structs or containers, so the next readFieldBegin lands on a field header.
                default:
                    TProtocolUtil.skip(iproto, field.type);
                    break;
            }
            // Each handled, mismatched or skipped field ends here, keeping the protocol's field
            // begin/end calls paired.
            iproto.readFieldEnd();
        }
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // Runs before anything is written, so an exception from validate leaves the output
        // untouched.
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        // Null fields are omitted entirely rather than written empty; a reader of this output then
        // keeps its own prior value for them.
        if (this.configurationId != null) {
            oprot.writeFieldBegin(CONFIGURATION_ID_FIELD_DESC);
            oprot.writeString(this.configurationId);
            oprot.writeFieldEnd();
        }
        if (this.id != null) {
            oprot.writeFieldBegin(ID_FIELD_DESC);
            oprot.writeString(this.id);
            oprot.writeFieldEnd();
        }
        if (this.description != null) {
            oprot.writeFieldBegin(DESCRIPTION_FIELD_DESC);
            oprot.writeString(this.description);
            oprot.writeFieldEnd();
        }
        // The optional field follows the same null test as the default fields, so it appears on
        // the wire exactly when it is non-null.
        if (this.shortDescription != null && isSetShortDescription()) {
            oprot.writeFieldBegin(SHORT_DESCRIPTION_FIELD_DESC);
            oprot.writeString(this.shortDescription);
            oprot.writeFieldEnd();
        }
        if (this.planogram != null) {
            oprot.writeFieldBegin(PLANOGRAM_FIELD_DESC);
            oprot.writeString(this.planogram);
            oprot.writeFieldEnd();
        }
        if (this.occupancyGrid != null) {
            oprot.writeFieldBegin(OCCUPANCY_GRID_FIELD_DESC);
            oprot.writeString(this.occupancyGrid);
            oprot.writeFieldEnd();
        }
        if (this.regionSet != null) {
            oprot.writeFieldBegin(REGION_SET_FIELD_DESC);
            oprot.writeString(this.regionSet);
            oprot.writeFieldEnd();
        }
        if (this.deprecatedFloorTransitionSet != null && isSetDeprecatedFloorTransitionSet()) {
            oprot.writeFieldBegin(DEPRECATED_FLOOR_TRANSITION_SET_FIELD_DESC);
            oprot.writeString(this.deprecatedFloorTransitionSet);
            oprot.writeFieldEnd();
        }
        if (this.wifiLog != null) {
            oprot.writeFieldBegin(WIFI_LOG_FIELD_DESC);
            oprot.writeString(this.wifiLog);
            oprot.writeFieldEnd();
        }
        if (this.splitRssiMap != null) {
            oprot.writeFieldBegin(SPLIT_RSSI_MAP_FIELD_DESC);
            oprot.writeString(this.splitRssiMap);
            oprot.writeFieldEnd();
        }
        if (this.magnetometerReference != null) {
            oprot.writeFieldBegin(MAGNETOMETER_REFERENCE_FIELD_DESC);
            oprot.writeString(this.magnetometerReference);
            oprot.writeFieldEnd();
        }
        // The nested struct writes its own begin, fields, stop marker and end between this field's
        // begin and end calls.
        if (this.splitRssiMapMetadata != null) {
            oprot.writeFieldBegin(SPLIT_RSSI_MAP_METADATA_FIELD_DESC);
            this.splitRssiMapMetadata.write(oprot);
            oprot.writeFieldEnd();
        }
        // The stop marker is the type-0 header that read waits for to end its loop; without it a
        // reader would keep reading past this struct.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        // Builds a one-line summary with entries in field id order, printing "null" for unset
        // default fields.
        StringBuilder sb = new StringBuilder("FloorConfiguration(");
        sb.append("configurationId:");
        if (this.configurationId == null) {
            sb.append("null");
        } else {
            sb.append(this.configurationId);
        }
        sb.append(", ");
        sb.append("id:");
        if (this.id == null) {
            sb.append("null");
        } else {
            sb.append(this.id);
        }
        sb.append(", ");
        sb.append("description:");
        if (this.description == null) {
            sb.append("null");
        } else {
            sb.append(this.description);
        }
        // Optional entries are printed only when set, so the inner null branch never runs; an
        // unset shortDescription leaves no entry at all.
        if (isSetShortDescription()) {
            sb.append(", ");
            sb.append("shortDescription:");
            if (this.shortDescription == null) {
                sb.append("null");
            } else {
                sb.append(this.shortDescription);
            }
        }
        sb.append(", ");
        sb.append("planogram:");
        if (this.planogram == null) {
            sb.append("null");
        } else {
            sb.append(this.planogram);
        }
        sb.append(", ");
        sb.append("occupancyGrid:");
        if (this.occupancyGrid == null) {
            sb.append("null");
        } else {
            sb.append(this.occupancyGrid);
        }
        sb.append(", ");
        sb.append("regionSet:");
        if (this.regionSet == null) {
            sb.append("null");
        } else {
            sb.append(this.regionSet);
        }
        // Same rule as shortDescription: an unset DEPRECATED_floorTransitionSet is left out of the
        // text instead of showing "null".
        if (isSetDeprecatedFloorTransitionSet()) {
            sb.append(", ");
            sb.append("DEPRECATED_floorTransitionSet:");
            if (this.deprecatedFloorTransitionSet == null) {
                sb.append("null");
            } else {
                sb.append(this.deprecatedFloorTransitionSet);
            }
        }
        sb.append(", ");
        sb.append("wifiLog:");
        if (this.wifiLog == null) {
            sb.append("null");
        } else {
            sb.append(this.wifiLog);
        }
        sb.append(", ");
        sb.append("splitRssiMap:");
        if (this.splitRssiMap == null) {
            sb.append("null");
        } else {
            sb.append(this.splitRssiMap);
        }
        sb.append(", ");
        sb.append("magnetometerReference:");
        if (this.magnetometerReference == null) {
            sb.append("null");
        } else {
            sb.append(this.magnetometerReference);
        }
        sb.append(", ");
        sb.append("splitRssiMapMetadata:");
        if (this.splitRssiMapMetadata == null) {
            sb.append("null");
        } else {
            // Relies on JointRssiMap's own toString for the nested contents.
            sb.append(this.splitRssiMapMetadata);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Called at the end of read and at the start of write; any TException thrown here stops both.
     */
    public void validate() throws TException {
    }
}
