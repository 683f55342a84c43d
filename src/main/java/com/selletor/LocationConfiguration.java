/*
 * Holds one location's configuration: several optional strings, a list of FloorConfiguration
 * entries, two booleans and a nested ParamOverrides, and moves it to and from an Apache Thrift
 * TProtocol. read walks the incoming fields by id and fills the public fields, and write emits
 * them back in id order. String, list and struct fields count as present when non-null; the two
 * booleans cannot be null, so a BitSet records whether each was set. fieldsEqual, compareFields
 * and toString all rely on these presence checks, so a caller who assigns autoUpdate or deleted
 * directly must also call the matching setter for the presence bit.
 */
package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.meta_data.ListMetaData; import org.apache.thrift.meta_data.StructMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TList; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

	/**
	 * Fields are public and can be assigned directly; the only shown per-field accessor is
	 * getParamOverrides, and presence for the booleans changes only through setAutoUpdateIsSet,
	 * setDeletedIsSet or read.
	 */
	public class LocationConfiguration implements Struct, Serializable, Cloneable {
		/**
		 * Struct header passed to writeStructBegin at the start of write.
		 */
		private static final TStruct STRUCT_DESC = new TStruct("LocationConfiguration");

		/**
		 * Each descriptor gives the field name, its wire type and its field id; the ids match the
		 * case labels in read, and type 11 is the string type that read checks before calling
		 * readString.
		 */
		private static final TField ID_DESC = new TField("id", (byte) 11, (short) 1);
		private static final TField WEBVIEW_LOCATION_ID_DESC = new TField("webviewLocationId", (byte) 11, (short) 2);
		private static final TField DESCRIPTION_DESC = new TField("description", (byte) 11, (short) 3);
		/**
		 * Type 15 marks a list; write sends it with a list header whose element type is 12, a
		 * struct.
		 */
		private static final TField FLOOR_CONFIGURATIONS_DESC = new TField("floorConfigurations", (byte) 15, (short) 4);
		private static final TField ICON_SET_DESC = new TField("iconSet", (byte) 11, (short) 5);
		/**
		 * Type 2 marks a boolean, matching the readBool branches in read.
		 */
		private static final TField AUTO_UPDATE_DESC = new TField("autoUpdate", (byte) 2, (short) 6);
		private static final TField FLOOR_TRANSITION_SET_DESC = new TField("floorTransitionSet", (byte) 11, (short) 7);
		private static final TField LOCATION_GROUP_ID_DESC = new TField("locationGroupId", (byte) 11, (short) 8);
		private static final TField DELETED_DESC = new TField("deleted", (byte) 2, (short) 9);
		/**
		 * Type 12 marks a nested struct, written by ParamOverrides.write.
		 */
		private static final TField PARAM_OVERRIDES_DESC = new TField("paramOverrides", (byte) 12, (short) 10);

		public String id;
		public String webviewLocationId;
		public String description;
		public List<FloorConfiguration> floorConfigurations;
		public String iconSet;
		public boolean autoUpdate;
		public String floorTransitionSet;
		public String locationGroupId;
		public boolean deleted;
		public ParamOverrides paramOverrides;

		/**
		 * Bit 0 records whether autoUpdate was set and bit 1 whether deleted was set; both start
		 * clear, so a new instance reports neither boolean as set even though both hold false.
		 */
		private BitSet isSetFlags = new BitSet(2);

		/**
		 * Maps each field to its metadata; built once in the static block below and read-only
		 * afterwards.
		 */
		public static final Map<LocationConfigurationField, FieldMetaData> fieldMetaDataMap;

		/* Enumeration of all available fields for this structure. */
		public enum LocationConfigurationField {
			/**
			 * Each constant pairs the wire id used by read and the descriptors with the field name
			 * used as the BY_NAME key.
			 */
			ID((short) 1, "id"),
			WEBVIEW_LOCATION_ID((short) 2, "webviewLocationId"),
			DESCRIPTION((short) 3, "description"),
			FLOOR_CONFIGURATIONS((short) 4, "floorConfigurations"),
			ICON_SET((short) 5, "iconSet"),
			AUTO_UPDATE((short) 6, "autoUpdate"),
			FLOOR_TRANSITION_SET((short) 7, "floorTransitionSet"),
			LOCATION_GROUP_ID((short) 8, "locationGroupId"),
			DELETED((short) 9, "deleted"),
			PARAM_OVERRIDES((short) 10, "paramOverrides");

			/**
			 * Name-to-constant lookup keyed by getFieldName; the names are all distinct, so no
			 * entry overwrites another.
			 */
			private static final Map<String, LocationConfigurationField> BY_NAME = new HashMap<String, LocationConfigurationField>();

			static {
				// EnumSet.allOf yields the constants in declaration order, one put per constant.
				for (LocationConfigurationField field : EnumSet.allOf(LocationConfigurationField.class))
				{
					BY_NAME.put(field.getFieldName(), field);
				}
			}

			private final short thriftId;

			private final String fieldName;

			LocationConfigurationField(short thriftId, String fieldName)
			{
				this.thriftId = thriftId;
				this.fieldName = fieldName;
			}

			public String getFieldName()
			{
				return this.fieldName;
			}
		};

		static
		{
			// EnumMap keeps its entries in the enum's declaration order, which is field-id order
			// here.
			Map<LocationConfigurationField, FieldMetaData> temp = new EnumMap<LocationConfigurationField, FieldMetaData>(LocationConfigurationField.class);
			temp.put(LocationConfigurationField.ID, new FieldMetaData("id", (byte) 3,
					new FieldValueMetaData((byte) 11)));
			temp.put(LocationConfigurationField.WEBVIEW_LOCATION_ID, new FieldMetaData("webviewLocationId", (byte) 3,
					new FieldValueMetaData((byte) 11)));
			temp.put(LocationConfigurationField.DESCRIPTION, new FieldMetaData("description", (byte) 3,
					new FieldValueMetaData((byte) 11)));
			// The list's metadata names FloorConfiguration as its element struct class.
			temp.put(LocationConfigurationField.FLOOR_CONFIGURATIONS, new FieldMetaData("floorConfigurations", (byte) 3,
					new ListMetaData((byte) 15, new StructMetaData((byte) 12, FloorConfiguration.class))));
			temp.put(LocationConfigurationField.ICON_SET, new FieldMetaData("iconSet", (byte) 3, new FieldValueMetaData((byte) 11)));

			temp.put(LocationConfigurationField.AUTO_UPDATE, new FieldMetaData("autoUpdate", (byte) 3,
					new FieldValueMetaData((byte) 2)));
			temp.put(LocationConfigurationField.FLOOR_TRANSITION_SET, new FieldMetaData("floorTransitionSet", (byte) 3,
					new FieldValueMetaData((byte) 11)));
			temp.put(LocationConfigurationField.LOCATION_GROUP_ID, new FieldMetaData("locationGroupId", (byte) 3,
					new FieldValueMetaData((byte) 11)));
			temp.put(LocationConfigurationField.DELETED, new FieldMetaData("deleted", (byte) 2, new FieldValueMetaData(
					(byte) 2)));
			temp.put(LocationConfigurationField.PARAM_OVERRIDES, new FieldMetaData("paramOverrides", (byte) 2,
					new StructMetaData((byte) 12, ParamOverrides.class)));
			
			// Wrapped as unmodifiable so holders of the public map cannot change the shared
			// metadata.
			fieldMetaDataMap = Collections.unmodifiableMap(temp);

			// Registers the map with the library's per-class metadata registry; the raw Map cast
			// lets the enum-keyed map be passed without a generic type check.
			FieldMetaData.addStructMetaDataMap(LocationConfiguration.class, (java.util.Map) fieldMetaDataMap);
		}

		@Override
		public int compareTo(Object obj) {
			// A non-LocationConfiguration argument throws ClassCastException here, and null fails
			// inside compareFields when it calls obj.getClass().
			return compareFields((LocationConfiguration) obj);
		}

		/* Returns true if field id is set. False otherwise. */
		public boolean isSetId() {
			// Presence here means non-null only, so an empty string counts as set.
			return (this.id != null);
		}

		/* Returns true if field webviewlocationid is set. False otherwise. */
		public boolean isSetWebviewLocationId() {
			return (this.webviewLocationId != null);
		}

		/* Returns true if field description is set. False otherwise. */
		public boolean isSetDescription() {
			return (this.description != null);
		}

		/* Returns true if field floorconfigurations is set. False otherwise. */
		public boolean isSetFloorConfigurations() {
			return (this.floorConfigurations != null);
		}

		/* Returns true if field iconset is set. False otherwise. */
		public boolean isSetIconSet() {
			return (this.iconSet != null);
		}

		/* Returns true if field autoUpdate is set. False otherwise. */
		public boolean isSetAutoUpdate() {
			// Reports the presence bit, not the value: after read decodes autoUpdate as false,
			// this still returns true.
			return this.isSetFlags.get(0);
		}

		/**
		 * read calls this with true right after decoding autoUpdate; passing false marks the field
		 * absent again without changing its value.
		 */
		public void setAutoUpdateIsSet(boolean value) {
			this.isSetFlags.set(0, value);
		}

		/* Returns true if field floortransitionset is set. False otherwise. */
		public boolean isSetFloorTransitionSet() {
			return (this.floorTransitionSet != null);
		}

		/* Returns true if field locationgroupid is set. False otherwise. */
		public boolean isSetLocationGroupId() {
			return (this.locationGroupId != null);
		}

		/* Returns true if field deleted is set. False otherwise. */
		public boolean isSetDeleted() {
			return this.isSetFlags.get(1);
		}

		/**
		 * Same as setAutoUpdateIsSet but for bit 1; write and toString include deleted only while
		 * this bit is set.
		 */
		public void setDeletedIsSet(boolean value) {
			this.isSetFlags.set(1, value);
		}

		/* Return the value of the field paramoverrides. */
		public ParamOverrides getParamOverrides() {
			return this.paramOverrides;
		}

		/* Returns true if field paramoverrides is set. False otherwise. */
		public boolean isSetParamOverrides() {
			return (this.paramOverrides != null);
		}

		@Override
		public boolean equals(Object obj) {
			// A subclass instance passes the instanceof check and is then compared by fields
			// alone.
			if ((obj == null) || (!(obj instanceof LocationConfiguration))) {
				return false;
			}
			return fieldsEqual((LocationConfiguration) obj);
		}

		/**
		 * Each field follows the same rule: both absent counts as equal, one present and one
		 * absent is unequal, and both present compares values; for example, id "a" against id null
		 * returns false, while null against null moves on to the next field.
		 */
		public boolean fieldsEqual(LocationConfiguration obj) {
			if (obj == null) {
				return false;
			}

			// True when at least one side has id; only then does the presence and value comparison
			// run.
			boolean idEqual = (isSetId()) || (obj.isSetId());
			if (idEqual) {
				if (!isSetId()) {
					if (obj.isSetId())
						return false;
				} else if ((obj.isSetId()) && (this.id.equals(obj.id)))
				{
					// Nothing
				} else
					return false;
			}
			boolean webviewLocationIdEqual = (isSetWebviewLocationId()) || (obj.isSetWebviewLocationId());
			if (webviewLocationIdEqual) {
				if (!isSetWebviewLocationId()) {
					if (obj.isSetWebviewLocationId())
						return false;
				} else if ((obj.isSetWebviewLocationId()) && (this.webviewLocationId.equals(obj.webviewLocationId)))
				{
					// Nothing
				} else
					return false;
			}
			boolean descriptionEqual = (isSetDescription()) || (obj.isSetDescription());
			if (descriptionEqual) {
				if (!isSetDescription()) {
					if (obj.isSetDescription())
						return false;
				} else if ((obj.isSetDescription()) && (this.description.equals(obj.description)))
				{
					// Nothing
				} else
					return false;
			}
			boolean floorConfigurationsEqual = (isSetFloorConfigurations()) || (obj.isSetFloorConfigurations());
			if (floorConfigurationsEqual) {
				if (!isSetFloorConfigurations()) {
					if (obj.isSetFloorConfigurations())
						return false;
				} else if ((obj.isSetFloorConfigurations()) && (this.floorConfigurations.equals(obj.floorConfigurations)))
				{
					// Nothing
				} else
					return false;
			}
			boolean iconSetEqual = (isSetIconSet()) || (obj.isSetIconSet());
			if (iconSetEqual) {
				if (!isSetIconSet()) {
					if (obj.isSetIconSet())
						return false;
				} else if ((obj.isSetIconSet()) && (this.iconSet.equals(obj.iconSet)))
				{
					// Nothing
				} else
					return false;
			}
			// autoUpdate is compared by raw value without consulting its presence bit, so two
			// instances both holding false are equal even if only one had the bit set.
			boolean autoUpdateEqual = this.autoUpdate == obj.autoUpdate;

			if (!autoUpdateEqual)
				return false;
			boolean floorTransitionSetEqual = (isSetFloorTransitionSet()) || (obj.isSetFloorTransitionSet());
			if (floorTransitionSetEqual) {
				if (!isSetFloorTransitionSet()) {
					if (obj.isSetFloorTransitionSet())
						return false;
				} else if ((obj.isSetFloorTransitionSet()) && (this.floorTransitionSet.equals(obj.floorTransitionSet)))
				{
					// Nothing
				} else
					return false;
			}
			boolean locationGroupIdEqual = (isSetLocationGroupId()) || (obj.isSetLocationGroupId());
			if (locationGroupIdEqual) {
				if (!isSetLocationGroupId()) {
					if (obj.isSetLocationGroupId())
						return false;
				} else if ((obj.isSetLocationGroupId()) && (this.locationGroupId.equals(obj.locationGroupId)))
				{
					// Nothing
				} else
					return false;
			}
			// deleted, unlike autoUpdate, goes through its presence bit first, so a set false and
			// an unset false differ.
			boolean deletedEqual = (isSetDeleted()) || (obj.isSetDeleted());
			if (deletedEqual) {
				if (!isSetDeleted()) {
					if (obj.isSetDeleted())
						return false;
				} else if ((obj.isSetDeleted()) && (this.deleted == obj.deleted))
				{
					// Nothing
				} else
					return false;
			}
			boolean paramOverridesEqual = (isSetParamOverrides()) || (obj.isSetParamOverrides());
			if (paramOverridesEqual) {
				if (!isSetParamOverrides()) {
					if (obj.isSetParamOverrides())
						return false;
				} else if ((obj.isSetParamOverrides()) && (this.paramOverrides.matches(obj.paramOverrides)))
				{
					// Nothing
				} else
					return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			// Every instance hashes to 0, so equal instances always share a hash code.
			return 0;
		}

		/*
		 * Orders instances by class name, then field by field: unset before set, then by value.
		 */
		public int compareFields(LocationConfiguration obj) {
			int returnValue = 0;

			// Instances of different runtime classes, such as a subclass against this class, are
			// ordered by class name and no fields are compared.
			if (!getClass().equals(obj.getClass())) {
				return getClass().getName().compareTo(obj.getClass().getName());
			}

			if (returnValue == 0) {
				Boolean thisPresent = Boolean.valueOf(isSetId());
				Boolean thatPresent = Boolean.valueOf(obj.isSetId());
				// Boolean ordering puts false before true, so an instance missing id sorts first:
				// unset against set gives a negative result and stops here.
				returnValue = thisPresent.compareTo(thatPresent);

				if (returnValue != 0) {
					return returnValue;
				}
				if (isSetId()) {
					// Both ids are non-null at this point, so the library compares them as strings
					// in lexicographic order.
					returnValue = TBaseHelper.compareTo(this.id, obj.id);

					if (returnValue != 0) {
						return returnValue;
					}
				}
			}

			if (returnValue == 0) {
				Boolean thisPresent = Boolean.valueOf(isSetWebviewLocationId());
				Boolean thatPresent = Boolean.valueOf(obj.isSetWebviewLocationId());
				returnValue = thisPresent.compareTo(thatPresent);

				if (returnValue != 0) {
					return returnValue;
				}
				if (isSetWebviewLocationId()) {
					returnValue = TBaseHelper.compareTo(this.webviewLocationId, obj.webviewLocationId);

					if (returnValue != 0) {
						return returnValue;
					}
				}
			}

			if (returnValue == 0) {
				Boolean thisPresent = Boolean.valueOf(isSetDescription());
				Boolean thatPresent = Boolean.valueOf(obj.isSetDescription());
				returnValue = thisPresent.compareTo(thatPresent);

				if (returnValue != 0) {
					return returnValue;
				}
				if (isSetDescription()) {
					returnValue = TBaseHelper.compareTo(this.description, obj.description);

					if (returnValue != 0) {
						return returnValue;
					}
				}
			}

			if (returnValue == 0) {
				Boolean thisPresent = Boolean.valueOf(isSetFloorConfigurations());
				Boolean thatPresent = Boolean.valueOf(obj.isSetFloorConfigurations());
				returnValue = thisPresent.compareTo(thatPresent);

				if (returnValue != 0) {
					return returnValue;
				}
				if (isSetFloorConfigurations()) {
					// The library compares two lists by size first, then element by element, so a
					// two-element list sorts before a three-element one whatever the contents.
					returnValue = TBaseHelper.compareTo(this.floorConfigurations, obj.floorConfigurations);

					if (returnValue != 0) {
						return returnValue;
					}
				}
			}

			if (returnValue == 0) {
				Boolean thisPresent = Boolean.valueOf(isSetIconSet());
				Boolean thatPresent = Boolean.valueOf(obj.isSetIconSet());
				returnValue = thisPresent.compareTo(thatPresent);

				if (returnValue != 0) {
					return returnValue;
				}
				if (isSetIconSet()) {
					returnValue = TBaseHelper.compareTo(this.iconSet, obj.iconSet);

					if (returnValue != 0) {
						return returnValue;
					}
				}
			}

			if (returnValue == 0) {
				// Here autoUpdate's presence bit is consulted, whereas fieldsEqual compares only
				// its value; the two can disagree on instances that equals treats as the same.
				Boolean thisPresent = Boolean.valueOf(isSetAutoUpdate());
				Boolean thatPresent = Boolean.valueOf(obj.isSetAutoUpdate());
				returnValue = thisPresent.compareTo(thatPresent);

				if (returnValue != 0) {
					return returnValue;
				}
				if (isSetAutoUpdate()) {
					// With both bits set, false sorts before true.
					returnValue = TBaseHelper.compareTo(this.autoUpdate, obj.autoUpdate);

					if (returnValue != 0) {
						return returnValue;
					}
				}
			}

			if (returnValue == 0) {
				Boolean thisPresent = Boolean.valueOf(isSetFloorTransitionSet());
				Boolean thatPresent = Boolean.valueOf(obj.isSetFloorTransitionSet());
				returnValue = thisPresent.compareTo(thatPresent);

				if (returnValue != 0) {
					return returnValue;
				}
				if (isSetFloorTransitionSet()) {
					returnValue = TBaseHelper.compareTo(this.floorTransitionSet, obj.floorTransitionSet);

					if (returnValue != 0) {
						return returnValue;
					}
				}
			}

			if (returnValue == 0) {
				Boolean thisPresent = Boolean.valueOf(isSetLocationGroupId());
				Boolean thatPresent = Boolean.valueOf(obj.isSetLocationGroupId());
				returnValue = thisPresent.compareTo(thatPresent);

				if (returnValue != 0) {
					return returnValue;
				}
				if (isSetLocationGroupId()) {
					returnValue = TBaseHelper.compareTo(this.locationGroupId, obj.locationGroupId);

					if (returnValue != 0) {
						return returnValue;
					}
				}
			}

			if (returnValue == 0) {
				Boolean thisPresent = Boolean.valueOf(isSetDeleted());
				Boolean thatPresent = Boolean.valueOf(obj.isSetDeleted());
				returnValue = thisPresent.compareTo(thatPresent);

				if (returnValue != 0) {
					return returnValue;
				}
				if (isSetDeleted()) {
					returnValue = TBaseHelper.compareTo(this.deleted, obj.deleted);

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

			// Reached only when every field has the same presence and the same value ordering.
			return 0;
		}

		/* Read the object from iprot. */
		@Override
		public void read(TProtocol iprot) throws TException {
			TField field;
			// Reads field headers until the stop marker, dispatches on field id, and skips any
			// field whose wire type differs from the expected one, so the stream stays aligned for
			// the next header.
			iprot.readStructBegin();
			while (true) {
				field = iprot.readFieldBegin();
				// Type 0 is the stop marker that write emits through writeFieldStop.
				if (field.type == 0) {
					break;
				}
				// Declared once per loop pass and used only by the list case.
				TList list;
				switch (field.id) {
				case 1: // ID
					if (field.type == 11) {
						this.id = iprot.readString();
					}
					else
						TProtocolUtil.skip(iprot, field.type);
					break;
				case 2: // WEBVIEWLOCATIONID
					if (field.type == 11) {
						this.webviewLocationId = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 3: // DESCRIPTION
					if (field.type == 11) {
						this.description = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 4: // FLOORCONFIGURATIONS
					if (field.type == 15) {
						{
							// The list header's size drives the loop; each element is read fully
							// by FloorConfiguration.read before the next one begins, and
							// readListEnd closes the list after the last.
							list = iprot.readListBegin();
							// A fresh list replaces any earlier value, so a repeated field keeps
							// only the last occurrence; a size of 0 leaves an empty, non-null
							// list, which still counts as set.
							this.floorConfigurations = new ArrayList<FloorConfiguration>(list.size);
							for (int i = 0; i < list.size; i++) {
								FloorConfiguration element;
								element = new FloorConfiguration();
								element.read(iprot);
								this.floorConfigurations.add(element);
							}
							iprot.readListEnd();
						}
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 5:
					if (field.type == 11) {
						this.iconSet = iprot.readString();
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 6:
					if (field.type == 2) {
						this.autoUpdate = iprot.readBool();
						// Marks presence after decoding, so even a decoded false reports
						// isSetAutoUpdate true.
						setAutoUpdateIsSet(true);
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 7: // FLOORTRANSITIONSET
					if (field.type == 11) {
						this.floorTransitionSet = iprot.readString();
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 8: // LOCATIONGROUPID
					if (field.type == 11) {
						this.locationGroupId = iprot.readString();
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 9: // DELETED
					if (field.type == 2) {
						this.deleted = iprot.readBool();
						setDeletedIsSet(true);
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 10: // PARAMOVERRIDES
					if (field.type == 12) {
						// A new ParamOverrides is created for each occurrence, so earlier nested
						// values are discarded rather than merged.
						this.paramOverrides = new ParamOverrides();
						this.paramOverrides.read(iprot);
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				default:
					// Unknown field ids are skipped whole, so data carrying extra fields still
					// reads.
					TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();

			// Runs after all fields are assigned, so an exception from validate leaves this
			// instance holding what was already decoded.
			validate();
		}

		/* Write the current object to oprot. */
		@Override
		public void write(TProtocol oprot) throws TException {
			// Runs before anything is written, so a failure here leaves the output untouched.
			validate();

			oprot.writeStructBegin(STRUCT_DESC);

			// Null fields are left out entirely; a reader then keeps its own value for them, which
			// is null on a new instance.
			if (this.id != null) {
				oprot.writeFieldBegin(ID_DESC);
				oprot.writeString(this.id);
				oprot.writeFieldEnd();
			}
			if (this.webviewLocationId != null) {
				oprot.writeFieldBegin(WEBVIEW_LOCATION_ID_DESC);
				oprot.writeString(this.webviewLocationId);
				oprot.writeFieldEnd();
			}
			if (this.description != null) {
				oprot.writeFieldBegin(DESCRIPTION_DESC);
				oprot.writeString(this.description);
				oprot.writeFieldEnd();
			}
			if (this.floorConfigurations != null) {
				oprot.writeFieldBegin(FLOOR_CONFIGURATIONS_DESC);
				{
					// The list header carries element type 12 and the element count before the
					// elements themselves; read relies on that count to know how many structs
					// follow.
					oprot.writeListBegin(new TList((byte) 12, this.floorConfigurations.size()));
					for (FloorConfiguration floorConfiguration : this.floorConfigurations) {
						floorConfiguration.write(oprot);
					}
					oprot.writeListEnd();
				}
				oprot.writeFieldEnd();
			}
			if (this.iconSet != null) {
				oprot.writeFieldBegin(ICON_SET_DESC);
				oprot.writeString(this.iconSet);
				oprot.writeFieldEnd();
			}
			// autoUpdate is written whatever its presence bit, so after a write and read the
			// reader's isSetAutoUpdate is true even if the writer's bit was clear.
			oprot.writeFieldBegin(AUTO_UPDATE_DESC);
			oprot.writeBool(this.autoUpdate);
			oprot.writeFieldEnd();
			if (this.floorTransitionSet != null) {
				oprot.writeFieldBegin(FLOOR_TRANSITION_SET_DESC);
				oprot.writeString(this.floorTransitionSet);
				oprot.writeFieldEnd();
			}
			if (this.locationGroupId != null) {
				oprot.writeFieldBegin(LOCATION_GROUP_ID_DESC);
				oprot.writeString(this.locationGroupId);
				oprot.writeFieldEnd();
			}
			// deleted is written only while its presence bit is set; otherwise the reader's bit
			// stays clear and its value stays false.
			if (isSetDeleted()) {
				oprot.writeFieldBegin(DELETED_DESC);
				oprot.writeBool(this.deleted);
				oprot.writeFieldEnd();
			}
			// The nested struct writes its own header and stop marker inside this field's begin
			// and end calls.
			if ((this.paramOverrides != null) && (isSetParamOverrides())) {
				oprot.writeFieldBegin(PARAM_OVERRIDES_DESC);
				this.paramOverrides.write(oprot);
				oprot.writeFieldEnd();
			}
			// The stop marker ends the struct; read's loop breaks on it before readStructEnd.
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

		@Override
		public String toString() {
			// Produces text such as "LocationConfiguration(id:a, webviewLocationId:null, ...)",
			// with null spelled out for absent strings and the list.
			StringBuilder sb = new StringBuilder("LocationConfiguration(");
			sb.append("id:");
			if (this.id == null)
				sb.append("null");
			else {
				sb.append(this.id);
			}
			sb.append(", ");
			sb.append("webviewLocationId:");
			if (this.webviewLocationId == null)
				sb.append("null");
			else {
				sb.append(this.webviewLocationId);
			}
			sb.append(", ");
			sb.append("description:");
			if (this.description == null)
				sb.append("null");
			else {
				sb.append(this.description);
			}
			sb.append(", ");
			sb.append("floorConfigurations:");
			if (this.floorConfigurations == null)
				sb.append("null");
			else {
				// The list is appended through its own toString, which in turn formats each
				// FloorConfiguration with its toString.
				sb.append(this.floorConfigurations);
			}
			sb.append(", ");
			sb.append("iconSet:");
			if (this.iconSet == null)
				sb.append("null");
			else {
				sb.append(this.iconSet);
			}
			sb.append(", ");
			sb.append("autoUpdate:");
			// Printed by value only, with no check of the presence bit.
			sb.append(this.autoUpdate);
			sb.append(", ");
			sb.append("floorTransitionSet:");
			if (this.floorTransitionSet == null)
				sb.append("null");
			else {
				sb.append(this.floorTransitionSet);
			}
			sb.append(", ");
			sb.append("locationGroupId:");
			if (this.locationGroupId == null)
				sb.append("null");
			else {
				sb.append(this.locationGroupId);
			}
			// deleted and paramOverrides appear only when set, each with its own leading
			// separator, so unset ones leave no trace in the text.
			if (isSetDeleted()) {
				sb.append(", ");
				sb.append("deleted:");
				sb.append(this.deleted);
			}
			if (isSetParamOverrides()) {
				sb.append(", ");
				sb.append("paramOverrides:");
				if (this.paramOverrides == null)
					sb.append("null");
				else {
					sb.append(this.paramOverrides);
				}
			}
			sb.append(")");
			return sb.toString();
		}

		/**
		 * Contains no checks; because read calls it at the end and write calls it first, any rule
		 * added here applies in both directions.
		 */
		public void validate() throws TException {
			// Nothing
		}
	}
