/*
 * Carries a string id and two string lists, roles and owners, as one Thrift struct with field ids
 * 1 to 3. read accepts the fields in any order and skips unknown ids and fields with an unexpected
 * wire type; write emits only the non-null fields, in id order, and ends with a stop marker. A
 * null list and an absent field therefore look the same on the wire, while an empty list is
 * written as a list of length zero. Equality and ordering treat an unset field as different from
 * any set value.
 */
package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.meta_data.ListMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TList; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectRoles implements Struct, Serializable, Cloneable {

   private static final TStruct STRUCT_DESC = new TStruct("SubjectRoles");

   /**
    * Type 11 is string and type 15 is list; peers must use the same ids, or the fields are skipped
    * on read.
    */
   private static final TField ID_FIELD_DESC = new TField("id", (byte) 11, (short) 1);
   private static final TField ROLES_FIELD_DESC = new TField("roles", (byte) 15, (short) 2);
   private static final TField OWNERS_FIELD_DESC = new TField("owners", (byte) 15, (short) 3);

   public String id;
   public List<String> roles;
   public List<String> owners;

   /**
    * Registered once when the class loads; both list entries declare string elements.
    */
   public static final Map<Fields, FieldMetaData> metaDataMap;

   static {
      Map<Fields, FieldMetaData> tmpMap = new EnumMap<Fields, FieldMetaData>(Fields.class);
      tmpMap.put(Fields.ID, new FieldMetaData("id", (byte) 3, new FieldValueMetaData((byte) 11)));
      tmpMap.put(Fields.ROLES, new FieldMetaData("roles", (byte) 3, new ListMetaData((byte) 15, new FieldValueMetaData((byte) 11))));
      tmpMap.put(Fields.OWNERS, new FieldMetaData("owners", (byte) 3, new ListMetaData((byte) 15, new FieldValueMetaData((byte) 11))));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(SubjectRoles.class,(java.util.Map)  (Map) metaDataMap);
   }

   /**
    * Ties each wire id to its field name; byName is filled once all constants exist.
    */
   public enum Fields {

      ID((short) 1, "id"),
      ROLES((short) 2, "roles"),
      OWNERS((short) 3, "owners");
      private static final Map<String, Fields> byName = new HashMap<>();
      private final short thriftId;
      private final String fieldName;

      static {
         Fields[] allFields = EnumSet.allOf(Fields.class).toArray(new Fields[0]);
         int count = allFields.length;
         for (int i = 0; i < count; i++) {
            Fields field = allFields[i];
            byName.put(field.getFieldName(), field);
         }

      }

      private Fields(short thriftId, String fieldName) {
         this.thriftId = thriftId;
         this.fieldName = fieldName;
      }

      public String getFieldName() {
         return fieldName;
      }
   }

   public SubjectRoles() {
   }

   @Override
   public int compareTo(Object other) {
      return compareToTyped((SubjectRoles) other);
   }

   /**
    * With equal classes, fields are compared in the order id, roles, owners; unset sorts before
    * set, and the first nonzero result is returned. Example: this has roles null and other has an
    * empty list, so Boolean(false).compareTo(true) gives -1.
    */
   public int compareToTyped(SubjectRoles other) {
      int compareToResult;
      if (!getClass().equals(other.getClass())) {
         compareToResult = getClass().getName().compareTo(other.getClass().getName());
      } else if ((compareToResult = Boolean.valueOf(isSetId()).compareTo(Boolean.valueOf(other.isSetId()))) == 0) {
         if (isSetId()) {
            if ((compareToResult = TBaseHelper.compareTo(id, other.id)) != 0) {
               return compareToResult;
            }
         }
         if ((compareToResult = Boolean.valueOf(isSetRoles()).compareTo(Boolean.valueOf(other.isSetRoles()))) == 0) {
            if (isSetRoles()) {
               if ((compareToResult = TBaseHelper.compareTo(roles, other.roles)) != 0) {
                  return compareToResult;
               }
            }

            if ((compareToResult = Boolean.valueOf(isSetOwners()).compareTo(Boolean.valueOf(other.isSetOwners()))) == 0) {
               if (isSetOwners()) {
                  if ((compareToResult = TBaseHelper.compareTo(owners, other.owners)) != 0) {
                     return compareToResult;
                  }
               }
            } else {
               return compareToResult;
            }
         } else {
            return compareToResult;
         }
      } else {
         return compareToResult;
      }
      return 0;
   }

   public boolean isSetId() {
      return id != null;
   }

   public boolean isSetRoles() {
      return roles != null;
   }

   public boolean isSetOwners() {
      return owners != null;
   }

   @Override
   public boolean equals(Object that) {
      if (that == null) {
         return false;
      }
      if (that instanceof SubjectRoles) {
         return isEqualTo((SubjectRoles) that);
      } else {
         return false;
      }
   }

   public boolean isEqualTo(SubjectRoles that) {
      if (that == null) {
         return false;
      }
      boolean this_present_id = isSetId();
      boolean that_present_id = that.isSetId();
      if (this_present_id || that_present_id) {
         if (!this_present_id ? true : !that_present_id ? true : !id.equals(that.id)) {
            return false;
         }
      }
      boolean this_present_roles = isSetRoles();
      boolean that_present_roles = that.isSetRoles();
      if (this_present_roles || that_present_roles) {
         // List.equals is order-sensitive, so ["a","b"] and ["b","a"] are not equal.
         if (!this_present_roles ? true : !that_present_roles ? true : !roles.equals(that.roles)) {
            return false;
         }
      }
      boolean this_present_owners = isSetOwners();
      boolean that_present_owners = that.isSetOwners();
      if (this_present_owners || that_present_owners) {
         if (!this_present_owners ? true : !that_present_owners ? true : !owners.equals(that.owners)) {
            return false;
         }
      }
      return true;
   }

    @Override
    public int hashCode() {
        // Every instance hashes to the same value, which keeps hashCode consistent with isEqualTo.
        return 0;
    }
    
   @Override
   public void read(TProtocol iprot)
             throws TException {
      TField field;
      // Fields missing from the wire keep their current values, because nothing is cleared before
      // reading.
      iprot.readStructBegin();

      while (true) {
         field = iprot.readFieldBegin();
         if (field.type == 0) {
            break;
         }
         switch (field.id) {
         case 1:
            if (field.type == 11) {
               id = iprot.readString();
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 2:
            if (field.type == 15) {
               TList roleList = iprot.readListBegin();
               // Each list read replaces the field with a new list presized from the header count;
               // a count of 0 gives an empty, set list.
               roles = new ArrayList<>(roleList.size);
               for (int i = 0; i < roleList.size; ++i) {
                  String role;
                  role = iprot.readString();
                  roles.add(role);
               }
               iprot.readListEnd();
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 3:
            if (field.type == 15) {
               TList ownerList = iprot.readListBegin();
               owners = new ArrayList<>(ownerList.size);
               for (int i = 0; i < ownerList.size; ++i) {
                  String owner;
                  owner = iprot.readString();
                  owners.add(owner);
               }
               iprot.readListEnd();
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         // Unknown ids are skipped whole, which lets peers add new fields.
         default:
            TProtocolUtil.skip(iprot, field.type);
            break;
         }
         iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // validate holds no checks, so every field is optional.
      validate();
   }

   @Override
   public void write(TProtocol oprot)
             throws TException {
      validate();
      oprot.writeStructBegin(STRUCT_DESC);
      if (id != null) {
         oprot.writeFieldBegin(ID_FIELD_DESC);
         oprot.writeString(id);
         oprot.writeFieldEnd();
      }
      // A null roles list writes nothing; an empty list writes a header with size 0.
      if (roles != null) {
         oprot.writeFieldBegin(ROLES_FIELD_DESC);
         // The header records roles.size() at this moment, and the loop must write that many
         // strings, so the list must not change during write.
         oprot.writeListBegin(new TList((byte) 11, roles.size()));
         for (String role : roles) {
            oprot.writeString(role);
         }

         oprot.writeListEnd();
         oprot.writeFieldEnd();
      }
      if (owners != null) {
         oprot.writeFieldBegin(OWNERS_FIELD_DESC);
         oprot.writeListBegin(new TList((byte) 11, owners.size()));
         for (String owner : owners) {
            oprot.writeString(owner);
         }

         oprot.writeListEnd();
         oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
   }

   @Override
   public String toString() {
      // Unset fields print as "null", and lists use their own toString, for example [a, b].
      StringBuilder sb = new StringBuilder("SubjectRoles(");
      sb.append("id:");
      if (id == null) {
         sb.append("null");
      } else {
         sb.append(id);
      }
      sb.append(", ");
      sb.append("roles:");
      if (roles == null) {
         sb.append("null");
      } else {
         sb.append(roles);
      }
      sb.append(", ");
      sb.append("owners:");
      if (owners == null) {
         sb.append("null");
      } else {
         sb.append(owners);
      }
      sb.append(")");
      return sb.toString();
   }

   /**
    * No checks; both read and write call it, so adding a rule here affects both directions.
    */
   public void validate()
           throws TException {
   }
}
