package com.selletor;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/** A WiFi scan taken at timestampNanos, with its RSSI values in rssiDict. */
public class WifiScanEvent
		implements TBase, Serializable, Cloneable {
	private static final com.selletor.TStruct STRUCT_DESC = new com.selletor.TStruct("WifiScanEvent");
	private static final com.selletor.TField TIMESTAMP_FIELD_DESC = new com.selletor.TField("timestampNanos", com.selletor.TType.I64, (short)1);
private static final com.selletor.TField RSSI_DICT_FIELD_DESC = new com.selletor.TField("rssiDict", com.selletor.TType.MAP, (short)2);
	
	public long timestampNanos;
/**
 * Presence of rssiDict is tracked by null rather than by a set bit, and a null map is not written.
 */
public Map<String,WifiRssiValue> rssiDict;
	
	/** The set of fields this struct contains. */
	public enum Fields {

			TIMESTAMP_NANOS((short)1, "timestampNanos"),
			RSSI_DICT((short)2, "rssiDict");
  
		  private static final Map<String, Fields> BY_NAME = new HashMap();
		
		static {
			for(Fields field : EnumSet.allOf(Fields.class)) {
				BY_NAME.put(field.getFieldName(), field);
			}
		}
		
		private final short id;
		private final String name;
		/**
		 * @param id 
		 * @param name 
		 */
		Fields(short id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getFieldName() {
			return name;
		}

	}

	public static final Map<Fields, com.selletor.FieldMetaData> FIELD_METADATA;
	static {
		Map<Fields, com.selletor.FieldMetaData> tmpMap = new EnumMap<Fields, com.selletor.FieldMetaData>(Fields.class);
		tmpMap.put(Fields.TIMESTAMP_NANOS, new com.selletor.FieldMetaData("timestampNanos", com.selletor.TFieldRequirementType.DEFAULT, 
				new com.selletor.FieldValueMetaData(com.selletor.TType.I64)));
		tmpMap.put(Fields.RSSI_DICT, new com.selletor.FieldMetaData("rssiDict", com.selletor.TFieldRequirementType.DEFAULT, 
				new com.selletor.MapMetaData(com.selletor.TType.MAP, 
						new com.selletor.FieldValueMetaData(com.selletor.TType.STRING), 
						new com.selletor.StructMetaData(com.selletor.TType.STRUCT, com.selletor.WifiRssiValue.class))));
		FIELD_METADATA = Collections.unmodifiableMap(tmpMap);
		com.selletor.FieldMetaData.addStructMetaDataMap(WifiScanEvent.class, (Map) FIELD_METADATA);
	}

	@Override
	public int compareTo(Object arg0) {
		return compareToTyped((WifiScanEvent)arg0);
	}
	
	/**
	 * Only timestampNanos has a bit; isRssiDictSet checks for null instead.
	 */
	private BitSet issetBits = new BitSet(1);
	
	public WifiScanEvent() {}
	
	public WifiScanEvent(
			long timestampNanos,
			Map<String, WifiRssiValue> rssiDict) {
		this();
		this.timestampNanos = timestampNanos;
		setTimestampSet(true);
		// The given map is stored by reference. A null argument leaves rssiDict unset.
		this.rssiDict = rssiDict;
	}

	/** Returns true if field timestampNanos is set (has been assigned a value) and false otherwise */
	public boolean isTimestampSet() {
		return issetBits.get(0);
	}
	
	/** Sets whether field timestampNanos is set */
	public void setTimestampSet(boolean value) {
		issetBits.set(0, value);
	}


	/** Returns true if field rssiDict is set (has been assigned a value) and false otherwise */
	public boolean isRssiDictSet() {
		return this.rssiDict != null;
	}
	
	public boolean equals(Object _that) {
		if(_that == null)
			return false;
		if(_that instanceof WifiScanEvent)
			return isEqualTo((WifiScanEvent)_that);
		return false;
	}

	/** Returns true if this struct is equal to that struct */
	public boolean isEqualTo(WifiScanEvent _that) {
		if(_that == null)
			return false;

		// The timestamp is compared whether or not it is set, so an unset event equals a set one
		// at 0.
		if(!(this.timestampNanos == _that.timestampNanos))
			return false;

		// A null map equals only another null map. Two non-null maps are compared with Map.equals,
		// which applies WifiRssiValue.equals to each entry.
		boolean this_present_rssiDict = true && this.isRssiDictSet();
		boolean that_present_rssiDict = true && _that.isRssiDictSet();
		if(this_present_rssiDict || that_present_rssiDict) {
			if(!(this_present_rssiDict && that_present_rssiDict))
				return false;
			if(!this.rssiDict.equals(_that.rssiDict))
				return false;
		}

		return true;
	}

	public int hashCode() {
		return 0;
	}

	/** Returns 0 if this is equal to _that, a positive value if this is greater than _that, else a negative value */
	public int compareToTyped(WifiScanEvent _that) {
		int value = 0;

		if(!getClass().equals(_that.getClass())) {
			return getClass().getName().compareTo(_that.getClass().getName());
		}
		
		value = Boolean.valueOf(isTimestampSet()).compareTo(Boolean.valueOf(_that.isTimestampSet()));
		if(value != 0) {
			return value;
		}
		if(isTimestampSet()) {
			value = com.selletor.TypeUtil.compareTo(timestampNanos, _that.timestampNanos);
			if(value != 0) {
				return value;
			}
		}

		value = Boolean.valueOf(isRssiDictSet()).compareTo(Boolean.valueOf(_that.isRssiDictSet()));
		if(value != 0) {
			return value;
		}
		if(isRssiDictSet()) {
			value = com.selletor.TypeUtil.compareTo(rssiDict, _that.rssiDict);
			if(value != 0) {
				return value;
			}
		}

		return 0;
	}

	/** Reads the fields of this struct, skipping unknown ones. */
	public void read(com.selletor.TProtocol _iprot) throws com.selletor.TException
	{
		_iprot.readStructBegin();
		while (true)
		{
			com.selletor.TField _field = _iprot.readFieldBegin();
			// Type 0 is the stop marker that ends the field list.
			if (_field.type == 0) { break; }
			switch (_field.id)
			{
				case 1:
					if (_field.type == com.selletor.TType.I64) {
						timestampNanos = _iprot.readI64();
						setTimestampSet(true);
					} else {
						com.selletor.TProtocolUtil.skip(_iprot, _field.type);
					}
					break;
				case 2:
					if (_field.type == com.selletor.TType.MAP) {
						{
							com.selletor.TMap mapHeader = _iprot.readMapBegin();
							// Capacity is twice the declared count, so filling it to
							// mapHeader.size stays under the default 0.75 load factor. A repeated
							// rssiDict field replaces the map instead of merging into it.
							this.rssiDict = new HashMap<String,WifiRssiValue>(2*mapHeader.size);
							for(int i = 0; i < mapHeader.size; ++i) {
								String key; WifiRssiValue value;
								// A repeated key overwrites the earlier entry, so the map can end
								// up smaller than mapHeader.size.
								key = _iprot.readString();
								value = new WifiRssiValue();
								// Each value is a nested struct that runs its own field loop up to
								// its own stop marker.
								value.read(_iprot);
								this.rssiDict.put(key, value);
							}
							_iprot.readMapEnd();
						}
					} else {
						com.selletor.TProtocolUtil.skip(_iprot, _field.type);
					}
					break;
				default:
					com.selletor.TProtocolUtil.skip(_iprot, _field.type);
					break;
			}
			_iprot.readFieldEnd();
		}
		_iprot.readStructEnd();
		validate();
	}

	/** Fields are written in id order. */
	public void write(com.selletor.TProtocol _oprot) throws com.selletor.TException {
		validate();
		_oprot.writeStructBegin(STRUCT_DESC);
		_oprot.writeFieldBegin(TIMESTAMP_FIELD_DESC);
		_oprot.writeI64(timestampNanos);
		_oprot.writeFieldEnd();
		// A null map is left out completely, and read then leaves rssiDict null.
		if (this.rssiDict != null) {
			_oprot.writeFieldBegin(RSSI_DICT_FIELD_DESC);
			{
				_oprot.writeMapBegin(new com.selletor.TMap(com.selletor.TType.STRING, com.selletor.TType.STRUCT, this.rssiDict.size()));
				for(Map.Entry<String, WifiRssiValue> entry : this.rssiDict.entrySet()) {
					_oprot.writeString(entry.getKey());
					// Every value must be non-null, because write is called on each one. The size
					// in the map header is taken before this loop, so the map must not change
					// while it is being written.
					entry.getValue().write(_oprot);
				}
				_oprot.writeMapEnd();
			}
			_oprot.writeFieldEnd();
		}
		_oprot.writeFieldStop();
		_oprot.writeStructEnd();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("WifiScanEvent(");
		sb.append("timestampNanos:");
		sb.append(String.valueOf(timestampNanos));
		sb.append(", ");
		sb.append("rssiDict:");
				if (this.rssiDict == null) {
					sb.append("null");
				} else {
		sb.append(this.rssiDict);
				}
		sb.append(")");
		return sb.toString();
	}

	public void validate() throws com.selletor.TException {
		// no required fields
	}

}
