/*
 * Holds two string-to-string override maps, one for the client side and one for the server side,
 * and reads and writes them as Thrift map fields. read fills each map from the protocol entry by
 * entry and skips anything with an unknown id or an unexpected type. write sends each present map
 * as a map of string keys and string values and ends with a stop marker. Presence is modelled by
 * null, which matches, compareFields and toString all respect. A static block registers field
 * metadata, marking both maps as optional, when the class initializes.
 */
package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.meta_data.MapMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TMap; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ParamOverrides implements Struct, Serializable, Cloneable {
  private static final TStruct STRUCT_DESC = new TStruct("ParamOverrides");
  /**
   * Type 13 is Thrift's map type code; the two field ids 1 and 2 are the ones read switches on.
   */
  private static final TField CLIENT_FIELD_DESC = new TField("paramOverridesClient",
    (byte)13, (short)1);
  private static final TField SERVER_FIELD_DESC = new TField("paramOverridesServer",
    (byte)13, (short)2);
  
  /**
   * Null means no overrides were sent; an empty map is a present field with zero entries and is
   * written as such.
   */
  public Map<String, String> paramOverridesClient;
  public Map<String, String> paramOverridesServer;
  
  /**
   * Pairs each map field with its Thrift id and wire name; byName is keyed by that wire name.
   */
  public static enum Field
  {
    PARAM_OVERRIDES_CLIENT((short)1, "paramOverridesClient"),
    PARAM_OVERRIDES_SERVER((short)2, "paramOverridesServer");
    
    private static final Map<String, Field> byName = new HashMap();
    private final short thriftId;
    private final String name;
    
    static
    {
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
    // A non-ParamOverrides argument fails the cast with ClassCastException.
    return compareFields((ParamOverrides)other);
  }
  
  public boolean hasParamOverridesClient() {
    return (this.paramOverridesClient != null);
  }
  
  public boolean hasParamOverridesServer() {
    return (this.paramOverridesServer != null);
  }
  
  @Override
  public boolean equals(Object that) {
    if ((that == null) || (!(that instanceof ParamOverrides))) {
      return false;
    }
    return matches((ParamOverrides)that);
  }
  
  public boolean matches(ParamOverrides that) {
    if (that == null) {
      return false;
    }
    boolean this_present_paramOverridesClient = hasParamOverridesClient();
    boolean that_present_paramOverridesClient = that.hasParamOverridesClient();
    // Map.equals ignores entry order, so maps holding the same pairs match however they were
    // filled; a null map never matches an empty one.
    if (((this_present_paramOverridesClient) || (that_present_paramOverridesClient))
      && ((!this_present_paramOverridesClient) || (!that_present_paramOverridesClient) || (!this.paramOverridesClient.equals(that.paramOverridesClient)))) {
      return false;
    }
    boolean this_present_paramOverridesServer = hasParamOverridesServer();
    boolean that_present_paramOverridesServer = that.hasParamOverridesServer();
    if (((this_present_paramOverridesServer) || (that_present_paramOverridesServer))
      && ((!this_present_paramOverridesServer) || (!that_present_paramOverridesServer) || (!this.paramOverridesServer.equals(that.paramOverridesServer)))) {
      return false;
    }
    return true;
  }
  
  @Override
  public int hashCode() {
    // Returning a constant keeps hashCode consistent with matches for any map contents.
    return 0;
  }
  
  public int compareFields(ParamOverrides other) {
    int lastComparison = 0;
    
    // Differing runtime classes are ordered by class name alone.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    // An absent client map sorts before a present one, because false compares below true.
    lastComparison = Boolean.valueOf(hasParamOverridesClient()).compareTo(Boolean.valueOf(other.hasParamOverridesClient()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (hasParamOverridesClient())
    {
      // Reached only when both sides have a client map, so the helper never sees one null map.
      lastComparison = TBaseHelper.compareTo(this.paramOverridesClient, other.paramOverridesClient);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(hasParamOverridesServer()).compareTo(Boolean.valueOf(other.hasParamOverridesServer()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (hasParamOverridesServer())
    {
      lastComparison = TBaseHelper.compareTo(this.paramOverridesServer, other.paramOverridesServer);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  @Override
  public void read(TProtocol iprot) throws TException {
    TField __field;
    // Existing maps are replaced only for fields that appear in the stream; a missing field keeps
    // its old value.
    iprot.readStructBegin();
    for (;;)
    {
      __field = iprot.readFieldBegin();
      // Type 0 marks the end of the struct's fields.
      if (__field.type == 0) {
        break;
      }
      switch (__field.id)
      {
      case 1: 
        if (__field.type == 13)
        {
          TMap clientMap = iprot.readMapBegin();
          // The initial capacity is twice the announced entry count; a negative count from a
          // corrupt stream makes the HashMap constructor throw IllegalArgumentException.
          this.paramOverridesClient = new HashMap(2 * clientMap.size);
          for (int i = 0; i < clientMap.size; i++)
          {
            // Each entry is a key string followed by its value string; a repeated key keeps the
            // last value read.
            String key = iprot.readString();
            String value = iprot.readString();
            this.paramOverridesClient.put(key, value);
          }
          // readMapEnd must follow the entries so the protocol's framing stays in step for the
          // next field.
          iprot.readMapEnd();
        }
        else
        {
          TProtocolUtil.skip(iprot, __field.type);
        }
        break;
      case 2: 
        if (__field.type == 13)
        {
          TMap serverMap = iprot.readMapBegin();
          this.paramOverridesServer = new HashMap(2 * serverMap.size);
          for (int i = 0; i < serverMap.size; i++)
          {
            String key = iprot.readString();
            String value = iprot.readString();
            this.paramOverridesServer.put(key, value);
          }
          iprot.readMapEnd();
        }
        else
        {
          TProtocolUtil.skip(iprot, __field.type);
        }
        break;
      default: 
        // Unknown ids are consumed and discarded.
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
    // validate currently accepts every state.
    validate();
    
    oprot.writeStructBegin(STRUCT_DESC);
    if ((this.paramOverridesClient != null) && 
      (hasParamOverridesClient()))
    {
      oprot.writeFieldBegin(CLIENT_FIELD_DESC);
      // The map header carries string key and value type codes (11) and the entry count, which
      // must equal the number of key/value pairs written next.
      oprot.writeMapBegin(new TMap((byte)11, (byte)11, 
        this.paramOverridesClient.size()));
      // Entries go out in the map's iteration order, so for a HashMap the wire order is not
      // defined.
      for (Map.Entry<String, String> entry : this.paramOverridesClient.entrySet()) {
        oprot.writeString(entry.getKey());
        oprot.writeString(entry.getValue());
      }
      oprot.writeMapEnd();
      oprot.writeFieldEnd();
    }
    if ((this.paramOverridesServer != null) && 
      (hasParamOverridesServer()))
    {
      oprot.writeFieldBegin(SERVER_FIELD_DESC);
      oprot.writeMapBegin(new TMap((byte)11, (byte)11, 
        this.paramOverridesServer.size()));
      for (Map.Entry<String, String> entry : this.paramOverridesServer.entrySet()) {
        oprot.writeString(entry.getKey());
        oprot.writeString(entry.getValue());
      }
      oprot.writeMapEnd();
      oprot.writeFieldEnd();
    }
    // The stop marker ends the reader's field loop.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder("ParamOverrides(");
    // Tracks whether a field has been printed yet, so the separator is added only between two
    // fields.
    boolean first = true;
    // Absent maps are left out: with both null the result is "ParamOverrides()", and with only the
    // server map set it is "ParamOverrides(paramOverridesServer:{...})".
    if (hasParamOverridesClient())
    {
      sb.append("paramOverridesClient:");
      if (this.paramOverridesClient == null) {
        sb.append("null");
      } else {
        sb.append(this.paramOverridesClient);
      }
      first = false;
    }
    if (hasParamOverridesServer()) {
      if (!first) {
        sb.append(", ");
      }
      sb.append("paramOverridesServer:");
      if (this.paramOverridesServer == null) {
        sb.append("null");
      } else {
        sb.append(this.paramOverridesServer);
      }
    }
    sb.append(")");
    return sb.toString();
  }
  
  public void validate() throws TException {}
  
  static
  {
    Map<Field, FieldMetaData> tmpMap = new EnumMap(Field.class);
    // Requirement code 2 is Thrift's optional requirement, and both key and value metadata use the
    // string type code.
    tmpMap.put(Field.PARAM_OVERRIDES_CLIENT, new FieldMetaData("paramOverridesClient", (byte)2, new MapMetaData((byte)13, new FieldValueMetaData((byte)11), 
    
      new FieldValueMetaData((byte)11))));
    
    tmpMap.put(Field.PARAM_OVERRIDES_SERVER, new FieldMetaData("paramOverridesServer", (byte)2, new MapMetaData((byte)13, new FieldValueMetaData((byte)11), 
    
      new FieldValueMetaData((byte)11))));
    
    METADATA_MAP = Collections.unmodifiableMap(tmpMap);
    // Makes the field layout available to generic Thrift code by class.
    FieldMetaData.addStructMetaDataMap(ParamOverrides.class,(java.util.Map)  (Map) METADATA_MAP);
  }
}
