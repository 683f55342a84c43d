/*
 * Client side of a two-call Thrift service, along with the argument and result structs each call
 * puts on the wire. setUserPosition wraps a UserWebPosition in setUserPosition_args, sends it
 * under the method name "setUserPosition", and then reads a result struct that has no fields.
 * getUserPositions wraps a location string, sends it, and returns the list that was read into
 * getUserPositions_result. Each send must be followed by its matching receive on the same protocol
 * before another call starts, because receiveBase reads the next reply from it. All four structs
 * follow one pattern: a read loop that runs until the stop marker, a write that leaves out null
 * fields, presence-aware equality and ordering, and metadata registered at class load.
 */
package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.meta_data.ListMetaData; import org.apache.thrift.meta_data.StructMetaData; import org.apache.thrift.TApplicationException; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TList; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.TServiceClient; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPositionService {

  /**
   * Nested client holding the protocol that every call below both writes to and reads from.
   */
  public static class Client extends TServiceClient {
    public Client(TProtocol prot)
    {
      // The same protocol serves as input and output, so each reply is read from the transport the
      // request went out on.
      super(prot, prot);
    }

    /**
     * Blocks until the reply is read; nothing is returned, but consuming the reply keeps the next
     * call from reading this one's message.
     */
    public void setUserPosition(UserWebPosition me) throws TException 
    {
      sendSetUserPosition(me);
      recvSetUserPosition();
    }

    public void sendSetUserPosition(UserWebPosition me) throws TException
    {
      // The argument struct holds me as given; a null me makes its write leave field 1 out
      // entirely.
      setUserPosition_args args = new setUserPosition_args();
      args.setMe(me);
      sendBase("setUserPosition", args);
    }

    public void recvSetUserPosition() throws TException
    {
      setUserPosition_result result = new setUserPosition_result();
      // Reads the reply into a struct with no fields; receiveBase itself raises the error when the
      // server answers with an application exception instead of a result.
      receiveBase(result, "setUserPosition");
      return;
    }

    public List<UserWebPosition> getUserPositions(String location) throws TException
    {
      // Send and receive run back to back, so the returned list belongs to this request.
      sendGetUserPositions(location);
      return recvGetUserPositions();
    }

    public void sendGetUserPositions(String location) throws TException
    {
      // A null location is left out of the message by getUserPositions_args.write.
      getUserPositions_args args = new getUserPositions_args();
      args.setLocation(location);
      sendBase("getUserPositions", args);
    }

    public List<UserWebPosition> recvGetUserPositions() throws TException
    {
      getUserPositions_result result = new getUserPositions_result();
      receiveBase(result, "getUserPositions");
      // A reply without a success list, including one where no field 0 arrived, ends in a
      // TApplicationException rather than a null return.
      if (result.isSetSuccess()) {
        return result.success;
      }
      throw new TApplicationException(5, "getUserPositions failed: unknown result");
    }

  }

  public static class setUserPosition_args implements Struct, Serializable, Cloneable 
  {
    private static final TStruct STRUCT_DESC = new TStruct("setUserPosition_args");

    /**
     * Type 12 marks a nested struct, and id 1 is the case read switches on for me.
     */
    private static final TField ME_FIELD_DESC = new TField("me", (byte) 12, (short)1);

    public UserWebPosition me;

    /** The set of fields this struct contains. */
    public enum ArgsField 
    {
      ME((short)1, "me");

      /**
       * Maps the wire name "me" to its constant; the static block below fills it once.
       */
      private static final Map<String, ArgsField> BY_NAME = new HashMap<String, ArgsField>();

      static 
      {
        for (ArgsField field : EnumSet.allOf(ArgsField.class)) 
        {
          BY_NAME.put(field.getFieldName(), field);
        }
      }

      private final short thriftId;
      private final String fieldName;

      ArgsField(short thriftId, String fieldName) 
      {
        this.thriftId = thriftId;
        this.fieldName = fieldName;
      }

      public String getFieldName() 
      {
        return fieldName;
      }
    }

    public static final Map<ArgsField, FieldMetaData> metaDataMap;

    static 
    {
      Map<ArgsField, FieldMetaData> tmpMetaDataMap = new EnumMap<ArgsField, FieldMetaData>(ArgsField.class);
      tmpMetaDataMap.put(ArgsField.ME, new FieldMetaData("me", (byte) 3, 
          new StructMetaData((byte) 12, UserWebPosition.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMetaDataMap);
      // Registers this class's metadata in FieldMetaData's shared registry when the class loads.
      FieldMetaData.addStructMetaDataMap(setUserPosition_args.class,(java.util.Map)  (Map) metaDataMap);
    }

    @Override
    public int compareTo(Object _that) 
    {
      // Any argument of another type fails with ClassCastException.
      return compareToTyped((setUserPosition_args) _that);
    }

    public setUserPosition_args() 
    {
    }

    public setUserPosition_args setMe(UserWebPosition _me) 
    {
      this.me = _me;
      return this;
    }

    /** Returns true if field me is set (has been assigned a value) and false otherwise */
    public boolean isSetMe() 
    {
      // Presence is only a null check; unlike Point2d, there is no separate flag.
      return this.me != null;
    }

    @Override
    public boolean equals(Object _that) 
    {
      if (_that == null)
        return false;
      if (_that instanceof setUserPosition_args)
        return this.equalsTo((setUserPosition_args)_that);
      return false;
    }

    public boolean equalsTo(setUserPosition_args _that) 
    {
      if (_that == null)
        return false;

      // Two structs that both lack me are equal, and one with me and one without are not;
      // otherwise the nested structs' equalsTo decides.
      boolean this_present_me = true && this.isSetMe();
      boolean that_present_me = true && _that.isSetMe();
      if (this_present_me || that_present_me) 
      {
        if (!(this_present_me && that_present_me))
          return false;
        if (!this.me.equalsTo(_that.me))
          return false;
      }

      return true;
    }

    @Override
    public int hashCode() 
    {
      // Same constant for every instance, so it agrees with equalsTo whatever me holds.
      return 0;
    }

    public int compareToTyped(setUserPosition_args other) 
    {
      // Classes differ only for subclasses; in that case the fully qualified names decide the
      // order.
      if (!getClass().equals(other.getClass())) 
      {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;
      setUserPosition_args typedOther = (setUserPosition_args)other;

      // Unset sorts before set: if only the other side has me, false.compareTo(true) yields -1.
      lastComparison = Boolean.valueOf(isSetMe()).compareTo(typedOther.isSetMe());
      if (lastComparison != 0) 
      {
        return lastComparison;
      }
      if (isSetMe()) 
      {
        // Reached only when both sides have me; TBaseHelper compares the two as Comparable values.
        lastComparison = TBaseHelper.compareTo(this.me, typedOther.me);
        if (lastComparison != 0) 
        {
          return lastComparison;
        }
      }
      return 0;
    }

    @Override
    public void read(TProtocol iprot) throws TException 
    {
      {
        iprot.readStructBegin();
        while (true)
        {
          TField field = iprot.readFieldBegin();
          // Type 0 is the stop marker that ends the field list.
          if (field.type == 0) { 
            break;
          }
          switch (field.id)
          {
            case 1: // ME
              if (field.type == 12) 
              {
                // Each read creates a new UserWebPosition, which fills itself from the same
                // protocol and replaces any earlier me.
                this.me = new UserWebPosition();
                this.me.read(iprot);
              } 
              else 
              { 
                // A field 1 of any type other than struct is skipped and leaves me unchanged.
                TProtocolUtil.skip(iprot, field.type);
              }
              break;
            default:
              // Unknown ids are skipped whole, including any nested content.
              TProtocolUtil.skip(iprot, field.type);
          }
          iprot.readFieldEnd();
        }
      }
      iprot.readStructEnd();

      validate();
    }

    @Override
    public void write(TProtocol oprot) throws TException 
    {
      validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Because a null me is not written, a reader sees no field 1 and keeps its me null.
      if (this.me != null) 
      {
        oprot.writeFieldBegin(ME_FIELD_DESC);
        this.me.write(oprot);
        oprot.writeFieldEnd();
      }
      // The stop marker is required, because read loops until it sees type 0.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() 
    {
      StringBuilder sb = new StringBuilder("setUserPosition_args(");

      sb.append("me:");
      // Prints "setUserPosition_args(me:null)" when me is unset; otherwise it prints the nested
      // struct's toString.
      if (this.me == null) 
      {
        sb.append("null");
      } 
      else 
      {
        sb.append(this.me);
      }
      sb.append(")");
      return sb.toString();
    }

    public void validate() throws TException 
    {
    }

  }

  public static class setUserPosition_result implements Struct, Serializable, Cloneable 
  {
    /**
     * Reply struct for setUserPosition; it carries no fields, so reading and writing it deal only
     * with the struct frame and the stop marker.
     */
    private static final TStruct STRUCT_DESC = new TStruct("setUserPosition_result");

    /** The set of fields this struct contains. */
    public enum ResultField 
    {
      /**
       * There are no constants, so the static loop below runs zero times, BY_NAME stays empty and
       * fieldName is never assigned.
       */
      ;

      private static final Map<String, ResultField> BY_NAME = new HashMap<String, ResultField>();

      private String fieldName;

      static 
      {
        for (ResultField field : EnumSet.allOf(ResultField.class)) 
        {
          BY_NAME.put(field.getFieldName(), field);
        }
      }

      public String getFieldName() 
      {
        return fieldName;
      }
    }

    /**
     * An empty unmodifiable map, since no field is ever put into it.
     */
    public static final Map<ResultField, FieldMetaData> metaDataMap = Collections.unmodifiableMap(new EnumMap<ResultField, FieldMetaData>(ResultField.class));

    static 
    {
      FieldMetaData.addStructMetaDataMap(setUserPosition_result.class,(java.util.Map)  (Map) metaDataMap);
    }

    @Override
    public int compareTo(Object _that) 
    {
      return compareToTyped((setUserPosition_result) _that);
    }

    public setUserPosition_result() 
    {
    }

    @Override
    public boolean equals(Object _that) 
    {
      if (_that == null)
        return false;
      if (_that instanceof setUserPosition_result)
        return this.equalsTo((setUserPosition_result)_that);
      return false;
    }

    public boolean equalsTo(setUserPosition_result _that) 
    {
      if (_that == null)
        return false;

      // With no fields, any two non-null instances are equal.
      return true;
    }

    @Override
    public int hashCode() 
    {
      return 0;
    }

    public int compareToTyped(setUserPosition_result other) 
    {
      if (!getClass().equals(other.getClass())) 
      {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      // Two instances of the same class always compare as 0.
      return 0;
    }

    @Override
    public void read(TProtocol iprot) throws TException 
    {
      {
        iprot.readStructBegin();
        while (true)
        {
          TField field = iprot.readFieldBegin();
          if (field.type == 0) { 
            break;
          }
          switch (field.id)
          {
            // Every incoming field is skipped, so any content the server sends is discarded.
            default:
              TProtocolUtil.skip(iprot, field.type);
          }
          iprot.readFieldEnd();
        }
      }
      iprot.readStructEnd();

      validate();
    }

    @Override
    public void write(TProtocol oprot) throws TException 
    {
      // Writes only the frame and the stop marker; validate is not called on this path.
      oprot.writeStructBegin(STRUCT_DESC);

      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() 
    {
      StringBuilder sb = new StringBuilder("setUserPosition_result(");

      // Always yields "setUserPosition_result()".
      sb.append(")");
      return sb.toString();
    }

    public void validate() throws TException 
    {
    }

  }

  public static class getUserPositions_args implements Struct, Serializable, Cloneable 
  {
    private static final TStruct STRUCT_DESC = new TStruct("getUserPositions_args");

    /**
     * Type 11 is Thrift's string type, and id 1 matches the case in read.
     */
    private static final TField LOCATION_FIELD_DESC = new TField("location", (byte) 11, (short)1);

    public String location;

    /** The set of fields this struct contains. */
    public enum ArgsField 
    {
      LOCATION((short)1, "location");

      /**
       * Maps the wire name "location" to its constant; the static block below fills it once.
       */
      private static final Map<String, ArgsField> BY_NAME = new HashMap<String, ArgsField>();

      static 
      {
        for (ArgsField field : EnumSet.allOf(ArgsField.class)) 
        {
          BY_NAME.put(field.getFieldName(), field);
        }
      }

      private final short thriftId;
      private final String fieldName;

      ArgsField(short thriftId, String fieldName) 
      {
        this.thriftId = thriftId;
        this.fieldName = fieldName;
      }

      public String getFieldName() 
      {
        return fieldName;
      }
    }

    public static final Map<ArgsField, FieldMetaData> metaDataMap;

    static 
    {
      Map<ArgsField, FieldMetaData> tmpMetaDataMap = new EnumMap<ArgsField, FieldMetaData>(ArgsField.class);
      tmpMetaDataMap.put(ArgsField.LOCATION, new FieldMetaData("location", (byte) 3, 
          new FieldValueMetaData((byte) 11)));
      metaDataMap = Collections.unmodifiableMap(tmpMetaDataMap);
      FieldMetaData.addStructMetaDataMap(getUserPositions_args.class,(java.util.Map)  (Map) metaDataMap);
    }

    @Override
    public int compareTo(Object _that) 
    {
      return compareToTyped((getUserPositions_args) _that);
    }

    public getUserPositions_args() 
    {
    }

    /**
     * Returns this so calls can be chained; passing null clears the field.
     */
    public getUserPositions_args setLocation(String _location) 
    {
      this.location = _location;
      return this;
    }

    /** Returns true if field location is set (has been assigned a value) and false otherwise */
    public boolean isSetLocation() 
    {
      return this.location != null;
    }

    @Override
    public boolean equals(Object _that) 
    {
      if (_that == null)
        return false;
      if (_that instanceof getUserPositions_args)
        return this.equalsTo((getUserPositions_args)_that);
      return false;
    }

    public boolean equalsTo(getUserPositions_args _that) 
    {
      if (_that == null)
        return false;

      // If both lack location they are equal; otherwise both must have it and String.equals
      // decides, so the match is exact and case-sensitive.
      boolean this_present_location = true && this.isSetLocation();
      boolean that_present_location = true && _that.isSetLocation();
      if (this_present_location || that_present_location) 
      {
        if (!(this_present_location && that_present_location))
          return false;
        if (!this.location.equals(_that.location))
          return false;
      }

      return true;
    }

    @Override
    public int hashCode() 
    {
      return 0;
    }

    public int compareToTyped(getUserPositions_args other) 
    {
      if (!getClass().equals(other.getClass())) 
      {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;
      getUserPositions_args typedOther = (getUserPositions_args)other;

      // A missing location sorts before any present one; when both are present they compare as
      // strings, so "abc" comes before "abd".
      lastComparison = Boolean.valueOf(isSetLocation()).compareTo(typedOther.isSetLocation());
      if (lastComparison != 0) 
      {
        return lastComparison;
      }
      if (isSetLocation()) 
      {
        lastComparison = TBaseHelper.compareTo(this.location, typedOther.location);
        if (lastComparison != 0) 
        {
          return lastComparison;
        }
      }
      return 0;
    }

    @Override
    public void read(TProtocol iprot) throws TException 
    {
      {
        iprot.readStructBegin();
        while (true)
        {
          TField field = iprot.readFieldBegin();
          if (field.type == 0) { 
            break;
          }
          switch (field.id)
          {
            case 1: // LOCATION
              // Only a string-typed field 1 is read; any other type is skipped and location stays
              // as it was.
              if (field.type == 11) 
              {
                this.location = iprot.readString();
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
      }
      iprot.readStructEnd();

      validate();
    }

    @Override
    public void write(TProtocol oprot) throws TException 
    {
      validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // A null location is not written, so the receiver gets the struct with only its stop marker.
      if (this.location != null) 
      {
        oprot.writeFieldBegin(LOCATION_FIELD_DESC);
        oprot.writeString(this.location);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() 
    {
      StringBuilder sb = new StringBuilder("getUserPositions_args(");

      sb.append("location:");
      // Prints "getUserPositions_args(location:null)" when location is unset.
      if (this.location == null) 
      {
        sb.append("null");
      } 
      else 
      {
        sb.append(this.location);
      }
      sb.append(")");
      return sb.toString();
    }

    public void validate() throws TException 
    {
    }

  }

  public static class getUserPositions_result implements Struct, Serializable, Cloneable 
  {
    private static final TStruct STRUCT_DESC = new TStruct("getUserPositions_result");

    /**
     * Type 15 is Thrift's list type, and id 0 is the id read matches and recvGetUserPositions
     * returns from.
     */
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 15, (short)0);

    /**
     * Null means no result arrived, which recvGetUserPositions reports as a failure.
     */
    public List<UserWebPosition> success;

    /** The set of fields this struct contains. */
    public enum ResultField 
    {
      SUCCESS((short)0, "success");

      private static final Map<String, ResultField> BY_NAME = new HashMap<String, ResultField>();

      static 
      {
        for (ResultField field : EnumSet.allOf(ResultField.class)) 
        {
          BY_NAME.put(field.getFieldName(), field);
        }
      }

      private final short thriftId;
      private final String fieldName;

      ResultField(short thriftId, String fieldName) 
      {
        this.thriftId = thriftId;
        this.fieldName = fieldName;
      }

      public String getFieldName() 
      {
        return fieldName;
      }
    }

    public static final Map<ResultField, FieldMetaData> metaDataMap;

    static 
    {
      Map<ResultField, FieldMetaData> tmpMetaDataMap = new EnumMap<ResultField, FieldMetaData>(ResultField.class);
      // Describes success as a list whose elements are UserWebPosition structs, element type 12.
      tmpMetaDataMap.put(ResultField.SUCCESS, new FieldMetaData("success", (byte) 3, 
          new ListMetaData((byte) 15, 
              new StructMetaData((byte) 12, UserWebPosition.class))));
      metaDataMap = Collections.unmodifiableMap(tmpMetaDataMap);
      FieldMetaData.addStructMetaDataMap(getUserPositions_result.class,(java.util.Map)  (Map) metaDataMap);
    }

    @Override
    public int compareTo(Object _that) 
    {
      return compareToTyped((getUserPositions_result) _that);
    }

    public getUserPositions_result() 
    {
    }

    /** Returns true if field success is set (has been assigned a value) and false otherwise */
    public boolean isSetSuccess() 
    {
      return this.success != null;
    }

    @Override
    public boolean equals(Object _that) 
    {
      if (_that == null)
        return false;
      if (_that instanceof getUserPositions_result)
        return this.equalsTo((getUserPositions_result)_that);
      return false;
    }

    public boolean equalsTo(getUserPositions_result _that) 
    {
      if (_that == null)
        return false;

      boolean this_present_success = true && this.isSetSuccess();
      boolean that_present_success = true && _that.isSetSuccess();
      if (this_present_success || that_present_success) 
      {
        if (!(this_present_success && that_present_success))
          return false;
        // List.equals requires the same size and then compares elements pairwise in order using
        // each element's equals.
        if (!this.success.equals(_that.success))
          return false;
      }

      return true;
    }

    @Override
    public int hashCode() 
    {
      return 0;
    }

    public int compareToTyped(getUserPositions_result other) 
    {
      if (!getClass().equals(other.getClass())) 
      {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;
      getUserPositions_result typedOther = (getUserPositions_result)other;

      // An absent list sorts before a present one, and two present lists are ordered by
      // TBaseHelper.
      lastComparison = Boolean.valueOf(isSetSuccess()).compareTo(typedOther.isSetSuccess());
      if (lastComparison != 0) 
      {
        return lastComparison;
      }
      if (isSetSuccess()) 
      {
        lastComparison = TBaseHelper.compareTo(this.success, typedOther.success);
        if (lastComparison != 0) 
        {
          return lastComparison;
        }
      }
      return 0;
    }

    @Override
    public void read(TProtocol iprot) throws TException 
    {
      {
        iprot.readStructBegin();
        while (true)
        {
          TField field = iprot.readFieldBegin();
          if (field.type == 0) { 
            break;
          }
          switch (field.id)
          {
            case 0: // SUCCESS
              // A field 0 that is not a list is skipped, leaving success null, which the client
              // then reports as a missing result.
              if (field.type == 15) 
              {
                {
                  // The list header gives the element count, which sizes the ArrayList and bounds
                  // the loop; for example, a header of 3 reads exactly three structs in order.
                  TList list = iprot.readListBegin();
                  this.success = new ArrayList<UserWebPosition>(list.size);
                  for (int i = 0; i < list.size; ++i)
                  {
                    UserWebPosition elem;
                    // Each element is a fresh object that reads itself from the protocol at its
                    // current position.
                    elem = new UserWebPosition();
                    elem.read(iprot);
                    this.success.add(elem);
                  }
                  // Closes the list before readFieldEnd, matching the order in which write nests
                  // them.
                  iprot.readListEnd();
                }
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
      }
      iprot.readStructEnd();

      validate();
    }

    @Override
    public void write(TProtocol oprot) throws TException 
    {
      oprot.writeStructBegin(STRUCT_DESC);
      // A null list is left out, and the reader then sees no field 0.
      if (this.isSetSuccess()) 
      {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        {
          // The header records element type 12 and the list size, which the reader uses as its
          // loop bound.
          oprot.writeListBegin(new TList((byte) 12, this.success.size()));
          for (UserWebPosition position : this.success)
          {
            position.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    @Override
    public String toString() 
    {
      StringBuilder sb = new StringBuilder("getUserPositions_result(");

      sb.append("success:");
      if (this.success == null) 
      {
        sb.append("null");
      } 
      else 
      {
        // Prints the list through its own toString, so the format of each element comes from
        // UserWebPosition.
        sb.append(this.success);
      }
      sb.append(")");
      return sb.toString();
    }

    /**
     * Empty, so read and write never reject a result on validation.
     */
    public void validate() throws TException 
    {
    }

  }

}
