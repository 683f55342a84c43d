package com.selletor;
import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.TFieldRequirementType; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct; import org.apache.thrift.protocol.TType;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/** The RSSI and frequency of one entry in a WifiScanEvent. */
public class WifiRssiValue
		implements Struct, Serializable, Cloneable {
	/**
	 * Field ids 1 and 2 in these descriptors must match the case labels in read and the ids in
	 * Fields, or written fields are skipped when read back.
	 */
	private static final TStruct STRUCT_DESC = new TStruct("WifiRssiValue");
	
	private static final TField RSSI_FIELD_DESC = new TField("rssi", TType.DOUBLE, (short)1);
	private static final TField FREQ_FIELD_DESC = new TField("freq", TType.I32, (short)2);
	
	/**
	 * Assigning these public fields directly does not touch issetBits, and compareToTyped orders
	 * by those bits.
	 */
	public double rssi;
public int freq;
	
	/** The set of fields this struct contains. */
	public enum Fields {

			RSSI((short)1, "rssi"),
			FREQ((short)2, "freq");
  
		  /**
		   * Maps each wire field name to its constant and is filled once when the enum class
		   * initializes.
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
		tmpMap.put(Fields.RSSI, new FieldMetaData("rssi", TFieldRequirementType.DEFAULT, 
				new FieldValueMetaData(TType.DOUBLE)));
		tmpMap.put(Fields.FREQ, new FieldMetaData("freq", TFieldRequirementType.DEFAULT, 
				new FieldValueMetaData(TType.I32)));
		FIELD_METADATA = Collections.unmodifiableMap(tmpMap);
		// Registers the unmodifiable metadata map under this class so generic code can look up its
		// field types.
		FieldMetaData.addStructMetaDataMap(WifiRssiValue.class,(java.util.Map)  (Map) FIELD_METADATA);
	}

	@Override
	public int compareTo(Object arg0) {
		return compareToTyped((WifiRssiValue)arg0);
	}
	
	/**
	 * Bit 0 tracks rssi and bit 1 tracks freq; the no-arg constructor leaves both clear.
	 */
	private BitSet issetBits = new BitSet(2);
	
	public WifiRssiValue() {}
	
	public WifiRssiValue(
			double rssi,
			int freq) {
		this();
		this.rssi = rssi;
		setRssiSet(true);
		this.freq = freq;
		setFreqSet(true);
	}

	/** Returns true if field rssi is set (has been assigned a value) and false otherwise */
	public boolean isRssiSet() {
		return issetBits.get(0);
	}
	
	/** Sets whether field rssi is set */
	public void setRssiSet(boolean value) {
		issetBits.set(0, value);
	}

	/** Returns true if field freq is set (has been assigned a value) and false otherwise */
	public boolean isFreqSet() {
		return issetBits.get(1);
	}
	
	/** Sets whether field freq is set */
	public void setFreqSet(boolean value) {
		issetBits.set(1, value);
	}

	public boolean equals(Object _that) {
		if(_that == null)
			return false;
		if(_that instanceof WifiRssiValue)
			return isEqualTo((WifiRssiValue)_that);
		return false;
	}

	/** Returns true if this struct is equal to that struct */
	public boolean isEqualTo(WifiRssiValue _that) {
		if(_that == null)
			return false;

		// Set bits are not compared here, so an unset rssi of 0.0 equals a set one. Because this
		// uses double ==, a NaN rssi never equals anything.
		if(!(this.rssi == _that.rssi))
			return false;

		if(!(this.freq == _that.freq))
			return false;

		return true;
	}

	public int hashCode() {
		return 0;
	}

	/** Returns 0 if this is equal to _that, a positive value if this is greater than _that, else a negative value */
	public int compareToTyped(WifiRssiValue _that) {
		int value = 0;

		// Instances of different classes are ordered by class name before any field is compared.
		if(!getClass().equals(_that.getClass())) {
			return getClass().getName().compareTo(_that.getClass().getName());
		}
		
		// An unset field sorts before a set one, since Boolean false compares less than true.
		value = Boolean.valueOf(isRssiSet()).compareTo(Boolean.valueOf(_that.isRssiSet()));
		if(value != 0) {
			return value;
		}
		if(isRssiSet()) {
			value = TBaseHelper.compareTo(rssi, _that.rssi);
			if(value != 0) {
				return value;
			}
		}

		value = Boolean.valueOf(isFreqSet()).compareTo(Boolean.valueOf(_that.isFreqSet()));
		if(value != 0) {
			return value;
		}
		if(isFreqSet()) {
			value = TBaseHelper.compareTo(freq, _that.freq);
			if(value != 0) {
				return value;
			}
		}

		return 0;
	}

	/** Reads the fields of this struct, skipping unknown ones. */
	public void read(TProtocol _iprot) throws TException
	{
		// Reads fields until the stop marker. A known id with an unexpected type is skipped, which
		// leaves that field and its set bit unchanged.
		_iprot.readStructBegin();
		while (true)
		{
			TField _field = _iprot.readFieldBegin();
			if (_field.type == 0) { break; }
			switch (_field.id)
			{
				case 1:
					if (_field.type == TType.DOUBLE) {
						rssi = _iprot.readDouble();
						setRssiSet(true);
					} else {
						TProtocolUtil.skip(_iprot, _field.type);
					}
					break;
				case 2:
					if (_field.type == TType.I32) {
						freq = _iprot.readI32();
						setFreqSet(true);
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
		// Both fields are always written, even with their set bits clear, so an unset field goes
		// out as 0 and reads back as set.
		validate();
		_oprot.writeStructBegin(STRUCT_DESC);
		_oprot.writeFieldBegin(RSSI_FIELD_DESC);
		_oprot.writeDouble(rssi);
		_oprot.writeFieldEnd();
		_oprot.writeFieldBegin(FREQ_FIELD_DESC);
		_oprot.writeI32(freq);
		_oprot.writeFieldEnd();
		_oprot.writeFieldStop();
		_oprot.writeStructEnd();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("WifiRssiValue(");
		sb.append("rssi:"); sb.append(String.valueOf(rssi));
		sb.append(", ");
		sb.append("freq:"); sb.append(String.valueOf(freq));
		sb.append(")");
		return sb.toString();
	}

	public void validate() throws TException {
		// no required fields
	}

}
