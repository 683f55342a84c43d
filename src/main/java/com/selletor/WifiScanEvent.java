/*
 * Holds one WiFi scan as a Thrift struct: a nanosecond timestamp (field 1) and a map from string
 * keys to WifiRssiValue entries (field 2). read and write stream these fields through a TProtocol,
 * recursing into WifiRssiValue for each map value, while the static metadata describes the same
 * layout for Thrift reflection. The two fields track presence differently: the timestamp by bit 0
 * of issetBits, the map by being non-null. equals, compareToTyped and write all depend on that
 * split.
 */
package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.meta_data.MapMetaData; import org.apache.thrift.meta_data.StructMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.TFieldRequirementType; import org.apache.thrift.protocol.TMap; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct; import org.apache.thrift.protocol.TType;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/** A WiFi scan taken at timestampNanos, with its RSSI values in rssiDict. */
public class WifiScanEvent
		implements Struct, Serializable, Cloneable {
	private static final TStruct STRUCT_DESC = new TStruct("WifiScanEvent");
	/**
	 * Field ids 1 and 2 here must match the case labels in read, or written data would be skipped
	 * when read back.
	 */
	private static final TField TIMESTAMP_FIELD_DESC = new TField("timestampNanos", TType.I64, (short)1);
private static final TField RSSI_DICT_FIELD_DESC = new TField("rssiDict", TType.MAP, (short)2);
	
	public long timestampNanos;
public Map<String,WifiRssiValue> rssiDict;
	
	/** The set of fields this struct contains. */
	public enum Fields {

			TIMESTAMP_NANOS((short)1, "timestampNanos"),
			RSSI_DICT((short)2, "rssiDict");
  
		  /**
		   * Filled once in the static block from every constant, mapping each field name, such as
		   * rssiDict, to its constant.
		   */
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

	public static final Map<Fields, FieldMetaData> FIELD_METADATA;
	static {
		Map<Fields, FieldMetaData> tmpMap = new EnumMap<Fields, FieldMetaData>(Fields.class);
		tmpMap.put(Fields.TIMESTAMP_NANOS, new FieldMetaData("timestampNanos", TFieldRequirementType.DEFAULT, 
				new FieldValueMetaData(TType.I64)));
		tmpMap.put(Fields.RSSI_DICT, new FieldMetaData("rssiDict", TFieldRequirementType.DEFAULT, 
				new MapMetaData(TType.MAP, 
						new FieldValueMetaData(TType.STRING), 
						new StructMetaData(TType.STRUCT, com.selletor.WifiRssiValue.class))));
		FIELD_METADATA = Collections.unmodifiableMap(tmpMap);
		// Registers the unmodifiable metadata map under this class so that Thrift's metadata
		// lookup by class can find it.
		FieldMetaData.addStructMetaDataMap(WifiScanEvent.class,(java.util.Map)  (Map) FIELD_METADATA);
	}

	@Override
	public int compareTo(Object arg0) {
		return compareToTyped((WifiScanEvent)arg0);
	}
	
	private BitSet issetBits = new BitSet(1);
	
	public WifiScanEvent() {}
	
	/**
	 * The map is stored by reference. Passing null leaves rssiDict unset, while the timestamp is
	 * always marked set.
	 */
	public WifiScanEvent(
			long timestampNanos,
			Map<String, WifiRssiValue> rssiDict) {
		this();
		this.timestampNanos = timestampNanos;
		setTimestampSet(true);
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

		// The timestamp is compared by value whatever its set flag. Two null maps count as equal;
		// one null map does not.
		if(!(this.timestampNanos == _that.timestampNanos))
			return false;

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

	/**
	 * A constant hash stays consistent with isEqualTo, since equal structs always get equal
	 * hashes.
	 */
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
			value = TBaseHelper.compareTo(timestampNanos, _that.timestampNanos);
			if(value != 0) {
				return value;
			}
		}

		value = Boolean.valueOf(isRssiDictSet()).compareTo(Boolean.valueOf(_that.isRssiDictSet()));
		if(value != 0) {
			return value;
		}
		if(isRssiDictSet()) {
			value = TBaseHelper.compareTo(rssiDict, _that.rssiDict);
			if(value != 0) {
				return value;
			}
		}

		return 0;
	}

	/** Reads the fields of this struct, skipping unknown ones. */
	public void read(TProtocol _iprot) throws TException
	{
		_iprot.readStructBegin();
		while (true)
		{
			TField _field = _iprot.readFieldBegin();
			// Type 0 is the stop marker that write emits after the last field.
			if (_field.type == 0) { break; }
			switch (_field.id)
			{
				case 1:
					// A field whose wire type does not match is skipped, leaving its previous
					// value and set state unchanged.
					if (_field.type == TType.I64) {
						timestampNanos = _iprot.readI64();
						setTimestampSet(true);
					} else {
						TProtocolUtil.skip(_iprot, _field.type);
					}
					break;
				case 2:
					if (_field.type == TType.MAP) {
						{
							TMap mapHeader = _iprot.readMapBegin();
							// Capacity is twice the declared count so filling the map does not
							// resize. For example, 10 entries ask for 20, which HashMap rounds up
							// to 32 slots with a resize threshold of 24.
							this.rssiDict = new HashMap<String,WifiRssiValue>(2*mapHeader.size);
							for(int i = 0; i < mapHeader.size; ++i) {
								String key; WifiRssiValue value;
								// Each entry is read as a string key followed by a nested struct,
								// mirroring write; a repeated key keeps the later value.
								key = _iprot.readString();
								value = new WifiRssiValue();
								value.read(_iprot);
								this.rssiDict.put(key, value);
							}
							_iprot.readMapEnd();
						}
					} else {
						TProtocolUtil.skip(_iprot, _field.type);
					}
					break;
				default:
					TProtocolUtil.skip(_iprot, _field.type);
					break;
			}
			_iprot.readFieldEnd();
		}
		_iprot.readStructEnd();
		validate();
	}

	/** Fields are written in id order. */
	public void write(TProtocol _oprot) throws TException {
		validate();
		_oprot.writeStructBegin(STRUCT_DESC);
		// The timestamp is written even when unset, but a null map is left out entirely, so
		// reading it back leaves rssiDict null.
		_oprot.writeFieldBegin(TIMESTAMP_FIELD_DESC);
		_oprot.writeI64(timestampNanos);
		_oprot.writeFieldEnd();
		if (this.rssiDict != null) {
			_oprot.writeFieldBegin(RSSI_DICT_FIELD_DESC);
			{
				_oprot.writeMapBegin(new TMap(TType.STRING, TType.STRUCT, this.rssiDict.size()));
				for(Map.Entry<String, WifiRssiValue> entry : this.rssiDict.entrySet()) {
					_oprot.writeString(entry.getKey());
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

	public void validate() throws TException {
		// no required fields
	}

}
