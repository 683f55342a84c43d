/*
 * Holds two Point2d endpoints, coordA and coordB, plus a floorId string, and moves them to and
 * from a Thrift protocol stream. A field counts as set only while it is non-null, and there are no
 * isset bits. equalsTo, compareWith, write and toString all use that rule to decide which fields
 * take part. read fills fields by wire id until the stop marker. write emits the non-null fields
 * in id order. The static block builds the field metadata once and registers it with FieldMetaData
 * under this class.
 */
package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.meta_data.StructMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;

@SuppressWarnings("all") public class DirectedLineSegment implements Struct, Serializable, Cloneable {
  /**
   * Wire descriptors pair each field name with its Thrift type code (12 for struct, 11 for string)
   * and its id. read matches incoming fields against the same ids 1 to 3.
   */
  private static final TStruct STRUCT_DESC = new TStruct("DirectedLineSegment");
  private static final TField COORD_A_FIELD_DESC = new TField("coordA", (byte) 12, (short)1);
  private static final TField COORD_B_FIELD_DESC = new TField("coordB", (byte) 12, (short)2);
  private static final TField FLOOR_ID_FIELD_DESC = new TField("floorId", (byte) 11, (short)3);

  /**
   * Assigning null is the only way to clear one of these fields, since presence is judged purely
   * by non-null.
   */
  public Point2d coordA;
  public Point2d coordB;
  public String floorId;
  /**
   * Read-only map from each field constant to its name, requirement level and type description,
   * filled once by the static block below.
   */
  public static final java.util.Map<DirectedLineSegmentField, FieldMetaData> metaDataMap;

  /**
   * Pairs each field with its wire id and name. BY_NAME indexes the constants by that name when
   * the enum class initialises.
   */
  public static enum DirectedLineSegmentField {
  COORD_A((short)1, "coordA"),
  COORD_B((short)2, "coordB"),
  FLOOR_ID((short)3, "floorId"),
;

    private static final java.util.Map<String, DirectedLineSegmentField> BY_NAME;
    static {
      BY_NAME = new HashMap<String, DirectedLineSegmentField>();
      for(DirectedLineSegmentField field : EnumSet.allOf(DirectedLineSegmentField.class)) {
        BY_NAME.put(field.getFieldName(), field);
      }
    }

    private final short thriftId;
    private final String fieldName;

    private DirectedLineSegmentField(short thriftId, String fieldName) {
      this.thriftId = thriftId;
      this.fieldName = fieldName;
    }

