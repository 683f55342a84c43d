/*
 * Implements the client side of two Thrift remote calls over a TProtocol, along with the argument
 * and result structs that carry them on the wire. Each client call first sends its args struct
 * through sendBase under the method name, then blocks in receiveBase, which reads the reply into
 * the matching result struct. Which field of the result is set decides the outcome: return the
 * value, rethrow the declared exception, or raise a missing-result TApplicationException. Every
 * struct pairs per-field TField descriptors with read and write methods that must agree on field
 * ids and type codes, and registers an unmodifiable metadata map with FieldMetaData when its class
 * loads.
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

/**
 * Only a namespace for the client and the per-call structs; it holds no state of its own.
 */
public class LocationGroupService {

    /**
     * Uses one protocol for both directions, so calls on one instance run strictly one after
     * another: each send must be followed by its own receive before the next send.
     */
    public static class Client extends TServiceClient {

        public Client(TProtocol prot)
        {
            // Passing the same protocol as input and output means requests and replies share one
            // underlying transport.
            super(prot, prot);
        }

        public List<LocationConfiguration> getLocationConfigurationsForGroup(String groupId) throws TException
        {
            // Send and receive must run back to back; receiveBase matches the reply against the
            // sequence id sendBase just used, so interleaving another call's send here would make
            // the reply mismatch.
            send_getLocationConfigurationsForGroup(groupId);
            return recv_getLocationConfigurationsForGroup();
        }

        public void send_getLocationConfigurationsForGroup(String groupId) throws TException
        {
            // A null groupId leaves the field unset, so write omits field 1 and the server
            // receives an empty argument struct.
            GetLocationConfigurationsForGroupArgs args = new GetLocationConfigurationsForGroupArgs();
            args.setGroupId(groupId);
            // sendBase writes a call message header carrying this method name, then the args
            // struct, then flushes; the name must equal the server's method name exactly.
            sendBase("getLocationConfigurationsForGroup", args);
        }

        public List<LocationConfiguration> recv_getLocationConfigurationsForGroup() throws TException
        {
            GetLocationConfigurationsForGroupResult result = new GetLocationConfigurationsForGroupResult();
            // If the server answered with an exception message, receiveBase throws a
            // TApplicationException before any result field is read.
            receiveBase(result, "getLocationConfigurationsForGroup");
            // No exception is declared for this call, so success is the only field the reply can
            // carry; an unset success means the server returned no value.
            if (result.isSetSuccess()) {
                return result.success;
            }
            // Code 5 is Thrift's missing-result code, the same one used by the other receive
            // method below.
            throw new TApplicationException(5, "getLocationConfigurationsForGroup failed: unknown result");
        }

        /**
         * Like the call above, this blocks until the reply arrives, but here the server may also
         * answer with a PermissionException carried in the result struct.
         */
        public LocationGroup2 getLocationGroup(String id) throws PermissionException, TException
        {
            send_getLocationGroup(id);
            return recv_getLocationGroup();
        }

        public void send_getLocationGroup(String id) throws TException
        {
            GetLocationGroupArgs args = new GetLocationGroupArgs();
            args.setId(id);
            sendBase("getLocationGroup", args);
        }

        public LocationGroup2 recv_getLocationGroup() throws PermissionException, TException
        {
            getLocationGroup_result result = new getLocationGroup_result();
            receiveBase(result, "getLocationGroup");
            // success is checked before permErr, so if a reply somehow carried both, the value is
            // returned and the exception is ignored.
            if (result.isSetSuccess()) {
                return result.success;
            }
            // permErr is the server-declared exception; it is rethrown to the caller as the object
            // that was read from the wire.
            if (result.permErr != null) {
                throw result.permErr;
            }
            throw new TApplicationException(5, "getLocationGroup failed: unknown result");
        }

    }

    /**
     * Reply struct for getLocationGroup: field 0 holds the returned group and field 1 the
     * PermissionException; write puts at most one of them on the wire.
     */
    public static class getLocationGroup_result implements Struct, Serializable, Cloneable
    {

        private static final TStruct STRUCT_DESC = new TStruct("getLocationGroup_result");

