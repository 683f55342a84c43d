/*
 * Carries an image's width, height and id over a Thrift TProtocol as i32 fields 1 and 2 and string
 * field 3. Width and height record presence in setFields bits, which only read and the set*Set
 * methods turn on. The id counts as present when non-null. read fills fields from the stream and
 * write emits them. isEqualTo, compareFields and toString each follow their own presence rules.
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

/** A struct to hold information about an image.
  */
public class ImageMetadata implements Struct, Serializable, Cloneable {

  private static final TStruct IMAGE_METADATA_DESC = new TStruct("ImageMetadata");
  /**
   * The type codes are Thrift's I32 (8) and STRING (11). The ids must match the cases in read for
   * a written struct to read back.
   */
  private static final TField WIDTH_DESC = new TField("width", (byte)8, (short)1);
  private static final TField HEIGHT_DESC = new TField("height", (byte)8, (short)2);
  private static final TField ID_DESC = new TField("id", (byte)11, (short)3);

  public int width;
  public int height;
  /**
   * Null means absent: write omits field 3 and toString prints null.
   */
  public String id;

  /** The set of fields this struct contains. */
  public enum Field2 {
    WIDTH((short)1, "width"),
    HEIGHT((short)2, "height"),
    ID((short)3, "id");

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
  private static final int __WIDTH_ISSET_ID = 0;
  private static final int __HEIGHT_ISSET_ID = 1;
  /**
   * Bit 0 marks width and bit 1 marks height; id needs no bit because null marks it absent.
   */
  private BitSet setFields = new BitSet(2);
  public static final Map<Field2, FieldMetaData> metaDataMap;

  static {
    Map<Field2, FieldMetaData> tmpMap = new EnumMap<Field2, FieldMetaData>(Field2.class);
    // All three fields carry requirement code 3, Thrift's DEFAULT, and read enforces none of them.
    tmpMap.put(Field2.WIDTH, new FieldMetaData("width", (byte)3, new FieldValueMetaData((byte)8)));
    tmpMap.put(Field2.HEIGHT, new FieldMetaData("height", (byte)3, new FieldValueMetaData((byte)8)));
    tmpMap.put(Field2.ID, new FieldMetaData("id", (byte)3, new FieldValueMetaData((byte)11)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(ImageMetadata.class,(java.util.Map)  (Map) metaDataMap);
  }

  /**
   * Starts with both bits off, width and height at 0, and id null.
   */
  public ImageMetadata() {
  }

  public boolean isWidthSet() {
    return setFields.get(__WIDTH_ISSET_ID);
  }

  public void setWidthSet(boolean __value) {
    setFields.set(__WIDTH_ISSET_ID, __value);
  }

  public boolean isHeightSet() {
    return setFields.get(__HEIGHT_ISSET_ID);
  }

  public void setHeightSet(boolean __value) {
    setFields.set(__HEIGHT_ISSET_ID, __value);
  }

  public boolean hasId() {
    return this.id != null;
  }

  /** Returns true if field other is equal to this object. */
  @Override
  public boolean equals(Object other) {
    return other != null && other instanceof ImageMetadata && isEqualTo((ImageMetadata)other);
  }

  /**
   * Width and height are compared by value whatever their bits; ids must be both null or equal by
   * String.equals. So a default instance equals one read from a stream holding width 0, height 0
   * and no id, even though their bits differ.
   */
  public boolean isEqualTo(ImageMetadata other) {
    boolean result = false;
    if (other != null) {
      if (width == other.width) {
        if (height == other.height) {
          boolean thisPresent = hasId();
          boolean otherPresent = other.hasId();
          if ((!thisPresent && !otherPresent)
              || (thisPresent && otherPresent
                  && (id.equals(other.id))))
            result = true;
        }
      }
    }
    return result;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  @Override
  public int compareTo(Object other) {
    return compareFields((ImageMetadata)other);
  }

  /**
   * Orders by class name if the classes differ, then by width, height and id in turn. An instance
   * lacking a field sorts first, values are compared only when both have it, and the first nonzero
   * result wins. For example, an unset width against width 10 gives a negative result before
   * height is examined.
   */
  public int compareFields(ImageMetadata other) {
    int comparison;
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    comparison = Boolean.valueOf(isWidthSet()).compareTo(Boolean.valueOf(other.isWidthSet()));
    if (comparison != 0) {
      return comparison;
    }
    if (isWidthSet()) {
      comparison = TBaseHelper.compareTo(width, other.width);
      if (comparison != 0) {
        return comparison;
      }
    }
    comparison = Boolean.valueOf(isHeightSet()).compareTo(Boolean.valueOf(other.isHeightSet()));
    if (comparison != 0) {
      return comparison;
    }
    if (isHeightSet()) {
      comparison = TBaseHelper.compareTo(height, other.height);
      if (comparison != 0) {
        return comparison;
      }
    }
    comparison = Boolean.valueOf(hasId()).compareTo(Boolean.valueOf(other.hasId()));
    if (comparison != 0) {
      return comparison;
    }
    if (hasId()) {
      comparison = TBaseHelper.compareTo(id, other.id);
      if (comparison != 0) {
        return comparison;
      }
    }
    return 0;
  }

  /**
   * Reads until the STOP marker (type 0), skipping unknown ids and wrong types so the remaining
   * fields still parse. Nothing is cleared beforehand, so fields absent from the stream keep their
   * earlier values.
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
          if (__field.type == 8) {
            this.width = iprot.readI32();
            setWidthSet(true);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 2:
          if (__field.type == 8) {
            this.height = iprot.readI32();
            setHeightSet(true);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 3:
          if (__field.type == 11) {
            // There is no isset bit for id; assigning a non-null string is what marks it present.
            this.id = iprot.readString();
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

    // validate
    validate();
  }

  /**
   * Width and height are always written, even with their bits off, so a round trip through read
   * turns both bits on. The id is written only when non-null.
   */
  @Override
  public void write(TProtocol oprot) throws TException {
    validate();

    oprot.writeStructBegin(IMAGE_METADATA_DESC);
    oprot.writeFieldBegin(WIDTH_DESC);
    oprot.writeI32(width);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(HEIGHT_DESC);
    oprot.writeI32(height);
    oprot.writeFieldEnd();
    if (this.id != null) {
      oprot.writeFieldBegin(ID_DESC);
      oprot.writeString(id);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    // Prints all three fields regardless of their presence bits.
    StringBuilder sb = new StringBuilder("ImageMetadata(");
    sb.append("width:");
    sb.append(this.width);
    sb.append(", ");
    sb.append("height:");
    sb.append(this.height);
    sb.append(", ");
    sb.append("id:");
    if (this.id == null) {
      sb.append("null");
    } else {
      sb.append(this.id);
    }
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TException {
  }

}