    public String getFieldName() {
      return this.fieldName;
    }
  }
  static {
    // EnumMap keeps entries in constant order. Requirement code 3 is Thrift's default level,
    // neither required nor optional. The finished map is wrapped read-only and registered with
    // FieldMetaData under this class so library code can find it by class.
    java.util.Map<DirectedLineSegmentField, FieldMetaData> tmpMap = new EnumMap<DirectedLineSegmentField, FieldMetaData>(DirectedLineSegmentField.class);
    tmpMap.put(DirectedLineSegmentField.COORD_A, new FieldMetaData("coordA", (byte) 3, 
        new StructMetaData((byte) 12, Point2d.class)));
    tmpMap.put(DirectedLineSegmentField.COORD_B, new FieldMetaData("coordB", (byte) 3, 
        new StructMetaData((byte) 12, Point2d.class)));
    tmpMap.put(DirectedLineSegmentField.FLOOR_ID, new FieldMetaData("floorId", (byte) 3, 
        new FieldValueMetaData((byte) 11)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(DirectedLineSegment.class, (java.util.Map) metaDataMap);
  }

  /**
   * Casts before comparing, so an argument that is not a DirectedLineSegment throws
   * ClassCastException instead of returning a result.
   */
  @Override
  public int compareTo(Object other) {
    return compareWith((DirectedLineSegment) other);
  }

  public DirectedLineSegment() {
  }

  // Returns true if field coordA is set (has been assigned a value) and false otherwise
  public boolean isSetCoordA() {
    return this.coordA != null;
  }

  // Returns true if field coordB is set (has been assigned a value) and false otherwise
  public boolean isSetCoordB() {
    return this.coordB != null;
  }

  // Returns true if field floorId is set (has been assigned a value) and false otherwise
  public boolean isSetFloorId() {
    return this.floorId != null;
  }

  @Override
  public boolean equals(Object _that) {
    if (_that == null)
      return false;
    if (_that instanceof DirectedLineSegment)
      return equalsTo((DirectedLineSegment)_that);
    return false;
  }

  /**
   * Applies one rule per field. A field unset on both sides is skipped, and one set on only one
   * side makes the result false. When both are set, points compare through Point2d.equalsTo and
   * floorId through String.equals. Example: equal endpoints with floorId null on one side and "2"
   * on the other are unequal.
   */
  public boolean equalsTo(DirectedLineSegment _that) {
    if (_that == null)
      return false;

    boolean this_present_coordA = true && this.isSetCoordA();
    boolean that_present_coordA = true && _that.isSetCoordA();
    if (this_present_coordA || that_present_coordA) {
      if (!(this_present_coordA && that_present_coordA))
        return false;
      if (!this.coordA.equalsTo(_that.coordA))
        return false;
    }

    boolean this_present_coordB = true && this.isSetCoordB();
    boolean that_present_coordB = true && _that.isSetCoordB();
    if (this_present_coordB || that_present_coordB) {
      if (!(this_present_coordB && that_present_coordB))
        return false;
      if (!this.coordB.equalsTo(_that.coordB))
        return false;
    }

    boolean this_present_floorId = true && this.isSetFloorId();
    boolean that_present_floorId = true && _that.isSetFloorId();
    if (this_present_floorId || that_present_floorId) {
      if (!(this_present_floorId && that_present_floorId))
        return false;
      if (!this.floorId.equals(_that.floorId))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Orders by coordA, then coordB, then floorId, returning at the first difference. For each field
   * an unset value sorts before a set one, because Boolean false compares below true. So this
   * without coordA against other with coordA returns -1 at once. Two set values are compared
   * through TBaseHelper.compareTo.
   */
  public int compareWith(DirectedLineSegment other) {
    int lastComparison = 0;

    if (!getClass().equals(other.getClass())) {
      // Reached only when the runtime classes differ, such as with a subclass; the class names
      // then decide the order.
      return getClass().getName().compareTo(other.getClass().getName());
    }

    lastComparison = Boolean.valueOf(isSetCoordA()).compareTo(other.isSetCoordA());
    if (lastComparison == 0) {
      if (this.isSetCoordA()) {
        lastComparison = TBaseHelper.compareTo(this.coordA, other.coordA);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
    } else {
      return lastComparison;
    }
    lastComparison = Boolean.valueOf(isSetCoordB()).compareTo(other.isSetCoordB());
    if (lastComparison == 0) {
      if (this.isSetCoordB()) {
        lastComparison = TBaseHelper.compareTo(this.coordB, other.coordB);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
    } else {
      return lastComparison;
    }
    lastComparison = Boolean.valueOf(isSetFloorId()).compareTo(other.isSetFloorId());
    if (lastComparison == 0) {
      if (this.isSetFloorId()) {
        lastComparison = TBaseHelper.compareTo(this.floorId, other.floorId);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
    } else {
      return lastComparison;
    }
    return 0;
  }

  /**
   * Reads fields until one with type 0, the stop marker. Fields are not cleared first, so a field
   * missing from the stream keeps whatever value this object held before the call. A field sent
   * twice ends with the later value.
   */
  @Override
  public void read(TProtocol iprot) throws TException {
    TField __field;
    iprot.readStructBegin();
    while (true)
    {
      __field = iprot.readFieldBegin();
      if (__field.type == 0) { 
        break;
      }
      switch (__field.id)
      {
        case 1:
          // A known id arriving with the wrong type is skipped rather than read, leaving the field
          // unchanged. On a match a new Point2d replaces any old one and is filled from the nested
          // struct.
          if (__field.type == 12) {
            this.coordA = new Point2d();
            this.coordA.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 2:
          if (__field.type == 12) {
            this.coordB = new Point2d();
            this.coordB.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 3:
          if (__field.type == 11) {
            this.floorId = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        // Ids other than 1 to 3 are skipped whole, so a stream carrying extra fields still parses.
        default:
          TProtocolUtil.skip(iprot, __field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
    // Runs only after the whole struct has been consumed, so any check placed in validate sees the
    // final field values.
    validate();
  }

  /**
   * Writes only the non-null fields, in id order 1, 2, 3, then the stop marker that read looks
   * for. A segment with every field null becomes an empty struct.
   */
  @Override
  public void write(TProtocol oprot) throws TException {
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    if (this.coordA != null) {
      oprot.writeFieldBegin(COORD_A_FIELD_DESC);
      this.coordA.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.coordB != null) {
      oprot.writeFieldBegin(COORD_B_FIELD_DESC);
      this.coordB.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.floorId != null) {
      oprot.writeFieldBegin(FLOOR_ID_FIELD_DESC);
      oprot.writeString(this.floorId);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /**
   * Always lists all three fields separated by ", ", printing null for unset ones. A new instance
   * gives DirectedLineSegment(coordA:null, coordB:null, floorId:null).
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("DirectedLineSegment(");
    boolean first = true;

    sb.append("coordA:");
    if (this.coordA == null) {
      sb.append("null");
    } else {
      sb.append(this.coordA);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("coordB:");
    if (this.coordB == null) {
      sb.append("null");
    } else {
      sb.append(this.coordB);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("floorId:");
    if (this.floorId == null) {
      sb.append("null");
    } else {
      sb.append(this.floorId);
    }
    first = false;
    sb.append(")");
    return sb.toString();
  }

  /**
   * Holds no checks, so read and write accept any mix of set and unset fields.
   */
  public void validate() throws TException {
  }

}
