package io.moj.m4m.avro;

import java.util.List;
import java.util.Map;

import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.SpecificData;

@org.apache.avro.specific.AvroGenerated
public class ReportGpsStatusRecord extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord
{
	/**
	 * Changing this value breaks Java deserialization of instances that were written earlier.
	 */
	private static final long serialVersionUID = 8486307364222690097L;

	/**
	 * The schema is parsed once at class load, so a malformed string fails class initialization.
	 * Both nested record types are defined inline, and the field name SATTELITE_DATA is part of
	 * the wire contract as spelled.
	 */
	public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse(
			"{\"type\":\"record\",\"name\":\"ReportGpsStatusRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":"
					+ "\"DEV_TIME\",\"type\":\"string\"},{\"name\":\"GPS_TELEMETRY\",\"type\":{\"type\":"
					+ "\"record\",\"name\":\"GpsTelemetryRecord\",\"fields\":[{\"name\":\"GPS_FIX_TIME\",\"type\":[\"null\",\"string\"],\"default\":null}"
					+ ",{\"name\":\"GPS_FIX_STATUS\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_LAT\",\"type\":[\"null\",\"double\"],"
					+ "\"default\":null},{\"name\":\"GPS_LON\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_ALT\",\"type\":[\"null\","
					+ "\"double\"],\"default\":null},{\"name\":\"GPS_SPEED\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_HEADING\","
					+ "\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_NUM_SAT\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":"
					+ "\"GPS_HDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_VDOP\",\"type\":[\"null\",\"int\"],\"default\":null},"
					+ "{\"name\":\"GPS_PDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HACC\",\"type\":[\"null\",\"double\"],\"default\":null},"
					+ "{\"name\":\"GPS_VACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_TIME\",\"type\":[\"null\",\"string\"]"
					+ ",\"default\":null},{\"name\":\"GPS_LOST_LOCK_DURATION\",\"type\":[\"null\",\"double\"],\"default\":null}]}},{\"name\":\"TELEMETRY\",\"type\":"
					+ "[\"null\",{\"type\":\"map\",\"values\":[\"int\",\"long\",\"double\",\"string\",\"bytes\",\"boolean\"]}],\"default\":null},{\"name\":\"STATUS\","
					+ "\"type\":[\"null\",\"boolean\"],\"default\":null},{\"name\":\"SATTELITE_DATA\",\"type\":{\"type\":\"array\",\"items\":{\"type\":\"record\",\"name\":"
					+ "\"ReportSatelliteDataRecord\",\"fields\":[{\"name\":\"PRN\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"STATUS\",\"type\":[\"null\","
					+ "\"boolean\"],\"default\":null},{\"name\":\"SNR\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"AZIMUTH\",\"type\":[\"null\",\"double\"]"
					+ ",\"default\":null}]}}}]}");

	public static org.apache.avro.Schema getClassSchema() {
		return SCHEMA$;
	}

	/**
	 * Shared by the encoder, decoder, writer and reader below; all of them use this one model and
	 * SCHEMA$.
	 */
	private static SpecificData MODEL$ = new SpecificData();

	/**
	 * The single-object encoding prefixes each message with a schema fingerprint, so toByteBuffer
	 * output is only readable by a decoder that knows this schema.
	 */
	private static final BinaryMessageEncoder<ReportGpsStatusRecord> ENCODER = new BinaryMessageEncoder<ReportGpsStatusRecord>(
			MODEL$, SCHEMA$);

	/**
	 * This decoder only recognises the fingerprint of SCHEMA$; payloads written with another
	 * schema need a decoder from createDecoder with a SchemaStore that holds it.
	 */
	private static final BinaryMessageDecoder<ReportGpsStatusRecord> DECODER = new BinaryMessageDecoder<ReportGpsStatusRecord>(
			MODEL$, SCHEMA$);

	/**
	 * Return the BinaryMessageDecoder instance used by this class.
	 * @return the message decoder used by this class
	 */
	public static BinaryMessageDecoder<ReportGpsStatusRecord> getDecoder() {
		return DECODER;
	}

	/**
	 * Create a new BinaryMessageDecoder instance for this class that uses the
	 * specified {@link SchemaStore}.
	 * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
	 * @return a BinaryMessageDecoder instance for this class backed by the given
	 *         SchemaStore
	 */
	public static BinaryMessageDecoder<ReportGpsStatusRecord> createDecoder(
			SchemaStore resolver) {
		// A new decoder is made on each call; the resolver lets it read messages written with
		// other schemas by looking them up by fingerprint.
		return new BinaryMessageDecoder<ReportGpsStatusRecord>(
				MODEL$, SCHEMA$, resolver);
	}

