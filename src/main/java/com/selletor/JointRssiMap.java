/*
 * Carries a list of MAC address strings, three doubles and four nested structs as a Thrift struct,
 * and converts it to and from a TProtocol stream. read walks field headers until the stop marker
 * and fills the public fields, and write emits them in ascending field-id order; both call
 * validate. Presence is tracked in two ways, and equality, ordering, serialization and toString
 * all consult it: reference fields count as set when non-null, while the three doubles use bits in
 * issetBitfield that read and the setXxxIsSet methods maintain. The static metaDataMap describes
 * each field's name, requirement and type, and is registered with Thrift's FieldMetaData registry
 * when the class loads.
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

public class JointRssiMap implements Struct, Serializable, Cloneable {

    /**
     * Maps each field's Thrift id to its wire name; the constant order here, not the id order,
     * decides iteration order in the EnumMap behind metaDataMap.
     */
    public enum Fields {
        MAC_ADDRESSES((short) 3, "macAddresses"),
        DEPRECATED_GLOBAL_VARIANCE((short) 7, "DEPRECATED_globalVariance"),
        DEPRECATED_GLOBAL_MEAN((short) 8, "DEPRECATED_globalMean"),
        ANTENNA_MIN((short) 9, "antennaMin"),
        DEPRECATED_BOTTOM_LEFT((short) 5, "DEPRECATED_bottomLeft"),
        DEPRECATED_TOP_RIGHT((short) 6, "DEPRECATED_topRight"),
        GLOBAL_DBM((short) 10, "globalDbm"),
        COORDINATE_FRAME((short) 11, "coordinateFrame");

        /**
         * Filled once in the static block below with one entry per constant, keyed by wire name
         * such as "antennaMin"; a repeated name would keep only the last constant.
         */
        private static final Map<String, Fields> BY_NAME = new HashMap();
        private final String _fieldName;
        private final short _thriftId;

        static {
            for (Fields field : EnumSet.allOf(Fields.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }

        private Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        public String getFieldName() {
            return this._fieldName;
        }
    }

    /**
     * The descriptors carry the wire name, the Thrift type code (15 list, 12 struct, 4 double) and
     * the field id that write puts in each field header; read matches on the same id and type.
     */
    private static final TStruct STRUCT_DESC = new TStruct("JointRssiMap");
    private static final TField MAC_ADDRESSES_FIELD_DESC = new TField("macAddresses", (byte) 15, (short) 3);
    private static final TField DEPRECATED_BOTTOM_LEFT_FIELD_DESC = new TField("DEPRECATED_bottomLeft", (byte) 12, (short) 5);
    private static final TField DEPRECATED_GLOBAL_VARIANCE_FIELD_DESC = new TField("DEPRECATED_globalVariance", (byte) 4, (short) 7);
    private static final TField DEPRECATED_GLOBAL_MEAN_FIELD_DESC = new TField("DEPRECATED_globalMean", (byte) 4, (short) 8);
    private static final TField ANTENNA_MIN_FIELD_DESC = new TField("antennaMin", (byte) 4, (short) 9);
    private static final TField DEPRECATED_TOP_RIGHT_FIELD_DESC = new TField("DEPRECATED_topRight", (byte) 12, (short) 6);
    private static final TField COORDINATE_FRAME_FIELD_DESC = new TField("coordinateFrame", (byte) 12, (short) 11);
    private static final TField GLOBAL_DBM_FIELD_DESC = new TField("globalDbm", (byte) 12, (short) 10);
    /**
     * Counts as set when non-null, so an empty list is still written as a zero-length list, while
     * null omits field 3 entirely.
     */
    public List<String> macAddresses;

    public Point2d deprecatedBottomLeft;
    public double deprecatedGlobalMean;

    public double deprecatedGlobalVariance;
    public Point2d deprecatedTopRight;
    // Tracks which primitive fields have been assigned
    private BitSet issetBitfield = new BitSet(3);

    public boolean isSetMacAddresses() {
        return this.macAddresses != null;
    }

    public boolean isSetDeprecatedGlobalVariance() {
        return this.issetBitfield.get(0);
    }

    public void setDeprecatedGlobalVarianceIsSet(boolean value) {
        this.issetBitfield.set(0, value);
    }

    public boolean isSetDeprecatedGlobalMean() {
        return this.issetBitfield.get(1);
    }

    public void setDeprecatedGlobalMeanIsSet(boolean value) {
        this.issetBitfield.set(1, value);
    }

    public boolean isSetAntennaMin() {
        return this.issetBitfield.get(2);
    }

    public void setAntennaMinIsSet(boolean value) {
        this.issetBitfield.set(2, value);
    }

    /**
     * Struct-valued fields have no bit of their own; setting the field to null is how a caller
     * marks it absent.
     */
    public boolean isSetDeprecatedBottomLeft() {
        return this.deprecatedBottomLeft != null;
    }

    public boolean isSetDeprecatedTopRight() {
        return this.deprecatedTopRight != null;
    }

    public boolean isSetGlobalDbm() {
        return this.globalDbm != null;
    }

    public boolean isSetCoordinateFrame() {
        return this.coordinateFrame != null;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null || !(that instanceof JointRssiMap)) {
            return false;
        }
        return deepEquals((JointRssiMap) that);
    }

    /**
     * Compares field by field and returns false at the first difference; a field absent on both
     * sides matches, and a field present on only one side fails.
     */
    public boolean deepEquals(JointRssiMap that) {
        if (that == null) {
            return false;
        }
        boolean this_present_macAddresses = isSetMacAddresses();
        boolean that_present_macAddresses = that.isSetMacAddresses();
        // For example, one side null and the other an empty list gives false, since presence
        // differs before list contents are looked at.
        if ((this_present_macAddresses || that_present_macAddresses) && (!this_present_macAddresses || !that_present_macAddresses || !this.macAddresses.equals(that.macAddresses))) {
            return false;
        }
        boolean this_present_DEPRECATED_globalVariance = isSetDeprecatedGlobalVariance();
        boolean that_present_DEPRECATED_globalVariance = that.isSetDeprecatedGlobalVariance();
        if (!(!this_present_DEPRECATED_globalVariance && !that_present_DEPRECATED_globalVariance)) {
            if (this_present_DEPRECATED_globalVariance && that_present_DEPRECATED_globalVariance) {
                //noinspection RedundantIfStatement,FloatingPointEquality
                if (this.deprecatedGlobalVariance != that.deprecatedGlobalVariance) {
                    return false;
                }
            } else {
                return false;
            }
        }
        boolean this_present_DEPRECATED_globalMean = isSetDeprecatedGlobalMean();
        boolean that_present_DEPRECATED_globalMean = that.isSetDeprecatedGlobalMean();
        if (!(!this_present_DEPRECATED_globalMean && !that_present_DEPRECATED_globalMean)) {
            if (this_present_DEPRECATED_globalMean && that_present_DEPRECATED_globalMean) {
                //noinspection RedundantIfStatement,FloatingPointEquality
                if (this.deprecatedGlobalMean != that.deprecatedGlobalMean) {
                    return false;
                }
            } else {
                return false;
            }
        }
        //noinspection FloatingPointEquality
        if (this.antennaMin != that.antennaMin) {
            return false;
        }
        boolean this_present_DEPRECATED_bottomLeft = isSetDeprecatedBottomLeft();
        boolean that_present_DEPRECATED_bottomLeft = that.isSetDeprecatedBottomLeft();
        if (!(!this_present_DEPRECATED_bottomLeft && !that_present_DEPRECATED_bottomLeft)) {
            if (this_present_DEPRECATED_bottomLeft && that_present_DEPRECATED_bottomLeft) {
                //noinspection RedundantIfStatement
                if (!this.deprecatedBottomLeft.equalsTo(that.deprecatedBottomLeft)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        boolean this_present_DEPRECATED_topRight = isSetDeprecatedTopRight();
        boolean that_present_DEPRECATED_topRight = that.isSetDeprecatedTopRight();
        if (!(!this_present_DEPRECATED_topRight && !that_present_DEPRECATED_topRight)) {
            if (this_present_DEPRECATED_topRight && that_present_DEPRECATED_topRight) {
                //noinspection RedundantIfStatement
                if (!this.deprecatedTopRight.equalsTo(that.deprecatedTopRight)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        boolean this_present_globalDbm = isSetGlobalDbm();
        boolean that_present_globalDbm = that.isSetGlobalDbm();
        if (!(!this_present_globalDbm && !that_present_globalDbm)) {
            if (this_present_globalDbm && that_present_globalDbm) {
                //noinspection RedundantIfStatement
                if (!this.globalDbm.isEqualTo(that.globalDbm)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        boolean this_present_coordinateFrame = isSetCoordinateFrame();
        boolean that_present_coordinateFrame = that.isSetCoordinateFrame();
        // Same rule as the blocks above: a mismatch in presence returns false, and equal presence
        // with both set defers to isEqualTo.
        if (this_present_coordinateFrame || that_present_coordinateFrame) {
            if (!(this_present_coordinateFrame && that_present_coordinateFrame)) {
                return false;
            }
            //noinspection SimplifiableIfStatement,RedundantIfStatement
            if (!this.coordinateFrame.isEqualTo(that.coordinateFrame)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public int compareTo(Object __generic_other) {
        // The cast throws ClassCastException for any argument that is not a JointRssiMap.
        return compareToTyped((JointRssiMap) __generic_other);
    }

    /**
     * Orders by each field in turn (macAddresses, the two deprecated doubles, antennaMin, the two
     * corner points, globalDbm, coordinateFrame) and returns the first non-zero result. Within
     * each field, presence is compared first and the values only when both sides have it; a null
     * other throws NullPointerException at getClass.
     */
    public int compareToTyped(JointRssiMap other) {
        if (getClass().equals(other.getClass())) {
            // Boolean ordering puts false before true, so an instance missing a field sorts first:
            // this without macAddresses against other with them yields
            // Boolean.FALSE.compareTo(Boolean.TRUE), which is -1.
            int lastComparison = Boolean.valueOf(isSetMacAddresses()).compareTo(Boolean.valueOf(other.isSetMacAddresses()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetMacAddresses()) {
                lastComparison = TBaseHelper.compareTo(this.macAddresses, other.macAddresses);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetDeprecatedGlobalVariance()).compareTo(Boolean.valueOf(other.isSetDeprecatedGlobalVariance()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetDeprecatedGlobalVariance()) {
                lastComparison = TBaseHelper.compareTo(this.deprecatedGlobalVariance, other.deprecatedGlobalVariance);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetDeprecatedGlobalMean()).compareTo(Boolean.valueOf(other.isSetDeprecatedGlobalMean()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetDeprecatedGlobalMean()) {
                lastComparison = TBaseHelper.compareTo(this.deprecatedGlobalMean, other.deprecatedGlobalMean);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetAntennaMin()).compareTo(Boolean.valueOf(other.isSetAntennaMin()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetAntennaMin()) {
                lastComparison = TBaseHelper.compareTo(this.antennaMin, other.antennaMin);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetDeprecatedBottomLeft()).compareTo(Boolean.valueOf(other.isSetDeprecatedBottomLeft()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetDeprecatedBottomLeft()) {
                lastComparison = TBaseHelper.compareTo(this.deprecatedBottomLeft, other.deprecatedBottomLeft);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetDeprecatedTopRight()).compareTo(Boolean.valueOf(other.isSetDeprecatedTopRight()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetDeprecatedTopRight()) {
                lastComparison = TBaseHelper.compareTo(this.deprecatedTopRight, other.deprecatedTopRight);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetGlobalDbm()).compareTo(Boolean.valueOf(other.isSetGlobalDbm()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetGlobalDbm()) {
                lastComparison = TBaseHelper.compareTo(this.globalDbm, other.globalDbm);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetCoordinateFrame()).compareTo(Boolean.valueOf(other.isSetCoordinateFrame()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetCoordinateFrame()) {
                lastComparison = TBaseHelper.compareTo(this.coordinateFrame, other.coordinateFrame);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            return 0;
        }
        // Reached only for instances of different runtime classes, which are ordered by fully
        // qualified class name.
        return getClass().getName().compareTo(other.getClass().getName());
    }

    @Override
    public void read(TProtocol _iprot) throws TException {
        _iprot.readStructBegin();
        while (true) {
            TField _field = _iprot.readFieldBegin();
            // Type 0 is Thrift's stop marker, the only exit from the loop, so the trailing
            // readStructEnd and validate run once per struct.
            if (_field.type == 0) {
                _iprot.readStructEnd();
                validate();
                return;
            }
            switch (_field.id) {
                case 3:
                    // A known id with an unexpected wire type is skipped like an unknown field
                    // rather than raising an error, keeping the stream aligned on the next header.
                    if (_field.type != 15) {
                        TProtocolUtil.skip(_iprot, _field.type);
                        break;
                    } else {
                        TList _list0 = _iprot.readListBegin();
                        // The list is sized from the header's element count and replaces any
                        // previous list; the element type in the header is not checked, and each
                        // element is read as a string.
                        this.macAddresses = new ArrayList(_list0.size);
                        for (int _i1 = 0; _i1 < _list0.size; _i1++) {
                            this.macAddresses.add(_iprot.readString());
                        }
                        _iprot.readListEnd();
                        break;
                    }
                case 5:
                    if (_field.type != 12) {
                        TProtocolUtil.skip(_iprot, _field.type);
                        break;
                    } else {
                        // A fresh nested object is created for each occurrence and fills itself
                        // from the same protocol, consuming the nested struct up to its own stop
                        // marker.
                        this.deprecatedBottomLeft = new Point2d();
                        this.deprecatedBottomLeft.read(_iprot);
                        break;
                    }
                case 6:
                    if (_field.type != 12) {
                        TProtocolUtil.skip(_iprot, _field.type);
                        break;
                    } else {
                        this.deprecatedTopRight = new Point2d();
                        this.deprecatedTopRight.read(_iprot);
                        break;
                    }
                case 7:
                    if (_field.type != 4) {
                        TProtocolUtil.skip(_iprot, _field.type);
                        break;
                    } else {
                        this.deprecatedGlobalVariance = _iprot.readDouble();
                        // read marks the bit, so a double that arrives as 0.0 still counts as
                        // present, unlike a double that is never read.
                        setDeprecatedGlobalVarianceIsSet(true);
                        break;
                    }
                case 8:
                    if (_field.type != 4) {
                        TProtocolUtil.skip(_iprot, _field.type);
                        break;
                    } else {
                        this.deprecatedGlobalMean = _iprot.readDouble();
                        setDeprecatedGlobalMeanIsSet(true);
                        break;
                    }
                case 9:
                    if (_field.type != 4) {
                        TProtocolUtil.skip(_iprot, _field.type);
                        break;
                    } else {
                        this.antennaMin = _iprot.readDouble();
                        setAntennaMinIsSet(true);
                        break;
                    }
                case 10:
                    if (_field.type != 12) {
                        TProtocolUtil.skip(_iprot, _field.type);
                        break;
                    } else {
                        this.globalDbm = new ObservationStats2();
                        this.globalDbm.read(_iprot);
                        break;
                    }
                case 11:
                    if (_field.type != 12) {
                        TProtocolUtil.skip(_iprot, _field.type);
                        break;
                    } else {
                        this.coordinateFrame = new BoundedCellCoordinateFrame();
                        this.coordinateFrame.read(_iprot);
                        break;
                    }
                // Ids not listed here, such as 1, 2 or 4, are skipped, so data written by a peer
                // with extra fields still parses.
                default:
                    TProtocolUtil.skip(_iprot, _field.type);
                    break;
            }
            // Called after every field, including skipped ones, so each readFieldBegin is balanced
            // before the next header is read.
            _iprot.readFieldEnd();
        }
    }

    @Override
    public void write(TProtocol _oprot) throws TException {
        validate();
        _oprot.writeStructBegin(STRUCT_DESC);
        if (this.macAddresses != null) {
            _oprot.writeFieldBegin(MAC_ADDRESSES_FIELD_DESC);
            // The list header declares element type 11 (string) and the current size; a null
            // element in the list would reach writeString unchecked.
            _oprot.writeListBegin(new TList((byte) 11, this.macAddresses.size()));
            for (String _iter3 : this.macAddresses) {
                _oprot.writeString(_iter3);
            }
            _oprot.writeListEnd();
            _oprot.writeFieldEnd();
        }
        // Passes only when the point is non-null, which is also what isSetDeprecatedBottomLeft
        // tests.
        if (!(this.deprecatedBottomLeft == null || !isSetDeprecatedBottomLeft())) {
            _oprot.writeFieldBegin(DEPRECATED_BOTTOM_LEFT_FIELD_DESC);
            this.deprecatedBottomLeft.write(_oprot);
            _oprot.writeFieldEnd();
        }
        if (!(this.deprecatedTopRight == null || !isSetDeprecatedTopRight())) {
            _oprot.writeFieldBegin(DEPRECATED_TOP_RIGHT_FIELD_DESC);
            this.deprecatedTopRight.write(_oprot);
            _oprot.writeFieldEnd();
        }
        // The two deprecated doubles depend on their bits: a value assigned without
        // setDeprecatedGlobalVarianceIsSet(true) is not written.
        if (isSetDeprecatedGlobalVariance()) {
            _oprot.writeFieldBegin(DEPRECATED_GLOBAL_VARIANCE_FIELD_DESC);
            _oprot.writeDouble(this.deprecatedGlobalVariance);
            _oprot.writeFieldEnd();
        }
        if (isSetDeprecatedGlobalMean()) {
            _oprot.writeFieldBegin(DEPRECATED_GLOBAL_MEAN_FIELD_DESC);
            _oprot.writeDouble(this.deprecatedGlobalMean);
            _oprot.writeFieldEnd();
        }
        // antennaMin is written unconditionally, whatever bit 2 says, so an instance never given a
        // value emits 0.0.
        _oprot.writeFieldBegin(ANTENNA_MIN_FIELD_DESC);
        _oprot.writeDouble(this.antennaMin);
        _oprot.writeFieldEnd();
        if (this.globalDbm != null) {
            _oprot.writeFieldBegin(GLOBAL_DBM_FIELD_DESC);
            this.globalDbm.write(_oprot);
            _oprot.writeFieldEnd();
        }
        if (this.coordinateFrame != null) {
            _oprot.writeFieldBegin(COORDINATE_FRAME_FIELD_DESC);
            this.coordinateFrame.write(_oprot);
            _oprot.writeFieldEnd();
        }
        // The stop marker ends the struct; read relies on it to leave its loop.
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("JointRssiMap(");
        sb.append("macAddresses:");
        if (this.macAddresses == null) {
            sb.append("null");
        } else {
            sb.append(this.macAddresses);
        }
        if (isSetDeprecatedGlobalVariance()) {
            sb.append(", ");
            sb.append("DEPRECATED_globalVariance:");
            sb.append(this.deprecatedGlobalVariance);
        }
        if (isSetDeprecatedGlobalMean()) {
            sb.append(", ");
            sb.append("DEPRECATED_globalMean:");
            sb.append(this.deprecatedGlobalMean);
        }
        sb.append(", ");
        sb.append("antennaMin:");
        sb.append(this.antennaMin);
        // isSetDeprecatedBottomLeft already means non-null, so inside this block the point itself
        // is printed.
        if (isSetDeprecatedBottomLeft()) {
            sb.append(", ");
            sb.append("DEPRECATED_bottomLeft:");
            if (this.deprecatedBottomLeft == null) {
                sb.append("null");
            } else {
                sb.append(this.deprecatedBottomLeft);
            }
        }
        if (isSetDeprecatedTopRight()) {
            sb.append(", ");
            sb.append("DEPRECATED_topRight:");
            if (this.deprecatedTopRight == null) {
                sb.append("null");
            } else {
                sb.append(this.deprecatedTopRight);
            }
        }
        sb.append(", ");
        sb.append("globalDbm:");
        if (this.globalDbm == null) {
            sb.append("null");
        } else {
            sb.append(this.globalDbm);
        }
        sb.append(", ");
        sb.append("coordinateFrame:");
        if (this.coordinateFrame == null) {
            sb.append("null");
        } else {
            sb.append(this.coordinateFrame);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Called at the end of read and the start of write; its body is empty, so any combination of
     * present and absent fields passes.
     */
    public void validate() throws TException {
    }

    public double antennaMin;
    public ObservationStats2 globalDbm;
    public BoundedCellCoordinateFrame coordinateFrame;
    /**
     * Maps each field to its name, requirement code (2 optional, 3 default) and value type;
     * wrapped read-only once built.
     */
    public final static Map<JointRssiMap.Fields, FieldMetaData> metaDataMap;

    static {
        // EnumMap iterates in the declaration order of Fields, so readers of metaDataMap see
        // MAC_ADDRESSES first and COORDINATE_FRAME last.
        Map<JointRssiMap.Fields, FieldMetaData> tmpMap = new EnumMap<>(JointRssiMap.Fields.class);
        //noinspection SpellCheckingInspection
        tmpMap.put(JointRssiMap.Fields.MAC_ADDRESSES, new FieldMetaData("macAddresses", (byte) 3, new ListMetaData((byte) 15, new FieldValueMetaData((byte) 11))));
        //noinspection SpellCheckingInspection
        tmpMap.put(JointRssiMap.Fields.DEPRECATED_GLOBAL_VARIANCE, new FieldMetaData("DEPRECATED_globalVariance", (byte) 2, new FieldValueMetaData((byte) 4)));
        //noinspection SpellCheckingInspection
        tmpMap.put(JointRssiMap.Fields.DEPRECATED_GLOBAL_MEAN, new FieldMetaData("DEPRECATED_globalMean", (byte) 2, new FieldValueMetaData((byte) 4)));
        //noinspection SpellCheckingInspection
        tmpMap.put(JointRssiMap.Fields.ANTENNA_MIN, new FieldMetaData("antennaMin", (byte) 3, new FieldValueMetaData((byte) 4)));
        //noinspection SpellCheckingInspection
        tmpMap.put(JointRssiMap.Fields.DEPRECATED_BOTTOM_LEFT, new FieldMetaData("DEPRECATED_bottomLeft", (byte) 2, new StructMetaData((byte) 12, Point2d.class)));
        //noinspection SpellCheckingInspection
        tmpMap.put(JointRssiMap.Fields.DEPRECATED_TOP_RIGHT, new FieldMetaData("DEPRECATED_topRight", (byte) 2, new StructMetaData((byte) 12, Point2d.class)));
        tmpMap.put(JointRssiMap.Fields.GLOBAL_DBM, new FieldMetaData("globalDbm", (byte) 3, new StructMetaData((byte) 12, ObservationStats2.class)));
        tmpMap.put(JointRssiMap.Fields.COORDINATE_FRAME, new FieldMetaData("coordinateFrame", (byte) 3, new StructMetaData((byte) 12, BoundedCellCoordinateFrame.class)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the map under this class so Thrift's FieldMetaData lookup by class can find
        // it; this runs in the static initializer, when the class is first initialized.
        FieldMetaData.addStructMetaDataMap(JointRssiMap.class, (java.util.Map) metaDataMap);
    }
}
