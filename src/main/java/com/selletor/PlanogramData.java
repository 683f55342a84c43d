/*
 * Carries a record made of two image descriptors, a 2D transform, a string id, a boolean scale
 * flag and two lat/lon corners, and moves it to and from a Thrift protocol. read walks incoming
 * fields by id and builds nested structs through their own read methods. It skips any unknown id
 * or unexpected wire type. write emits the present fields in id order and ends with a stop marker.
 * Object fields count as present when non-null, but the boolean keeps its presence in a bit vector
 * that read sets and compareTo consults. When the class loads, the static block registers
 * per-field metadata, keyed by the nested PlanogramField enum, with Thrift's metadata registry.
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

public class PlanogramData
  implements Struct, Serializable, Cloneable
{
  public ImageMetadata image;
  public HomogeneousOrthonormalMatrix2d transform;
  public String id;
  public boolean autoUpdateScale;
  public LatLon topLeftLatLon;
  public LatLon bottomRightLatLon;
  public ImageMetadata unscaledImage;
  /**
   * Name handed to writeStructBegin at the start of every write.
   */
  private static final TStruct STRUCT_DESC = new TStruct("PlanogramData");
  /**
   * Each descriptor pairs a field name with its Thrift wire type (12 struct, 11 string, 2 bool)
   * and id; the id and type here must match the corresponding case in read and the enum entry, or
   * written data will be skipped on reading.
   */
  private static final TField IMAGE_FIELD_DESC = new TField("image", (byte)12, (short)1);
  private static final TField TRANSFORM_FIELD_DESC = new TField("transform", (byte)12, (short)2);
  private static final TField ID_FIELD_DESC = new TField("id", (byte)11, (short)3);
  private static final TField AUTO_UPDATE_SCALE_FIELD_DESC = new TField("autoUpdateScale", (byte)2, (short)4);
  private static final TField TOP_LEFT_LAT_LON_FIELD_DESC = new TField("topLeftLatLon", (byte)12, (short)5);
  private static final TField BOTTOM_RIGHT_LAT_LON_FIELD_DESC = new TField("bottomRightLatLon", (byte)12, (short)6);
  private static final TField UNSCALED_IMAGE_FIELD_DESC = new TField("unscaledImage", (byte)12, (short)7);
  /**
   * Assigned once in the static block and wrapped as unmodifiable, so callers can look fields up
   * but not change them.
   */
  public static final Map<PlanogramField, FieldMetaData> FIELD_METADATA_MAP;
  // Bit 0 records whether autoUpdateScale has been assigned
  private BitSet __isset_bit_vector = new BitSet(1);
  
  /**
   * Casts and delegates to the typed overload, so an argument of another type throws
   * ClassCastException.
   */
  @Override
  public int compareTo(Object that)
  {
    return compareTo((PlanogramData)that);
  }
  
  public boolean isSetImage()
  {
    return this.image != null;
  }
  
  public boolean isSetTransform()
  {
    return this.transform != null;
  }
  
  public boolean isSetId()
  {
    return this.id != null;
  }
  
  /**
   * Reports whether autoUpdateScale was assigned (bit 0), not its value; read the public field for
   * the flag itself.
   */
  public boolean isAutoUpdateScale()
  {
    return this.__isset_bit_vector.get(0);
  }
  
  /**
   * Only read and explicit calls set this bit; assigning the public field directly leaves it
   * unchanged.
   */
  public void setAutoUpdateScaleIsSet(boolean value)
  {
    this.__isset_bit_vector.set(0, value);
  }
  
  public boolean isSetTopLeftLatLon()
  {
    return this.topLeftLatLon != null;
  }
  
  public boolean isSetBottomRightLatLon()
  {
    return this.bottomRightLatLon != null;
  }
  
  public boolean isSetUnscaledImage()
  {
    return this.unscaledImage != null;
  }
  
  @Override
  public boolean equals(Object that)
  {
    // Guards null and type before delegating, so isEqualTo only ever sees a PlanogramData here.
    return (that != null) && ((that instanceof PlanogramData)) && (isEqualTo((PlanogramData)that));
  }
  
  /**
   * Checks fields in id order and stops at the first difference. For each object field, both
   * absent counts as equal, exactly one present is unequal, and both present defers to the nested
   * isEqualTo or String.equals. For example, id null on both sides passes, while id "a" against
   * null returns false.
   */
  public boolean isEqualTo(PlanogramData that)
  {
    if (that == null) {
      return false;
    }
    boolean this_present_image = isSetImage();
    boolean that_present_image = that.isSetImage();
    if ((this_present_image) || (that_present_image)) {
      if ((!this_present_image) || (!that_present_image)) {
        return false;
      }
      if (!this.image.isEqualTo(that.image)) {
        return false;
      }
    }
    boolean this_present_transform = isSetTransform();
    boolean that_present_transform = that.isSetTransform();
    if ((this_present_transform) || (that_present_transform)) {
      if ((!this_present_transform) || (!that_present_transform)) {
        return false;
      }
      if (!this.transform.isEqualTo(that.transform)) {
        return false;
      }
    }
    boolean this_present_id = isSetId();
    boolean that_present_id = that.isSetId();
    if ((this_present_id) || (that_present_id)) {
      if ((!this_present_id) || (!that_present_id)) {
        return false;
      }
      if (!this.id.equals(that.id)) {
        return false;
      }
    }
    // The boolean is compared by value alone; its presence bit plays no part in equality.
    if (this.autoUpdateScale != that.autoUpdateScale) {
      return false;
    }
    boolean this_present_topLeftLatLon = isSetTopLeftLatLon();
    boolean that_present_topLeftLatLon = that.isSetTopLeftLatLon();
    if ((this_present_topLeftLatLon) || (that_present_topLeftLatLon)) {
      if ((!this_present_topLeftLatLon) || (!that_present_topLeftLatLon)) {
        return false;
      }
      if (!this.topLeftLatLon.isEqualTo(that.topLeftLatLon)) {
        return false;
      }
    }
    boolean this_present_bottomRightLatLon = isSetBottomRightLatLon();
    boolean that_present_bottomRightLatLon = that.isSetBottomRightLatLon();
    if ((this_present_bottomRightLatLon) || (that_present_bottomRightLatLon)) {
      if ((!this_present_bottomRightLatLon) || (!that_present_bottomRightLatLon)) {
        return false;
      }
      if (!this.bottomRightLatLon.isEqualTo(that.bottomRightLatLon)) {
        return false;
      }
    }
    boolean this_present_unscaledImage = isSetUnscaledImage();
    boolean that_present_unscaledImage = that.isSetUnscaledImage();
    if ((this_present_unscaledImage) || (that_present_unscaledImage)) {
      if ((!this_present_unscaledImage) || (!that_present_unscaledImage)) {
        return false;
      }
      // Last field checked, so its result is the overall answer when both sides have it.
      return this.unscaledImage.isEqualTo(that.unscaledImage);
    }
    return true;
  }
  
  /**
   * Every instance hashes to 0, so objects that isEqualTo deems equal always share a hash code.
   */
  @Override
  public int hashCode()
  {
    return 0;
  }
  
  /**
   * Orders field by field in id order. An unset field sorts before a set one, because Boolean
   * false is less than true. Values are compared through TBaseHelper only when both sides are set.
   * The first nonzero result is returned, and 0 means no field differed. Objects of different
   * runtime classes are ordered by class name instead.
   */
  public int compareTo(PlanogramData typedOther)
  {
    if (!getClass().equals(typedOther.getClass())) {
      return getClass().getName().compareTo(typedOther.getClass().getName());
    }
    int lastComparison = 0;
    
    lastComparison = Boolean.valueOf(isSetImage()).compareTo(Boolean.valueOf(typedOther.isSetImage()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetImage()) {
      lastComparison = TBaseHelper.compareTo(this.image, typedOther.image);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTransform()).compareTo(Boolean.valueOf(typedOther.isSetTransform()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTransform()) {
      lastComparison = TBaseHelper.compareTo(this.transform, typedOther.transform);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetId()).compareTo(Boolean.valueOf(typedOther.isSetId()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetId()) {
      lastComparison = TBaseHelper.compareTo(this.id, typedOther.id);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Presence here comes from the bit vector, so if neither side has bit 0 set the
    // autoUpdateScale values are not compared at all.
    lastComparison = Boolean.valueOf(isAutoUpdateScale()).compareTo(Boolean.valueOf(typedOther.isAutoUpdateScale()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isAutoUpdateScale()) {
      lastComparison = TBaseHelper.compareTo(this.autoUpdateScale, typedOther.autoUpdateScale);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTopLeftLatLon()).compareTo(Boolean.valueOf(typedOther.isSetTopLeftLatLon()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTopLeftLatLon()) {
      lastComparison = TBaseHelper.compareTo(this.topLeftLatLon, typedOther.topLeftLatLon);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBottomRightLatLon()).compareTo(Boolean.valueOf(typedOther.isSetBottomRightLatLon()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBottomRightLatLon()) {
      lastComparison = TBaseHelper.compareTo(this.bottomRightLatLon, typedOther.bottomRightLatLon);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUnscaledImage()).compareTo(Boolean.valueOf(typedOther.isSetUnscaledImage()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUnscaledImage()) {
      lastComparison = TBaseHelper.compareTo(this.unscaledImage, typedOther.unscaledImage);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }
  
  /**
   * Loops until a field of type 0 (Thrift's stop marker), dispatching on field id. Fields missing
   * from the input keep whatever value this object already held, since nothing is cleared first.
   * validate runs only after the whole struct is consumed.
   */
  @Override
  public void read(TProtocol iprot)
    throws TException
  {
    iprot.readStructBegin();
    for (;;)
    {
      TField field = iprot.readFieldBegin();
      if (field.type == 0) {
        break;
      }
      switch (field.id)
      {
      case 1: 
        if (field.type == 12)
        {
          // A fresh instance is built on each occurrence, so a repeated id replaces the earlier
          // value rather than merging into it.
          this.image = new ImageMetadata();
          this.image.read(iprot);
        }
        else
        {
          // Skipping consumes the value's bytes, keeping the stream aligned for the next field.
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2: 
        if (field.type == 12)
        {
          this.transform = new HomogeneousOrthonormalMatrix2d();
          this.transform.read(iprot);
        }
        else
        {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 3: 
        if (field.type == 11) {
          this.id = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 4: 
        if (field.type == 2)
        {
          this.autoUpdateScale = iprot.readBool();
          // Sets bit 0 so that compareTo treats this value as present.
          setAutoUpdateScaleIsSet(true);
        }
        else
        {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 5: 
        if (field.type == 12)
        {
          this.topLeftLatLon = new LatLon();
          this.topLeftLatLon.read(iprot);
        }
        else
        {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 6: 
        if (field.type == 12)
        {
          this.bottomRightLatLon = new LatLon();
          this.bottomRightLatLon.read(iprot);
        }
        else
        {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 7: 
        if (field.type == 12)
        {
          this.unscaledImage = new ImageMetadata();
          this.unscaledImage.read(iprot);
        }
        else
        {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      default: 
        TProtocolUtil.skip(iprot, field.type);
      }
      // Must follow every field, read or skipped, so the protocol stays in step with the field
      // framing.
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
    
    // validate has an empty body here, so read and write never reject a struct on content.
    validate();
  }
  
  /**
   * Emits fields in id order 1 to 7, each object field only when non-null. autoUpdateScale is
   * always written because a primitive has no null. It finishes with the stop field that read's
   * loop relies on to terminate.
   */
  @Override
  public void write(TProtocol oprot)
    throws TException
  {
    validate();
    
    oprot.writeStructBegin(STRUCT_DESC);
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
    // Written regardless of bit 0, so a reader of this output sees the flag as present, false if
    // it was never assigned.
    oprot.writeFieldBegin(AUTO_UPDATE_SCALE_FIELD_DESC);
    oprot.writeBool(this.autoUpdateScale);
    oprot.writeFieldEnd();
    if (this.topLeftLatLon != null)
    {
      oprot.writeFieldBegin(TOP_LEFT_LAT_LON_FIELD_DESC);
      this.topLeftLatLon.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.bottomRightLatLon != null)
    {
      oprot.writeFieldBegin(BOTTOM_RIGHT_LAT_LON_FIELD_DESC);
      this.bottomRightLatLon.write(oprot);
      oprot.writeFieldEnd();
    }
    if ((this.unscaledImage != null) && (isSetUnscaledImage()))
    {
      oprot.writeFieldBegin(UNSCALED_IMAGE_FIELD_DESC);
      this.unscaledImage.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
  
  /**
   * Renders fields in id order as name:value pairs. unscaledImage, the one optional field in the
   * metadata, is included only when set.
   */
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder("PlanogramData(");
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
    sb.append(", ");
    sb.append("autoUpdateScale:");
    sb.append(this.autoUpdateScale);
    sb.append(", ");
    sb.append("topLeftLatLon:");
    if (this.topLeftLatLon == null) {
      sb.append("null");
    } else {
      sb.append(this.topLeftLatLon);
    }
    sb.append(", ");
    sb.append("bottomRightLatLon:");
    if (this.bottomRightLatLon == null) {
      sb.append("null");
    } else {
      sb.append(this.bottomRightLatLon);
    }
    if (isSetUnscaledImage())
    {
      sb.append(", ");
      sb.append("unscaledImage:");
      if (this.unscaledImage == null) {
        sb.append("null");
      } else {
        sb.append(this.unscaledImage);
      }
    }
    sb.append(")");
    return sb.toString();
  }
  
  public void validate()
    throws TException
  {}
  
  /**
   * Requirement code 3 is Thrift's default and 2 is optional, so unscaledImage is the only
   * optional field. Registering with FieldMetaData makes this map retrievable from Thrift by class
   * once PlanogramData has loaded.
   */
  static
  {
    // An EnumMap keeps entries in PlanogramField declaration order, which is also field id order.
    Map<PlanogramField, FieldMetaData> tmpMap = new EnumMap(PlanogramField.class);
    
    tmpMap.put(PlanogramField.IMAGE, new FieldMetaData("image", (byte)3, new StructMetaData((byte)12, ImageMetadata.class)));
    tmpMap.put(PlanogramField.TRANSFORM, new FieldMetaData("transform", (byte)3, new StructMetaData((byte)12, HomogeneousOrthonormalMatrix2d.class)));
    tmpMap.put(PlanogramField.ID, new FieldMetaData("id", (byte)3, new FieldValueMetaData((byte)11)));
    tmpMap.put(PlanogramField.AUTO_UPDATE_SCALE, new FieldMetaData("autoUpdateScale", (byte)3, new FieldValueMetaData((byte)2)));
    tmpMap.put(PlanogramField.TOP_LEFT_LAT_LON, new FieldMetaData("topLeftLatLon", (byte)3, new StructMetaData((byte)12, LatLon.class)));
    tmpMap.put(PlanogramField.BOTTOM_RIGHT_LAT_LON, new FieldMetaData("bottomRightLatLon", (byte)3, new StructMetaData((byte)12, LatLon.class)));
    tmpMap.put(PlanogramField.UNSCALED_IMAGE, new FieldMetaData("unscaledImage", (byte)2, new StructMetaData((byte)12, ImageMetadata.class)));
    
    FIELD_METADATA_MAP = Collections.unmodifiableMap(tmpMap);
    
    FieldMetaData.addStructMetaDataMap(PlanogramData.class,(java.util.Map)  (Map)FIELD_METADATA_MAP);
  }
  
  /**
   * Ties each field to its Thrift id and name, in the same order as the descriptors.
   */
  public static enum PlanogramField
  {
    IMAGE((short)1, "image"),  TRANSFORM((short)2, "transform"),  ID((short)3, "id"),  AUTO_UPDATE_SCALE((short)4, "autoUpdateScale"),  TOP_LEFT_LAT_LON((short)5, "topLeftLatLon"),  BOTTOM_RIGHT_LAT_LON((short)6, "bottomRightLatLon"),  UNSCALED_IMAGE((short)7, "unscaledImage");
    
    /**
     * Filled by the enum's static block, which runs after all constants exist, keyed by field
     * name.
     */
    private static final Map<String, PlanogramField> BY_NAME = new HashMap();
    private final short THRIFT_ID;
    private final String FIELD_NAME;
    
    static
    {
      for (PlanogramField field : EnumSet.allOf(PlanogramField.class)) {
        BY_NAME.put(field.getFieldName(), field);
      }
    }
    
    private PlanogramField(short thriftId, String fieldName)
    {
      this.THRIFT_ID = thriftId;
      this.FIELD_NAME = fieldName;
    }
    
    public String getFieldName()
    {
      return this.FIELD_NAME;
    }
  }
}