	/** Serializes this ReportGpsStatusRecord to a ByteBuffer. */
	public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
		return ENCODER.encode(this);
	}

	/** Deserializes a ReportGpsStatusRecord from a ByteBuffer. */
	public static ReportGpsStatusRecord fromByteBuffer(java.nio.ByteBuffer b) 
			throws java.io.IOException 
	{
		// Fails with an IOException when the buffer's fingerprint is unknown or the data does not
		// match the schema.
		return DECODER.decode(b);
	}

	/**
	 * Public fields remain for direct access by generated code; the getters and setters below
	 * touch the same fields with no validation.
	 */
	@Deprecated public CharSequence DEV_TIME;
	@Deprecated public GpsTelemetryRecord GPS_TELEMETRY;
	@Deprecated public Map<CharSequence, Object> TELEMETRY;
	@Deprecated public Boolean STATUS;
	@Deprecated public List<ReportSatelliteDataRecord> SATTELITE_DATA;

	/**
	 * Default constructor.  Note that this does not initialize fields
	 * to their default values from the schema.  If that is desired then
	 * one should use <code>newBuilder()</code>. 
	 */
	public ReportGpsStatusRecord() {}

	/**
	 * All-args constructor.
	 * @param DEV_TIME The new value for DEV_TIME
	 * @param GPS_TELEMETRY The new value for GPS_TELEMETRY
	 * @param TELEMETRY The new value for TELEMETRY
	 * @param STATUS The new value for STATUS
	 * @param SATTELITE_DATA The new value for SATTELITE_DATA
	 */
	public ReportGpsStatusRecord(CharSequence DEV_TIME, GpsTelemetryRecord GPS_TELEMETRY, 
			Map<CharSequence,Object> TELEMETRY, Boolean STATUS, List<ReportSatelliteDataRecord> SATTELITE_DATA) 
	{
		this.DEV_TIME = DEV_TIME;
		this.GPS_TELEMETRY = GPS_TELEMETRY;
		this.TELEMETRY = TELEMETRY;
		this.STATUS = STATUS;
		this.SATTELITE_DATA = SATTELITE_DATA;
	}

	public org.apache.avro.Schema getSchema() { return SCHEMA$; }
	// Used by DatumWriter.  Applications should not call. 
	@SuppressWarnings(value="unchecked")
	public Object get(int field$) {
		// Indexes follow the field order in SCHEMA$: 0 DEV_TIME, 1 GPS_TELEMETRY, 2 TELEMETRY, 3
		// STATUS, 4 SATTELITE_DATA. Reordering the schema fields without updating both switches
		// would map data to the wrong field.
		switch (field$) {
		case 0: return DEV_TIME;
		case 1: return GPS_TELEMETRY;
		case 2: return TELEMETRY;
		case 3: return STATUS;
		case 4: return SATTELITE_DATA;
		default: throw new org.apache.avro.AvroRuntimeException("Bad index");
		}
	}

	// Used by DatumReader.  Applications should not call. 
	@SuppressWarnings(value="unchecked")
	public void put(int field$, Object value$) {
		// The casts trust the reader to deliver values of the schema type; a mismatched value
		// throws ClassCastException here.
		switch (field$) {
		case 0: DEV_TIME = (CharSequence)value$; break;
		case 1: GPS_TELEMETRY = (GpsTelemetryRecord)value$; break;
		case 2: TELEMETRY = (Map<CharSequence,Object>)value$; break;
		case 3: STATUS = (Boolean)value$; break;
		case 4: SATTELITE_DATA = (List<ReportSatelliteDataRecord>)value$; break;
		default: throw new org.apache.avro.AvroRuntimeException("Bad index");
		}
	}

	/**
	 * Gets the value of the 'DEV_TIME' field.
	 * @return The value of the 'DEV_TIME' field.
	 */
	public CharSequence getDEVTIME()
	{
		return DEV_TIME;
	}


	/**
	 * Sets the value of the 'DEV_TIME' field.
	 * @param value the value to set.
	 */
	public void setDEVTIME(CharSequence value) 
	{
		this.DEV_TIME = value;
	}

	/**
	 * Gets the value of the 'GPS_TELEMETRY' field.
	 * @return The value of the 'GPS_TELEMETRY' field.
	 */
	public GpsTelemetryRecord getGPSTELEMETRY()
	{
		return GPS_TELEMETRY;
	}


	/**
	 * Sets the value of the 'GPS_TELEMETRY' field.
	 * @param value the value to set.
	 */
	public void setGPSTELEMETRY(GpsTelemetryRecord value) 
	{
		this.GPS_TELEMETRY = value;
	}

	/**
	 * Gets the value of the 'TELEMETRY' field.
	 * @return The value of the 'TELEMETRY' field.
	 */
	public Map<CharSequence,Object> getTELEMETRY() {
		return TELEMETRY;
	}


	/**
	 * Sets the value of the 'TELEMETRY' field.
	 * @param value the value to set.
	 */
	public void setTELEMETRY(Map<CharSequence,Object> value) {
		this.TELEMETRY = value;
	}

	/**
	 * Gets the value of the 'STATUS' field.
	 * @return The value of the 'STATUS' field.
	 */
	public Boolean getSTATUS() 
	{
		return STATUS;
	}


	/**
	 * Sets the value of the 'STATUS' field.
	 * @param value the value to set.
	 */
	public void setSTATUS(Boolean value) 
	{
		this.STATUS = value;
	}

	/**
	 * Gets the value of the 'SATTELITE_DATA' field.
	 * @return The value of the 'SATTELITE_DATA' field.
	 */
	public List<ReportSatelliteDataRecord> getSATTELITEDATA() {
		return SATTELITE_DATA;
	}


	/**
	 * Sets the value of the 'SATTELITE_DATA' field.
	 * @param value the value to set.
	 */
	public void setSATTELITEDATA(List<ReportSatelliteDataRecord> value) {
		this.SATTELITE_DATA = value;
	}

	/**
	 * Creates a new ReportGpsStatusRecord RecordBuilder.
	 * @return A new ReportGpsStatusRecord RecordBuilder
	 */
	public static ReportGpsStatusRecord.Builder newBuilder() 
	{
		return new ReportGpsStatusRecord.Builder();
	}

	/**
	 * Creates a new ReportGpsStatusRecord RecordBuilder by copying an existing Builder.
	 * @param other The existing builder to copy.
	 * @return A new ReportGpsStatusRecord RecordBuilder
	 */
	public static ReportGpsStatusRecord.Builder newBuilder(ReportGpsStatusRecord.Builder other) 
	{
		return new ReportGpsStatusRecord.Builder(other);
	}

	/**
	 * Creates a new ReportGpsStatusRecord RecordBuilder by copying an existing ReportGpsStatusRecord instance.
	 * @param other The existing instance to copy.
	 * @return A new ReportGpsStatusRecord RecordBuilder
	 */
	public static ReportGpsStatusRecord.Builder newBuilder(ReportGpsStatusRecord other) 
	{
		return new ReportGpsStatusRecord.Builder(other);
	}

	/**
	 * RecordBuilder for ReportGpsStatusRecord instances.
	 */
	public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<ReportGpsStatusRecord>
	implements org.apache.avro.data.RecordBuilder<ReportGpsStatusRecord> {

		private CharSequence DEV_TIME;
		private GpsTelemetryRecord GPS_TELEMETRY;
		private GpsTelemetryRecord.Builder GPS_TELEMETRYBuilder;
		private Map<CharSequence,Object> TELEMETRY;
		private Boolean STATUS;
		private List<ReportSatelliteDataRecord> SATTELITE_DATA;

		/** Creates a new Builder */
		private Builder() 
		{
			super(SCHEMA$);
		}

		/**
		 * Creates a Builder by copying an existing Builder.
		 * @param other The existing Builder to copy.
		 */
		private Builder(ReportGpsStatusRecord.Builder other) 
		{
			super(other);
			// Values are deep-copied so the new builder and the source never share mutable maps,
			// lists or nested records; set flags are carried over only for values the schema
			// accepts.
			if (isValidValue(fields()[0], other.DEV_TIME)) 
			{
				this.DEV_TIME = data().deepCopy(fields()[0].schema(), other.DEV_TIME);
				fieldSetFlags()[0] = true;
			}
			if (isValidValue(fields()[1], other.GPS_TELEMETRY)) 
			{
				this.GPS_TELEMETRY = data().deepCopy(fields()[1].schema(), other.GPS_TELEMETRY);
				fieldSetFlags()[1] = true;
			}
			// The nested builder is copied separately from the value and is not a shared
			// reference, so edits to one builder's nested builder do not leak into the other.
			if (other.hasGPSTELEMETRYBuilder()) {
				this.GPS_TELEMETRYBuilder = GpsTelemetryRecord.newBuilder(other.getGPSTELEMETRYBuilder());
			}
			if (isValidValue(fields()[2], other.TELEMETRY)) 
			{
				this.TELEMETRY = data().deepCopy(fields()[2].schema(), other.TELEMETRY);
				fieldSetFlags()[2] = true;
			}
			if (isValidValue(fields()[3], other.STATUS)) 
			{
				this.STATUS = data().deepCopy(fields()[3].schema(), other.STATUS);
				fieldSetFlags()[3] = true;
			}
			if (isValidValue(fields()[4], other.SATTELITE_DATA)) 
			{
				this.SATTELITE_DATA = data().deepCopy(fields()[4].schema(), other.SATTELITE_DATA);
				fieldSetFlags()[4] = true;
			}
		}

		/**
		 * Creates a Builder by copying an existing ReportGpsStatusRecord instance
		 * @param other The existing instance to copy.
		 */
		private Builder(ReportGpsStatusRecord other)
		{
			// Built from the schema rather than from another builder, so every set flag starts
			// false and is raised only for fields copied below.
			super(SCHEMA$);		
			
			if (isValidValue(fields()[0], other.DEV_TIME)) 
			{
				this.DEV_TIME = data().deepCopy(fields()[0].schema(), other.DEV_TIME);
				fieldSetFlags()[0] = true;
			}
			
			if (isValidValue(fields()[1], other.GPS_TELEMETRY)) 
			{
				this.GPS_TELEMETRY = data().deepCopy(fields()[1].schema(), other.GPS_TELEMETRY);
				fieldSetFlags()[1] = true;
			}
			// A record holds no nested builder, so a copy taken from a record always starts with
			// none.
			this.GPS_TELEMETRYBuilder = null;
			if (isValidValue(fields()[2], other.TELEMETRY)) 
			{
				this.TELEMETRY = data().deepCopy(fields()[2].schema(), other.TELEMETRY);
				fieldSetFlags()[2] = true;
			}
			if (isValidValue(fields()[3], other.STATUS)) 
			{
				this.STATUS = data().deepCopy(fields()[3].schema(), other.STATUS);
				fieldSetFlags()[3] = true;
			}
			if (isValidValue(fields()[4], other.SATTELITE_DATA)) 
			{
				this.SATTELITE_DATA = data().deepCopy(fields()[4].schema(), other.SATTELITE_DATA);
				fieldSetFlags()[4] = true;
			}
		}

		/**
		 * Gets the value of the 'DEV_TIME' field.
		 * @return The value.
		 */
		public CharSequence getDEVTIME() {
			return DEV_TIME;
		}


		/**
		 * Sets the value of the 'DEV_TIME' field.
		 * @param value The value of 'DEV_TIME'.
		 * @return This builder.
		 */
		public ReportGpsStatusRecord.Builder setDEVTIME(CharSequence value) {
			// Rejects a value the field schema does not allow; a null is only accepted for fields
			// whose schema is a union with null, which excludes DEV_TIME, GPS_TELEMETRY and
			// SATTELITE_DATA.
			validate(fields()[0], value);
			this.DEV_TIME = value;
			fieldSetFlags()[0] = true;
			return this; 
		}

		/**
		 * Checks whether the 'DEV_TIME' field has been set.
		 * @return True if the 'DEV_TIME' field has been set, false otherwise.
		 */
		public boolean hasDEVTIME() {
			return fieldSetFlags()[0];
		}


		/**
		 * Clears the value of the 'DEV_TIME' field.
		 * @return This builder.
		 */
		public ReportGpsStatusRecord.Builder clearDEVTIME() 
		{
			DEV_TIME = null;
			fieldSetFlags()[0] = false;
			return this;
		}

		/**
		 * Gets the value of the 'GPS_TELEMETRY' field.
		 * @return The value.
		 */
		public GpsTelemetryRecord getGPSTELEMETRY() 
		{
			return GPS_TELEMETRY;
		}


		/**
		 * Sets the value of the 'GPS_TELEMETRY' field.
		 * @param value The value of 'GPS_TELEMETRY'.
		 * @return This builder.
		 */
		public ReportGpsStatusRecord.Builder setGPSTELEMETRY(GpsTelemetryRecord value) {
			validate(fields()[1], value);
			// Dropping any nested builder is required here, otherwise build() would prefer the old
			// builder and discard this value.
			this.GPS_TELEMETRYBuilder = null;
			this.GPS_TELEMETRY = value;
			fieldSetFlags()[1] = true;
			return this; 
		}

		/**
		 * Checks whether the 'GPS_TELEMETRY' field has been set.
		 * @return True if the 'GPS_TELEMETRY' field has been set, false otherwise.
		 */
		public boolean hasGPSTELEMETRY() {
			return fieldSetFlags()[1];
		}

		/**
		 * Gets the Builder instance for the 'GPS_TELEMETRY' field and creates one if it doesn't exist yet.
		 * @return The Builder for the 'GPS_TELEMETRY' field.
		 */
		public GpsTelemetryRecord.Builder getGPSTELEMETRYBuilder() {
			// Created lazily. When a value is already set, the nested builder starts as a copy of
			// it, and setGPSTELEMETRYBuilder then clears the stored value and its set flag, so the
			// builder becomes the only source for this field.
			if (GPS_TELEMETRYBuilder == null) {
				if (hasGPSTELEMETRY()) {
					setGPSTELEMETRYBuilder(GpsTelemetryRecord.newBuilder(GPS_TELEMETRY));
				} else {
					setGPSTELEMETRYBuilder(GpsTelemetryRecord.newBuilder());
				}
			}
			return GPS_TELEMETRYBuilder;
		}

		/**
		 * Sets the Builder instance for the 'GPS_TELEMETRY' field
		 * @param value The builder instance that must be set.
		 * @return This builder.
		 */
		public ReportGpsStatusRecord.Builder setGPSTELEMETRYBuilder(GpsTelemetryRecord.Builder value) {
			// Clearing first keeps exactly one of value or builder active; build() checks the
			// builder before the flag, so a stale value left beside a builder would be silently
			// ignored.
			clearGPSTELEMETRY();
			this.GPS_TELEMETRYBuilder = value;
			return this;
		}

		/**
		 * Checks whether the 'GPS_TELEMETRY' field has an active Builder instance
		 * @return True if the 'GPS_TELEMETRY' field has an active Builder instance
		 */
		public boolean hasGPSTELEMETRYBuilder() {
			return GPS_TELEMETRYBuilder != null;
		}

		/**
		 * Clears the value of the 'GPS_TELEMETRY' field.
		 * @return This builder.
		 */
		public ReportGpsStatusRecord.Builder clearGPSTELEMETRY() 
		{
			GPS_TELEMETRY = null;
			GPS_TELEMETRYBuilder = null;
			fieldSetFlags()[1] = false;
			return this;
		}

		/**
		 * Gets the value of the 'TELEMETRY' field.
		 * @return The value.
		 */
		public Map<CharSequence,Object> getTELEMETRY() 
		{
			return TELEMETRY;
		}

		/**
		 * Sets the value of the 'TELEMETRY' field.
		 * @param value The value of 'TELEMETRY'.
		 * @return This builder.
		 */
		public ReportGpsStatusRecord.Builder setTELEMETRY(Map<CharSequence,Object> value) 
		{
			// The map is stored by reference. Its values must be one of int, long, double, string,
			// bytes or boolean to pass the schema union.
			validate(fields()[2], value);
			this.TELEMETRY = value;
			fieldSetFlags()[2] = true;
			return this; 
		}

		/**
		 * Checks whether the 'TELEMETRY' field has been set.
		 * @return True if the 'TELEMETRY' field has been set, false otherwise.
		 */
		public boolean hasTELEMETRY() 
		{
			return fieldSetFlags()[2];
		}


		/**
		 * Clears the value of the 'TELEMETRY' field.
		 * @return This builder.
		 */
		public ReportGpsStatusRecord.Builder clearTELEMETRY() 
		{
			TELEMETRY = null;
			fieldSetFlags()[2] = false;
			return this;
		}

		/**
		 * Gets the value of the 'STATUS' field.
		 * @return The value.
		 */
		public Boolean getSTATUS() 
		{
			return STATUS;
		}


		/**
		 * Sets the value of the 'STATUS' field.
		 * @param value The value of 'STATUS'.
		 * @return This builder.
		 */
		public ReportGpsStatusRecord.Builder setSTATUS(Boolean value) {
			validate(fields()[3], value);
			this.STATUS = value;
			fieldSetFlags()[3] = true;
			return this; 
		}

		/**
		 * Checks whether the 'STATUS' field has been set.
		 * @return True if the 'STATUS' field has been set, false otherwise.
		 */
		public boolean hasSTATUS() {
			return fieldSetFlags()[3];
		}


		/**
		 * Clears the value of the 'STATUS' field.
		 * @return This builder.
		 */
		public ReportGpsStatusRecord.Builder clearSTATUS() 
		{
			STATUS = null;
			fieldSetFlags()[3] = false;
			return this;
		}

		/**
		 * Gets the value of the 'SATTELITE_DATA' field.
		 * @return The value.
		 */
		public List<ReportSatelliteDataRecord> getSATTELITEDATA() {
			return SATTELITE_DATA;
		}
		
		/**
		 * Sets the value of the 'SATTELITE_DATA' field.
		 * @param value The value of 'SATTELITE_DATA'.
		 * @return This builder.
		 */
		public ReportGpsStatusRecord.Builder setSATTELITEDATA(List<ReportSatelliteDataRecord> value) 
		{
			// The list is stored by reference, so later changes to the caller's list still show up
			// in the built record.
			validate(fields()[4], value);
			this.SATTELITE_DATA = value;
			fieldSetFlags()[4] = true;
			return this; 
		}
		
		/**
		 * Checks whether the 'SATTELITE_DATA' field has been set.
		 * @return True if the 'SATTELITE_DATA' field has been set, false otherwise.
		 */
		public boolean hasSATTELITEDATA() 
		{
			return fieldSetFlags()[4];
		}
		
		/**
		 * Clears the value of the 'SATTELITE_DATA' field.
		 * @return This builder.
		 */
		public ReportGpsStatusRecord.Builder clearSATTELITEDATA() 
		{
			SATTELITE_DATA = null;
			fieldSetFlags()[4] = false;
			return this;
		}

		/**
		 * Fields never set fall back to schema defaults. DEV_TIME, GPS_TELEMETRY and
		 * SATTELITE_DATA declare no default in SCHEMA$, so building without setting them makes
		 * defaultValue fail, and that failure surfaces as an AvroRuntimeException wrapping the
		 * cause.
		 */
		@Override
		public ReportGpsStatusRecord build() 
		{
			try 
			{
				ReportGpsStatusRecord record = new ReportGpsStatusRecord();
				// DEV_TIME has no default, so it must be set before calling build().
				record.DEV_TIME = fieldSetFlags()[0] ? this.DEV_TIME : (CharSequence) defaultValue(fields()[0]);
				// An active nested builder wins over a stored GPS_TELEMETRY value; the nested
				// record is built fresh on every build() call, so later edits to that builder show
				// up in later records.
				if (GPS_TELEMETRYBuilder != null) {
					record.GPS_TELEMETRY = this.GPS_TELEMETRYBuilder.build();
				} else {
					record.GPS_TELEMETRY = fieldSetFlags()[1] ? this.GPS_TELEMETRY : (GpsTelemetryRecord) defaultValue(fields()[1]);
				}
				record.TELEMETRY = fieldSetFlags()[2] ? this.TELEMETRY : (Map<CharSequence,Object>) defaultValue(fields()[2]);
				record.STATUS = fieldSetFlags()[3] ? this.STATUS : (Boolean) defaultValue(fields()[3]);
				record.SATTELITE_DATA = fieldSetFlags()[4] ? this.SATTELITE_DATA : (List<ReportSatelliteDataRecord>) defaultValue(fields()[4]);
				return record;
			} 
			catch (Exception e) 
			{
				throw new org.apache.avro.AvroRuntimeException(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static final org.apache.avro.io.DatumWriter<ReportGpsStatusRecord>
	WRITER$ = (org.apache.avro.io.DatumWriter<ReportGpsStatusRecord>)MODEL$.createDatumWriter(SCHEMA$);

	/**
	 * Java serialization goes through the Avro binary writer, so the serialized form follows
	 * SCHEMA$ and not Java field layout.
	 */
	@Override public void writeExternal(java.io.ObjectOutput out)
			throws java.io.IOException 
	{
		WRITER$.write(this, SpecificData.getEncoder(out));
	}

	@SuppressWarnings("unchecked")
	private static final org.apache.avro.io.DatumReader<ReportGpsStatusRecord>
	READER$ = (org.apache.avro.io.DatumReader<ReportGpsStatusRecord>)MODEL$.createDatumReader(SCHEMA$);

	/**
	 * Fills this instance in place, reusing it as the target of the read.
	 */
	@Override public void readExternal(java.io.ObjectInput in)
			throws java.io.IOException {
		READER$.read(this, SpecificData.getDecoder(in));
	}

}