        /**
         * Type code 12 marks a nested struct on the wire; ids 0 and 1 must match what the server
         * writes, or read will skip the field.
         */
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);

        private static final TField PERM_ERR_FIELD_DESC = new TField("permErr", (byte)12, (short)1);

        public LocationGroup2 success;

        public PermissionException permErr;

        /**
         * Built once in the static block and wrapped unmodifiable; registering it lets generic
         * Thrift tooling look up field metadata by class.
         */
        public static final Map<Fields, FieldMetaData> metaDataMap;

        static {
            Map<Fields, FieldMetaData> tmpMap = new EnumMap<Fields, FieldMetaData>(Fields.class);
            tmpMap.put(Fields.SUCCESS, new FieldMetaData("success", (byte)3, new StructMetaData((byte)12, LocationGroup2.class)));
            tmpMap.put(Fields.PERM_ERR, new FieldMetaData("permErr", (byte)3, new FieldValueMetaData((byte)12)));
            metaDataMap = Collections.unmodifiableMap(tmpMap);
            FieldMetaData.addStructMetaDataMap(getLocationGroup_result.class,(java.util.Map)  (Map) metaDataMap);
        }

        /**
         * Ties each wire field id to its field name; byName indexes the constants by that name.
         */
        public enum Fields
        {

            SUCCESS((short)0, "success"),

            PERM_ERR((short)1, "permErr");

            private static final Map<String, Fields> byName = new HashMap<>();

            private final short thriftId;

            private final String fieldName;

