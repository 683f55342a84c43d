/*
 * Carries a pos point, a double powerDbm and an int frequencyMhz as a Thrift struct with field ids
 * 1 to 3, serialized through read and write. pos counts as set when non-null, while powerDbm and
 * frequencyMhz use bits 0 and 1 of issetBitfield, which the three-argument constructor and read
 * set. compareToTyped orders by those presence flags first, whereas deepEquals and write use the
 * values directly.
 */
package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.meta_data.StructMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class SurveyPoint implements Struct, Serializable, Cloneable {

    public enum Fields {
        POS((short) 1, "pos"),
        POWER_DBM((short) 2, "powerDbm"),
        FREQUENCY_MHZ((short) 3, "frequencyMhz");

        /**
         * Filled in the static block with one entry per constant, keyed by wire name such as
         * "powerDbm".
         */
        private static final Map<String, SurveyPoint.Fields> BY_NAME = new HashMap();
        private final String _fieldName;
        private final short _thriftId;

        static {
            for (SurveyPoint.Fields field : EnumSet.allOf(SurveyPoint.Fields.class)) {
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


    private static final TStruct STRUCT_DESC = new TStruct("SurveyPoint");
    private static final TField POS_FIELD_DESC = new TField("pos", (byte) 12, (short) 1);
    private static final TField POWER_DBM_FIELD_DESC = new TField("powerDbm", (byte) 4, (short) 2);
    /**
     * Type code 8 is Thrift's 32-bit integer, matching the int field and the readI32 and writeI32
     * calls below.
     */
    private static final TField FREQUENCY_MHZ_FIELD_DESC = new TField("frequencyMhz", (byte) 8, (short) 3);
    public int frequencyMhz;
    // Tracks which primitive fields have been assigned
    private BitSet issetBitfield = new BitSet(2);
    public Point2d pos;
    public double powerDbm;
    public final static Map<SurveyPoint.Fields, FieldMetaData> metaDataMap;

    static {
        Map<SurveyPoint.Fields, FieldMetaData> tmpMap = new EnumMap<>(SurveyPoint.Fields.class);
        //noinspection SpellCheckingInspection
        tmpMap.put(SurveyPoint.Fields.POS, new FieldMetaData("pos", (byte) 3, new StructMetaData((byte) 12, Point2d.class)));
        //noinspection SpellCheckingInspection
        tmpMap.put(SurveyPoint.Fields.POWER_DBM, new FieldMetaData("powerDbm", (byte) 3, new FieldValueMetaData((byte) 4)));
        //noinspection SpellCheckingInspection
        tmpMap.put(SurveyPoint.Fields.FREQUENCY_MHZ, new FieldMetaData("frequencyMhz", (byte) 3, new FieldValueMetaData((byte) 8)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the read-only map under SurveyPoint.class for Thrift's FieldMetaData lookup by
        // class.
        FieldMetaData.addStructMetaDataMap(SurveyPoint.class, (java.util.Map) metaDataMap);
    }

    @Override
    public int compareTo(Object __generic_other) {
        // The cast throws ClassCastException for any argument that is not a SurveyPoint.
        return compareToTyped((SurveyPoint) __generic_other);
    }

    public SurveyPoint() {
    }

    /**
     * A null pos is stored as given, so the result can have both numeric bits set while isSetPos
     * is false.
     */
    public SurveyPoint(Point2d pos, double powerDbm, int frequencyMhz) {
        this();
        this.pos = pos;
        this.powerDbm = powerDbm;
        setPowerDbmIsSet(true);
        this.frequencyMhz = frequencyMhz;
        setFrequencyMhzIsSet(true);
    }

    public boolean isSetPos() {
        return this.pos != null;
    }

    public boolean isSetPowerDbm() {
        return this.issetBitfield.get(0);
    }

    public void setPowerDbmIsSet(boolean value) {
        this.issetBitfield.set(0, value);
    }

    public boolean isSetFrequencyMhz() {
        return this.issetBitfield.get(1);
    }

    public void setFrequencyMhzIsSet(boolean value) {
        this.issetBitfield.set(1, value);
    }

    @Override
    public boolean equals(Object that) {
        if (that == null || !(that instanceof SurveyPoint)) {
            return false;
        }
        return deepEquals((SurveyPoint) that);
    }

    /**
     * pos must match in presence and, when both are present, via equalsTo; the two numbers are
     * compared by value with their bits ignored, and powerDbm uses primitive != so NaN never
     * matches.
     */
    public boolean deepEquals(SurveyPoint that) {
        if (that == null) {
            return false;
        }
        boolean this_present_pos = isSetPos();
        boolean that_present_pos = that.isSetPos();
        if ((this_present_pos || that_present_pos) && (!this_present_pos || !that_present_pos || !this.pos.equalsTo(that.pos))) {
            return false;
        }
        //noinspection FloatingPointEquality
        if (this.powerDbm != that.powerDbm) {
            return false;
        }
        //noinspection RedundantIfStatement
        if (this.frequencyMhz != that.frequencyMhz) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Compares pos, then powerDbm, then frequencyMhz, each first by presence (absent sorts before
     * present) and then by value; the first non-zero result wins, and a null other throws
     * NullPointerException at getClass.
     */
    public int compareToTyped(SurveyPoint other) {
        if (getClass().equals(other.getClass())) {
            int lastComparison = Boolean.valueOf(isSetPos()).compareTo(Boolean.valueOf(other.isSetPos()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetPos()) {
                lastComparison = TBaseHelper.compareTo(this.pos, other.pos);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetPowerDbm()).compareTo(Boolean.valueOf(other.isSetPowerDbm()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetPowerDbm()) {
                lastComparison = TBaseHelper.compareTo(this.powerDbm, other.powerDbm);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetFrequencyMhz()).compareTo(Boolean.valueOf(other.isSetFrequencyMhz()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetFrequencyMhz()) {
                lastComparison = TBaseHelper.compareTo(this.frequencyMhz, other.frequencyMhz);
                // Both branches return lastComparison's value, since 0 is returned exactly when it
                // is 0; as the last field, its result is final either way.
                if (lastComparison == 0) {
                    return 0;
                }
                return lastComparison;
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
            if (_field.type == 0) {
                _iprot.readStructEnd();
                validate();
                return;
            }
            switch (_field.id) {
                case 1:
                    if (_field.type != 12) {
                        TProtocolUtil.skip(_iprot, _field.type);
                        break;
                    } else {
                        // A new point is created for each occurrence and reads its own nested
                        // struct from the same protocol.
                        this.pos = new Point2d();
                        this.pos.read(_iprot);
                        break;
                    }
                case 2:
                    if (_field.type != 4) {
                        TProtocolUtil.skip(_iprot, _field.type);
                        break;
                    } else {
                        this.powerDbm = _iprot.readDouble();
                        setPowerDbmIsSet(true);
                        break;
                    }
                case 3:
                    if (_field.type != 8) {
                        TProtocolUtil.skip(_iprot, _field.type);
                        break;
                    } else {
                        this.frequencyMhz = _iprot.readI32();
                        setFrequencyMhzIsSet(true);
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
        // pos is written only when non-null, but powerDbm and frequencyMhz are always written, so
        // unassigned values go out as 0.0 and 0.
        validate();
        _oprot.writeStructBegin(STRUCT_DESC);
        if (this.pos != null) {
            _oprot.writeFieldBegin(POS_FIELD_DESC);
            this.pos.write(_oprot);
            _oprot.writeFieldEnd();
        }
        _oprot.writeFieldBegin(POWER_DBM_FIELD_DESC);
        _oprot.writeDouble(this.powerDbm);
        _oprot.writeFieldEnd();
        _oprot.writeFieldBegin(FREQUENCY_MHZ_FIELD_DESC);
        _oprot.writeI32(this.frequencyMhz);
        _oprot.writeFieldEnd();
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SurveyPoint(");
        sb.append("pos:");
        if (this.pos == null) {
            sb.append("null");
        } else {
            sb.append(this.pos);
        }
        sb.append(", ");
        sb.append("powerDbm:");
        sb.append(this.powerDbm);
        sb.append(", ");
        sb.append("frequencyMhz:");
        sb.append(this.frequencyMhz);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Runs at the end of read and the start of write; its empty body accepts every combination of
     * fields.
     */
    public void validate() throws TException {
    }
}
