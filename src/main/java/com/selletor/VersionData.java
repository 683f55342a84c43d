/*
 * Carries two maps from string keys to long values, versionMap and sizeMap, and moves them to and
 * from a Thrift protocol stream. Each map counts as set when non-null, so null and an empty map
 * are different states. An empty map is written as a zero-length map, while null is left out. read
 * rebuilds each map as a new HashMap, and write streams the entries back. equalsTo and compareWith
 * compare the two maps in declaration order.
 */
package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.meta_data.MapMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TMap; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all") public class VersionData implements Struct, Serializable, Cloneable {
  private static final TStruct STRUCT_DESC = new TStruct("VersionData");
  /**
   * Type code 13 marks both fields as maps on the wire. Their keys travel as strings (11) and
   * their values as i64 (10).
   */
  private static final TField VERSION_MAP_FIELD_DESC = new TField("versionMap", (byte) 13, (short)1);
  private static final TField SIZE_MAP_FIELD_DESC = new TField("sizeMap", (byte) 13, (short)2);

  /**
   * Null means absent; an empty map is a present value and is written.
   */
  public Map<String,Long> versionMap;
  public Map<String,Long> sizeMap;
  public static final java.util.Map<VersionDataField, FieldMetaData> metaDataMap;

  public static enum VersionDataField {
  VERSION_MAP((short)1, "versionMap"),
  SIZE_MAP((short)2, "sizeMap"),
;

    private static final java.util.Map<String, VersionDataField> BY_NAME;
    static {
      BY_NAME = new HashMap<String, VersionDataField>();
      for(VersionDataField field : EnumSet.allOf(VersionDataField.class)) {
        BY_NAME.put(field.getFieldName(), field);
      }
    }

    private final short thriftId;
    private final String fieldName;

    private VersionDataField(short thriftId, String fieldName) {
      this.thriftId = thriftId;
      this.fieldName = fieldName;
    }

    public String getFieldName() {
      return this.fieldName;
    }
  }
  static {
    // Each field's metadata nests key and value type descriptions inside a MapMetaData, with
    // requirement code 3 as the default level. The map is made read-only and registered with
    // FieldMetaData under this class.
    java.util.Map<VersionDataField, FieldMetaData> tmpMap = new EnumMap<VersionDataField, FieldMetaData>(VersionDataField.class);
    tmpMap.put(VersionDataField.VERSION_MAP, new FieldMetaData("versionMap", (byte) 3, 
        new MapMetaData((byte) 13, 
            new FieldValueMetaData((byte) 11), 
            new FieldValueMetaData((byte) 10))));
    tmpMap.put(VersionDataField.SIZE_MAP, new FieldMetaData("sizeMap", (byte) 3, 
        new MapMetaData((byte) 13, 
            new FieldValueMetaData((byte) 11), 
            new FieldValueMetaData((byte) 10))));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(VersionData.class, (java.util.Map) metaDataMap);
  }

  /**
   * Casts before comparing, so an argument that is not a VersionData throws ClassCastException.
   */
  @Override
  public int compareTo(Object other) {
    return compareWith((VersionData) other);
  }

  public VersionData() {
  }

  /**
   * Returns the stored map itself, so changes made through it alter what write later sends.
   */
  public Map<String,Long> getVersionMap() {
    return this.versionMap;
  }

  // Returns true if field versionMap is set (has been assigned a value) and false otherwise
  public boolean isSetVersionMap() {
    return this.versionMap != null;
  }

  public Map<String,Long> getSizeMap() {
    return this.sizeMap;
  }

  // Returns true if field sizeMap is set (has been assigned a value) and false otherwise
  public boolean isSetSizeMap() {
    return this.sizeMap != null;
  }

  @Override
  public boolean equals(Object _that) {
    if (_that == null)
      return false;
    if (_that instanceof VersionData)
      return equalsTo((VersionData)_that);
    return false;
  }

  /**
   * A map present on one side only gives false. When both are present, Map.equals compares entries
   * regardless of iteration order, so {a=1, b=2} equals {b=2, a=1}. An empty map never equals an
   * absent one.
   */
  public boolean equalsTo(VersionData _that) {
    if (_that == null)
      return false;

    boolean this_present_versionMap = true && this.isSetVersionMap();
    boolean that_present_versionMap = true && _that.isSetVersionMap();
    if (this_present_versionMap || that_present_versionMap) {
      if (!(this_present_versionMap && that_present_versionMap))
        return false;
      if (!this.versionMap.equals(_that.versionMap))
        return false;
    }

    boolean this_present_sizeMap = true && this.isSetSizeMap();
    boolean that_present_sizeMap = true && _that.isSetSizeMap();
    if (this_present_sizeMap || that_present_sizeMap) {
      if (!(this_present_sizeMap && that_present_sizeMap))
        return false;
      if (!this.sizeMap.equals(_that.sizeMap))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Orders by versionMap, then sizeMap. An absent map sorts before a present one, because Boolean
   * false compares below true. Two present maps are compared by TBaseHelper.compareTo, and the
   * first nonzero result is returned.
   */
  public int compareWith(VersionData other) {
    int lastComparison = 0;

    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    lastComparison = Boolean.valueOf(isSetVersionMap()).compareTo(other.isSetVersionMap());
    if (lastComparison == 0) {
      if (this.isSetVersionMap()) {
        lastComparison = TBaseHelper.compareTo(this.versionMap, other.versionMap);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
    } else {
      return lastComparison;
    }
    lastComparison = Boolean.valueOf(isSetSizeMap()).compareTo(other.isSetSizeMap());
    if (lastComparison == 0) {
      if (this.isSetSizeMap()) {
        lastComparison = TBaseHelper.compareTo(this.sizeMap, other.sizeMap);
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
   * Reads until the stop marker, skipping unknown ids and known ids whose type is not 13. Each map
   * that is read replaces the previous map object. A field missing from the stream keeps its old
   * value, since nothing is cleared first.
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
          if (__field.type == 13) {
            {
              TMap _map16 = iprot.readMapBegin();
              // The requested capacity is twice the announced entry count, which keeps filling
              // under the 0.75 load factor. For example, 5 entries request 10, which HashMap
              // rounds up to 16 buckets with a resize threshold of 12.
              this.versionMap = new HashMap<String,Long>(2*_map16.size);
              String _key17;
              long _val18;
              for (int _i19 = 0; _i19 < _map16.size; _i19++)
              {
                _key17 = iprot.readString();
                _val18 = iprot.readI64();
                // A key repeated in the stream overwrites the earlier value, so the result can
                // hold fewer entries than the announced size.
                this.versionMap.put(_key17, _val18);
              }
              iprot.readMapEnd();
            }
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 2:
          if (__field.type == 13) {
            {
              TMap _map20 = iprot.readMapBegin();
              this.sizeMap = new HashMap<String,Long>(2*_map20.size);
              String _key21;
              long _val22;
              for (int _i23 = 0; _i23 < _map20.size; _i23++)
              {
                _key21 = iprot.readString();
                _val22 = iprot.readI64();
                this.sizeMap.put(_key21, _val22);
              }
              iprot.readMapEnd();
            }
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
    validate();
  }

  /**
   * Writes each non-null map with its entry count first, then a string key and an i64 value per
   * entry, in the map's iteration order. writeI64 unboxes each value, so a null value throws
   * NullPointerException. The count is taken from size() before iterating, so the map must not
   * change during the call.
   */
  @Override
  public void write(TProtocol oprot) throws TException {
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    if (this.versionMap != null) {
      oprot.writeFieldBegin(VERSION_MAP_FIELD_DESC);
      {
        oprot.writeMapBegin(new TMap((byte) 11, (byte) 10, this.versionMap.size()));
        for (Map.Entry<String, Long> _iter24 : this.versionMap.entrySet())        {
          oprot.writeString(_iter24.getKey());
          oprot.writeI64(_iter24.getValue());
        }
        oprot.writeMapEnd();
      }
      oprot.writeFieldEnd();
    }
    if (this.sizeMap != null) {
      oprot.writeFieldBegin(SIZE_MAP_FIELD_DESC);
      {
        oprot.writeMapBegin(new TMap((byte) 11, (byte) 10, this.sizeMap.size()));
        for (Map.Entry<String, Long> _iter25 : this.sizeMap.entrySet())        {
          oprot.writeString(_iter25.getKey());
          oprot.writeI64(_iter25.getValue());
        }
        oprot.writeMapEnd();
      }
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /**
   * Both maps always appear, printed through Map.toString or as null, for example
   * VersionData(versionMap:{}, sizeMap:null).
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("VersionData(");
    boolean first = true;

    sb.append("versionMap:");
    if (this.versionMap == null) {
      sb.append("null");
    } else {
      sb.append(this.versionMap);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("sizeMap:");
    if (this.sizeMap == null) {
      sb.append("null");
    } else {
      sb.append(this.sizeMap);
    }
    first = false;
    sb.append(")");
    return sb.toString();
  }

  /**
   * Holds no checks, so any combination of present or absent maps passes read and write.
   */
  public void validate() throws TException {
  }

}
