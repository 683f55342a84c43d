/*
 * Holds a 2D coordinate frame and moves it over a Thrift TProtocol as fields 1 to 4: an origin
 * point, a unit length, a handedness flag and the orientation of the x axis. A null origin means
 * the origin is absent. The three primitive fields record presence in bits of setFields, which the
 * constructors, read and the set*Set methods turn on. read fills fields and then requires the unit
 * length, and write emits them. isEqualTo, compareFields and toString each apply their own
 * presence rules, so a field that counts on one path may be ignored on another.
 */
package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.meta_data.StructMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolException; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/** A struct holding data relevant along the lines of a homogeneous,
  * orthonormal matrix, describing a 2-dimensional coordinate frame.
  */
public class HomogeneousOrthonormalMatrix2d implements Struct, Serializable, Cloneable {

  /**
   * The type codes are Thrift's STRUCT (12), DOUBLE (4) and BOOL (2). Ids 1 to 4 must match the
   * case labels in read, or fields written here are skipped when read back.
   */
  private static final TStruct STRUCT_DESC = new TStruct("HomogeneousOrthonormalMatrix2d");
  private static final TField ORIGIN_DESC = new TField("universalLocationOfCoordinateFrameOrigin", (byte)12, (short)1);
  private static final TField UNIT_LENGTH_DESC = new TField("universalLengthOfCoordinateFrameUnitVector", (byte)4, (short)2);
  private static final TField RIGHT_HANDED_DESC = new TField("localCoordinateFrameIsRightHanded", (byte)2, (short)3);
  private static final TField ORIENTATION_X_DESC = new TField("universalOrientationOfCoordinateFrameX", (byte)4, (short)4);

  /**
   * A null origin means absent: write omits field 1 and toString prints null.
   */
  public Point2d origin;
  public double unitLength;
  public boolean rightHanded;
  /**
   * Written, printed and compared only when its isset bit is on; assigning the field directly does
   * not turn the bit on.
   */
  public double orientationX;

  /** The set of fields this struct contains. */
  public enum Field2 {
    UNIVERSAL_LOCATION_OF_COORDINATE_FRAME_ORIGIN((short)1, "universalLocationOfCoordinateFrameOrigin"),
    UNIVERSAL_LENGTH_OF_COORDINATE_FRAME_UNIT_VECTOR((short)2, "universalLengthOfCoordinateFrameUnitVector"),
    LOCAL_COORDINATE_FRAME_IS_RIGHT_HANDED((short)3, "localCoordinateFrameIsRightHanded"),
    UNIVERSAL_ORIENTATION_OF_COORDINATE_FRAME_X((short)4, "universalOrientationOfCoordinateFrameX");

    /**
     * Maps each wire name to its constant and is filled once when the enum class initialises.
     */
    private static final Map<String, Field2> BY_NAME = new HashMap<String, Field2>();
    static {
      for (Field2 field : EnumSet.allOf(Field2.class)) {
        BY_NAME.put(field.getFieldName(), field);
      }
    }

    private final short thriftId;
    private final String fieldName;

    private Field2(short thriftId, String fieldName) {
      this.thriftId = thriftId;
      this.fieldName = fieldName;
    }

    public String getFieldName() {
      return fieldName;
    }
  }

  // isset id assignments
  private static final int __UNITLENGTH_ISSET_ID = 0;
  private static final int __RIGHTHANDED_ISSET_ID = 1;
  private static final int __ORIENTATIONX_ISSET_ID = 2;
  /**
   * Bit 0 is unitLength, bit 1 is rightHanded and bit 2 is orientationX, following the ISSET_ID
   * constants. The origin needs no bit because null already marks it absent.
   */
  private BitSet setFields = new BitSet(3);
  public static final Map<Field2, FieldMetaData> metaDataMap;

