/*
 * Describes access rules for one identified item: an id plus three role-name lists, for writing,
 * reading and owning. read parses the id as a string and each list element by element into a new
 * ArrayList, skipping mismatched or unknown fields until the stop marker. write sends each
 * non-null field in id order, with every list prefixed by its element type and length, and ends
 * with a stop marker. Presence is modelled by null; matches and compareFields compare the fields
 * in the same fixed order, id first and ownRoles last. A static block registers the field metadata
 * when the class initializes.
 */
package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.meta_data.ListMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TList; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PermissionSet implements Struct, Serializable, Cloneable {
  private static final TStruct STRUCT_DESC = new TStruct("PermissionSet");
  private static final TField ID_FIELD_DESC = new TField("id", (byte)11, (short)1);
  /**
   * Type 15 is Thrift's list type code; the three list fields use ids 2 to 4, and read switches on
   * these ids.
   */
  private static final TField WRITE_ROLES_FIELD_DESC = new TField("writeRoles", (byte)15,
    (short)2);
  private static final TField READ_ROLES_FIELD_DESC = new TField("readRoles", (byte)15,
    (short)3);
  private static final TField OWN_ROLES_FIELD_DESC = new TField("ownRoles", (byte)15,
    (short)4);
  
  /**
   * Every field is public and nullable; null means absent, while an empty list is present and is
   * written with length 0.
   */
  public String id;
  public List<String> writeRoles;
  public List<String> readRoles;
  public List<String> ownRoles;
  
  /**
   * Maps each field to its Thrift id and wire name, in declaration order 1 to 4.
   */
  public static enum Field
  {
    ID((short)1, "id"),
    WRITE_ROLES((short)2, "writeRoles"),
    READ_ROLES((short)3, "readRoles"),
    OWN_ROLES((short)4, "ownRoles");
    
    /**
     * Built once in the static block, keyed by wire name.
     */
    private static final Map<String, Field> byName = new HashMap();
    private final short thriftId;
    private final String name;
    
    static {
      Iterator iterator = EnumSet.allOf(Field.class).iterator();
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
    // Throws ClassCastException if other is not a PermissionSet.
    return compareFields((PermissionSet)other);
  }
  
  public boolean hasId() {
    return (this.id != null);
  }
  
  public boolean hasWriteRoles() {
    return (this.writeRoles != null);
  }
  
  public boolean hasReadRoles() {
    return (this.readRoles != null);
  }
  
  public boolean hasOwnRoles() {
    return (this.ownRoles != null);
  }
  
  @Override
  public boolean equals(Object that) {
    if ((that == null) || (!(that instanceof PermissionSet))) {
      return false;
    }
    return matches((PermissionSet)that);
  }
  
  public boolean matches(PermissionSet that) {
    if (that == null) {
      return false;
    }
    boolean this_present_id = hasId();
    boolean that_present_id = that.hasId();
    // The same rule applies to each field in turn: both absent counts as equal, exactly one
    // present is unequal, and otherwise the values must be equal.
    if (((this_present_id) || (that_present_id))
      && ((!this_present_id) || (!that_present_id) || (!this.id.equals(that.id)))) {
      return false;
    }
    boolean this_present_writeRoles = hasWriteRoles();
    boolean that_present_writeRoles = that.hasWriteRoles();
    if (((this_present_writeRoles) || (that_present_writeRoles))
      && ((!this_present_writeRoles) || (!that_present_writeRoles) || (!this.writeRoles.equals(that.writeRoles)))) {
      return false;
    }
    boolean this_present_readRoles = hasReadRoles();
    boolean that_present_readRoles = that.hasReadRoles();
    if (((this_present_readRoles) || (that_present_readRoles))
      && ((!this_present_readRoles) || (!that_present_readRoles) || (!this.readRoles.equals(that.readRoles)))) {
      return false;
    }
    boolean this_present_ownRoles = hasOwnRoles();
    boolean that_present_ownRoles = that.hasOwnRoles();
    if (((this_present_ownRoles) || (that_present_ownRoles))
      && ((!this_present_ownRoles) || (!that_present_ownRoles) || (!this.ownRoles.equals(that.ownRoles)))) {
      return false;
    }
    return true;
  }
  
  @Override
  public int hashCode() {
    // A constant hash satisfies the equals contract for any list contents.
    return 0;
  }
  
  public int compareFields(PermissionSet other) {
    int lastComparison = 0;
    
    // Different runtime classes are ordered by class name alone.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    // Fields are compared in a fixed priority, id then write, read and own roles, and the first
    // difference decides the result.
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
    lastComparison = Boolean.valueOf(hasWriteRoles()).compareTo(Boolean.valueOf(other.hasWriteRoles()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Presence already matched above, so reaching this point means both lists exist.
    if (hasWriteRoles())
    {
      lastComparison = TBaseHelper.compareTo(this.writeRoles, other.writeRoles);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(hasReadRoles()).compareTo(Boolean.valueOf(other.hasReadRoles()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (hasReadRoles())
    {
      lastComparison = TBaseHelper.compareTo(this.readRoles, other.readRoles);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(hasOwnRoles()).compareTo(Boolean.valueOf(other.hasOwnRoles()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (hasOwnRoles())
    {
      lastComparison = TBaseHelper.compareTo(this.ownRoles, other.ownRoles);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Zero is returned only after all four fields tie.
    return 0;
  }

  @Override
  public void read(TProtocol iprot) throws TException {
    TField __field;
    // Fields missing from the stream keep whatever the object held before read.
    iprot.readStructBegin();
    for (;;)
    {
      __field = iprot.readFieldBegin();
      // The stop marker written by write ends the loop.
      if (__field.type == 0) {
        break;
      }
      switch (__field.id)
      {
      case 1: 
        if (__field.type == 11)
        {
          this.id = iprot.readString();
        }
        else
        {
          TProtocolUtil.skip(iprot, __field.type);
        }
        break;
      case 2: 
        if (__field.type == 15)
        {
          TList writeList = iprot.readListBegin();
          // The list is sized from the announced count; a negative count makes the ArrayList
          // constructor throw IllegalArgumentException.
          this.writeRoles = new ArrayList(writeList.size);
          for (int i = 0; i < writeList.size; i++)
          {
            // Elements are appended in stream order, so order and duplicates survive the round
            // trip.
            String role = iprot.readString();
            this.writeRoles.add(role);
          }
          // Closing the list keeps the protocol aligned for the next field header.
          iprot.readListEnd();
        }
        else
        {
          TProtocolUtil.skip(iprot, __field.type);
        }
        break;
      case 3: 
        if (__field.type == 15)
        {
          TList readList = iprot.readListBegin();
          // Same decoding as for writeRoles; a second occurrence of id 3 replaces the earlier
          // list.
          this.readRoles = new ArrayList(readList.size);
          for (int i = 0; i < readList.size; i++)
          {
            String role = iprot.readString();
            this.readRoles.add(role);
          }
          iprot.readListEnd();
        }
        else
        {
          TProtocolUtil.skip(iprot, __field.type);
        }
        break;
      case 4: 
        if (__field.type == 15)
        {
          TList ownList = iprot.readListBegin();
          // A second occurrence of id 4 also replaces the earlier list.
          this.ownRoles = new ArrayList(ownList.size);
          for (int i = 0; i < ownList.size; i++)
          {
            String role = iprot.readString();
            this.ownRoles.add(role);
          }
          iprot.readListEnd();
        }
        else
        {
          TProtocolUtil.skip(iprot, __field.type);
        }
        break;
      default: 
        // Any id other than 1 to 4 is skipped whatever its type.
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
    // validate currently accepts any combination of null and set fields.
    validate();
    
    oprot.writeStructBegin(STRUCT_DESC);
    // Null fields are omitted, so the reader keeps its prior value for them.
    if (this.id != null)
    {
      oprot.writeFieldBegin(ID_FIELD_DESC);
      oprot.writeString(this.id);
      oprot.writeFieldEnd();
    }
    if (this.writeRoles != null)
    {
      oprot.writeFieldBegin(WRITE_ROLES_FIELD_DESC);
      // The header declares string elements (type 11) and the list's current size, which must
      // match the number of strings written next.
      oprot.writeListBegin(new TList((byte)11, 
        this.writeRoles.size()));
      // Elements are written in list order, the same order read rebuilds.
      for (String role : this.writeRoles) {
        oprot.writeString(role);
      }
      oprot.writeListEnd();
      oprot.writeFieldEnd();
    }
    if (this.readRoles != null)
    {
      oprot.writeFieldBegin(READ_ROLES_FIELD_DESC);
      oprot.writeListBegin(new TList((byte)11, 
        this.readRoles.size()));
      for (String role : this.readRoles) {
        oprot.writeString(role);
      }
      oprot.writeListEnd();
      oprot.writeFieldEnd();
    }
    if (this.ownRoles != null)
    {
      oprot.writeFieldBegin(OWN_ROLES_FIELD_DESC);
      oprot.writeListBegin(new TList((byte)11, 
        this.ownRoles.size()));
      for (String role : this.ownRoles) {
        oprot.writeString(role);
      }
      oprot.writeListEnd();
      oprot.writeFieldEnd();
    }
    // Ends the field sequence so the reader's loop can stop.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString()
  {
    // All four fields are printed in id order, with absent ones shown as null and lists in
    // List.toString form.
    StringBuilder sb = new StringBuilder("PermissionSet(");
    sb.append("id:");
    if (this.id == null) {
      sb.append("null");
    } else {
      sb.append(this.id);
    }
    sb.append(", ");
    sb.append("writeRoles:");
    if (this.writeRoles == null) {
      sb.append("null");
    } else {
      sb.append(this.writeRoles);
    }
    sb.append(", ");
    sb.append("readRoles:");
    if (this.readRoles == null) {
      sb.append("null");
    } else {
      sb.append(this.readRoles);
    }
    sb.append(", ");
    sb.append("ownRoles:");
    if (this.ownRoles == null) {
      sb.append("null");
    } else {
      sb.append(this.ownRoles);
    }
    sb.append(")");
    return sb.toString();
  }
  
  public void validate() throws TException {}
  
  static
  {
    Map<Field, FieldMetaData> tmpMap = new EnumMap(Field.class);
    // Requirement code 3 is Thrift's default requirement; each list entry is described as a list
    // of strings.
    tmpMap.put(Field.ID, new FieldMetaData("id", (byte)3, 
      new FieldValueMetaData((byte)11)));
    
    tmpMap.put(Field.WRITE_ROLES, new FieldMetaData("writeRoles", (byte)3, new ListMetaData((byte)15, 
    
      new FieldValueMetaData((byte)11))));
    
    tmpMap.put(Field.READ_ROLES, new FieldMetaData("readRoles", (byte)3, new ListMetaData((byte)15, 
    
      new FieldValueMetaData((byte)11))));
    
    tmpMap.put(Field.OWN_ROLES, new FieldMetaData("ownRoles", (byte)3, new ListMetaData((byte)15, 
    
      new FieldValueMetaData((byte)11))));
    
    METADATA_MAP = Collections.unmodifiableMap(tmpMap);
    // Records the layout under this class in the library's shared metadata registry.
    FieldMetaData.addStructMetaDataMap(PermissionSet.class,(java.util.Map)  (Map) METADATA_MAP);
  }
}
