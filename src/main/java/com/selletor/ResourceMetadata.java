/*
 * Holds a name and two 64-bit values, version and size, and serializes them with Thrift using the
 * same field-by-id scheme. read dispatches on ids 1 to 3 and skips unknown or mistyped fields.
 * write emits name only when non-null and always emits both longs. Presence of version and size
 * lives in a two-bit vector that the full constructor and read set and that compareTo consults,
 * while isEqualTo compares the longs by value only. The static block registers field metadata with
 * Thrift when the class loads.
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

public class ResourceMetadata
  implements Struct, Serializable, Cloneable
{
  public String name;
  public long version;
  public long size;
  private static final TStruct STRUCT_DESC = new TStruct("ResourceMetadata");
  /**
   * Wire type 11 is string and 10 is a 64-bit integer; ids must match the cases in read.
   */
  private static final TField NAME_FIELD_DESC = new TField("name", (byte)11, (short)1);
  private static final TField VERSION_FIELD_DESC = new TField("version", (byte)10, (short)2);
  private static final TField SIZE_FIELD_DESC = new TField("size", (byte)10, (short)3);
  public static final Map<ResourceMetadataField, FieldMetaData> FIELD_METADATA_MAP;
  // Bit 0 records whether version has been assigned, bit 1 whether size has
  private BitSet __isset_bit_vector = new BitSet(2);
  
  @Override
  public int compareTo(Object that)
  {
    return compareTo((ResourceMetadata)that);
  }
  
  /**
   * Leaves name null, version and size at 0, and both presence bits clear.
   */
  public ResourceMetadata() {}
  
  /**
   * Marks both longs as set, so compareTo compares their values even when they are 0.
   */
  public ResourceMetadata(String name, long version, long size)
  {
    this();
    this.name = name;
    this.version = version;
    setVersionIsSet(true);
    this.size = size;
    setSizeIsSet(true);
  }
  
  public boolean isSetName()
  {
    return this.name != null;
  }
  
  public boolean isSetVersion()
  {
    return this.__isset_bit_vector.get(0);
  }
  
  public void setVersionIsSet(boolean value)
  {
    this.__isset_bit_vector.set(0, value);
  }
  
  public boolean isSetSize()
  {
    return this.__isset_bit_vector.get(1);
  }
  
  public void setSizeIsSet(boolean value)
  {
    this.__isset_bit_vector.set(1, value);
  }
  
  @Override
  public boolean equals(Object that)
  {
    return (that != null) && ((that instanceof ResourceMetadata)) && (isEqualTo((ResourceMetadata)that));
  }
  
  /**
   * name follows the present-on-both rule: both null is equal, one null is not. The longs compare
   * by raw value, so a default instance and one built with (null, 0, 0) are equal even though
   * their presence bits differ.
   */
  public boolean isEqualTo(ResourceMetadata that)
  {
    if (that == null) {
      return false;
    }
    boolean this_present_name = isSetName();
    boolean that_present_name = that.isSetName();
    if ((this_present_name) || (that_present_name)) {
      if ((!this_present_name) || (!that_present_name)) {
        return false;
      }
      if (!this.name.equals(that.name)) {
        return false;
      }
    }
    if (this.version != that.version) {
      return false;
    }
    if (this.size != that.size) {
      return false;
    }
    return true;
  }
  
  @Override
  public int hashCode()
  {
    return 0;
  }
  
  /**
   * Orders by name, then version, then size, with unset before set at each step. For example,
   * ("a", 1, 5) against ("a", 2, 5): names match, both versions are set, and 1 < 2 gives a
   * negative result. A default instance sorts before any constructed one because its version bit
   * is clear.
   */
  public int compareTo(ResourceMetadata typedOther)
  {
    if (!getClass().equals(typedOther.getClass())) {
      return getClass().getName().compareTo(typedOther.getClass().getName());
    }
    int lastComparison = 0;
    
    lastComparison = Boolean.valueOf(isSetName()).compareTo(Boolean.valueOf(typedOther.isSetName()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetName()) {
      lastComparison = TBaseHelper.compareTo(this.name, typedOther.name);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetVersion()).compareTo(Boolean.valueOf(typedOther.isSetVersion()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetVersion()) {
      lastComparison = TBaseHelper.compareTo(this.version, typedOther.version);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSize()).compareTo(Boolean.valueOf(typedOther.isSetSize()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSize()) {
      lastComparison = TBaseHelper.compareTo(this.size, typedOther.size);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }
  
  /**
   * Stops at the type-0 stop field. Version and size are accepted only as I64 (type 10) and set
   * their presence bits when read. Fields absent from the input keep their prior values.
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
        if (field.type == 11) {
          this.name = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2: 
        if (field.type == 10)
        {
          this.version = iprot.readI64();
          setVersionIsSet(true);
        }
        else
        {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 3: 
        if (field.type == 10)
        {
          this.size = iprot.readI64();
          setSizeIsSet(true);
        }
        else
        {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      default: 
        TProtocolUtil.skip(iprot, field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
    validate();
  }
  
  /**
   * Both longs are written whether or not their bits are set, so an unassigned version goes out as
   * 0 and reads back as present.
   */
  @Override
  public void write(TProtocol oprot)
    throws TException
  {
    validate();
    
    oprot.writeStructBegin(STRUCT_DESC);
    if (this.name != null)
    {
      oprot.writeFieldBegin(NAME_FIELD_DESC);
      oprot.writeString(this.name);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldBegin(VERSION_FIELD_DESC);
    oprot.writeI64(this.version);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(SIZE_FIELD_DESC);
    oprot.writeI64(this.size);
    oprot.writeFieldEnd();
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
  
  /**
   * Prints both longs as raw numbers, so an unset version and an explicit 0 look the same.
   */
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder("ResourceMetadata(");
    sb.append("name:");
    if (this.name == null) {
      sb.append("null");
    } else {
      sb.append(this.name);
    }
    sb.append(", ");
    sb.append("version:");
    sb.append(this.version);
    sb.append(", ");
    sb.append("size:");
    sb.append(this.size);
    sb.append(")");
    return sb.toString();
  }
  
  public void validate()
    throws TException
  {}
  
  /**
   * All three fields carry requirement code 3, Thrift's default, with string and i64 value types.
   */
  static
  {
    Map<ResourceMetadataField, FieldMetaData> tmpMap = new EnumMap(ResourceMetadataField.class);
    
    tmpMap.put(ResourceMetadataField.NAME, new FieldMetaData("name", (byte)3, new FieldValueMetaData((byte)11)));
    tmpMap.put(ResourceMetadataField.VERSION, new FieldMetaData("version", (byte)3, new FieldValueMetaData((byte)10)));
    tmpMap.put(ResourceMetadataField.SIZE, new FieldMetaData("size", (byte)3, new FieldValueMetaData((byte)10)));
    
    FIELD_METADATA_MAP = Collections.unmodifiableMap(tmpMap);
    
    FieldMetaData.addStructMetaDataMap(ResourceMetadata.class,(java.util.Map)  (Map)FIELD_METADATA_MAP);
  }
  
  /**
   * Maps each field to its Thrift id and name; BY_NAME is keyed by name and filled once the
   * constants exist.
   */
  public static enum ResourceMetadataField
  {
    NAME((short)1, "name"),  VERSION((short)2, "version"),  SIZE((short)3, "size");
    
    private static final Map<String, ResourceMetadataField> BY_NAME = new HashMap();
    private final short THRIFT_ID;
    private final String FIELD_NAME;
    
    static
    {
      for (ResourceMetadataField field : EnumSet.allOf(ResourceMetadataField.class)) {
        BY_NAME.put(field.getFieldName(), field);
      }
    }
    
    private ResourceMetadataField(short thriftId, String fieldName)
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
