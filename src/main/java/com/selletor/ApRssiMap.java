/*
 * Holds one Thrift struct describing a grid (x and y index offsets, row and column counts)
 * together with per-cell lists of doubles and shorts, two fixed-point specs, a long MAC address
 * and several debug and deprecated lists, and converts it to and from a TProtocol. read loops over
 * incoming fields until the stop marker, dispatches on field id and fills the public fields; write
 * emits them in ascending id order. Object fields count as absent when null, while the four int
 * fields and macAddress carry presence bits in __isset_bit_vector. validate runs after read and
 * before write.
 */
package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.meta_data.ListMetaData; import org.apache.thrift.meta_data.StructMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TList; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields are public and read or written directly. A caller that assigns xIdxOffset, yIdxOffset,
 * rows, cols or macAddress must also set the matching isset flag, because read is the only code
 * here that sets those flags. compareFields checks all five flags, while write and toString check
 * them only for rows and cols.
 */
public class ApRssiMap implements Struct, Serializable, Cloneable {

    /**
     * Names the struct for the writeStructBegin call at the start of write.
     */
    private static final TStruct STRUCT_DESC = new TStruct("ApRssiMap");

    /**
     * Each TField pairs a wire name with a Thrift type code and a field id: 12 is a struct, 8 an
     * i32, 15 a list, 11 a string and 10 an i64. write hands these to writeFieldBegin, and read
     * matches on the id and type, so the id here must agree with the case label in read and with
     * the Field2 constant, or the value is skipped on decode.
     */
    private static final TField DEBUG_BOUNDARIES_DESC = new TField("debug_boundaries", (byte)12, (short)3);
    private static final TField X_IDX_OFFSET_DESC = new TField("xIdxOffset", (byte)8, (short)16);
    private static final TField Y_IDX_OFFSET_DESC = new TField("yIdxOffset", (byte)8, (short)17);
    private static final TField ROWS_DESC = new TField("rows", (byte)8, (short)18);
    private static final TField COLS_DESC = new TField("cols", (byte)8, (short)19);
    /**
     * Descriptors are listed in Field2 order, not id order; ids 1 through 19 each appear exactly
     * once, and write emits them sorted by id whatever the order here.
     */
    private static final TField RAYLEIGH_MODE_DBM_DESC = new TField("rayleighModeDbm", (byte)15, (short)1);
    private static final TField RICE_SIGNAL_DBM_DESC = new TField("riceSignalDbm", (byte)15, (short)7);
    private static final TField CELL_CERTAINTY_DESC = new TField("cellCertainty", (byte)15, (short)4);
    private static final TField CELL_MODE_AND_CERTAINTY_DESC = new TField("cellModeAndCertainty", (byte)15, (short)13);
    private static final TField MODE_FIXED_POINT_SPEC_DESC = new TField("modeFixedPointSpec", (byte)12, (short)14);
    private static final TField CERTAINTY_FIXED_POINT_SPEC_DESC = new TField("certaintyFixedPointSpec", (byte)12, (short)15);
    private static final TField DEPRECATED_BSSID_DESC = new TField("DEPRECATED_bssid", (byte)11, (short)2);
    private static final TField MAC_ADDRESS_DESC = new TField("macAddress", (byte)10, (short)6);
    private static final TField DEPRECATED_VALUE_DESC = new TField("DEPRECATED_value", (byte)15, (short)5);
    private static final TField DEPRECATED_OBSERVATION_COUNT_DESC = new TField("DEPRECATED_observationCount", (byte)15, (short)10);
    private static final TField DEBUG_RSSI_DESC = new TField("debug_rssi", (byte)15, (short)8);
    private static final TField DEBUG_POINTS_DESC = new TField("debug_points", (byte)15, (short)9);
    private static final TField DEBUG_LOCATION_DESC = new TField("debug_location", (byte)15, (short)11);
    private static final TField MOMENTS_DESC = new TField("moments", (byte)15, (short)12);


    /**
     * Enumerates the nineteen fields with the same ids and names as the TField descriptors above,
     * and serves as the key type of FIELD_METADATA.
     */
    public enum Field2 {

        DEBUG_BOUNDARIES((short)3, "debug_boundaries"),
        X_IDX_OFFSET((short)16, "xIdxOffset"),
        Y_IDX_OFFSET((short)17, "yIdxOffset"),
        ROWS((short)18, "rows"),
        COLS((short)19, "cols"),
        RAYLEIGH_MODE_DBM((short)1, "rayleighModeDbm"),
        RICE_SIGNAL_DBM((short)7, "riceSignalDbm"),
        CELL_CERTAINTY((short)4, "cellCertainty"),
        CELL_MODE_AND_CERTAINTY((short)13, "cellModeAndCertainty"),
        MODE_FIXED_POINT_SPEC((short)14, "modeFixedPointSpec"),
        CERTAINTY_FIXED_POINT_SPEC((short)15, "certaintyFixedPointSpec"),
        DEPRECATED_BSSID((short)2, "DEPRECATED_bssid"),
        MAC_ADDRESS((short)6, "macAddress"),
        DEPRECATED_VALUE((short)5, "DEPRECATED_value"),
        DEPRECATED_OBSERVATION_COUNT((short)10, "DEPRECATED_observationCount"),
        DEBUG_RSSI((short)8, "debug_rssi"),
        DEBUG_POINTS((short)9, "debug_points"),
        DEBUG_LOCATION((short)11, "debug_location"),
        MOMENTS((short)12, "moments");

        /**
         * Filled once by the static block below. Each name is distinct, so every constant gets its
         * own entry; a repeated name would leave only the later constant reachable, since put
         * overwrites.
         */
        private static final Map<String, Field2> FIELD_BY_NAME = new HashMap<String, Field2>();
        private final short fieldId;
        private final String fieldName;

        static {
            // Runs only after every constant has been constructed, which is why the map is filled
            // here: an enum constructor may not reference this non-constant static field at all.
            for (Field2 field : EnumSet.allOf(Field2.class)) {
                FIELD_BY_NAME.put(field.getFieldName(), field);
            }
        }

        private Field2(short fieldId, String fieldName) {
            this.fieldId = fieldId;
            this.fieldName = fieldName;
        }

        public String getFieldName() {
            return this.fieldName;
        }
    }

    /**
     * Maps each Field2 to its requirement level and wire type. It is read-only once the class is
     * initialized, because it wraps the EnumMap in an unmodifiable view, so any put through it
     * throws UnsupportedOperationException.
     */
    public static final Map<Field2, FieldMetaData> FIELD_METADATA;

