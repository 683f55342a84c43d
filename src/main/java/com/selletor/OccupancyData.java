/*
 * Carries an image metadata struct, a 2-D transform struct and a string id, and moves them to and
 * from an Apache Thrift protocol. read walks incoming fields until the stop marker and builds each
 * nested struct through that struct's own read. write emits every non-null field in id order and
 * ends with a stop marker, which is what ends read's loop on the other side. A null field means
 * absent, and matches, compareFields and toString each treat absence as its own state. A static
 * block records per-field metadata in the library's shared registry when the class initializes.
 */
package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.meta_data.StructMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OccupancyData implements Struct, Serializable, Cloneable {
  private static final TStruct STRUCT_DESC = new TStruct("OccupancyData");
  /**
   * These descriptors are used only by write; 12 is Thrift's struct type code, 11 its string code,
   * and the short is the field id that read switches on.
   */
  private static final TField IMAGE_FIELD_DESC = new TField("image", (byte)12, (short)1);
  private static final TField TRANSFORM_FIELD_DESC = new TField("transform", (byte)12,
    (short)2);
  private static final TField ID_FIELD_DESC = new TField("id", (byte)11, (short)3);
  
  /**
   * Null marks the field as absent; all three fields are public, so callers may set or clear them
   * directly.
   */
  public ImageMetadata image;
  public HomogeneousOrthonormalMatrix2d transform;
  public String id;
  
  /**
   * Pairs each field with its Thrift id and wire name; the ids match the cases in read and the
   * descriptors above.
   */
  public static enum Field {
    IMAGE((short)1, "image"),
    TRANSFORM((short)2, "transform"),
    ID((short)3, "id");
    /**
     * Filled once, keyed by wire name; if two constants ever shared a name, only the later one
     * would remain.
     */
    private static final Map<String, OccupancyData.Field> byName = new HashMap();
    
    private final short thriftId;
    private final String name;
    
    static {
      Iterator iterator = EnumSet.allOf(OccupancyData.Field.class).iterator();
      while (iterator.hasNext())
      {
        Field field = (Field)iterator.next();
        byName.put(field.getFieldName(), field);
      }
    }
    
    Field(short thriftId, String name) {
      this.thriftId = thriftId;
      this.name = name;
    }
    
    public String getFieldName() {
      return this.name;
    }
  }
  
  public static final Map<Field, FieldMetaData> METADATA_MAP;
  
  @Override
  public int compareTo(Object other) {
    // The cast throws ClassCastException when other is not an OccupancyData, before any field is
    // looked at.
    return compareFields((OccupancyData)other);
  }
  
  public boolean hasImage() {
    return (this.image != null);
  }
  
  public boolean hasTransform() {
    return (this.transform != null);
  }
  
  public boolean hasId() {
    return (this.id != null);
  }
  
  @Override
  public boolean equals(Object that) {
    if ((that == null) || (!(that instanceof OccupancyData))) {
      return false;
    }
    // Subclass instances also pass the instanceof test, so equality is decided field by field.
    return matches((OccupancyData)that);
  }
  
  public boolean matches(OccupancyData that) {
    if (that == null) {
      return false;
    }
    boolean this_present_image = hasImage();
    boolean that_present_image = that.hasImage();
    // A pair is equal only when both sides are absent, or both are present and equal; for example,
    // image null here but set in that makes the second clause true through !this_present_image, so
    // the result is false.
    if (((this_present_image) || (that_present_image))
      && ((!this_present_image) || (!that_present_image) || (!this.image.isEqualTo(that.image)))) {
      return false;
    }
    boolean this_present_transform = hasTransform();
    boolean that_present_transform = that.hasTransform();
    if (((this_present_transform) || (that_present_transform))
      && ((!this_present_transform) || (!that_present_transform) || (!this.transform.isEqualTo(that.transform)))) {
      return false;
    }
    boolean this_present_id = hasId();
    boolean that_present_id = that.hasId();
    if (((this_present_id) || (that_present_id))
      && ((!this_present_id) || (!that_present_id) || (!this.id.equals(that.id)))) {
      return false;
    }
    return true;
  }
  
  @Override
  public int hashCode() {
    // A constant hash keeps the equals/hashCode contract whatever the field values are.
    return 0;
  }
  
  public int compareFields(OccupancyData other) {
    int lastComparison = 0;
    
    // Objects of different runtime classes are ordered by class name before any field is compared.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    // Presence is compared first: if this has an image and other does not,
    // Boolean.TRUE.compareTo(FALSE) gives 1, so a present field sorts after an absent one.
    lastComparison = Boolean.valueOf(hasImage()).compareTo(Boolean.valueOf(other.hasImage()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Reached only when both sides share the same presence, so the values are compared only when
    // both exist.
    if (hasImage())
    {
      lastComparison = TBaseHelper.compareTo(this.image, other.image);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(hasTransform()).compareTo(Boolean.valueOf(other.hasTransform()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (hasTransform())
    {
      lastComparison = TBaseHelper.compareTo(this.transform, other.transform);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(hasId()).compareTo(Boolean.valueOf(other.hasId()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (hasId())
    {
      lastComparison = TBaseHelper.compareTo(this.id, other.id);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  @Override
  public void read(TProtocol iprot) throws TException {
    TField __field;
    // Fields are not cleared first, so reading into a reused object keeps any field the stream
    // does not contain.
    iprot.readStructBegin();
    for (;;)
    {
      __field = iprot.readFieldBegin();
      // Type 0 is the stop marker that write places after the last field.
      if (__field.type == 0) {
        break;
      }
      switch (__field.id)
      {
      case 1: 
        // A field with the expected id but a different type is skipped rather than failing the
        // read.
        if (__field.type == 12)
        {
          // A fresh object is built on every occurrence, so if the id appears twice in the stream,
          // the later value wins.
          this.image = new ImageMetadata();
          this.image.read(iprot);
        }
        else
        {
          TProtocolUtil.skip(iprot, __field.type);
        }
        break;
      case 2: 
        if (__field.type == 12)
        {
          this.transform = new HomogeneousOrthonormalMatrix2d();
          this.transform.read(iprot);
        }
        else
        {
          TProtocolUtil.skip(iprot, __field.type);
        }
        break;
      case 3: 
        if (__field.type == 11)
        {
          this.id = iprot.readString();
        }
        else
        {
          TProtocolUtil.skip(iprot, __field.type);
        }
        break;
      default: 
        // Unknown field ids are consumed and dropped, so streams carrying extra fields still
        // parse.
        TProtocolUtil.skip(iprot, __field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
    
    validate();
  }
  
  @Override
  public void write(TProtocol oprot) throws TException
  {
    // Validation runs before any byte is written; it enforces nothing at present.
    validate();
    
    oprot.writeStructBegin(STRUCT_DESC);
    // Null fields are left out entirely, so a reader sees them as missing, not as empty.
    if (this.image != null)
    {
      oprot.writeFieldBegin(IMAGE_FIELD_DESC);
      this.image.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.transform != null)
    {
      oprot.writeFieldBegin(TRANSFORM_FIELD_DESC);
      this.transform.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.id != null)
    {
      oprot.writeFieldBegin(ID_FIELD_DESC);
      oprot.writeString(this.id);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString()
  {
    // Every field is printed, with absent ones shown as null.
    StringBuilder sb = new StringBuilder("OccupancyData(");
    sb.append("image:");
    if (this.image == null) {
      sb.append("null");
    } else {
      sb.append(this.image);
    }
    sb.append(", ");
    sb.append("transform:");
    if (this.transform == null) {
      sb.append("null");
    } else {
      sb.append(this.transform);
    }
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
  
  public void validate() throws TException {}
  
  static
  {
    Map<Field, FieldMetaData> tmpMap = new EnumMap(Field.class);
    // Requirement code 3 is Thrift's default requirement, so no field is marked required or
    // optional.
    tmpMap.put(Field.IMAGE, new FieldMetaData("image", (byte)3, new StructMetaData((byte)12, ImageMetadata.class)));
    
    tmpMap.put(Field.TRANSFORM, new FieldMetaData("transform", (byte)3, new StructMetaData((byte)12, HomogeneousOrthonormalMatrix2d.class)));
    
    tmpMap.put(Field.ID, new FieldMetaData("id", (byte)3, new FieldValueMetaData((byte)11)));
    
    METADATA_MAP = Collections.unmodifiableMap(tmpMap);
    // Registers the map under this class so generic Thrift code can find the field layout by
    // class.
    FieldMetaData.addStructMetaDataMap(OccupancyData.class,(java.util.Map)  (Map) METADATA_MAP);
  }
}