            static {
                // The static block runs after every constant has been constructed, so getFieldName
                // is already valid for each one.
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

        public getLocationGroup_result() {
        }

        @Override
        public int compareTo(Object other) {
            // The cast throws ClassCastException for any other type before a comparison starts.
            return compareToTyped((getLocationGroup_result)other);
        }

        /**
         * For two instances of this class, fields are compared in id order, and the first nonzero
         * result wins; an unset field sorts before a set one. Example: this has success and other
         * does not, so Boolean(true).compareTo(false) gives 1 and 1 is returned at once.
         */
        public int compareToTyped(getLocationGroup_result other) {
            int compareToResult;
            if (!getClass().equals(other.getClass()))
                compareToResult = getClass().getName().compareTo(other.getClass().getName());
            else
            if ((compareToResult = Boolean.valueOf(isSetSuccess()).compareTo(Boolean.valueOf(other.isSetSuccess()))) == 0) {
                if (isSetSuccess())
                    if ((compareToResult = TBaseHelper.compareTo(success, other.success)) != 0)
                    {
                        return compareToResult;
                    }
                // permErr decides the order only when both success fields tie.
                if ((compareToResult = Boolean.valueOf(isSetPermErr()).compareTo(Boolean.valueOf(other.isSetPermErr()))) == 0) {
                    if (isSetPermErr())
                        if ((compareToResult = TBaseHelper.compareTo(permErr, other.permErr)) != 0)
                        {
                            return compareToResult;
                        }
                } else
                {
                    return compareToResult;
                }
            } else
            {
                return compareToResult;
            }
            return 0;
        }

        /**
         * Being set means non-null; there is no separate isset flag, so assigning null to the
         * public field unsets it.
         */
        public boolean isSetSuccess() {
            return success != null;
        }

        public boolean isSetPermErr() {
            return permErr != null;
        }

        @Override
        public boolean equals(Object that) {
            if (that == null)
            {
                return false;
            }
            if (that instanceof getLocationGroup_result)
            {
                return isEqualTo((getLocationGroup_result)that);
            } else
            {
                return false;
            }
        }

        /**
         * Per field: both unset counts as equal; exactly one set means not equal; both set defers
         * to the values' own comparison methods.
         */
        public boolean isEqualTo(getLocationGroup_result that) {
            if (that == null)
            {
                return false;
            }
            boolean this_present_success = isSetSuccess();
            boolean that_present_success = that.isSetSuccess();
            if (this_present_success || that_present_success)
            {
                // The nested ternary yields true (a mismatch) when either side is unset, and
                // otherwise yields the negated value comparison.
                if (!this_present_success ? true : !that_present_success ? true : !success.fieldsEqual(that.success))
                {
                    return false;
                }
            }
            boolean this_present_permErr = isSetPermErr();
            boolean that_present_permErr = that.isSetPermErr();
            if (this_present_permErr || that_present_permErr)
            {
                if (!this_present_permErr ? true : !that_present_permErr ? true : !permErr.matches(that.permErr))
                {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Every instance hashes to the same value, which keeps hashCode consistent with
            // isEqualTo whatever the field values are.
            return 0;
        }

        /**
         * The loop stops at the first field whose b is 0, before the switch and before iprot.readFieldEnd()
         * runs for it. Fields may arrive in any order.
         */
        @Override
        public void read(TProtocol iprot) throws TException {
            // Fields absent from the wire are not reset, so reusing an instance keeps values from
            // an earlier read.
            TField field = null;
            iprot.readStructBegin();
            do
            {
                field = iprot.readFieldBegin();
                if (field.type == 0)
                {
                    break;
                }
                switch (field.id)
                {
                case 0:
                    // A known id whose wire type is not struct (12) is skipped rather than parsed,
                    // so a peer with a different type for this field does not desynchronise the
                    // stream.
                    if (field.type == 12)
                    {
                        // A fresh object is created for each occurrence, so a repeated field 0
                        // replaces the earlier value.
                        success = new LocationGroup2();
                        success.read(iprot);
                    } else
                    {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;

                case 1:
                    if (field.type == 12)
                    {
                        permErr = new PermissionException();
                        permErr.read(iprot);
                    } else
                    {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;

                // Ids this struct does not know are consumed whole by TProtocolUtil.skip,
                // including nested content, so newer peers can add fields.
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            } while (true);
            iprot.readStructEnd();
            // Runs only after the whole struct has been consumed; it is empty, so no field is
            // required.
            validate();
        }

        @Override
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(STRUCT_DESC);
            // The else-if writes only one field: if both are set, success is written and permErr
            // is dropped from the wire.
            if (isSetSuccess())
            {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                success.write(oprot);
                oprot.writeFieldEnd();
            } else
            if (isSetPermErr())
            {
                oprot.writeFieldBegin(PERM_ERR_FIELD_DESC);
                permErr.write(oprot);
                oprot.writeFieldEnd();
            }
            // The stop marker is what ends the reader's loop at its type-0 check; without it the
            // reader would run into the next data.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        @Override
        public String toString() {
            // Uses the wire struct name; unset fields print as "null", and nested values use their
            // own toString.
            StringBuilder sb = new StringBuilder("getLocationGroup_result(");
            sb.append("success:");
            if (success == null)
                sb.append("null");
            else
                sb.append(success);
            sb.append(", ");
            sb.append("permErr:");
            if (permErr == null)
                sb.append("null");
            else
                sb.append(permErr);
            sb.append(")");
            return sb.toString();
        }

        /**
         * Contains no checks; read and write can call it without any effect.
         */
        public void validate()
            throws TException
        {
        }

    }

    /**
     * Arguments for getLocationGroup: a single string field, id 1.
     */
    public static class GetLocationGroupArgs implements Struct, Serializable, Cloneable
    {

        private static final TStruct STRUCT_DESC = new TStruct("getLocationGroup_args");

        /**
         * Type code 11 is Thrift's string type.
         */
        private static final TField ID_FIELD_DESC = new TField("id", (byte)11, (short)1);

        public String id;

        public static final Map<Fields, FieldMetaData> metaDataMap;

        static {
            Map<Fields, FieldMetaData> tmpMap = new EnumMap<Fields, FieldMetaData>(Fields.class);
            tmpMap.put(Fields.ID, new FieldMetaData("id", (byte)3, new FieldValueMetaData((byte)11)));
            metaDataMap = Collections.unmodifiableMap(tmpMap);
            FieldMetaData.addStructMetaDataMap(GetLocationGroupArgs.class,(java.util.Map)  (Map) metaDataMap);
        }

        public enum Fields
        {

            ID((short)1, "id");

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

        public GetLocationGroupArgs() {
        }

        @Override
        public int compareTo(Object other)
        {
            return compareToTyped((GetLocationGroupArgs)other);
        }

        /**
         * Same ordering rule as the result structs: with equal classes, an unset id sorts before a
         * set one, and two set ids compare as strings.
         */
        public int compareToTyped(GetLocationGroupArgs other)
        {
            int compareToResult;
            if(!getClass().equals(other.getClass()))
                compareToResult = getClass().getName().compareTo(other.getClass().getName());
            else
            if ((compareToResult = Boolean.valueOf(isSetId()).compareTo(Boolean.valueOf(other.isSetId()))) == 0) {
                if (isSetId())
                    if ((compareToResult = TBaseHelper.compareTo(id, other.id)) != 0)
                    {
                        return compareToResult;
                    }
            } else
            {
                return compareToResult;
            }
            return 0;
        }

        /**
         * Returns this so calls can be chained; passing null unsets the field.
         */
        public GetLocationGroupArgs setId(String id)
        {
            this.id = id;
            return this;
        }

        public boolean isSetId()
        {
            return id != null;
        }

        @Override
        public boolean equals(Object that)
        {
            if(that == null)
                 return false;
            
            if(that instanceof GetLocationGroupArgs)
                return isEqualTo((GetLocationGroupArgs)that);
            else{
                return false;
            }
        }

        public boolean isEqualTo(GetLocationGroupArgs that)
        {
            if(that == null)
                return false;
            boolean this_present_id = isSetId();
            boolean that_present_id = that.isSetId();
            if(this_present_id || that_present_id)
            {
                if(!this_present_id)
                    return false;
                if(!that_present_id)
                    return false;
                // String.equals is exact and case-sensitive, so "A1" and "a1" are different ids.
                if(!id.equals(that.id))
                {
                    return false;
                }
            }
            
            return true;
        }

        @Override
        public int hashCode()
        {
            return 0;
        }

        @Override
        public void read(TProtocol iprot)
            throws TException
        {
            TField field = null;
            iprot.readStructBegin();
            do
            {
                field = iprot.readFieldBegin();
                if(field.type == 0)
                    break;
                switch(field.id)
                {
                case 1:
                    // The string is read only when the wire type is 11; any other type under id 1
                    // is skipped and leaves id unchanged.
                    if(field.type == 11)
                    {
                        id =  iprot.readString();
                    } else{
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;

                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            } while(true);
            iprot.readStructEnd();
            validate();
        }

        @Override
        public void write(TProtocol oprot)
            throws TException
        {
            // validate runs first so that a failing check would stop before any bytes are written;
            // it is empty here.
            validate();
            oprot.writeStructBegin(STRUCT_DESC);
            // A null id writes just the stop marker, and the server then reads an argument struct
            // with no id.
            if(id != null)
            {
                oprot.writeFieldBegin(ID_FIELD_DESC);
                oprot.writeString(id);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        @Override
        public String toString()
        {
            // Prints the wire struct name, not the Java class name.
            StringBuilder sb = new StringBuilder("getLocationGroup_args(");
            sb.append("id:");
            if(id == null)
            {
                sb.append("null");
            } else{
                sb.append(id);
            }
            sb.append(")");
            return sb.toString();
        }

        public void validate()
            throws TException
        {
        }

    }

    /**
     * Reply struct for getLocationConfigurationsForGroup: one list field with id 0 and no declared
     * exception field.
     */
    public static class GetLocationConfigurationsForGroupResult implements Struct, Serializable, Cloneable
    {

        private static final TStruct STRUCT_DESC = new TStruct("getLocationConfigurationsForGroup_result");

        /**
         * Type code 15 is Thrift's list type; the element type is given by each list header.
         */
        private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)15, (short)0);

        public List<LocationConfiguration> success;

        public static final Map<Fields, FieldMetaData> metaDataMap;

        static {
            Map<Fields, FieldMetaData> tmpMap = new EnumMap<Fields, FieldMetaData>(Fields.class);
            // Declares the list's elements as LocationConfiguration structs.
            tmpMap.put(Fields.SUCCESS, new FieldMetaData("success", (byte)3, new ListMetaData((byte)15, new StructMetaData((byte)12, LocationConfiguration.class))));
            metaDataMap = Collections.unmodifiableMap(tmpMap);
            FieldMetaData.addStructMetaDataMap(GetLocationConfigurationsForGroupResult.class,(java.util.Map)  (Map) metaDataMap);
        }

        public enum Fields
        {

            SUCCESS((short)0, "success");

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

        public GetLocationConfigurationsForGroupResult() {
        }

        @Override
        public int compareTo(Object other) {
            return compareToTyped((GetLocationConfigurationsForGroupResult)other);
        }

        /**
         * With equal classes, an unset list sorts before a set one, and two set lists are compared
         * by TBaseHelper.
         */
        public int compareToTyped(GetLocationConfigurationsForGroupResult other) {
            int compareToResult;
            if (!getClass().equals(other.getClass()))
                compareToResult = getClass().getName().compareTo(other.getClass().getName());
            else
            if ((compareToResult = Boolean.valueOf(isSetSuccess()).compareTo(Boolean.valueOf(other.isSetSuccess()))) == 0) {
                if (isSetSuccess())
                    if ((compareToResult = TBaseHelper.compareTo(success, other.success)) != 0)
                    {
                        return compareToResult;
                    }
            } else
            {
                return compareToResult;
            }
            return 0;
        }

        public boolean isSetSuccess() {
            return success != null;
        }

        @Override
        public boolean equals(Object that) {
            if (that == null)
            {
                return false;
            }
            if (that instanceof GetLocationConfigurationsForGroupResult)
            {
                return isEqualTo((GetLocationConfigurationsForGroupResult)that);
            } else {
                return false;
            }
        }

        public boolean isEqualTo(GetLocationConfigurationsForGroupResult that) {
            if (that == null)
            {
                return false;
            }
            boolean this_present_success = isSetSuccess();
            boolean that_present_success = that.isSetSuccess();
            if (this_present_success || that_present_success)
            {
                // List.equals compares element by element in order and relies on
                // LocationConfiguration.equals.
                if (!this_present_success ? true : !that_present_success ? true : !success.equals(that.success))
                {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public void read(TProtocol iprot) throws TException {
            TField field = null;
            iprot.readStructBegin();
            do
            {
                field = iprot.readFieldBegin();
                if (field.type == 0)
                {
                    break;
                }
                switch (field.id)
                {
                case 0:
                    if (field.type == 15)
                    {
                        // The list header supplies the element count, which presizes the
                        // ArrayList. A header of size 0 still yields an empty, non-null list, so
                        // isSetSuccess becomes true.
                        TList list = iprot.readListBegin();
                        success = new ArrayList<>(list.size);
                        for (int i = 0; i < list.size; i++)
                        {
                            LocationConfiguration element;
                            // Each element gets a fresh object and reads its own nested struct, in
                            // wire order.
                            element = new LocationConfiguration();
                            element.read(iprot);
                            success.add(element);
                        }

                        // Called only after exactly list.size elements have been consumed.
                        iprot.readListEnd();
                    } else
                    {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;

                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            } while (true);
            iprot.readStructEnd();
            validate();
        }

        @Override
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(STRUCT_DESC);
            if (isSetSuccess())
            {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                // The header declares struct elements (12) and the current size; the loop must
                // write exactly that many, so the list must not change during write.
                oprot.writeListBegin(new TList((byte)12, success.size()));
                for (LocationConfiguration element : success)
                {
                    element.write(oprot);
                }

                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("getLocationConfigurationsForGroup_result(");
            sb.append("success:");
            if (success == null)
                sb.append("null");
            else
                sb.append(success);
            sb.append(")");
            return sb.toString();
        }

        public void validate()
            throws TException
        {
        }

    }

    /**
     * Arguments for getLocationConfigurationsForGroup: a single string field, groupId, with id 1.
     */
    public static class GetLocationConfigurationsForGroupArgs implements Struct, Serializable, Cloneable
    {

        private static final TStruct STRUCT_DESC = new TStruct("getLocationConfigurationsForGroup_args");

        /**
         * String type (11) with id 1, which must match the id the server expects for groupId.
         */
        private static final TField GROUP_ID_FIELD_DESC = new TField("groupId", (byte)11, (short)1);

        public String groupId;

        public static final Map<Fields, FieldMetaData> metaDataMap;

        static {
            Map<Fields, FieldMetaData> tmpMap = new EnumMap<Fields, FieldMetaData>(Fields.class);
            tmpMap.put(Fields.GROUP_ID, new FieldMetaData("groupId", (byte)3, new FieldValueMetaData((byte)11)));
            metaDataMap = Collections.unmodifiableMap(tmpMap);
            FieldMetaData.addStructMetaDataMap(GetLocationConfigurationsForGroupArgs.class,(java.util.Map)  (Map) metaDataMap);
        }

        public enum Fields
        {

            GROUP_ID((short)1, "groupId");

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

        public GetLocationConfigurationsForGroupArgs() {
        }

        @Override
        public int compareTo(Object other)
        {
            return compareToTyped((GetLocationConfigurationsForGroupArgs)other);
        }

        /**
         * With equal classes, an unset groupId sorts before a set one, and two set ids compare as
         * strings.
         */
        public int compareToTyped(GetLocationConfigurationsForGroupArgs other)
        {
            int compareToResult;
            if (!getClass().equals(other.getClass()))
                compareToResult = getClass().getName().compareTo(other.getClass().getName());
            else
            if ((compareToResult = Boolean.valueOf(isSetGroupId()).compareTo(Boolean.valueOf(other.isSetGroupId()))) == 0) {
                if (isSetGroupId())
                    if ((compareToResult = TBaseHelper.compareTo(groupId, other.groupId)) != 0)
                    {
                        return compareToResult;
                    }
            } else
            {
                return compareToResult;
            }
            return 0;
        }

        
        /**
         * Setters return this so they can be chained together
         */
        public GetLocationConfigurationsForGroupArgs setGroupId(String groupId)
        {
            // Passing null unsets the field, so the request is then sent without a groupId.
            this.groupId = groupId;
            return this;
        }
        
        public boolean isSetGroupId()
        {
            return groupId != null;
        }

        @Override
        public boolean equals(Object that)
        {
            if (that == null)
            {
                return false;
            }
            if (that instanceof GetLocationConfigurationsForGroupArgs)
            {
                return isEqualTo((GetLocationConfigurationsForGroupArgs)that);
            } else
            {
                return false;
            }
        }

        public boolean isEqualTo(GetLocationConfigurationsForGroupArgs that)
        {
            if (that == null)
            {
                return false;
            }
            boolean this_present_groupId = isSetGroupId();
            boolean that_present_groupId = that.isSetGroupId();
            if (this_present_groupId || that_present_groupId)
            {
                // Equal only when both are unset or both hold equal strings.
                if (!this_present_groupId ? true : !that_present_groupId ? true : !groupId.equals(that.groupId))
                {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode()
        {
            return 0;
        }

        @Override
        public void read(TProtocol iprot)
            throws TException
        {
            TField field = null;
            iprot.readStructBegin();
            do
            {
                field = iprot.readFieldBegin();
                if (field.type == 0)
                {
                    break;
                }
                switch (field.id)
                {
                case 1:
                    // A mismatched wire type under id 1 is skipped, and groupId keeps its previous
                    // value.
                    if (field.type == 11)
                    {
                        groupId =  iprot.readString();
                    } else
                    {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;

                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                }
                iprot.readFieldEnd();
            } while (true);
            iprot.readStructEnd();
            validate();
        }

        @Override
        public void write(TProtocol oprot)
            throws TException
        {
            // Called before any output, mirroring read, which calls it after input; it holds no
            // checks.
            validate();
            oprot.writeStructBegin(STRUCT_DESC);
            // Only a non-null groupId is written; otherwise the struct carries only the stop
            // marker.
            if (groupId != null)
            {
                oprot.writeFieldBegin(GROUP_ID_FIELD_DESC);
                oprot.writeString(groupId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        @Override
        public String toString()
        {
            // Prints the wire struct name followed by the groupId, or "null".
            StringBuilder sb = new StringBuilder("getLocationConfigurationsForGroup_args(");
            sb.append("groupId:");
            if (groupId == null)
            {
                sb.append("null");
            } else
            {
                sb.append(groupId);
            }
            sb.append(")");
            return sb.toString();
        }

        public void validate()
            throws TException
        {
        }

    }

}
