/*
 * Holds a user record (color, id, userPose, metadata, plus four fields named DEPRECATED_) and
 * moves it to and from a Thrift protocol stream. Object fields count as set when non-null. The
 * primitives color and callingForHelp cannot be null, so their presence lives in issetBitVector.
 * read, the four-argument constructor and the setXIsSet methods update those bits, and the
 * accessors query them. read accepts fields in any order by id, while write emits them in
 * ascending id order. equalsTo and compareWith use the presence checks to pick which fields take
 * part, except that equalsTo compares color by value alone.
 */
package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.meta_data.StructMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;

@SuppressWarnings("all") public class UserWebPosition implements Struct, Serializable, Cloneable {
  private static final TStruct STRUCT_DESC = new TStruct("UserWebPosition");
  /**
   * Wire descriptors with type codes 8 for i32, 11 for string, 12 for struct and 2 for bool. Ids
   * are 1 and 3 to 9. Declaration order here differs from wire order, and write emits fields by
   * ascending id regardless.
   */
  private static final TField COLOR_FIELD_DESC = new TField("color", (byte) 8, (short)3);
  private static final TField ID_FIELD_DESC = new TField("id", (byte) 11, (short)4);
  private static final TField USER_POSE_FIELD_DESC = new TField("userPose", (byte) 12, (short)8);
  private static final TField METADATA_FIELD_DESC = new TField("metadata", (byte) 11, (short)9);
  private static final TField FLOOR_ID_FIELD_DESC = new TField("DEPRECATED_floorId", (byte) 11, (short)7);
  private static final TField LOCATION_FIELD_DESC = new TField("DEPRECATED_location", (byte) 11, (short)5);
  private static final TField POSITION_FIELD_DESC = new TField("DEPRECATED_position", (byte) 12, (short)1);
  private static final TField CALLING_FOR_HELP_FIELD_DESC = new TField("DEPRECATED_callingForHelp", (byte) 2, (short)6);

  /**
   * Callers who assign callingForHelp directly must also call setCallingForHelpIsSet(true), or
   * write, equalsTo, compareWith and toString treat it as absent. color is always written, and
   * equalsTo compares it by value, but compareWith still consults its bit.
   */
  public int color;
  public String id;
  public PoseEstimate userPose;
  public String metadata;
  public String floorId;
  public String location;
  public Point2d position;
  public boolean callingForHelp;
  public static final java.util.Map<UserWebPositionField, FieldMetaData> metaDataMap;

  /**
   * Bit 0 marks color as set and bit 1 marks callingForHelp, per the constants at the end of the
   * class. Both start clear, so a default-constructed instance reports neither as set even though
   * color holds 0 and callingForHelp holds false.
   */
  private BitSet issetBitVector = new BitSet(2);
  /**
   * Pairs each field with its wire id and name. Constants are listed in declaration order, not id
   * order. BY_NAME indexes them by name when the enum class initialises.
   */
  public static enum UserWebPositionField {
  COLOR((short)3, "color"),
  ID((short)4, "id"),
  USER_POSE((short)8, "userPose"),
  METADATA((short)9, "metadata"),
  DEPRECATED_FLOOR_ID((short)7, "DEPRECATED_floorId"),
  DEPRECATED_LOCATION((short)5, "DEPRECATED_location"),
  DEPRECATED_POSITION((short)1, "DEPRECATED_position"),
  DEPRECATED_CALLING_FOR_HELP((short)6, "DEPRECATED_callingForHelp"),
;

    private static final java.util.Map<String, UserWebPositionField> BY_NAME;
    static {
      BY_NAME = new HashMap<String, UserWebPositionField>();
      for(UserWebPositionField field : EnumSet.allOf(UserWebPositionField.class)) {
        BY_NAME.put(field.getFieldName(), field);
      }
    }

    private final short thriftId;
    private final String fieldName;

