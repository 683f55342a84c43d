/*
 * Carries a single error string and can be thrown, since it extends Exception while also reading
 * and writing itself as a Thrift struct. read looks for field 1 as a string and skips anything
 * else up to the stop marker; write emits the string only when it is set. equals, hashCode and
 * compareTo are field-based, not identity-based as for a plain exception.
 */
package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * No constructor is declared, so the Exception message stays null and the error text lives only in
 * the error field.
 */
public class PermissionException extends Exception implements Struct, Serializable, Cloneable {
  private static final TStruct STRUCT_DESC = new TStruct("PermissionException");
  /**
   * Type 11 is Thrift's string type code; id 1 matches the case in read.
   */
  private static final TField ERROR_FIELD_DESC = new TField("error", (byte)11, (short)1);
  
  /**
   * Null means no error text was supplied.
   */
  public String error;
  
  public static enum Field {
    /**
     * The only field; byName maps its wire name to this constant.
     */
    ERROR((short)1, "error");
    
    private static final Map<String, Field> byName = new HashMap();
    private final short thriftId;
    private final String name;
    
    static {
      Iterator iterator = EnumSet.allOf(Field.class)
        .iterator();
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
    // The cast throws ClassCastException when other is a different type.
    return compareFields((PermissionException)other);
  }
  
  public boolean hasError() {
    return (this.error != null);
  }
  
  @Override
  public boolean equals(Object that) {
    if ((that == null) || (!(that instanceof PermissionException))) {
      return false;
    }
    return matches((PermissionException)that);
  }
  
  public boolean matches(PermissionException that) {
    if (that == null) {
      return false;
    }
    boolean this_present_error = hasError();
    boolean that_present_error = that.hasError();
    // Two instances match when both errors are null or both are equal strings; stack traces and
    // causes play no part.
    if (((this_present_error) || (that_present_error))
      && ((!this_present_error) || (!that_present_error) || (!this.error.equals(that.error)))) {
      return false;
    }
    return true;
  }
  
  @Override
  public int hashCode() {
    // A constant hash keeps hashing consistent with matches.
    return 0;
  }
  
  public int compareFields(PermissionException other) {
    int lastComparison = 0;
    
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    // An exception without error text sorts before one with text.
    lastComparison = Boolean.valueOf(hasError()).compareTo(Boolean.valueOf(other.hasError()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (hasError())
    {
      lastComparison = TBaseHelper.compareTo(this.error, other.error);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  @Override
  public void read(TProtocol iprot) throws TException {
    TField __field;
    // The error field is overwritten only if the stream carries it; otherwise its prior value is
    // kept.
    iprot.readStructBegin();
    for (;;)
    {
      __field = iprot.readFieldBegin();
      if (__field.type == 0) {
        break;
      }
      switch (__field.id)
      {
      case 1: 
        // A field 1 of any other type is skipped, leaving error unchanged.
        if (__field.type == 11)
        {
          this.error = iprot.readString();
        }
        else
        {
          TProtocolUtil.skip(iprot, __field.type);
        }
        break;
      default: 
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
    // validate enforces nothing, so a null error is accepted.
    validate();
    
    oprot.writeStructBegin(STRUCT_DESC);
    // A null error is not written, so the reader sees the field as absent.
    if (this.error != null)
    {
      oprot.writeFieldBegin(ERROR_FIELD_DESC);
      oprot.writeString(this.error);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder("PermissionException(");
    sb.append("error:");
    if (this.error == null) {
      sb.append("null");
    } else {
      sb.append(this.error);
    }
    sb.append(")");
    return sb.toString();
  }
  
  public void validate() throws TException {}
  
  static
  {
    Map<Field, FieldMetaData> tmpMap = new EnumMap(Field.class);
    // Requirement code 3 is Thrift's default requirement for this string field.
    tmpMap.put(Field.ERROR, new FieldMetaData("error", (byte)3, 
      new FieldValueMetaData((byte)11)));
    METADATA_MAP = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(PermissionException.class,(java.util.Map)  (Map) METADATA_MAP);
  }
}