    static
    {
        // EnumMap iterates in Field2 declaration order, so anything walking FIELD_METADATA sees
        // debug_boundaries first and the field ids out of numeric order.
        final Map<Field2, FieldMetaData> tmpFieldMetaDataMap = new EnumMap<Field2, FieldMetaData>(Field2.class);

        // The second FieldMetaData argument is Thrift's requirement code: 2 marks an optional
        // field and 3 a default-requirement one. The value metadata repeats the wire type code,
        // here a struct of class BoundedCellCoordinateFrame.
        tmpFieldMetaDataMap.put(
            Field2.DEBUG_BOUNDARIES,
            new FieldMetaData(
                "debug_boundaries", (byte)2, new StructMetaData((byte)12, BoundedCellCoordinateFrame.class)));
        // xIdxOffset carries requirement 3 while rows and cols carry 2. write follows the same
        // split: it always emits the offsets but emits rows and cols only when their isset bits
        // are on.
        tmpFieldMetaDataMap.put(
            Field2.X_IDX_OFFSET,
            new FieldMetaData(
                "xIdxOffset", (byte)3, new FieldValueMetaData((byte)8)));
        tmpFieldMetaDataMap.put(
            Field2.Y_IDX_OFFSET,
            new FieldMetaData(
                "yIdxOffset", (byte)3, new FieldValueMetaData((byte)8)));
        tmpFieldMetaDataMap.put(
            Field2.ROWS,
            new FieldMetaData(
                "rows", (byte)2, new FieldValueMetaData((byte)8)));
        tmpFieldMetaDataMap.put(
            Field2.COLS,
            new FieldMetaData(
                "cols", (byte)2, new FieldValueMetaData((byte)8)));
        // A list is described as ListMetaData of type 15 wrapping the element metadata. Element
        // code 4 is a double, so this entry describes a list of doubles.
        tmpFieldMetaDataMap.put(
            Field2.RAYLEIGH_MODE_DBM,
            new FieldMetaData(
                "rayleighModeDbm",
                (byte)3,
                new ListMetaData(
                    (byte)15, new FieldValueMetaData((byte)4))));
        tmpFieldMetaDataMap.put(
            Field2.RICE_SIGNAL_DBM,
            new FieldMetaData(
                "riceSignalDbm",
                (byte)2,
                new ListMetaData(
                    (byte)15, new FieldValueMetaData((byte)4))));
        tmpFieldMetaDataMap.put(
            Field2.CELL_CERTAINTY,
            new FieldMetaData(
                "cellCertainty",
                (byte)3,
                new ListMetaData(
                    (byte)15, new FieldValueMetaData((byte)4))));
        // Element code 6 is an i16, which matches the List<Short> field and the readI16 and
        // writeI16 calls.
        tmpFieldMetaDataMap.put(
            Field2.CELL_MODE_AND_CERTAINTY,
            new FieldMetaData(
                "cellModeAndCertainty",
                (byte)3,
                new ListMetaData(
                    (byte)15, new FieldValueMetaData((byte)6))));
        tmpFieldMetaDataMap.put(
            Field2.MODE_FIXED_POINT_SPEC,
            new FieldMetaData(
                "modeFixedPointSpec", (byte)3, new StructMetaData((byte)12, FixedPointSpec.class)));
        tmpFieldMetaDataMap.put(
            Field2.CERTAINTY_FIXED_POINT_SPEC,
            new FieldMetaData(
                "certaintyFixedPointSpec", (byte)3, new StructMetaData((byte)12, FixedPointSpec.class)));
        tmpFieldMetaDataMap.put(
            Field2.DEPRECATED_BSSID,
            new FieldMetaData(
                "DEPRECATED_bssid", (byte)2, new FieldValueMetaData((byte)11)));
        // Code 10 is an i64, stored in the long macAddress field.
        tmpFieldMetaDataMap.put(
            Field2.MAC_ADDRESS,
            new FieldMetaData(
                "macAddress", (byte)3, new FieldValueMetaData((byte)10)));
        tmpFieldMetaDataMap.put(
            Field2.DEPRECATED_VALUE,
            new FieldMetaData(
                "DEPRECATED_value",
                (byte)2,
                new ListMetaData(
                    (byte)15, new StructMetaData((byte)12, RssiMapCell.class))));
        tmpFieldMetaDataMap.put(
            Field2.DEPRECATED_OBSERVATION_COUNT,
            new FieldMetaData(
                "DEPRECATED_observationCount",
                (byte)2,
                new ListMetaData(
                    (byte)15, new FieldValueMetaData((byte)10))));
        // Two nested ListMetaData levels describe a list of lists of doubles, which matches the
        // row-by-row loops in read and write.
        tmpFieldMetaDataMap.put(
            Field2.DEBUG_RSSI,
            new FieldMetaData(
                "debug_rssi",
                (byte)2,
                new ListMetaData(
                    (byte)15,
                    new ListMetaData(
                        (byte)15, new FieldValueMetaData((byte)4)))));
        tmpFieldMetaDataMap.put(
            Field2.DEBUG_POINTS,
            new FieldMetaData(
                "debug_points",
                (byte)2,
                new ListMetaData(
                    (byte)15, new StructMetaData((byte)12, SurveyPoint.class))));
        tmpFieldMetaDataMap.put(
            Field2.DEBUG_LOCATION,
            new FieldMetaData(
                "debug_location",
                (byte)2,
                new ListMetaData(
                    (byte)15, new StructMetaData((byte)12, Point2d.class))));
        tmpFieldMetaDataMap.put(
            Field2.MOMENTS,
            new FieldMetaData(
                "moments",
                (byte)3,
                new ListMetaData(
                    (byte)15, new StructMetaData((byte)12, ObservationStats2.class))));
        // The map is wrapped before it is published, so it cannot change after the class is
        // initialized.
        FIELD_METADATA = Collections.unmodifiableMap(tmpFieldMetaDataMap);
        // Registers the metadata in Thrift's global per-class registry. The raw Map casts let a
        // map keyed by Field2 pass into the library's generically typed parameter.
        FieldMetaData.addStructMetaDataMap(ApRssiMap.class,(java.util.Map)  (Map) FIELD_METADATA);
    }

    // isset id assignments
    private static final int __XIDXOFFSET_ISSET_ID = 0;
    private static final int __YIDXOFFSET_ISSET_ID = 1;
    private static final int __ROWS_ISSET_ID = 2;
    private static final int __COLS_ISSET_ID = 3;
    private static final int __MACADDRESS_ISSET_ID = 4;
    /**
     * Holds one presence bit per primitive field, indexed by the five constants above (0 to 4),
     * because an int or long of 0 cannot tell unset from zero. The size 5 is only an initial
     * capacity, since a BitSet grows if a larger index is used. Bits start cleared, and read is
     * the only code here that turns them on.
     */
    private BitSet __isset_bit_vector = new BitSet(5);

