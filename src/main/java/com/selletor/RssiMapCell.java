/*
 * Carries two doubles, rayleighModeDbm and cellCertainty, as a Thrift struct with field ids 1 and
 * 2, serialized through read and write. Bits 0 and 1 of issetBitfield record whether each double
 * was assigned by the two-argument constructor, by read or by a setter. compareToTyped consults
 * those bits, while deepEquals, write and toString use the raw values.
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

public class RssiMapCell implements Struct, Serializable, Cloneable {

    /**
     * Constants follow id order 1 and 2, so the EnumMap behind metaDataMap iterates
     * rayleighModeDbm before cellCertainty.
     */
    public enum Fields {
        RAYLEIGH_MODE_DBM((short) 1, "rayleighModeDbm"),
        CELL_CERTAINTY((short) 2, "cellCertainty");

        private static final Map<String, Fields> BY_NAME = new HashMap();
        private final String _fieldName;
        private final short _thriftId;

        static {
            for (Fields field : EnumSet.allOf(Fields.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }

        Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }
        public String getFieldName() {
            return this._fieldName;
        }
    }

    private static final TStruct STRUCT_DESC = new TStruct("RssiMapCell");
    private static final TField RAYLEIGH_MODE_DBM_FIELD_DESC = new TField("rayleighModeDbm", (byte) 4, (short) 1);
    private static final TField CELL_CERTAINTY_FIELD_DESC = new TField("cellCertainty", (byte) 4, (short) 2);
    public double cellCertainty;
    // Tracks which primitive fields have been assigned
    private BitSet issetBitfield = new BitSet(2);
    public double rayleighModeDbm;
    public final static Map<RssiMapCell.Fields, FieldMetaData> metaDataMap;

    static {
        Map<RssiMapCell.Fields, FieldMetaData> tmpMap = new EnumMap<>(RssiMapCell.Fields.class);
        //noinspection SpellCheckingInspection
        tmpMap.put(RssiMapCell.Fields.RAYLEIGH_MODE_DBM, new FieldMetaData("rayleighModeDbm", (byte) 3, new FieldValueMetaData((byte) 4)));
        //noinspection SpellCheckingInspection
        tmpMap.put(RssiMapCell.Fields.CELL_CERTAINTY, new FieldMetaData("cellCertainty", (byte) 3, new FieldValueMetaData((byte) 4)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the read-only map under RssiMapCell.class so Thrift's FieldMetaData lookup by
        // class finds it after class initialization.
        FieldMetaData.addStructMetaDataMap(RssiMapCell.class, (java.util.Map) metaDataMap);
    }

    @Override
    public int compareTo(Object __generic_other) {
        // The cast throws ClassCastException for any argument that is not an RssiMapCell.
        return compareToTyped((RssiMapCell) __generic_other);
    }

    public RssiMapCell() {
    }

    /**
     * Sets both values and both bits, so a cell built here is fully present for compareToTyped.
     */
    public RssiMapCell(double rayleighModeDbm, double cellCertainty) {
        this();
        this.rayleighModeDbm = rayleighModeDbm;
        setRayleighModeDbmIsSet(true);
        this.cellCertainty = cellCertainty;
        setCellCertaintyIsSet(true);
    }

    public boolean isSetRayleighModeDbm() {
        return this.issetBitfield.get(0);
    }

    public void setRayleighModeDbmIsSet(boolean value) {
        this.issetBitfield.set(0, value);
    }

    public boolean isSetCellCertainty() {
        return this.issetBitfield.get(1);
    }

    public void setCellCertaintyIsSet(boolean value) {
        this.issetBitfield.set(1, value);
    }

    @Override
    public boolean equals(Object that) {
        if (that == null || !(that instanceof RssiMapCell)) {
            return false;
        }
        return deepEquals((RssiMapCell) that);
    }

    /**
     * Compares only the two values with primitive !=, so NaN never matches itself, 0.0 matches
     * -0.0, and the set bits are ignored.
     */
    public boolean deepEquals(RssiMapCell that) {
        if (that == null) {
            return false;
        }
        //noinspection FloatingPointEquality
        if (this.rayleighModeDbm != that.rayleighModeDbm) {
            return false;
        }
        //noinspection RedundantIfStatement,FloatingPointEquality
        if (this.cellCertainty != that.cellCertainty) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Orders by rayleighModeDbm and then cellCertainty, checking presence before value: a
     * default-constructed cell against one from the two-argument constructor gives
     * Boolean.FALSE.compareTo(Boolean.TRUE), which is -1, before any value is read.
     */
    public int compareToTyped(RssiMapCell other) {
        if (getClass().equals(other.getClass())) {
            int lastComparison = Boolean.valueOf(isSetRayleighModeDbm()).compareTo(Boolean.valueOf(other.isSetRayleighModeDbm()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetRayleighModeDbm()) {
                lastComparison = TBaseHelper.compareTo(this.rayleighModeDbm, other.rayleighModeDbm);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetCellCertainty()).compareTo(Boolean.valueOf(other.isSetCellCertainty()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetCellCertainty()) {
                lastComparison = TBaseHelper.compareTo(this.cellCertainty, other.cellCertainty);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            return 0;
        }
        return getClass().getName().compareTo(other.getClass().getName());
    }

    @Override
    public void read(TProtocol _iprot) throws TException {
        _iprot.readStructBegin();
        while (true) {
            TField _field = _iprot.readFieldBegin();
            // Type 0 is Thrift's stop marker and the only way out of the loop.
            if (_field.type == 0) {
                _iprot.readStructEnd();
                validate();
                return;
            }
            switch (_field.id) {
                case 1:
                    if (_field.type != 4) {
                        TProtocolUtil.skip(_iprot, _field.type);
                        break;
                    } else {
                        this.rayleighModeDbm = _iprot.readDouble();
                        setRayleighModeDbmIsSet(true);
                        break;
                    }
                case 2:
                    if (_field.type != 4) {
                        TProtocolUtil.skip(_iprot, _field.type);
                        break;
                    } else {
                        this.cellCertainty = _iprot.readDouble();
                        setCellCertaintyIsSet(true);
                        break;
                    }
                default:
                    TProtocolUtil.skip(_iprot, _field.type);
                    break;
            }
            _iprot.readFieldEnd();
        }
    }

    @Override
    public void write(TProtocol _oprot) throws TException {
        validate();
        _oprot.writeStructBegin(STRUCT_DESC);
        _oprot.writeFieldBegin(RAYLEIGH_MODE_DBM_FIELD_DESC);
        _oprot.writeDouble(this.rayleighModeDbm);
        _oprot.writeFieldEnd();
        _oprot.writeFieldBegin(CELL_CERTAINTY_FIELD_DESC);
        _oprot.writeDouble(this.cellCertainty);
        _oprot.writeFieldEnd();
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("RssiMapCell(");
        sb.append("rayleighModeDbm:");
        sb.append(this.rayleighModeDbm);
        sb.append(", ");
        sb.append("cellCertainty:");
        sb.append(this.cellCertainty);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Called at the end of read and the start of write; with an empty body it accepts every state.
     */
    public void validate() throws TException {
    }
}