    private UserWebPositionField(short thriftId, String fieldName) {
      this.thriftId = thriftId;
      this.fieldName = fieldName;
    }

    public String getFieldName() {
      return this.fieldName;
    }
  }
  static {
    // Requirement code 3, the default level, applies to the four current fields. Code 2, optional,
    // applies to the four DEPRECATED_ ones. The map is made read-only and registered with
    // FieldMetaData under this class.
    java.util.Map<UserWebPositionField, FieldMetaData> tmpMap = new EnumMap<UserWebPositionField, FieldMetaData>(UserWebPositionField.class);
    tmpMap.put(UserWebPositionField.COLOR, new FieldMetaData("color", (byte) 3, 
        new FieldValueMetaData((byte) 8)));
    tmpMap.put(UserWebPositionField.ID, new FieldMetaData("id", (byte) 3, 
        new FieldValueMetaData((byte) 11)));
    tmpMap.put(UserWebPositionField.USER_POSE, new FieldMetaData("userPose", (byte) 3, 
        new StructMetaData((byte) 12, PoseEstimate.class)));
    tmpMap.put(UserWebPositionField.METADATA, new FieldMetaData("metadata", (byte) 3, 
        new FieldValueMetaData((byte) 11)));
    tmpMap.put(UserWebPositionField.DEPRECATED_FLOOR_ID, new FieldMetaData("DEPRECATED_floorId", (byte) 2, 
        new FieldValueMetaData((byte) 11)));
    tmpMap.put(UserWebPositionField.DEPRECATED_LOCATION, new FieldMetaData("DEPRECATED_location", (byte) 2, 
        new FieldValueMetaData((byte) 11)));
    tmpMap.put(UserWebPositionField.DEPRECATED_POSITION, new FieldMetaData("DEPRECATED_position", (byte) 2, 
        new StructMetaData((byte) 12, Point2d.class)));
    tmpMap.put(UserWebPositionField.DEPRECATED_CALLING_FOR_HELP, new FieldMetaData("DEPRECATED_callingForHelp", (byte) 2, 
        new FieldValueMetaData((byte) 2)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(UserWebPosition.class, (java.util.Map) metaDataMap);
  }

  /**
   * Casts before comparing, so an argument that is not a UserWebPosition throws
   * ClassCastException.
   */
  @Override
  public int compareTo(Object other) {
    return compareWith((UserWebPosition) other);
  }

  public UserWebPosition() {
  }

  /**
   * Sets the four current fields and marks color as set. The deprecated fields stay null or false
   * with their bit clear, so write leaves all four of them out.
   */
  public UserWebPosition(
      int color,
      String id,
      PoseEstimate userPose,
      String metadata)
  {
    this();
    this.color = color;
    setColorIsSet(true);
    this.id = id;
    this.userPose = userPose;
    this.metadata = metadata;
  }

  // Returns true if field color is set (has been assigned a value) and false otherwise
  public boolean isColorSet() {
    // Reads bit 0 rather than the value, since an int field has no null to signal absence.
    return issetBitVector.get(__COLOR_ISSET_ID);
  }

  /**
   * Only flips the bit; color keeps its value. With color at 7 and the bit cleared, write still
   * sends 7, because write ignores this bit, while compareWith then treats color as unset.
   */
  public void setColorIsSet(boolean __value) {
    issetBitVector.set(__COLOR_ISSET_ID, __value);
  }

  // Returns true if field id is set (has been assigned a value) and false otherwise
  public boolean isSetId() {
    return this.id != null;
  }

  // Returns true if field userPose is set (has been assigned a value) and false otherwise
  public boolean isSetUserPose() {
    return this.userPose != null;
  }

  // Returns true if field metadata is set (has been assigned a value) and false otherwise
  public boolean isSetMetadata() {
    return this.metadata != null;
  }

  // Returns true if field floorId is set (has been assigned a value) and false otherwise
  public boolean isSetFloorId() {
    return this.floorId != null;
  }

  // Returns true if field location is set (has been assigned a value) and false otherwise
  public boolean isSetLocation() {
    return this.location != null;
  }

  // Returns true if field position is set (has been assigned a value) and false otherwise
  public boolean isSetPosition() {
    return this.position != null;
  }

  // Returns true if field callingForHelp is set (has been assigned a value) and false otherwise
  public boolean isSetCallingForHelp() {
    return issetBitVector.get(__CALLINGFORHELP_ISSET_ID);
  }

  /**
   * Clearing this bit is the only way to drop callingForHelp from write, equalsTo, compareWith and
   * toString, because a boolean cannot be null.
   */
  public void setCallingForHelpIsSet(boolean __value) {
    issetBitVector.set(__CALLINGFORHELP_ISSET_ID, __value);
  }

  /**
   * Returns false for null or any non-UserWebPosition; otherwise defers to equalsTo.
   */
  @Override
  public boolean equals(Object _that) {
    if (_that == null)
      return false;
    if (_that instanceof UserWebPosition)
      return equalsTo((UserWebPosition)_that);
    return false;
  }

  /**
   * Per field, unset on both sides is skipped and set on only one side gives false. Set on both
   * compares values: strings with equals, userPose through PoseEstimate.deepEquals and position
   * through Point2d.equalsTo.
   */
  public boolean equalsTo(UserWebPosition _that) {
    if (_that == null)
      return false;

    // color's presence flags are fixed at true, so only the int values matter and the isset bit is
    // ignored. Two instances whose colors are both 0 match whether or not either bit is set.
    boolean this_present_color = true;
    boolean that_present_color = true;
    if (this_present_color || that_present_color) {
      if (!(this_present_color && that_present_color))
        return false;
      if (!(this.color == _that.color))
        return false;
    }

    boolean this_present_id = true && this.isSetId();
    boolean that_present_id = true && _that.isSetId();
    if (this_present_id || that_present_id) {
      if (!(this_present_id && that_present_id))
        return false;
      if (!this.id.equals(_that.id))
        return false;
    }

    boolean this_present_userPose = true && this.isSetUserPose();
    boolean that_present_userPose = true && _that.isSetUserPose();
    if (this_present_userPose || that_present_userPose) {
      if (!(this_present_userPose && that_present_userPose))
        return false;
      if (!this.userPose.deepEquals(_that.userPose))
        return false;
    }

    boolean this_present_metadata = true && this.isSetMetadata();
    boolean that_present_metadata = true && _that.isSetMetadata();
    if (this_present_metadata || that_present_metadata) {
      if (!(this_present_metadata && that_present_metadata))
        return false;
      if (!this.metadata.equals(_that.metadata))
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

    boolean this_present_location = true && this.isSetLocation();
    boolean that_present_location = true && _that.isSetLocation();
    if (this_present_location || that_present_location) {
      if (!(this_present_location && that_present_location))
        return false;
      if (!this.location.equals(_that.location))
        return false;
    }

    boolean this_present_position = true && this.isSetPosition();
    boolean that_present_position = true && _that.isSetPosition();
    if (this_present_position || that_present_position) {
      if (!(this_present_position && that_present_position))
        return false;
      if (!this.position.equalsTo(_that.position))
        return false;
    }

    // Unlike color, callingForHelp takes part only through its isset bit. One side with the bit
    // set and value false, against a side with the bit clear, still gives false.
    boolean this_present_callingForHelp = true && this.isSetCallingForHelp();
    boolean that_present_callingForHelp = true && _that.isSetCallingForHelp();
    if (this_present_callingForHelp || that_present_callingForHelp) {
      if (!(this_present_callingForHelp && that_present_callingForHelp))
        return false;
      if (!(this.callingForHelp == _that.callingForHelp))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Orders by color, id, userPose, metadata, floorId, location, position, then callingForHelp,
   * returning at the first difference. At each step an unset field sorts before a set one, and for
   * color and callingForHelp "set" means the isset bit.
   */
  public int compareWith(UserWebPosition other) {
    int lastComparison = 0;

    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    lastComparison = Boolean.valueOf(isColorSet()).compareTo(other.isColorSet());
    if (lastComparison == 0) {
      // Values are compared only when both bits are set. Colors 3 and 5, both set, yield a
      // negative result here before any later field is examined. With both bits clear, the same
      // colors tie on this step.
      if (this.isColorSet()) {
        lastComparison = TBaseHelper.compareTo(this.color, other.color);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
    } else {
      return lastComparison;
    }
    lastComparison = Boolean.valueOf(isSetId()).compareTo(other.isSetId());
    if (lastComparison == 0) {
      if (this.isSetId()) {
        lastComparison = TBaseHelper.compareTo(this.id, other.id);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
    } else {
      return lastComparison;
    }
    lastComparison = Boolean.valueOf(isSetUserPose()).compareTo(other.isSetUserPose());
    if (lastComparison == 0) {
      if (this.isSetUserPose()) {
        lastComparison = TBaseHelper.compareTo(this.userPose, other.userPose);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
    } else {
      return lastComparison;
    }
    lastComparison = Boolean.valueOf(isSetMetadata()).compareTo(other.isSetMetadata());
    if (lastComparison == 0) {
      if (this.isSetMetadata()) {
        lastComparison = TBaseHelper.compareTo(this.metadata, other.metadata);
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
    lastComparison = Boolean.valueOf(isSetLocation()).compareTo(other.isSetLocation());
    if (lastComparison == 0) {
      if (this.isSetLocation()) {
        lastComparison = TBaseHelper.compareTo(this.location, other.location);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
    } else {
      return lastComparison;
    }
    lastComparison = Boolean.valueOf(isSetPosition()).compareTo(other.isSetPosition());
    if (lastComparison == 0) {
      if (this.isSetPosition()) {
        lastComparison = TBaseHelper.compareTo(this.position, other.position);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
    } else {
      return lastComparison;
    }
    lastComparison = Boolean.valueOf(isSetCallingForHelp()).compareTo(other.isSetCallingForHelp());
    if (lastComparison == 0) {
      if (this.isSetCallingForHelp()) {
        lastComparison = TBaseHelper.compareTo(this.callingForHelp, other.callingForHelp);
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
   * Loops until the stop marker of type 0, dispatching on field id. Cases cover ids 1 and 3 to 9,
   * so id 2 or any unknown id falls to default and is skipped. Nothing is reset first, so values
   * and isset bits from before the call survive wherever the stream omits a field.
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
          if (__field.type == 12) {
            this.position = new Point2d();
            this.position.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 3:
          // The isset bit is set only when the value arrives with the expected type. A mismatched
          // type skips the value and leaves both color and its bit as they were; the same applies
          // to callingForHelp below.
          if (__field.type == 8) {
            this.color = iprot.readI32();
            setColorIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 4:
          if (__field.type == 11) {
            this.id = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 5:
          if (__field.type == 11) {
            this.location = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 6:
          if (__field.type == 2) {
            this.callingForHelp = iprot.readBool();
            setCallingForHelpIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 7:
          if (__field.type == 11) {
            this.floorId = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 8:
          if (__field.type == 12) {
            // A fresh PoseEstimate replaces any previous object and is filled from the nested
            // struct, rather than merging into the old one.
            this.userPose = new PoseEstimate();
            this.userPose.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 9:
          if (__field.type == 11) {
            this.metadata = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, __field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
    // Runs after the whole struct is consumed, so checks placed in validate see the final values.
    validate();
  }

  /**
   * Emits fields by ascending id: 1 position, 3 color, 4 id, 5 location, 6 callingForHelp, 7
   * floorId, 8 userPose, 9 metadata, then the stop marker. Every object field is written only when
   * non-null.
   */
  @Override
  public void write(TProtocol oprot) throws TException {
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    if (this.position != null) {
      if (isSetPosition()) {
        oprot.writeFieldBegin(POSITION_FIELD_DESC);
        this.position.write(oprot);
        oprot.writeFieldEnd();
      }
    }
    // color goes out unconditionally, even with its bit clear. A reader therefore always receives
    // it and sets its own bit.
    oprot.writeFieldBegin(COLOR_FIELD_DESC);
    oprot.writeI32(this.color);
    oprot.writeFieldEnd();
    if (this.id != null) {
      oprot.writeFieldBegin(ID_FIELD_DESC);
      oprot.writeString(this.id);
      oprot.writeFieldEnd();
    }
    if (this.location != null) {
      if (isSetLocation()) {
        oprot.writeFieldBegin(LOCATION_FIELD_DESC);
        oprot.writeString(this.location);
        oprot.writeFieldEnd();
      }
    }
    // callingForHelp is sent only when its isset bit is set, so a cleared bit omits it whatever
    // its value.
    if (isSetCallingForHelp()) {
      oprot.writeFieldBegin(CALLING_FOR_HELP_FIELD_DESC);
      oprot.writeBool(this.callingForHelp);
      oprot.writeFieldEnd();
    }
    if (this.floorId != null) {
      if (isSetFloorId()) {
        oprot.writeFieldBegin(FLOOR_ID_FIELD_DESC);
        oprot.writeString(this.floorId);
        oprot.writeFieldEnd();
      }
    }
    if (this.userPose != null) {
      oprot.writeFieldBegin(USER_POSE_FIELD_DESC);
      this.userPose.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.metadata != null) {
      oprot.writeFieldBegin(METADATA_FIELD_DESC);
      oprot.writeString(this.metadata);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /**
   * The four current fields always appear, with null for missing values. The DEPRECATED_ fields
   * appear only when set, so a new instance prints UserWebPosition(color:0, id:null,
   * userPose:null, metadata:null).
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("UserWebPosition(");
    boolean first = true;

    sb.append("color:");
    sb.append(this.color);
    first = false;
    if (!first) sb.append(", ");
    sb.append("id:");
    if (this.id == null) {
      sb.append("null");
    } else {
      sb.append(this.id);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("userPose:");
    if (this.userPose == null) {
      sb.append("null");
    } else {
      sb.append(this.userPose);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("metadata:");
    if (this.metadata == null) {
      sb.append("null");
    } else {
      sb.append(this.metadata);
    }
    first = false;
    if (isSetFloorId()) {
      if (!first) sb.append(", ");
      sb.append("DEPRECATED_floorId:");
      if (this.floorId == null) {
        sb.append("null");
      } else {
        sb.append(this.floorId);
      }
      first = false;
    }
    if (isSetLocation()) {
      if (!first) sb.append(", ");
      sb.append("DEPRECATED_location:");
      if (this.location == null) {
        sb.append("null");
      } else {
        sb.append(this.location);
      }
      first = false;
    }
    if (isSetPosition()) {
      if (!first) sb.append(", ");
      sb.append("DEPRECATED_position:");
      if (this.position == null) {
        sb.append("null");
      } else {
        sb.append(this.position);
      }
      first = false;
    }
    if (isSetCallingForHelp()) {
      if (!first) sb.append(", ");
      sb.append("DEPRECATED_callingForHelp:");
      sb.append(this.callingForHelp);
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Holds no checks, so read and write accept any combination of set and unset fields.
   */
  public void validate() throws TException {
  }

  /**
   * Indices into issetBitVector; each primitive field needs its own distinct bit.
   */
  private static final int __COLOR_ISSET_ID = 0;
  private static final int __CALLINGFORHELP_ISSET_ID = 1;

}