  static {
    Map<Field2, FieldMetaData> tmpMap = new EnumMap<Field2, FieldMetaData>(Field2.class);
    // Requirement codes follow Thrift's TFieldRequirementType: unitLength is REQUIRED (1),
    // orientationX is OPTIONAL (2), and origin and rightHanded are DEFAULT (3).
    tmpMap.put(Field2.UNIVERSAL_LOCATION_OF_COORDINATE_FRAME_ORIGIN, new FieldMetaData("universalLocationOfCoordinateFrameOrigin", (byte)3, new StructMetaData((byte)12, Point2d.class)));
    tmpMap.put(Field2.UNIVERSAL_LENGTH_OF_COORDINATE_FRAME_UNIT_VECTOR, new FieldMetaData("universalLengthOfCoordinateFrameUnitVector", (byte)1, new FieldValueMetaData((byte)4)));
    tmpMap.put(Field2.LOCAL_COORDINATE_FRAME_IS_RIGHT_HANDED, new FieldMetaData("localCoordinateFrameIsRightHanded", (byte)3, new FieldValueMetaData((byte)2)));
    tmpMap.put(Field2.UNIVERSAL_ORIENTATION_OF_COORDINATE_FRAME_X, new FieldMetaData("universalOrientationOfCoordinateFrameX", (byte)2, new FieldValueMetaData((byte)4)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map with Thrift under this class, so the metadata can be looked up by class.
    FieldMetaData.addStructMetaDataMap(HomogeneousOrthonormalMatrix2d.class,(java.util.Map)  (Map) metaDataMap);
  }

  /**
   * Leaves every isset bit off, so a default instance reports no unitLength, rightHanded or
   * orientationX as set.
   */
  public HomogeneousOrthonormalMatrix2d() {
    this.orientationX = 0;

  }

  public HomogeneousOrthonormalMatrix2d(
      Point2d origin,
      double unitLength,
      boolean rightHanded)
  {
    this();
    this.origin = origin;
    this.unitLength = unitLength;
    // Marks unitLength and rightHanded as set but leaves orientationX unset, so write and toString
    // skip orientationX.
    setUnitLengthSet(true);
    this.rightHanded = rightHanded;
    setRightHandedSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public HomogeneousOrthonormalMatrix2d(HomogeneousOrthonormalMatrix2d other) {
    // Copies the isset bits first and then the values. A non-null origin gets a new Point2d built
    // from the other's, so the two frames do not hold the same Point2d object; a null origin stays
    // null.
    setFields.clear();
    setFields.or(other.setFields);
    if (other.hasOrigin()) {
      this.origin = new Point2d(other.origin);
    }
    this.unitLength = other.unitLength;
    this.rightHanded = other.rightHanded;
    this.orientationX = other.orientationX;
  }

  public HomogeneousOrthonormalMatrix2d deepCopy() {
    return new HomogeneousOrthonormalMatrix2d(this);
  }

  public boolean hasOrigin() {
    return this.origin != null;
  }

  public boolean isUnitLengthSet() {
    return setFields.get(__UNITLENGTH_ISSET_ID);
  }

  public void setUnitLengthSet(boolean __value) {
    setFields.set(__UNITLENGTH_ISSET_ID, __value);
  }

  public boolean isRightHanded() {
    return this.rightHanded;
  }

  public boolean isRightHandedSet() {
    return setFields.get(__RIGHTHANDED_ISSET_ID);
  }

  public void setRightHandedSet(boolean __value) {
    setFields.set(__RIGHTHANDED_ISSET_ID, __value);
  }

  public boolean isOrientationXSet() {
    return setFields.get(__ORIENTATIONX_ISSET_ID);
  }

  public void setOrientationXSet(boolean __value) {
    setFields.set(__ORIENTATIONX_ISSET_ID, __value);
  }

  /** Returns true if field other is equal to this object. */
  @Override
  public boolean equals(Object other) {
    return other != null && other instanceof HomogeneousOrthonormalMatrix2d && isEqualTo((HomogeneousOrthonormalMatrix2d)other);
  }

  /**
   * Origins must be both null or equal by equalsTo. unitLength and rightHanded are compared by
   * value whatever their bits. orientationX counts only when both sides have it set, so frames
   * holding 5 and 0 there, unset on both, are equal. Doubles use ==, so 0.0 equals -0.0, and a NaN
   * field makes an instance unequal to itself.
   */
  public boolean isEqualTo(HomogeneousOrthonormalMatrix2d other) {
    boolean result = false;
    if (other != null) {
      boolean thisPresent = hasOrigin();
      boolean otherPresent = other.hasOrigin();
      if ((!thisPresent && !otherPresent)
          || (thisPresent && otherPresent
              && ( origin.equalsTo(other.origin)))) {
        if (unitLength == other.unitLength) {
          if (rightHanded == other.rightHanded) {
            boolean thisOrientationXSet = isOrientationXSet();
            boolean otherOrientationXSet = other.isOrientationXSet();
            if ((!thisOrientationXSet && !otherOrientationXSet)
                || (thisOrientationXSet && otherOrientationXSet
                    && (orientationX == other.orientationX)))
              result = true;
          }
        }
      }
    }
    return result;
  }

  /**
   * Returns one constant for every instance, so it can never disagree with isEqualTo.
   */
  @Override
  public int hashCode() {
    return 0;
  }

  @Override
  public int compareTo(Object other) {
    // An argument of another type fails the cast with ClassCastException.
    return compareFields((HomogeneousOrthonormalMatrix2d)other);
  }

  /**
   * Orders by class name first if the classes differ. It then compares field by field in id order.
   * For each field, an instance without it sorts before one with it (false before true), and
   * values are compared only when both have it. Unlike isEqualTo, this skips unitLength and
   * rightHanded when both are unset. A null other throws NullPointerException at getClass.
   */
  public int compareFields(HomogeneousOrthonormalMatrix2d other) {
    int comparison;
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    comparison = Boolean.valueOf(hasOrigin()).compareTo(Boolean.valueOf(other.hasOrigin()));
    if (comparison != 0) {
      return comparison;
    }
    if (hasOrigin()) {
      comparison = TBaseHelper.compareTo(origin, other.origin);
      if (comparison != 0) {
        return comparison;
      }
    }
    comparison = Boolean.valueOf(isUnitLengthSet()).compareTo(Boolean.valueOf(other.isUnitLengthSet()));
    if (comparison != 0) {
      return comparison;
    }
    if (isUnitLengthSet()) {
      comparison = TBaseHelper.compareTo(unitLength, other.unitLength);
      if (comparison != 0) {
        return comparison;
      }
    }
    comparison = Boolean.valueOf(isRightHandedSet()).compareTo(Boolean.valueOf(other.isRightHandedSet()));
    if (comparison != 0) {
      return comparison;
    }
    if (isRightHandedSet()) {
      comparison = TBaseHelper.compareTo(rightHanded, other.rightHanded);
      if (comparison != 0) {
        return comparison;
      }
    }
    comparison = Boolean.valueOf(isOrientationXSet()).compareTo(Boolean.valueOf(other.isOrientationXSet()));
    if (comparison != 0) {
      return comparison;
    }
    if (isOrientationXSet()) {
      comparison = TBaseHelper.compareTo(orientationX, other.orientationX);
      if (comparison != 0) {
        return comparison;
      }
    }
    return 0;
  }

  /**
   * Reads fields until the STOP marker (type 0), dispatching on the field id. An unknown id, or a
   * known id with the wrong type, is passed over with TProtocolUtil.skip, so the rest of the
   * struct stays readable. Nothing is reset first, so fields missing from the stream keep their
   * earlier values and bits.
   */
  @Override
  public void read(TProtocol iprot) throws TException {
    TField __field;
    iprot.readStructBegin();
    while (true)
    {
      __field = iprot.readFieldBegin();
      if (__field.type == 0) { // end of struct
        break;
      }
      switch (__field.id)
      {
        case 1:
          if (__field.type == 12) {
            // Each origin field builds a fresh Point2d, so an earlier origin object is replaced
            // rather than overwritten in place.
            this.origin = new Point2d();
            this.origin.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 2:
          if (__field.type == 4) {
            this.unitLength = iprot.readDouble();
            setUnitLengthSet(true);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 3:
          if (__field.type == 2) {
            this.rightHanded = iprot.readBool();
            setRightHandedSet(true);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 4:
          if (__field.type == 4) {
            this.orientationX = iprot.readDouble();
            setOrientationXSet(true);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, __field.type);
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // Only unitLength is enforced after the loop. A stream without field 2 fails with
    // TProtocolException even if every other field was read.
    if (!isUnitLengthSet())
      throw new TProtocolException("Required field 'universalLengthOfCoordinateFrameUnitVector' was not found in serialized data! Struct: " + toString());

    // validate
    validate();
  }

  /**
   * unitLength and rightHanded are written even when their bits are off, so reading the output
   * back marks both as set. The origin is written only when non-null, and orientationX only when
   * its bit is on.
   */
  @Override
  public void write(TProtocol oprot) throws TException {
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    if (this.origin != null) {
      oprot.writeFieldBegin(ORIGIN_DESC);
      this.origin.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldBegin(UNIT_LENGTH_DESC);
    oprot.writeDouble(unitLength);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(RIGHT_HANDED_DESC);
    oprot.writeBool(rightHanded);
    oprot.writeFieldEnd();
    if (isOrientationXSet()) {
      oprot.writeFieldBegin(ORIENTATION_X_DESC);
      oprot.writeDouble(orientationX);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    // Always lists origin, unitLength and rightHanded, and adds orientationX only when its bit is
    // set.
    StringBuilder sb = new StringBuilder("HomogeneousOrthonormalMatrix2d(");
    sb.append("universalLocationOfCoordinateFrameOrigin:");
    if (this.origin == null) {
      sb.append("null");
    } else {
      sb.append(this.origin);
    }
    sb.append(", ");
    sb.append("universalLengthOfCoordinateFrameUnitVector:");
    sb.append(this.unitLength);
    sb.append(", ");
    sb.append("localCoordinateFrameIsRightHanded:");
    sb.append(this.rightHanded);
    if (isOrientationXSet()) {
      sb.append(", ");
      sb.append("universalOrientationOfCoordinateFrameX:");
      sb.append(this.orientationX);
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Performs no checks; read and write both call it.
   */
  public void validate() throws TException {
  }

}
