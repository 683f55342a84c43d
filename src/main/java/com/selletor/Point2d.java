/*
 * Holds a two-dimensional point as a Thrift struct with two double fields and converts it to and
 * from a Thrift protocol. The two-argument constructor and read store the values and also set a
 * per-field bit in __isset_bit_vector. Whatever those bits say, write always emits both values.
 * compareToTyped orders first by the set bits and then by value, while equalsTo compares only the
 * two values. When the class loads, the static block registers field metadata for Point2d in
 * Thrift's FieldMetaData registry.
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

public class Point2d implements Struct, Serializable, Cloneable {
  /**
   * Struct name that write puts on the wire; it is "Universal2d", not the class name.
   */
  private static final TStruct STRUCT_DESC = new TStruct("Universal2d");

  /**
   * Type 4 is Thrift's double type, and ids 1 and 2 are the cases read switches on, so these
   * headers must stay in step with that switch.
   */
  private static final TField X_FIELD_DESC = new TField("x", (byte) 4, (short)1);
  private static final TField Y_FIELD_DESC = new TField("y", (byte) 4, (short)2);

  /**
   * Public and assignable directly, but assigning here does not mark the field as set; only the
   * two-argument constructor, read or setXSet do that.
   */
  public double xCoord;
  public double yCoord;

  /** The set of fields this struct contains. */
  public enum Axis {
    X((short)1, "x"),
    Y((short)2, "y");

    private static final Map<String, Axis> BY_NAME = new HashMap<String, Axis>();

    static {
      // Runs after both constants exist, so the map ends up keyed by "x" and "y".
      for (Axis field : EnumSet.allOf(Axis.class)) {
        BY_NAME.put(field.getFieldName(), field);
      }
    }

    private final short thriftId;
    private final String fieldName;

    Axis(short thriftId, String fieldName) {
      this.thriftId = thriftId;
      this.fieldName = fieldName;
    }

    public String getFieldName() {
      return fieldName;
    }
  }

  /**
   * Bit 0 records whether x is set and bit 1 whether y is; a default-constructed point starts with
   * both clear.
   */
  private BitSet __isset_bit_vector = new BitSet(2);

  public static final Map<Axis, FieldMetaData> metaDataMap;

  static {
    // Built as a mutable EnumMap, then wrapped as unmodifiable so callers cannot change the public
    // metaDataMap.
    Map<Axis, FieldMetaData> tmpMetaDataMap = new EnumMap<Axis, FieldMetaData>(Axis.class);
    tmpMetaDataMap.put(Axis.X, new FieldMetaData("x", (byte) 3,
        new FieldValueMetaData((byte) 4)));
    tmpMetaDataMap.put(Axis.Y, new FieldMetaData("y", (byte) 3,
        new FieldValueMetaData((byte) 4)));
    metaDataMap = Collections.unmodifiableMap(tmpMetaDataMap);
    // Registers the map under Point2d.class in FieldMetaData's class-wide registry; the raw-type
    // casts only satisfy the generic signature.
    FieldMetaData.addStructMetaDataMap(Point2d.class,(java.util.Map)  (Map) metaDataMap);
  }

  @Override
  public int compareTo(Object _that) {
    // Any argument that is not a Point2d fails here with ClassCastException.
    return compareToTyped((Point2d) _that);
  }

  public Point2d() {
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public Point2d(Point2d other) {
    // Copies the flags into this point's own BitSet by clearing and OR-ing, so later flag changes
    // on either point stay independent.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    this.xCoord = other.xCoord;
    this.yCoord = other.yCoord;
  }

  public Point2d(
  double xCoord,
  double yCoord)
  {
    this();
    this.xCoord = xCoord;
    // Both flags are set, so compareToTyped treats these values as present even when they are 0.0.
    setXSet(true);
    this.yCoord = yCoord;
    setYSet(true);
  }

  public Point2d deepCopy() {
    return new Point2d(this);
  }

  public boolean isXSet() {
    return __isset_bit_vector.get(0);
  }

  public void setXSet(boolean __value) {
    __isset_bit_vector.set(0, __value);
  }

  public boolean isYSet() {
    return __isset_bit_vector.get(1);
  }

  public void setYSet(boolean __value) {
    __isset_bit_vector.set(1, __value);
  }

  @Override
  public boolean equals(Object _that) {
    if (_that == null)
      return false;
    if (_that instanceof Point2d)
      return this.equalsTo((Point2d)_that);
    return false;
  }

  public boolean equalsTo(Point2d _that) {
    if (_that == null)
      return false;

    // Both coordinates are primitives, so presence is always true and each value is compared with
    // ==. As a result, NaN never equals itself, 0.0 equals -0.0, and the set flags play no part.
    boolean this_present_xCoord = true;
    boolean that_present_xCoord = true;
    if (this_present_xCoord || that_present_xCoord) {
      if (!(this_present_xCoord && that_present_xCoord))
        return false;
      if (!(this.xCoord == _that.xCoord))
        return false;
    }

    boolean this_present_yCoord = true;
    boolean that_present_yCoord = true;
    if (this_present_yCoord || that_present_yCoord) {
      if (!(this_present_yCoord && that_present_yCoord))
        return false;
      if (!(this.yCoord == _that.yCoord))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Same constant for every point, which keeps it consistent with equalsTo for any values.
    return 0;
  }

  public int compareToTyped(Point2d other) {
    // Classes differ only for subclasses; in that case the fully qualified names decide the order.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    Point2d typedOther = (Point2d)other;

    // An unset field sorts before a set one: with x unset here and set in other,
    // false.compareTo(true) gives -1 and returns at once.
    lastComparison = Boolean.valueOf(isXSet()).compareTo(typedOther.isXSet());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Both flags are equal at this point, so values are compared only when both are set.
    if (isXSet()) {
      lastComparison = TBaseHelper.compareTo(this.xCoord, typedOther.xCoord);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isYSet()).compareTo(typedOther.isYSet());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isYSet()) {
      lastComparison = TBaseHelper.compareTo(this.yCoord, typedOther.yCoord);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  @Override
  public void read(TProtocol iprot) throws TException {
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        // Type 0 is the stop marker that ends the field list and the loop.
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 1: // X_COORD
            // A matching id with the wrong type is skipped rather than read, leaving the value and
            // its flag as they were.
            if (field.type == 4) {
              this.xCoord = iprot.readDouble();
              setXSet(true);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 2: // Y_COORD
            if (field.type == 4) {
              this.yCoord = iprot.readDouble();
              setYSet(true);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            // Unknown ids are skipped whole, so input with extra fields still reads.
            TProtocolUtil.skip(iprot, field.type);
        }
        iprot.readFieldEnd();
      }
    }
    iprot.readStructEnd();

    validate();
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    // validate is empty, so it never rejects a point here.
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    oprot.writeFieldBegin(X_FIELD_DESC);
    oprot.writeDouble(this.xCoord);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(Y_FIELD_DESC);
    oprot.writeDouble(this.yCoord);
    oprot.writeFieldEnd();
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    // For x 1.5 and y -2, this builds "Universal2d(x:1.5, y:-2.0)".
    StringBuilder sb = new StringBuilder("Universal2d(");
    sb.append("x:");
    sb.append(this.xCoord);
    sb.append(", ");
    sb.append("y:");
    sb.append(this.yCoord);
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TException {
  }

}
