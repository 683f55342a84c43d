/*
 * Holds a location group record (id, name, location configuration ids and optional parameter
 * overrides) and converts it to and from the Thrift wire form. read loops over incoming fields by
 * numeric id, and write emits only the non-null fields followed by a stop marker; both call
 * validate. equals, compareFields and toString walk the four fields in id order and treat null as
 * unset. The static block registers the field metadata with Thrift's FieldMetaData registry when
 * the class loads.
 */
package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.meta_data.ListMetaData; import org.apache.thrift.meta_data.StructMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TList; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

	/**
	 * Serializable group record listing location configuration ids, read and written through
	 * TProtocol. It has no primitive fields, so each field counts as set exactly when it is
	 * non-null and no flag bits are needed.
	 */
	public class LocationGroup2 implements Struct, Serializable, Cloneable {
		/**
		 * Struct name passed to writeStructBegin; it is LocationGroup, without the 2.
		 */
		private static final TStruct STRUCT_DESC = new TStruct("LocationGroup");

		/**
		 * Descriptor ids and type codes must match LocationGroupField, the metadata entries and
		 * the cases in read().
		 */
		private static final TField ID_DESC = new TField("id", (byte) 11, (short) 1);
		/**
		 * Type 11 is Thrift's string type, so name is written with writeString and read with
		 * readString.
		 */
		private static final TField NAME_DESC = new TField("name", (byte) 11, (short) 2);
		/**
		 * Type 15 is Thrift's list type; write puts the element type in the list header
		 * separately.
		 */
		private static final TField LOCATION_CONFIG_IDS_DESC = new TField("locationConfigIds", (byte) 15, (short) 3);
		/**
		 * Type 12 is Thrift's struct type, so the value is written and read by ParamOverrides
		 * itself.
		 */
		private static final TField PARAM_OVERRIDES_DESC = new TField("paramOverrides", (byte) 12, (short) 4);

		/**
		 * Public and assignable directly; null means unset for the isSet methods, for write and
		 * for the comparisons.
		 */
		public String id;
		public String name;
		/**
		 * read replaces this list with a new ArrayList, while write and toString use the list as
		 * held, without copying.
		 */
		public List<String> locationConfigIds;
		public ParamOverrides paramOverrides;

		/**
		 * Unmodifiable EnumMap from each field constant to its metadata, built once in the static
		 * block.
		 */
		public static final Map<LocationGroupField, FieldMetaData> fieldMetaDataMap;

		/**
		 * Pairs each Thrift field id with its field name.
		 */
		public enum LocationGroupField {
			ID((short) 1, "id"),
			NAME((short) 2, "name"),
			LOCATION_CONFIG_IDS((short) 3, "locationConfigIds"),
			PARAM_OVERRIDES((short) 4, "paramOverrides");

			/**
			 * Filled from every constant by the static block below, keyed by getFieldName().
			 */
			private static final Map<String, LocationGroupField> BY_NAME = new HashMap<String, LocationGroupField>();

			static {
				for (LocationGroupField field : EnumSet.allOf(LocationGroupField.class))
				{
					BY_NAME.put(field.getFieldName(), field);
				}
			}

			/**
			 * Numeric Thrift id of the field, the same value as in the matching TField descriptor.
			 */
			private final short thriftId;

			private final String fieldName;

			LocationGroupField(short thriftId, String fieldName)
			{
				this.thriftId = thriftId;
				this.fieldName = fieldName;
			}

			public String getFieldName()
			{
				return this.fieldName;
			}

		}

		/**
		 * Runs once at class load, so the map is complete before it is published through
		 * fieldMetaDataMap.
		 */
		static
		{
			Map<LocationGroupField, FieldMetaData> temp = new EnumMap<LocationGroupField, FieldMetaData>(LocationGroupField.class);
			// Requirement type 3 is Thrift's default requirement and covers id, name and
			// locationConfigIds; paramOverrides uses 2, which is optional.
			temp.put(LocationGroupField.ID, new FieldMetaData("id", (byte) 3,
					new FieldValueMetaData((byte) 11)));
			temp.put(LocationGroupField.NAME, new FieldMetaData("name", (byte) 3,
					new FieldValueMetaData((byte) 11)));
			// List metadata of type 15 with string elements (11), matching what read and write do.
			temp.put(LocationGroupField.LOCATION_CONFIG_IDS, new FieldMetaData("locationConfigIds", (byte) 3,
					new ListMetaData((byte) 15, new FieldValueMetaData((byte) 11))));
			temp.put(LocationGroupField.PARAM_OVERRIDES, new FieldMetaData("paramOverrides", (byte) 2,
					new StructMetaData((byte) 12, ParamOverrides.class)));
			fieldMetaDataMap = Collections.unmodifiableMap(temp);

			// Registers the metadata under this class so that Thrift code looking up struct
			// metadata finds it; the raw Map cast fits the registry's parameter type.
			FieldMetaData.addStructMetaDataMap(LocationGroup2.class, (java.util.Map) fieldMetaDataMap);
		}

		@Override
		public int compareTo(Object obj) {
			// Any argument that is not a LocationGroup2 throws ClassCastException at the cast, and
			// null fails inside compareFields.
			return compareFields((LocationGroup2) obj);
		}

		public boolean isSetId() {
			return (this.id != null);
		}

		public boolean isSetName() {
			return (this.name != null);
		}

		/**
		 * Returns 0 both for an unset list and for an empty one. Use isSetLocationConfigIds to
		 * tell the two apart.
		 */
		public int getLocationConfigIdsSize() {
			return this.locationConfigIds == null ? 0 : this.locationConfigIds.size();
		}

		public boolean isSetLocationConfigIds() {
			return (this.locationConfigIds != null);
		}

		public ParamOverrides getParamOverrides() {
			return this.paramOverrides;
		}

		public boolean isSetParamOverrides() {
			return (this.paramOverrides != null);
		}

		@Override
		public boolean equals(Object obj) {
			if ((obj == null) || (!(obj instanceof LocationGroup2))) {
				return false;
			}
			return fieldsEqual((LocationGroup2) obj);
		}

		/**
		 * Compares field by field in id order. Two unset fields match, one set and one unset
		 * differ, and two set fields compare by value. Example: id null on both sides and name "a"
		 * on both gives true if the remaining fields also agree.
		 */
		public boolean fieldsEqual(LocationGroup2 obj) {
			if (obj == null) {
				return false;
			}

			boolean idEqual = (isSetId()) || (obj.isSetId());
			if (idEqual) {
				if (!isSetId()) {
					if (obj.isSetId()) {
						return false;
					}
				} else {
					if (!obj.isSetId()) {
						return false;
					} else if (!this.id.equals(obj.id)) {
						return false;
					}
				}
			}

			boolean nameEqual = (isSetName()) || (obj.isSetName());
			if (nameEqual) {
				if (!isSetName()) {
					if (obj.isSetName()) {
						return false;
					}
				} else {
					if (!obj.isSetName()) {
						return false;
					} else if (!this.name.equals(obj.name)) {
						return false;
					}
				}
			}

			// When this side is set and obj is not, List.equals(null) returns false, which gives
			// the required result without a separate check.
			boolean locationConfigIdsEqual = (isSetLocationConfigIds()) || (obj.isSetLocationConfigIds());
			if (locationConfigIdsEqual) {
				if (!isSetLocationConfigIds()) {
					if (obj.isSetLocationConfigIds()) {
						return false;
					}
				} else if (!this.locationConfigIds.equals(obj.locationConfigIds)) {
					return false;
				}
			}

			boolean paramOverridesEqual = (isSetParamOverrides()) || (obj.isSetParamOverrides());
			if (paramOverridesEqual) {
				if (!isSetParamOverrides()) {
					if (obj.isSetParamOverrides()) {
						return false;
					}
				} else if (!((obj.isSetParamOverrides()) && (this.paramOverrides.matches(obj.paramOverrides)))) {
					return false;
				}
			}
			return true;
		}

		@Override
		public int hashCode() {
			// A constant hash is consistent with equals for any field values.
			return 0;
		}

		/**
		 * Orders by id, then name, then locationConfigIds, then paramOverrides, returning at the
		 * first difference. Example: this with id "a" against obj with id "b" returns a negative
		 * value without looking at name.
		 */
		public int compareFields(LocationGroup2 obj) {
			 int returnValue = 0;

		    // Differs only for subclasses, since compareTo has already cast to LocationGroup2.
		    if (!getClass().equals(obj.getClass())) {
		      return getClass().getName().compareTo(obj.getClass().getName());
		    }

		    if (returnValue == 0) {
		      // false sorts before true, so an unset field orders first. If this is unset and obj
		      // is set the result is -1.
		      Boolean thisPresent = Boolean.valueOf(isSetId());
		      Boolean thatPresent = Boolean.valueOf(obj.isSetId());
		      returnValue = thisPresent.compareTo(thatPresent);

		      if (returnValue != 0) {
		        return returnValue;
		      }
		      if (isSetId()) {
		        returnValue = TBaseHelper.compareTo(this.id, obj.id);

		        if (returnValue != 0) {
		          return returnValue;
		        }
		      }
		    }

		    if (returnValue == 0) {
		      Boolean thisPresent = Boolean.valueOf(isSetName());
		      Boolean thatPresent = Boolean.valueOf(obj.isSetName());
		      returnValue = thisPresent.compareTo(thatPresent);

		      if (returnValue != 0) {
		        return returnValue;
		      }
		      if (isSetName()) {
		        returnValue = TBaseHelper.compareTo(this.name, obj.name);

		        if (returnValue != 0) {
		          return returnValue;
		        }
		      }
		    }

		    if (returnValue == 0) {
		      Boolean thisPresent = Boolean.valueOf(isSetLocationConfigIds());
		      Boolean thatPresent = Boolean.valueOf(obj.isSetLocationConfigIds());
		      returnValue = thisPresent.compareTo(thatPresent);

		      if (returnValue != 0) {
		        return returnValue;
		      }
		      if (isSetLocationConfigIds()) {
		        returnValue = TBaseHelper.compareTo(this.locationConfigIds, obj.locationConfigIds);

		        if (returnValue != 0) {
		          return returnValue;
		        }
		      }
		    }

		    if (returnValue == 0) {
		      Boolean thisPresent = Boolean.valueOf(isSetParamOverrides());
		      Boolean thatPresent = Boolean.valueOf(obj.isSetParamOverrides());
		      returnValue = thisPresent.compareTo(thatPresent);

		      if (returnValue != 0) {
		        return returnValue;
		      }
		      if (isSetParamOverrides()) {
		        returnValue = TBaseHelper.compareTo(this.paramOverrides, obj.paramOverrides);

		        if (returnValue != 0) {
		          return returnValue;
		        }
		      }
		    }
			 
		    // Reached only when each field is unset on both sides or equal on both.
		    return 0;
		}

		@Override
		public void read(TProtocol iprot) throws TException {
			// Reads fields until the stop marker and dispatches on the field id; validate runs
			// only after the struct end has been consumed.
			TField field;
			// Fields missing from the input keep their existing values, because nothing is cleared
			// before reading.
			iprot.readStructBegin();
			while (true) {
				field = iprot.readFieldBegin();
				// Type 0 is Thrift's stop marker and ends the field loop.
				if (field.type == 0) {
					break;
				}
				TList list;
				// Unknown ids and ids with unexpected type codes are skipped. A repeated id
				// overwrites the earlier value, and a repeated list replaces the whole list.
				switch (field.id) {
				case 1:
					if (field.type == 11) {
						this.id = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:
					if (field.type == 11) {
						this.name = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 3:
					if (field.type == 15) {
						{
							// The header gives the element count; each element is read with
							// readString whatever element type the header names.
							list = iprot.readListBegin();
							// Capacity comes from the declared count. A negative count throws
							// IllegalArgumentException here.
							this.locationConfigIds = new ArrayList<String>(list.size);
							for (int i = 0; i < list.size; i++) {
								String locationConfigId;
								locationConfigId = iprot.readString();
								this.locationConfigIds.add(locationConfigId);
							}
							iprot.readListEnd();
						}
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 4:
					if (field.type == 12) {
						// A fresh ParamOverrides is created for each occurrence, so a repeated
						// field never merges into the earlier value.
						this.paramOverrides = new ParamOverrides();
						this.paramOverrides.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				default:
					TProtocolUtil.skip(iprot, field.type);
				}
				// Runs after every field, including skipped ones, to keep the protocol's framing
				// in step.
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();

			validate();
		}

		@Override
		public void write(TProtocol oprot) throws TException {
			// Validates before anything is written, so a failing check leaves the output
			// untouched.
			validate();

			oprot.writeStructBegin(STRUCT_DESC);

			// Fields are written in id order, 1 to 4, each only when non-null.
			if (this.id != null) {
				oprot.writeFieldBegin(ID_DESC);
				oprot.writeString(this.id);
				oprot.writeFieldEnd();
			}
			if (this.name != null) {
				oprot.writeFieldBegin(NAME_DESC);
				oprot.writeString(this.name);
				oprot.writeFieldEnd();
			}
			if (this.locationConfigIds != null) {
				oprot.writeFieldBegin(LOCATION_CONFIG_IDS_DESC);
				{
					// Element type 11 matches the readString calls used when the list is read
					// back.
					oprot.writeListBegin(new TList((byte) 11, this.locationConfigIds.size()));
					for (String locationConfigId : this.locationConfigIds) {
						oprot.writeString(locationConfigId);
					}
					oprot.writeListEnd();
				}
				oprot.writeFieldEnd();
			}
			// paramOverrides is left out when null, so a fresh instance reading this output keeps
			// it null.
			if ((this.paramOverrides != null) && (isSetParamOverrides())) {
				oprot.writeFieldBegin(PARAM_OVERRIDES_DESC);
				this.paramOverrides.write(oprot);
				oprot.writeFieldEnd();
			}
			// The stop field is what ends read's loop on the other side.
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

		@Override
		public String toString() {
			// Example: id "g1", name unset and ids [a, b] print as LocationGroup(id:g1, name:null,
			// locationConfigIds:[a, b]).
			StringBuilder sb = new StringBuilder("LocationGroup(");
			sb.append("id:");
			if (this.id == null) {
				sb.append("null");
			} else {
				sb.append(this.id);
			}
			sb.append(", ");
			sb.append("name:");
			if (this.name == null) {
				sb.append("null");
			} else {
				sb.append(this.name);
			}
			sb.append(", ");
			sb.append("locationConfigIds:");
			if (this.locationConfigIds == null) {
				sb.append("null");
			} else {
				sb.append(this.locationConfigIds);
			}
			// paramOverrides is printed only when set, while the other fields always print,
			// showing null when unset.
			if (isSetParamOverrides()) {
				sb.append(", ");
				sb.append("paramOverrides:");
				if (this.paramOverrides == null) {
					sb.append("null");
				} else {
					sb.append(this.paramOverrides);
				}
			}
			sb.append(")");
			return sb.toString();
		}

		/**
		 * Has no checks, so read and write never fail here.
		 */
		public void validate() throws TException {
			// nothing
		}
	}