    /**
     * Object-valued fields use null for absent. The has methods test for null, and write and
     * deepEquals follow the same rule.
     */
    public BoundedCellCoordinateFrame debugBoundaries;
    /**
     * xIdxOffset and yIdxOffset are always written, and deepEquals always compares them by value,
     * even while their isset bits are off; only compareFields looks at the bits.
     */
    public int xIdxOffset;
    public int yIdxOffset;
    /**
     * write emits rows and cols, and compareFields, deepEquals and toString compare or print them,
     * only when their isset bits are on.
     */
    public int rows;
    public int cols;
    /**
     * The per-cell lists are stored in whatever List the caller assigns. read always replaces them
     * with new ArrayLists sized from the wire header.
     */
    public List<Double> rayleighModeDbm;
    public List<Double> riceSignalDbm;
    public List<Double> cellCertainty;
    /**
     * Values arrive through readI16, so each element fits the signed 16-bit range -32768 to 32767.
     */
    public List<Short> cellModeAndCertainty;
    public FixedPointSpec modeFixedPointSpec;
    public FixedPointSpec certaintyFixedPointSpec;
    public String deprecatedBssid;
    /**
     * Stored as a signed 64-bit long. write always emits it and deepEquals always compares it,
     * whatever its isset bit says.
     */
    public long macAddress;
    public List<RssiMapCell> deprecatedValue;
    public List<Long> deprecatedObservationCount;
    /**
     * Each inner list is one row, written as its own nested list. Rows may differ in length, since
     * each row carries its own size header.
     */
    public List<List<Double>> debugRssi;
    public List<SurveyPoint> debugPoints;
    public List<Point2d> debugLocation;
    public List<ObservationStats2> moments;

    /**
     * Casts the argument to ApRssiMap, so an argument of another type throws ClassCastException. A
     * null argument fails inside compareFields when it reads the other object's class.
     */
    @Override
    public int compareTo(Object other) {
      return this.compareFields((ApRssiMap) other);
    }

    public boolean hasDebugBoundaries() {
        return this.debugBoundaries != null;
    }

    /**
     * Presence for xIdxOffset is the isset bit, not the field value, so a stored 0 with the bit
     * off still counts as unset here.
     */
    public boolean isXIdxOffsetSet() {
        return __isset_bit_vector.get(__XIDXOFFSET_ISSET_ID);
    }

    /**
     * Only flips the bit and leaves the stored value alone, so clearing the flag does not reset
     * xIdxOffset to 0.
     */
    public void setXIdxOffsetSet(boolean value) {
        __isset_bit_vector.set(__XIDXOFFSET_ISSET_ID, value);
    }

    public boolean isYIdxOffsetSet() {
        return __isset_bit_vector.get(__YIDXOFFSET_ISSET_ID);
    }

    public void setYIdxOffsetSet(boolean value) {
        __isset_bit_vector.set(__YIDXOFFSET_ISSET_ID, value);
    }

    public boolean isRowsSet() {
        return __isset_bit_vector.get(__ROWS_ISSET_ID);
    }

    public void setRowsSet(boolean value) {
        __isset_bit_vector.set(__ROWS_ISSET_ID, value);
    }

    public boolean isColsSet() {
        return __isset_bit_vector.get(__COLS_ISSET_ID);
    }

    public void setColsSet(boolean value) {
        __isset_bit_vector.set(__COLS_ISSET_ID, value);
    }

    /**
     * Returns 0 both for a null list and for an empty one, so this count cannot tell absent from
     * empty; hasRayleighModeDbm makes that distinction.
     */
    public int rayleighModeDbmCount() {
        return (this.rayleighModeDbm == null) ? 0 : this.rayleighModeDbm.size();
    }

    public boolean hasRayleighModeDbm() {
        return this.rayleighModeDbm != null;
    }

    public boolean hasRiceSignalDbm() {
        return this.riceSignalDbm != null;
    }

    public boolean hasCellCertainty() {
        return this.cellCertainty != null;
    }

    /**
     * Like rayleighModeDbmCount, gives 0 for a null list as well as for an empty one.
     */
    public int cellModeAndCertaintyCount() {
        return (this.cellModeAndCertainty == null) ? 0 : this.cellModeAndCertainty.size();
    }

    public boolean hasCellModeAndCertainty() {
        return this.cellModeAndCertainty != null;
    }

    public boolean hasModeFixedPointSpec() {
        return this.modeFixedPointSpec != null;
    }

    public boolean hasCertaintyFixedPointSpec() {
        return this.certaintyFixedPointSpec != null;
    }

    public boolean hasDeprecatedBssid() {
        return this.deprecatedBssid != null;
    }

    /**
     * read sets this bit when field 6 arrives as an i64. write ignores the bit and emits
     * macAddress regardless.
     */
    public boolean isMacAddressSet() {
        return __isset_bit_vector.get(__MACADDRESS_ISSET_ID);
    }

    public void setMacAddressSet(boolean value) {
        __isset_bit_vector.set(__MACADDRESS_ISSET_ID, value);
    }

    public boolean hasDeprecatedValue() {
        return this.deprecatedValue != null;
    }


    public boolean hasDeprecatedObservationCount() {
        return this.deprecatedObservationCount != null;
    }

    public boolean hasDebugRssi() {
        return this.debugRssi != null;
    }

    public boolean hasDebugPoints() {
        return this.debugPoints != null;
    }

    public boolean hasDebugLocation() {
        return this.debugLocation != null;
    }

    public boolean hasMoments() {
        return this.moments != null;
    }

