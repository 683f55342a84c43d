package com.selletor;
import org.apache.thrift.meta_data.EnumMetaData; import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.protocol.TType;

/**
 * Struct with seven reference fields and one long. The ids 1-8 must agree across the descriptors,
 * the Fields enum, metaDataMap and the cases in read.
 */
public class DataRunMetadata implements Struct, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("DataRunMetadata");

    private static final TField LOCATION_ID_FIELD_DESC = new TField("locationId", TType.STRING, (short)1);
    private static final TField PHONE_MODEL_FIELD_DESC = new TField("phoneModel", TType.STRING, (short)2);
    private static final TField RUN_TYPE_FIELD_DESC = new TField("runType", TType.I32, (short)3);
    private static final TField MAC_ADDRESS_FIELD_DESC = new TField("macAddress", TType.STRING, (short)4);
    private static final TField ANDROID_VERSION_FIELD_DESC = new TField("androidVersion", TType.STRING, (short)5);
    private static final TField MAPPING_START_TIMESTAMP_MILLIS_FIELD_DESC = new TField("mappingStartTimestampMillis", TType.I64, (short)6);
    private static final TField EMAIL_ADDRESS_FIELD_DESC = new TField("emailAddress", TType.STRING, (short)7);
    private static final TField LOCATION_GROUP_ID_FIELD_DESC = new TField("locationGroupId", TType.STRING, (short)8);

    public String locationId;
    public String phoneModel;
    public DatasetType runType;
    public String macAddress;
	public String androidVersion;
    
    /**
     * This is the only primitive field. It cannot be null, so its presence is tracked in bit 0 of
     * setFields instead.
     */
    public long mappingStartTimestampMillis;
    public String emailAddress;
    public String locationGroupId;

    /**
     * The set of fields this struct contains.
     */
    public enum Fields {
        LOCATION_ID((short)1, "locationId"),
        PHONE_MODEL((short)2, "phoneModel"),
        RUN_TYPE((short)3, "runType"),
        MAC_ADDRESS((short)4, "macAddress"),
        ANDROID_VERSION((short)5, "androidVersion"),
        MAPPING_START_TIMESTAMP_MILLIS((short)6, "mappingStartTimestampMillis"),
        EMAIL_ADDRESS((short)7, "emailAddress"),
        LOCATION_GROUP_ID((short)8, "locationGroupId");

        /**
         * Filled once at class load from getFieldName. If two constants shared a name, only the
         * later one would stay in the map.
         */
        private static final Map<String, Fields> BY_NAME = new HashMap<String, Fields>();

        static {
            for (Fields field : EnumSet.allOf(Fields.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }

        private final short id;
        private final String fieldName;

        Fields(short id, String fieldName) {
            this.id = id;
            this.fieldName = fieldName;
        }

        /**
         * Get the name of the thrift field represented by this field
         */
        public String getFieldName() {
            return fieldName;
        }

        
    }

    /**
     * Only bit 0 is used, for mappingStartTimestampMillis. Every other field counts as set
     * whenever it is non-null.
     */
    private BitSet setFields = new BitSet(1);

    public static final Map<Fields, FieldMetaData> metaDataMap;

    static {
        // The EnumMap keeps entries in Fields order, and the unmodifiable wrapper blocks changes
        // after registration.
        Map<DataRunMetadata.Fields, FieldMetaData> tmpMap = new EnumMap<DataRunMetadata.Fields, FieldMetaData>(DataRunMetadata.Fields.class);
        tmpMap.put(Fields.LOCATION_ID, new FieldMetaData("locationId", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(Fields.PHONE_MODEL, new FieldMetaData("phoneModel", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(Fields.RUN_TYPE, new FieldMetaData("runType", TFieldRequirementType.DEFAULT, 
                new EnumMetaData(TType.ENUM, (Class<? extends TEnum>) (Class) DatasetType.class)));
        tmpMap.put(Fields.MAC_ADDRESS, new FieldMetaData("macAddress", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(Fields.ANDROID_VERSION, new FieldMetaData("androidVersion", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(Fields.MAPPING_START_TIMESTAMP_MILLIS, new FieldMetaData("mappingStartTimestampMillis", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.I64)));
        tmpMap.put(Fields.EMAIL_ADDRESS, new FieldMetaData("emailAddress", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(Fields.LOCATION_GROUP_ID, new FieldMetaData("locationGroupId", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(DataRunMetadata.class,(java.util.Map)  (Map) metaDataMap);
    }


    /**
     * All references start null, and the timestamp starts at 0 and is reported unset.
     */
    public DataRunMetadata() {
    }

    /**
     * The timestamp is marked set even when 0 is passed. For example, passing 0L makes
     * isSetMappingStartTimestampMillis true with value 0. Null arguments leave their fields unset.
     */
    public DataRunMetadata(
            String locationId,
            String phoneModel,
            DatasetType runType,
            String macAddress,
            String androidVersion,
            long mappingStartTimestampMillis,
            String emailAddress,
            String locationGroupId) {
        this();
        this.locationId = locationId;
        this.phoneModel = phoneModel;
        this.runType = runType;
        this.macAddress = macAddress;
        this.androidVersion = androidVersion;
        this.mappingStartTimestampMillis = mappingStartTimestampMillis;
        setMappingStartTimestampMillisSet(true);
        this.emailAddress = emailAddress;
        this.locationGroupId = locationGroupId;
    }

    // Returns true if field locationId is set (has been assigned a value) and false otherwise
    public boolean isSetLocationId() {
        return this.locationId != null;
    }

    // Returns true if field phoneModel is set (has been assigned a value) and false otherwise
    public boolean isSetPhoneModel() {
        return this.phoneModel != null;
    }

    // Returns true if field runType is set (has been assigned a value) and false otherwise
    public boolean isSetRunType() {
        return this.runType != null;
    }

    // Returns true if field macAddress is set (has been assigned a value) and false otherwise
    public boolean isSetMacAddress() {
        return this.macAddress != null;
    }

	// Returns true if field androidVersion is set (has been assigned a value) and false otherwise
	public boolean isSetAndroidVersion() {
	    return this.androidVersion != null;
	}

    // Returns true if field mappingStartTimestampMillis is set (has been assigned a value) and false otherwise
    public boolean isSetMappingStartTimestampMillis() {
        return setFields.get(0);
    }

    /**
     * Assigning mappingStartTimestampMillis directly does not touch this flag. Outside the
     * constructor and read, this method is the only way to change it.
     */
    public void setMappingStartTimestampMillisSet(boolean value) {
        setFields.set(0, value);
    }

    // Returns true if field emailAddress is set (has been assigned a value) and false otherwise
    public boolean isSetEmailAddress() {
        return this.emailAddress != null;
    }

    // Returns true if field locationGroupId is set (has been assigned a value) and false otherwise
    public boolean isSetLocationGroupId() {
        return this.locationGroupId != null;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof DataRunMetadata)
            return isEqualTo((DataRunMetadata)that);
        return false;
    }

    /**
     * Each reference field matches only when both are null or both are non-null and equal by
     * String or enum equals. String comparison is case-sensitive.
     */
    public boolean isEqualTo(DataRunMetadata other) {
        if (other == null) {
            return false;
        }

        boolean this_present_locationId = true && this.isSetLocationId();
        boolean that_present_locationId = true && other.isSetLocationId();
        if (this_present_locationId || that_present_locationId) {
            if (!(this_present_locationId && that_present_locationId))
                return false;
            if (!this.locationId.equals(other.locationId))
                return false;
        }

        boolean this_present_phoneModel = true && this.isSetPhoneModel();
        boolean that_present_phoneModel = true && other.isSetPhoneModel();
        if (this_present_phoneModel || that_present_phoneModel) {
            if (!(this_present_phoneModel && that_present_phoneModel))
                return false;
            if (!this.phoneModel.equals(other.phoneModel))
                return false;
        }

        boolean this_present_runType = true && this.isSetRunType();
        boolean that_present_runType = true && other.isSetRunType();
        if (this_present_runType || that_present_runType) {
            if (!(this_present_runType && that_present_runType))
                return false;
            if (!this.runType.equals(other.runType))
                return false;
        }

        boolean this_present_macAddress = true && this.isSetMacAddress();
        boolean that_present_macAddress = true && other.isSetMacAddress();
        if (this_present_macAddress || that_present_macAddress) {
            if (!(this_present_macAddress && that_present_macAddress))
                return false;
            if (!this.macAddress.equals(other.macAddress))
                return false;
        }

       boolean this_present_androidVersion = true && this.isSetAndroidVersion();
        boolean that_present_androidVersion = true && other.isSetAndroidVersion();
        if (this_present_androidVersion || that_present_androidVersion) {
            if (!(this_present_androidVersion && that_present_androidVersion))
                return false;
            if (!this.androidVersion.equals(other.androidVersion))
                return false;
        }

        // The set flag is ignored here, so an unset 0 equals a set 0 even though compareFields
        // orders them apart.
        if (this.mappingStartTimestampMillis != other.mappingStartTimestampMillis)
            return false;

        boolean this_present_emailAddress = true && this.isSetEmailAddress();
        boolean that_present_emailAddress = true && other.isSetEmailAddress();
        if (this_present_emailAddress || that_present_emailAddress) {
            if (!(this_present_emailAddress && that_present_emailAddress))
                return false;
            if (!this.emailAddress.equals(other.emailAddress))
                return false;
        }

        boolean this_present_locationGroupId = true && this.isSetLocationGroupId();
        boolean that_present_locationGroupId = true && other.isSetLocationGroupId();
        if (this_present_locationGroupId || that_present_locationGroupId) {
            if (!(this_present_locationGroupId && that_present_locationGroupId))
                return false;
            if (!this.locationGroupId.equals(other.locationGroupId))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with isEqualTo no matter which fields are set.
        return 0;
    }
    
    @Override
    public int compareTo(Object other) {
        // A non-DataRunMetadata argument throws ClassCastException, and null throws
        // NullPointerException in compareFields.
        return compareFields((DataRunMetadata) other);
    }

    /**
     * Ordering starts with the class name, then walks the fields in id order, with unset before
     * set and then by value. The first field that differs decides.
     */
    public int compareFields(DataRunMetadata other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;

        lastComparison = Boolean.valueOf(isSetLocationId()).compareTo(Boolean.valueOf(other.isSetLocationId()));
        if (lastComparison == 0) {
            if (isSetLocationId()) {
                lastComparison = TBaseHelper.compareTo(this.locationId, other.locationId);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
        } else {
            return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetPhoneModel()).compareTo(Boolean.valueOf(other.isSetPhoneModel()));
        if (lastComparison == 0) {
            if (isSetPhoneModel()) {
                lastComparison = TBaseHelper.compareTo(this.phoneModel, other.phoneModel);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
        } else {
            return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetRunType()).compareTo(Boolean.valueOf(other.isSetRunType()));
        if (lastComparison == 0) {
            if (isSetRunType()) {
                lastComparison = TBaseHelper.compareTo(this.runType, other.runType);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
        } else {
            return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetMacAddress()).compareTo(Boolean.valueOf(other.isSetMacAddress()));
        if (lastComparison == 0) {
            if (isSetMacAddress()) {
                lastComparison = TBaseHelper.compareTo(this.macAddress, other.macAddress);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
        } else {
            return lastComparison;
        }
      
      lastComparison = Boolean.valueOf(isSetAndroidVersion()).compareTo(Boolean.valueOf(other.isSetAndroidVersion()));
        if (lastComparison == 0) {
            if (isSetAndroidVersion()) {
                lastComparison = TBaseHelper.compareTo(this.androidVersion, other.androidVersion);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
        } else {
            return lastComparison;
        }

        
        // If both hold 0 but only one is marked set, the result is nonzero and the unset one comes
        // first.
        lastComparison = Boolean.valueOf(isSetMappingStartTimestampMillis()).compareTo(Boolean.valueOf(other.isSetMappingStartTimestampMillis()));
        if (lastComparison == 0) {
            if (isSetMappingStartTimestampMillis()) {
                lastComparison = TBaseHelper.compareTo(this.mappingStartTimestampMillis, other.mappingStartTimestampMillis);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
        } else {
            return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetEmailAddress()).compareTo(Boolean.valueOf(other.isSetEmailAddress()));
        if (lastComparison == 0) {
            if (isSetEmailAddress()) {
                lastComparison = TBaseHelper.compareTo(this.emailAddress, other.emailAddress);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
        } else {
            return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetLocationGroupId()).compareTo(Boolean.valueOf(other.isSetLocationGroupId()));
        if (lastComparison == 0) {
            if (isSetLocationGroupId()) {
                lastComparison = TBaseHelper.compareTo(this.locationGroupId, other.locationGroupId);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
        } else {
            return lastComparison;
        }
        return 0;
    }

    @Override
    public void read(TProtocol iprot) throws TException {
    	TField field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldBegin();
            // A STOP marker ends the loop. Every other field is fully consumed in the switch
            // before the next pass.
            if (field.type == TType.STOP) { 
                break;
            }
            // Field ids as listed in Fields
            switch (field.id) {
            case 1:
                if (field.type == TType.STRING) {
                    this.locationId = iprot.readString();
                } else { 
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                if (field.type == TType.STRING) {
                    this.phoneModel = iprot.readString();
                } else { 
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 3:
                if (field.type == TType.I32) {
					// The enum is rebuilt from its int value, which pairs with getValue in write.
					// Whatever fromValue returns for an int with no matching constant becomes
					// runType.
					this.runType = DatasetType.fromValue(iprot.readI32());
                } else { 
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 4:
                if (field.type == TType.STRING) {
                    this.macAddress = iprot.readString();
                } else { 
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 5:
                if (field.type == TType.STRING) {
                    this.androidVersion = iprot.readString();
                } else { 
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 6:
                if (field.type == TType.I64) {
                    this.mappingStartTimestampMillis = iprot.readI64();
                    // The flag becomes true only when the field arrives with type I64. A mismatch
                    // leaves both the value and the flag as they were.
                    setMappingStartTimestampMillisSet(true);
                } else { 
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 7:
                if (field.type == TType.STRING) {
                    this.emailAddress = iprot.readString();
                } else { 
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 8:
                if (field.type == TType.STRING) {
                    this.locationGroupId = iprot.readString();
                } else { 
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            default:
                // Ids not listed in Fields reach the same handler as type mismatches and change no
                // field of this object.
                TProtocolUtil.skip(iprot, field.type);
                break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();

        validate();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        validate();
        // Fields are written in id order, 1 through 8.
        oprot.writeStructBegin(STRUCT_DESC);
        // Null references are left out of the output, so a reader keeps whatever value it already
        // held for them instead of receiving null.
        if (this.locationId != null) {
            oprot.writeFieldBegin(LOCATION_ID_FIELD_DESC);
            oprot.writeString(this.locationId);
            oprot.writeFieldEnd();
        }
        if (this.phoneModel != null) {
            oprot.writeFieldBegin(PHONE_MODEL_FIELD_DESC);
            oprot.writeString(this.phoneModel);
            oprot.writeFieldEnd();
        }
        if (this.runType != null) {
            oprot.writeFieldBegin(RUN_TYPE_FIELD_DESC);
            // Written as an I32 through getValue, which matches the I32 check in case 3 of read.
            oprot.writeI32(this.runType.getValue());
            oprot.writeFieldEnd();
        }
        if (this.macAddress != null) {
            oprot.writeFieldBegin(MAC_ADDRESS_FIELD_DESC);
            oprot.writeString(this.macAddress);
            oprot.writeFieldEnd();
        }
        if (this.androidVersion != null) {
            oprot.writeFieldBegin(ANDROID_VERSION_FIELD_DESC);
            oprot.writeString(this.androidVersion);
            oprot.writeFieldEnd();
        }
        // The timestamp is written even when unset, so the reader marks it set. An unset 0 comes
        // back as a set 0.
        oprot.writeFieldBegin(MAPPING_START_TIMESTAMP_MILLIS_FIELD_DESC);
        oprot.writeI64(this.mappingStartTimestampMillis);
        oprot.writeFieldEnd();
        if (this.emailAddress != null) {
            oprot.writeFieldBegin(EMAIL_ADDRESS_FIELD_DESC);
            oprot.writeString(this.emailAddress);
            oprot.writeFieldEnd();
        }
        if (this.locationGroupId != null) {
            oprot.writeFieldBegin(LOCATION_GROUP_ID_FIELD_DESC);
            oprot.writeString(this.locationGroupId);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DataRunMetadata(");
        sb.append("locationId:");
        if (this.locationId == null) {
            sb.append("null");
        } else {
            sb.append(this.locationId);
        }
        sb.append(", ");
        sb.append("phoneModel:");
        if (this.phoneModel == null) {
            sb.append("null");
        } else {
            sb.append(this.phoneModel);
        }
        sb.append(", ");
        sb.append("runType:");
        if (this.runType == null) {
            sb.append("null");
        } else {
            sb.append(this.runType);
        }
        sb.append(", ");
        sb.append("macAddress:");
        if (this.macAddress == null) {
            sb.append("null");
        } else {
            sb.append(this.macAddress);
        }
        sb.append(", ");
        sb.append("androidVersion:");
        if (this.androidVersion == null) {
            sb.append("null");
        } else {
            sb.append(this.androidVersion);
        }
        sb.append(", ");
        sb.append("mappingStartTimestampMillis:");
        // The timestamp is printed whether or not it is set, so a 0 here does not show whether it
        // was assigned.
        sb.append(this.mappingStartTimestampMillis);
        sb.append(", ");
        sb.append("emailAddress:");
        if (this.emailAddress == null) {
            sb.append("null");
        } else {
            sb.append(this.emailAddress);
        }
        sb.append(", ");
        sb.append("locationGroupId:");
        if (this.locationGroupId == null) {
            sb.append("null");
        } else {
            sb.append(this.locationGroupId);
        }
        sb.append(")");
        return sb.toString();
    }

    public void validate() throws TException {
    }


}
