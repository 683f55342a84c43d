/*
 * Holds a latitude and longitude pair and moves it over a Thrift TProtocol as double fields 1 and
 * 2. A bit in setFields records whether each value was assigned; the two-value constructor, read
 * and the set*Set methods turn it on. Equality looks only at the values, while ordering also
 * weighs the bits.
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

public class LatLon implements Struct, Serializable, Cloneable {

  private static final TStruct LAT_LON_DESC = new TStruct("LatLon");
  /**
   * Type code 4 is Thrift's DOUBLE; ids 1 and 2 must match the cases in read.
   */
  private static final TField LAT_DESC = new TField("lat", (byte)4, (short)1);
  private static final TField LON_DESC = new TField("lon", (byte)4, (short)2);

  public double lat;
  public double lon;

  /** The set of fields this struct contains. */
  public enum Field2 {
    LAT((short)1, "lat"),
    LON((short)2, "lon");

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
  private static final int __LAT_ISSET_ID = 0;
  private static final int __LON_ISSET_ID = 1;
  /**
   * Bit 0 marks lat and bit 1 marks lon.
   */
  private BitSet setFields = new BitSet(2);
  public static final Map<Field2, FieldMetaData> metaDataMap;

  static {
    Map<Field2, FieldMetaData> tmpMap = new EnumMap<Field2, FieldMetaData>(Field2.class);
    // Both fields carry requirement code 3, Thrift's DEFAULT, and read enforces neither.
    tmpMap.put(Field2.LAT, new FieldMetaData("lat", (byte)3, new FieldValueMetaData((byte)4)));
    tmpMap.put(Field2.LON, new FieldMetaData("lon", (byte)3, new FieldValueMetaData((byte)4)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(LatLon.class,(java.util.Map)  (Map) metaDataMap);
  }

  public LatLon() {
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public LatLon(LatLon other) {
    // Copies the bits along with both values, so the copy reports the same fields as set.
    setFields.clear();
    setFields.or(other.setFields);
    this.lat = other.lat;
    this.lon = other.lon;
  }

  /**
   * Marks both fields as set, unlike the no-argument constructor, which leaves both bits off.
   */
  public LatLon(
      double lat,
      double lon)
  {
    this();
    this.lat = lat;
    setLatSet(true);
    this.lon = lon;
    setLonSet(true);
  }

  public boolean isLatSet() {
    return setFields.get(__LAT_ISSET_ID);
  }

  public void setLatSet(boolean __value) {
    setFields.set(__LAT_ISSET_ID, __value);
  }

  public boolean isLonSet() {
    return setFields.get(__LON_ISSET_ID);
  }

  public void setLonSet(boolean __value) {
    setFields.set(__LON_ISSET_ID, __value);
  }

  /** Returns true if field other is equal to this object. */
  @Override
  public boolean equals(Object other) {
    return other != null && other instanceof LatLon && isEqualTo((LatLon)other);
  }

  /**
   * Compares values with == and ignores the bits, so a default instance equals new LatLon(0, 0).
   * Also 0.0 equals -0.0, and a NaN coordinate makes an instance unequal to itself.
   */
  public boolean isEqualTo(LatLon other) {
    boolean result = false;
    if (other != null) {
      if (lat == other.lat) {
        if (lon == other.lon)
          result = true;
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
    return compareFields((LatLon)other);
  }

  /**
   * Orders by class name if the classes differ, then by lat, then by lon. An unset field sorts
   * before a set one, and values count only when both are set. So a default instance compares as
   * less than new LatLon(0, 0), although isEqualTo calls them equal.
   */
  public int compareFields(LatLon other) {
    int comparison;
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    comparison = Boolean.valueOf(isLatSet()).compareTo(Boolean.valueOf(other.isLatSet()));
    if (comparison != 0) {
      return comparison;
    }
    if (isLatSet()) {
      comparison = TBaseHelper.compareTo(lat, other.lat);
      if (comparison != 0) {
        return comparison;
      }
    }
    comparison = Boolean.valueOf(isLonSet()).compareTo(Boolean.valueOf(other.isLonSet()));
    if (comparison != 0) {
      return comparison;
    }
    if (isLonSet()) {
      comparison = TBaseHelper.compareTo(lon, other.lon);
      if (comparison != 0) {
        return comparison;
      }
    }
    return 0;
  }

  /**
   * Reads until the STOP marker (type 0), skipping unknown ids and fields of the wrong type.
   * Coordinates missing from the stream keep their earlier values and bits.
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
          if (__field.type == 4) {
            this.lat = iprot.readDouble();
            setLatSet(true);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 2:
          if (__field.type == 4) {
            this.lon = iprot.readDouble();
            setLonSet(true);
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
   * Both coordinates are always written, set or not, so reading the output back turns both bits
   * on.
   */
  @Override
  public void write(TProtocol oprot) throws TException {
    validate();

    oprot.writeStructBegin(LAT_LON_DESC);
    oprot.writeFieldBegin(LAT_DESC);
    oprot.writeDouble(lat);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(LON_DESC);
    oprot.writeDouble(lon);
    oprot.writeFieldEnd();
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    // Prints both values regardless of their bits.
    StringBuilder sb = new StringBuilder("LatLon(");
    sb.append("lat:");
    sb.append(this.lat);
    sb.append(", ");
    sb.append("lon:");
    sb.append(this.lon);
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TException {
  }

}