    /**
     * Accepts only ApRssiMap instances, including subclasses through instanceof, and hands the
     * field comparison to deepEquals. null and other types give false.
     */
    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof ApRssiMap) {
            return this.deepEquals((ApRssiMap)that);
        }
        return false;
    }

    /**
     * Compares field by field in declaration order and returns false at the first mismatch. For
     * each field both sides must agree on presence, and the values are compared only when both are
     * present, so two instances that both lack a field match on it regardless of any stale value.
     */
    public boolean deepEquals(ApRssiMap that) {
        if (that == null) {
            return false;
        }

        boolean this_present_debugBoundaries = this.hasDebugBoundaries();
        boolean that_present_debugBoundaries = that.hasDebugBoundaries();
        if (this_present_debugBoundaries || that_present_debugBoundaries) {
            if (!(this_present_debugBoundaries && that_present_debugBoundaries))
                return false;
            if (!this.debugBoundaries.isEqualTo(that.debugBoundaries))
                return false;
        }

        // Presence for the offsets is fixed at true on both sides, so the presence test always
        // passes and the check reduces to comparing the two ints directly.
        boolean this_present_xIdxOffset = true;
        boolean that_present_xIdxOffset = true;
        if (this_present_xIdxOffset || that_present_xIdxOffset) {
            if (!(this_present_xIdxOffset && that_present_xIdxOffset))
                return false;
            if (this.xIdxOffset != that.xIdxOffset)
                return false;
        }

        boolean this_present_yIdxOffset = true;
        boolean that_present_yIdxOffset = true;
        if (this_present_yIdxOffset || that_present_yIdxOffset) {
            if (!(this_present_yIdxOffset && that_present_yIdxOffset))
                return false;
            if (this.yIdxOffset != that.yIdxOffset)
                return false;
        }

        // rows uses the isset bits. If both bits are off the stored ints are not compared, so a
        // rows of 5 unset and a rows of 9 unset still match, while one set and one unset returns
        // false.
        boolean this_present_rows = this.isRowsSet();
        boolean that_present_rows = that.isRowsSet();
        if (this_present_rows || that_present_rows) {
            if (!(this_present_rows && that_present_rows))
                return false;
            if (this.rows != that.rows)
                return false;
        }

        boolean this_present_cols = this.isColsSet();
        boolean that_present_cols = that.isColsSet();
        if (this_present_cols || that_present_cols) {
            if (!(this_present_cols && that_present_cols))
                return false;
            if (this.cols != that.cols)
                return false;
        }

        // Null on one side only returns false. Otherwise the lists are compared with List.equals,
        // which requires the same size and pairwise equal elements in order.
        boolean this_present_rayleighModeDbm = this.hasRayleighModeDbm();
        boolean that_present_rayleighModeDbm = that.hasRayleighModeDbm();
        if (this_present_rayleighModeDbm || that_present_rayleighModeDbm) {
            if (!(this_present_rayleighModeDbm && that_present_rayleighModeDbm))
                return false;
            // Double.equals compares bit patterns, so NaN equals NaN here while 0.0 and -0.0 are
            // unequal, unlike the primitive == used for the int fields.
            if (!this.rayleighModeDbm.equals(that.rayleighModeDbm))
                return false;
        }

        boolean this_present_riceSignalDbm = this.hasRiceSignalDbm();
        boolean that_present_riceSignalDbm = that.hasRiceSignalDbm();
        if (this_present_riceSignalDbm || that_present_riceSignalDbm) {
            if (!(this_present_riceSignalDbm && that_present_riceSignalDbm))
                return false;
            if (!this.riceSignalDbm.equals(that.riceSignalDbm))
                return false;
        }

        boolean this_present_cellCertainty = this.hasCellCertainty();
        boolean that_present_cellCertainty = that.hasCellCertainty();
        if (this_present_cellCertainty || that_present_cellCertainty) {
            if (!(this_present_cellCertainty && that_present_cellCertainty))
                return false;
            if (!this.cellCertainty.equals(that.cellCertainty))
                return false;
        }

        boolean this_present_cellModeAndCertainty = this.hasCellModeAndCertainty();
        boolean that_present_cellModeAndCertainty = that.hasCellModeAndCertainty();
        if (this_present_cellModeAndCertainty || that_present_cellModeAndCertainty) {
            if (!(this_present_cellModeAndCertainty && that_present_cellModeAndCertainty))
                return false;
            if (!this.cellModeAndCertainty.equals(that.cellModeAndCertainty))
                return false;
        }

        boolean this_present_modeFixedPointSpec = this.hasModeFixedPointSpec();
        boolean that_present_modeFixedPointSpec = that.hasModeFixedPointSpec();
        if (this_present_modeFixedPointSpec || that_present_modeFixedPointSpec) {
            if (!(this_present_modeFixedPointSpec && that_present_modeFixedPointSpec))
                return false;
            // The nested struct is compared through FixedPointSpec.isEqualTo.
            if (!this.modeFixedPointSpec.isEqualTo(that.modeFixedPointSpec))
                return false;
        }

        boolean this_present_certaintyFixedPointSpec = this.hasCertaintyFixedPointSpec();
        boolean that_present_certaintyFixedPointSpec = that.hasCertaintyFixedPointSpec();
        if (this_present_certaintyFixedPointSpec || that_present_certaintyFixedPointSpec) {
            if (!(this_present_certaintyFixedPointSpec && that_present_certaintyFixedPointSpec))
                return false;
            if (!this.certaintyFixedPointSpec.isEqualTo(that.certaintyFixedPointSpec))
                return false;
        }

        boolean this_present_deprecatedBssid = this.hasDeprecatedBssid();
        boolean that_present_deprecatedBssid = that.hasDeprecatedBssid();
        if (this_present_deprecatedBssid || that_present_deprecatedBssid) {
            if (!(this_present_deprecatedBssid && that_present_deprecatedBssid))
                return false;
            if (!this.deprecatedBssid.equals(that.deprecatedBssid))
                return false;
        }

        // macAddress is handled like the offsets: presence is fixed at true, so the values are
        // compared even when the isset bit is off.
        boolean this_present_macAddress = true;
        boolean that_present_macAddress = true;
        if (this_present_macAddress || that_present_macAddress) {
            if (!(this_present_macAddress && that_present_macAddress))
                return false;
            if (this.macAddress != that.macAddress)
                return false;
        }

        boolean this_present_deprecatedValue = this.hasDeprecatedValue();
        boolean that_present_deprecatedValue = that.hasDeprecatedValue();
        if (this_present_deprecatedValue || that_present_deprecatedValue) {
            if (!(this_present_deprecatedValue && that_present_deprecatedValue))
                return false;
            if (!this.deprecatedValue.equals(that.deprecatedValue))
                return false;
        }

        boolean this_present_deprecatedObservationCount = this.hasDeprecatedObservationCount();
        boolean that_present_deprecatedObservationCount = that.hasDeprecatedObservationCount();
        if (this_present_deprecatedObservationCount || that_present_deprecatedObservationCount) {
            if (!(this_present_deprecatedObservationCount && that_present_deprecatedObservationCount))
                return false;
            if (!this.deprecatedObservationCount.equals(that.deprecatedObservationCount))
                return false;
        }

        boolean this_present_debugRssi = this.hasDebugRssi();
        boolean that_present_debugRssi = that.hasDebugRssi();
        if (this_present_debugRssi || that_present_debugRssi) {
            if (!(this_present_debugRssi && that_present_debugRssi))
                return false;
            if (!this.debugRssi.equals(that.debugRssi))
                return false;
        }

        boolean this_present_debugPoints = this.hasDebugPoints();
        boolean that_present_debugPoints = that.hasDebugPoints();
        if (this_present_debugPoints || that_present_debugPoints) {
            if (!(this_present_debugPoints && that_present_debugPoints))
                return false;
            if (!this.debugPoints.equals(that.debugPoints))
                return false;
        }

        boolean this_present_debugLocation = this.hasDebugLocation();
        boolean that_present_debugLocation = that.hasDebugLocation();
        if (this_present_debugLocation || that_present_debugLocation) {
            if (!(this_present_debugLocation && that_present_debugLocation))
                return false;
            if (!this.debugLocation.equals(that.debugLocation))
                return false;
        }

        boolean this_present_moments = this.hasMoments();
        boolean that_present_moments = that.hasMoments();
        if (this_present_moments || that_present_moments) {
            if (!(this_present_moments && that_present_moments))
                return false;
            if (!this.moments.equals(that.moments))
                return false;
        }

        // Reached only when all nineteen fields agree.
        return true;
    }

    /**
     * Returns the same constant for every instance. This keeps the equals contract, since any two
     * objects that deepEquals treats as equal share the hash, but every instance lands in the same
     * bucket of a hash-based collection.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Orders two instances field by field in declaration order and returns the first nonzero
     * result. For each field, presence is compared first with Boolean.compareTo, where false sorts
     * before true, so the instance lacking a field sorts lower. The values are compared with
     * TBaseHelper.compareTo only when both sides have the field. Returns 0 when every field ties.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public int compareFields(ApRssiMap typedOther) {
        int lastComparison = 0;

        // Objects of different runtime classes, such as a subclass against this class, are ordered
        // by class name alone before any field is examined.
        if (!getClass().equals(typedOther.getClass())) {
            return getClass().getName().compareTo(typedOther.getClass().getName());
        }

        // For example, if this has debugBoundaries and the other does not,
        // Boolean.valueOf(true).compareTo(false) gives 1 and the method returns at once, so later
        // fields never matter.
        lastComparison = Boolean.valueOf(hasDebugBoundaries()).compareTo(typedOther.hasDebugBoundaries());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (hasDebugBoundaries()) {
            // Reached only when both sides have debugBoundaries, because a presence mismatch
            // already returned above.
            lastComparison = TBaseHelper.compareTo(this.debugBoundaries, typedOther.debugBoundaries);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // Here presence of xIdxOffset comes from its isset bit. An offset assigned directly
        // without setXIdxOffsetSet(true) sorts as absent, and its value is not compared.
        lastComparison = Boolean.valueOf(isXIdxOffsetSet()).compareTo(typedOther.isXIdxOffsetSet());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isXIdxOffsetSet()) {
            lastComparison = TBaseHelper.compareTo(this.xIdxOffset, typedOther.xIdxOffset);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isYIdxOffsetSet()).compareTo(typedOther.isYIdxOffsetSet());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isYIdxOffsetSet()) {
            lastComparison = TBaseHelper.compareTo(this.yIdxOffset, typedOther.yIdxOffset);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isRowsSet()).compareTo(typedOther.isRowsSet());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isRowsSet()) {
            lastComparison = TBaseHelper.compareTo(this.rows, typedOther.rows);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isColsSet()).compareTo(typedOther.isColsSet());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isColsSet()) {
            lastComparison = TBaseHelper.compareTo(this.cols, typedOther.cols);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(hasRayleighModeDbm()).compareTo(typedOther.hasRayleighModeDbm());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (hasRayleighModeDbm()) {
            // TBaseHelper's list comparison checks sizes before elements, so a longer list sorts
            // higher whatever its values. For example, [1.0, 2.0] sorts after [5.0].
            lastComparison = TBaseHelper.compareTo(this.rayleighModeDbm, typedOther.rayleighModeDbm);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(hasRiceSignalDbm()).compareTo(typedOther.hasRiceSignalDbm());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (hasRiceSignalDbm()) {
            lastComparison = TBaseHelper.compareTo(this.riceSignalDbm, typedOther.riceSignalDbm);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(hasCellCertainty()).compareTo(typedOther.hasCellCertainty());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (hasCellCertainty()) {
            lastComparison = TBaseHelper.compareTo(this.cellCertainty, typedOther.cellCertainty);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(hasCellModeAndCertainty()).compareTo(typedOther.hasCellModeAndCertainty());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (hasCellModeAndCertainty()) {
            lastComparison = TBaseHelper.compareTo(this.cellModeAndCertainty, typedOther.cellModeAndCertainty);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(hasModeFixedPointSpec()).compareTo(typedOther.hasModeFixedPointSpec());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (hasModeFixedPointSpec()) {
            lastComparison = TBaseHelper.compareTo(this.modeFixedPointSpec, typedOther.modeFixedPointSpec);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(hasCertaintyFixedPointSpec()).compareTo(typedOther.hasCertaintyFixedPointSpec());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (hasCertaintyFixedPointSpec()) {
            lastComparison = TBaseHelper.compareTo(this.certaintyFixedPointSpec, typedOther.certaintyFixedPointSpec);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(hasDeprecatedBssid()).compareTo(typedOther.hasDeprecatedBssid());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (hasDeprecatedBssid()) {
            lastComparison = TBaseHelper.compareTo(this.deprecatedBssid, typedOther.deprecatedBssid);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isMacAddressSet()).compareTo(typedOther.isMacAddressSet());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isMacAddressSet()) {
            lastComparison = TBaseHelper.compareTo(this.macAddress, typedOther.macAddress);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(hasDeprecatedValue()).compareTo(typedOther.hasDeprecatedValue());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (hasDeprecatedValue()) {
            lastComparison = TBaseHelper.compareTo(this.deprecatedValue, typedOther.deprecatedValue);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(hasDeprecatedObservationCount()).compareTo(typedOther.hasDeprecatedObservationCount());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (hasDeprecatedObservationCount()) {
            lastComparison = TBaseHelper.compareTo(this.deprecatedObservationCount, typedOther.deprecatedObservationCount);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(hasDebugRssi()).compareTo(typedOther.hasDebugRssi());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (hasDebugRssi()) {
            lastComparison = TBaseHelper.compareTo(this.debugRssi, typedOther.debugRssi);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(hasDebugPoints()).compareTo(typedOther.hasDebugPoints());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (hasDebugPoints()) {
            lastComparison = TBaseHelper.compareTo(this.debugPoints, typedOther.debugPoints);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(hasDebugLocation()).compareTo(typedOther.hasDebugLocation());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (hasDebugLocation()) {
            lastComparison = TBaseHelper.compareTo(this.debugLocation, typedOther.debugLocation);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(hasMoments()).compareTo(typedOther.hasMoments());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (hasMoments()) {
            lastComparison = TBaseHelper.compareTo(this.moments, typedOther.moments);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // All nineteen fields tie. This includes the case where unset primitive fields hold
        // different values, since those values are skipped.
        return 0;
    }

    /**
     * Decodes one struct from iprot. Each field that appears in the input is overwritten, and
     * fields that do not appear are left untouched, so reading into a reused instance can keep
     * earlier values. Fields may arrive in any order; each is matched by id and checked against
     * its expected type code, and is otherwise skipped.
     */
    @Override
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        // Each pass consumes one field header. A header of type 0 is Thrift's stop marker and ends
        // the struct.
        while (true) {
            field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            // Ids not listed fall through to default and are skipped whole, so input that carries
            // fields unknown to this struct still decodes.
            switch (field.id) {
                case 1: // RAYLEIGH_MODE_DBM
                    if (field.type == 15) {
                        {
                            // The list header gives the element count. The ArrayList is presized
                            // to that count, the loop reads exactly that many doubles, and
                            // readListEnd then closes the list.
                            TList list = iprot.readListBegin();
                            this.rayleighModeDbm = new ArrayList<Double>(list.size);
                            for (int i = 0; i < list.size; ++i) {
                                double element;
                                element = iprot.readDouble();
                                this.rayleighModeDbm.add(element);
                            }
                            iprot.readListEnd();
                        }
                    } else { 
                        // A matching id with the wrong wire type is skipped using the type
                        // actually on the wire. This keeps the stream aligned, and the field keeps
                        // its earlier value.
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2: // DEPRECATED_BSSID
                    if (field.type == 11) {
                        this.deprecatedBssid = iprot.readString();
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3: // DEBUG_BOUNDARIES
                    if (field.type == 12) {
                        // A fresh BoundedCellCoordinateFrame is created on each read, so nothing
                        // from an earlier nested value carries over into the new one.
                        this.debugBoundaries = new BoundedCellCoordinateFrame();
                        this.debugBoundaries.read(iprot);
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4: // CELL_CERTAINTY
                    if (field.type == 15) {
                        {
                            TList list = iprot.readListBegin();
                            this.cellCertainty = new ArrayList<Double>(list.size);
                            for (int i = 0; i < list.size; ++i) {
                                double element;
                                element = iprot.readDouble();
                                this.cellCertainty.add(element);
                            }
                            iprot.readListEnd();
                        }
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 5: // DEPRECATED_VALUE
                    if (field.type == 15) {
                        {
                            TList list = iprot.readListBegin();
                            this.deprecatedValue = new ArrayList<RssiMapCell>(list.size);
                            for (int i = 0; i < list.size; ++i) {
                                RssiMapCell element;
                                // Each element gets a new RssiMapCell that decodes itself from the
                                // same stream, in list order.
                                element = new RssiMapCell();
                                element.read(iprot);
                                this.deprecatedValue.add(element);
                            }
                            iprot.readListEnd();
                        }
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 6: // MAC_ADDRESS
                    if (field.type == 10) {
                        this.macAddress = iprot.readI64();
                        // The value and the bit are set only when the wire type is i64, so a
                        // mistyped field 6 leaves both the value and the bit as they were.
                        setMacAddressSet(true);
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 7: // RICE_SIGNAL_DBM
                    if (field.type == 15) {
                        {
                            TList list = iprot.readListBegin();
                            this.riceSignalDbm = new ArrayList<Double>(list.size);
                            for (int i = 0; i < list.size; ++i) {
                                double element;
                                element = iprot.readDouble();
                                this.riceSignalDbm.add(element);
                            }
                            iprot.readListEnd();
                        }
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 8: // DEBUG_RSSI
                    if (field.type == 15) {
                        {
                            TList list = iprot.readListBegin();
                            // Decoded as a list of lists. The outer header gives the number of
                            // rows, and each row carries its own header and element count before
                            // its doubles.
                            this.debugRssi = new ArrayList<List<Double>>(list.size);
                            for (int i = 0; i < list.size; ++i) {
                                List<Double> row;
                                {
                                    TList innerList = iprot.readListBegin();
                                    row = new ArrayList<Double>(innerList.size);
                                    for (int j = 0; j < innerList.size; ++j) {
                                        double element;
                                        element = iprot.readDouble();
                                        row.add(element);
                                    }
                                    iprot.readListEnd();
                                }
                                this.debugRssi.add(row);
                            }
                            iprot.readListEnd();
                        }
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 9: // DEBUG_POINTS
                    if (field.type == 15) {
                        {
                            TList list = iprot.readListBegin();
                            this.debugPoints = new ArrayList<SurveyPoint>(list.size);
                            for (int i = 0; i < list.size; ++i) {
                                SurveyPoint element;
                                element = new SurveyPoint();
                                element.read(iprot);
                                this.debugPoints.add(element);
                            }
                            iprot.readListEnd();
                        }
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 10: // DEPRECATED_OBSERVATION_COUNT
                    if (field.type == 15) {
                        {
                            TList list = iprot.readListBegin();
                            this.deprecatedObservationCount = new ArrayList<Long>(list.size);
                            for (int i = 0; i < list.size; ++i) {
                                long element;
                                element = iprot.readI64();
                                this.deprecatedObservationCount.add(element);
                            }
                            iprot.readListEnd();
                        }
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 11: // DEBUG_LOCATION
                    if (field.type == 15) {
                        {
                            TList list = iprot.readListBegin();
                            this.debugLocation = new ArrayList<Point2d>(list.size);
                            for (int i = 0; i < list.size; ++i) {
                                Point2d element;
                                element = new Point2d();
                                element.read(iprot);
                                this.debugLocation.add(element);
                            }
                            iprot.readListEnd();
                        }
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 12: // MOMENTS
                    if (field.type == 15) {
                        {
                            TList list = iprot.readListBegin();
                            this.moments = new ArrayList<ObservationStats2>(list.size);
                            for (int i = 0; i < list.size; ++i) {
                                ObservationStats2 element;
                                element = new ObservationStats2();
                                element.read(iprot);
                                this.moments.add(element);
                            }
                            iprot.readListEnd();
                        }
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 13: // CELL_MODE_AND_CERTAINTY
                    if (field.type == 15) {
                        {
                            TList list = iprot.readListBegin();
                            this.cellModeAndCertainty = new ArrayList<Short>(list.size);
                            for (int i = 0; i < list.size; ++i) {
                                short element;
                                element = iprot.readI16();
                                this.cellModeAndCertainty.add(element);
                            }
                            iprot.readListEnd();
                        }
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 14: // MODE_FIXED_POINT_SPEC
                    if (field.type == 12) {
                        // As with debugBoundaries, a new FixedPointSpec replaces any earlier one
                        // before it reads itself.
                        this.modeFixedPointSpec = new FixedPointSpec();
                        this.modeFixedPointSpec.read(iprot);
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 15: // CERTAINTY_FIXED_POINT_SPEC
                    if (field.type == 12) {
                        this.certaintyFixedPointSpec = new FixedPointSpec();
                        this.certaintyFixedPointSpec.read(iprot);
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 16: // X_IDX_OFFSET
                    if (field.type == 8) {
                        this.xIdxOffset = iprot.readI32();
                        // The isset bit is set right after the i32 is stored. compareFields then
                        // treats the value as present, and for rows and cols write and toString do
                        // as well.
                        setXIdxOffsetSet(true);
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 17: // Y_IDX_OFFSET
                    if (field.type == 8) {
                        this.yIdxOffset = iprot.readI32();
                        setYIdxOffsetSet(true);
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 18: // ROWS
                    if (field.type == 8) {
                        this.rows = iprot.readI32();
                        setRowsSet(true);
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 19: // COLS
                    if (field.type == 8) {
                        this.cols = iprot.readI32();
                        setColsSet(true);
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                // Unknown ids are skipped by their wire type, so whole nested structs or lists are
                // passed over correctly.
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            // Closes the field header whether the field was decoded, skipped or unknown.
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        // validate has an empty body, so decoding accepts input with any subset of fields present,
        // including none.
        validate();
    }

    /**
     * Encodes the struct in ascending field id order from 1 to 19 and ends with a stop marker.
     * Object fields are emitted only when non-null. xIdxOffset, yIdxOffset and macAddress are
     * always emitted, and rows and cols only when their isset bits are on. validate runs before
     * anything is written.
     */
    @Override
    public void write(TProtocol oprot) throws TException {
        validate();

        oprot.writeStructBegin(STRUCT_DESC);
        if (this.rayleighModeDbm != null) {
            oprot.writeFieldBegin(RAYLEIGH_MODE_DBM_DESC);
            {
                // The list header declares element type 4, a double, along with the current size.
                // Each Double is unboxed in the loop, so a null element throws
                // NullPointerException after the header has already been written.
                oprot.writeListBegin(new TList((byte)4, this.rayleighModeDbm.size()));
                for (double value : this.rayleighModeDbm) {
                    oprot.writeDouble(value);
                }
                oprot.writeListEnd();
            }
            oprot.writeFieldEnd();
        }
         // The has check repeats the null test, so the field is written exactly when
         // deprecatedBssid is non-null.
         if (this.deprecatedBssid != null && hasDeprecatedBssid()) {
            oprot.writeFieldBegin(DEPRECATED_BSSID_DESC);
            oprot.writeString(this.deprecatedBssid);
            oprot.writeFieldEnd();
         }
         if (this.debugBoundaries != null && hasDebugBoundaries()) {
            oprot.writeFieldBegin(DEBUG_BOUNDARIES_DESC);
            this.debugBoundaries.write(oprot);
            oprot.writeFieldEnd();
         }
        if (this.cellCertainty != null) {
            oprot.writeFieldBegin(CELL_CERTAINTY_DESC);
            {
                oprot.writeListBegin(new TList((byte)4, this.cellCertainty.size()));
                for (double value : this.cellCertainty) {
                    oprot.writeDouble(value);
                }
                oprot.writeListEnd();
            }
            oprot.writeFieldEnd();
        }
         if (this.deprecatedValue != null && hasDeprecatedValue()) {
            oprot.writeFieldBegin(DEPRECATED_VALUE_DESC);
            {
                // Type code 12 declares a list of structs, and each element is written by its own
                // write method in list order.
                oprot.writeListBegin(new TList((byte)12, this.deprecatedValue.size()));
                for (RssiMapCell cell : this.deprecatedValue) {
                    cell.write(oprot);
                }
                oprot.writeListEnd();
            }
            oprot.writeFieldEnd();
         }
        // Written with no presence check, so an instance whose macAddress was never set still
        // sends 0 as field 6.
        oprot.writeFieldBegin(MAC_ADDRESS_DESC);
        oprot.writeI64(this.macAddress);
        oprot.writeFieldEnd();
         if (this.riceSignalDbm != null && hasRiceSignalDbm()) {
            oprot.writeFieldBegin(RICE_SIGNAL_DBM_DESC);
            {
                oprot.writeListBegin(new TList((byte)4, this.riceSignalDbm.size()));
                for (double value : this.riceSignalDbm) {
                    oprot.writeDouble(value);
                }
                oprot.writeListEnd();
            }
            oprot.writeFieldEnd();
         }
         if (this.debugRssi != null && hasDebugRssi()) {
            oprot.writeFieldBegin(DEBUG_RSSI_DESC);
            {
                // Outer type code 15 declares a list whose elements are lists. Each row then gets
                // its own header, with element type 4 and its own size.
                oprot.writeListBegin(new TList((byte)15, this.debugRssi.size()));
                for (List<Double> row : this.debugRssi) {
                    {
                        oprot.writeListBegin(new TList((byte)4, row.size()));
                        for (double value : row) {
                            oprot.writeDouble(value);
                        }
                        oprot.writeListEnd();
                    }
                }
                oprot.writeListEnd();
            }
            oprot.writeFieldEnd();
         }
         if (this.debugPoints != null && hasDebugPoints()) {
            oprot.writeFieldBegin(DEBUG_POINTS_DESC);
            {
                oprot.writeListBegin(new TList((byte)12, this.debugPoints.size()));
                for (SurveyPoint point : this.debugPoints) {
                    point.write(oprot);
                }
                oprot.writeListEnd();
            }
            oprot.writeFieldEnd();
         }
         if (this.deprecatedObservationCount != null && hasDeprecatedObservationCount()) {
            oprot.writeFieldBegin(DEPRECATED_OBSERVATION_COUNT_DESC);
            {
                // Type code 10 marks i64 elements. Each Long is unboxed, so a null entry throws
                // NullPointerException.
                oprot.writeListBegin(new TList((byte)10, this.deprecatedObservationCount.size()));
                for (long count : this.deprecatedObservationCount) {
                    oprot.writeI64(count);
                }
                oprot.writeListEnd();
            }
            oprot.writeFieldEnd();
         }
         if (this.debugLocation != null && hasDebugLocation()) {
            oprot.writeFieldBegin(DEBUG_LOCATION_DESC);
            {
                oprot.writeListBegin(new TList((byte)12, this.debugLocation.size()));
                for (Point2d location : this.debugLocation) {
                    location.write(oprot);
                }
                oprot.writeListEnd();
            }
            oprot.writeFieldEnd();
         }
        // moments, like rayleighModeDbm and cellCertainty, depends only on the null test.
        if (this.moments != null) {
            oprot.writeFieldBegin(MOMENTS_DESC);
            {
                oprot.writeListBegin(new TList((byte)12, this.moments.size()));
                for (ObservationStats2 stats : this.moments) {
                    stats.write(oprot);
                }
                oprot.writeListEnd();
            }
            oprot.writeFieldEnd();
        }
        if (this.cellModeAndCertainty != null) {
            oprot.writeFieldBegin(CELL_MODE_AND_CERTAINTY_DESC);
            {
                // Type code 6 marks i16 elements, which readI16 reads back in read.
                oprot.writeListBegin(new TList((byte)6, this.cellModeAndCertainty.size()));
                for (short value : this.cellModeAndCertainty) {
                    oprot.writeI16(value);
                }
                oprot.writeListEnd();
            }
            oprot.writeFieldEnd();
        }
        if (this.modeFixedPointSpec != null) {
            oprot.writeFieldBegin(MODE_FIXED_POINT_SPEC_DESC);
            this.modeFixedPointSpec.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.certaintyFixedPointSpec != null) {
            oprot.writeFieldBegin(CERTAINTY_FIXED_POINT_SPEC_DESC);
            this.certaintyFixedPointSpec.write(oprot);
            oprot.writeFieldEnd();
        }
        // Both offsets are written unconditionally, so the receiver always sees fields 16 and 17,
        // with 0 when they were never assigned.
        oprot.writeFieldBegin(X_IDX_OFFSET_DESC);
        oprot.writeI32(this.xIdxOffset);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(Y_IDX_OFFSET_DESC);
        oprot.writeI32(this.yIdxOffset);
        oprot.writeFieldEnd();
         // rows and cols are the only numeric fields that write checks against their isset bits.
         if (this.isRowsSet()) {
            oprot.writeFieldBegin(ROWS_DESC);
            oprot.writeI32(this.rows);
            oprot.writeFieldEnd();
         }
         if (this.isColsSet()) {
            oprot.writeFieldBegin(COLS_DESC);
            oprot.writeI32(this.cols);
            oprot.writeFieldEnd();
         }
        // The stop marker is what ends the field loop in read on the decoding side.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Builds a one-line text form. debug_boundaries, riceSignalDbm, DEPRECATED_bssid and the
     * deprecated and debug lists appear only when present. xIdxOffset, yIdxOffset and macAddress
     * always print their value, and rows and cols print only when set. The remaining lists and
     * specs always print, showing null when absent. A fresh instance prints
     * ApRssiMap(xIdxOffset:0, yIdxOffset:0, rayleighModeDbm:null, cellCertainty:null,
     * cellModeAndCertainty:null, modeFixedPointSpec:null, certaintyFixedPointSpec:null,
     * macAddress:0, moments:null).
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ApRssiMap(");
        // Tracks whether a separator is needed. Once any entry is appended it stays false, so each
        // later entry is preceded by a comma and a space.
        boolean first = true;

         if (hasDebugBoundaries()) {
            sb.append("debug_boundaries:");
            if (this.debugBoundaries == null) {
                sb.append("null");
            } else {
                sb.append(this.debugBoundaries);
            }
            first = false;
         }
        // When debug_boundaries was absent, first is still true here, so xIdxOffset opens the list
        // with no separator.
        if (!first) sb.append(", ");
        sb.append("xIdxOffset:");
        sb.append(this.xIdxOffset);
        first = false;
        if (!first) sb.append(", ");
        sb.append("yIdxOffset:");
        sb.append(this.yIdxOffset);
        first = false;
         if (isRowsSet()) {
            if (!first) sb.append(", ");
            sb.append("rows:");
            sb.append(this.rows);
            first = false;
         }
         if (isColsSet()) {
            if (!first) sb.append(", ");
            sb.append("cols:");
            sb.append(this.cols);
            first = false;
         }
        if (!first) sb.append(", ");
        sb.append("rayleighModeDbm:");
        if (this.rayleighModeDbm == null) {
            sb.append("null");
        } else {
            // Lists print through their own toString; a two-element ArrayList of doubles, for
            // example, prints as [1.5, -2.0].
            sb.append(this.rayleighModeDbm);
        }
         // riceSignalDbm appears only when non-null. first is already false at this point, so the
         // entry is preceded by a separator.
         if (this.hasRiceSignalDbm()) {
            if (!first) sb.append(", ");
            sb.append("riceSignalDbm:");
            if (this.riceSignalDbm == null) {
                sb.append("null");
            } else {
                sb.append(this.riceSignalDbm);
            }
         }
        if (!first) sb.append(", ");
        sb.append("cellCertainty:");
        if (this.cellCertainty == null) {
            sb.append("null");
        } else {
            sb.append(this.cellCertainty);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("cellModeAndCertainty:");
        if (this.cellModeAndCertainty == null) {
            sb.append("null");
        } else {
            sb.append(this.cellModeAndCertainty);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("modeFixedPointSpec:");
        if (this.modeFixedPointSpec == null) {
            sb.append("null");
        } else {
            sb.append(this.modeFixedPointSpec);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("certaintyFixedPointSpec:");
        if (this.certaintyFixedPointSpec == null) {
            sb.append("null");
        } else {
            sb.append(this.certaintyFixedPointSpec);
        }
        first = false;
         if (hasDeprecatedBssid()) {
            if (!first) sb.append(", ");
            sb.append("DEPRECATED_bssid:");
            if (this.deprecatedBssid == null) {
                sb.append("null");
            } else {
                sb.append(this.deprecatedBssid);
            }
            first = false;
         }
        // macAddress always prints, whether or not its isset bit is on.
        if (!first) sb.append(", ");
        sb.append("macAddress:");
        sb.append(this.macAddress);
        first = false;
         if (hasDeprecatedValue()) {
            if (!first) sb.append(", ");
            sb.append("DEPRECATED_value:");
            if (this.deprecatedValue == null) {
                sb.append("null");
            } else {
                sb.append(this.deprecatedValue);
            }
            first = false;
         }
         if (hasDeprecatedObservationCount()) {
            if (!first) sb.append(", ");
            sb.append("DEPRECATED_observationCount:");
            if (this.deprecatedObservationCount == null) {
                sb.append("null");
            } else {
                sb.append(this.deprecatedObservationCount);
            }
            first = false;
         }
         if (hasDebugRssi()) {
            if (!first) sb.append(", ");
            sb.append("debug_rssi:");
            if (this.debugRssi == null) {
                sb.append("null");
            } else {
                sb.append(this.debugRssi);
            }
            first = false;
         }
         if (hasDebugPoints()) {
            if (!first) sb.append(", ");
            sb.append("debug_points:");
            if (this.debugPoints == null) {
                sb.append("null");
            } else {
                sb.append(this.debugPoints);
            }
            first = false;
         }
         if (hasDebugLocation()) {
            if (!first) sb.append(", ");
            sb.append("debug_location:");
            if (this.debugLocation == null) {
                sb.append("null");
            } else {
                sb.append(this.debugLocation);
            }
            first = false;
         }
        if (!first) sb.append(", ");
        sb.append("moments:");
        if (this.moments == null) {
            sb.append("null");
        } else {
            sb.append(this.moments);
        }
        first = false;
        // Closes the text form after moments, which always prints as the last entry.
        sb.append(")");
        return sb.toString();
    }

    /**
     * Has an empty body, so it never throws. read and write both call it, so any check added here
     * would apply to decoding and encoding alike.
     */
    public void validate() throws TException {
    }
}
