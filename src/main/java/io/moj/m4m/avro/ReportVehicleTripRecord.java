package io.moj.m4m.avro;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import org.apache.avro.AvroRuntimeException;
import org.apache.avro.Schema;
import org.apache.avro.data.RecordBuilder;
import org.apache.avro.io.DatumReader;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.AvroGenerated;
import org.apache.avro.specific.SpecificData;
import org.apache.avro.specific.SpecificRecord;
import org.apache.avro.specific.SpecificRecordBase;
import org.apache.avro.specific.SpecificRecordBuilderBase;

@AvroGenerated
public class ReportVehicleTripRecord extends SpecificRecordBase implements SpecificRecord {
private static final long serialVersionUID = -2411917856243912599L;
/**
 * The order of fields in this schema fixes the index of each field: 0 for DEV_TIME up to 30 for
 * MAX_RPM. The switches in get and put, the fields() array and the fieldSetFlags() slots all rely
 * on these indices. Reordering, inserting or removing a field here means renumbering every one of
 * those places together.
 */
public static final Schema SCHEMA$ = new Schema.Parser()
.parse("{\"type\":\"record\",\"name\":\"ReportVehicleTripRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":"
		+ "[{\"name\":\"DEV_TIME\",\"type\":\"string\"},"
		+ "{\"name\":\"GPS_TELEMETRY\",\"type\":"
		+ "{\"type\":\"record\",\"name\":\"GpsTelemetryRecord\",\"fields\":"
		+ "[{\"name\":\"GPS_FIX_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},"
		+ "{\"name\":\"GPS_FIX_STATUS\",\"type\":[\"null\",\"int\"],\"default\":null},"
		+ "{\"name\":\"GPS_LAT\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"GPS_LON\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"GPS_ALT\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"GPS_SPEED\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"GPS_HEADING\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"GPS_NUM_SAT\",\"type\":[\"null\",\"int\"],\"default\":null},"
		+ "{\"name\":\"GPS_HDOP\",\"type\":[\"null\",\"int\"],\"default\":null},"
		+ "{\"name\":\"GPS_VDOP\",\"type\":[\"null\",\"int\"],\"default\":null},"
		+ "{\"name\":\"GPS_PDOP\",\"type\":[\"null\",\"int\"],\"default\":null},"
		+ "{\"name\":\"GPS_HACC\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"GPS_VACC\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"GPS_LOST_LOCK_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},"
		+ "{\"name\":\"GPS_LOST_LOCK_DURATION\",\"type\":[\"null\",\"double\"],\"default\":null}]}},"
		+ "{\"name\":\"TELEMETRY\",\"type\":[\"null\",{\"type\":\"map\",\"values\":[\"int\",\"long\",\"double\",\"string\",\"bytes\",\"boolean\"]}],\"default\":null},"
		+ "{\"name\":\"START_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},"
		+ "{\"name\":\"END_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},"
		+ "{\"name\":\"DURATION\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"TOTAL_DURATION\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"START_GPS_TELEMETRY\",\"type\":\"GpsTelemetryRecord\"},"
		+ "{\"name\":\"END_GPS_TELEMETRY\",\"type\":\"GpsTelemetryRecord\"},"
		+ "{\"name\":\"START_VIRT_ODO\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"END_VIRT_ODO\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"START_REAL_ODO\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"END_REAL_ODO\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"VIRT_DISTANCE\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"REAL_DISTANCE\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"VIRT_TOTAL_DISTANCE\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"REAL_TOTAL_DISTANCE\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"START_FUEL_VOL\",\"type\":[\"null\",\"int\"],\"default\":null},"
		+ "{\"name\":\"END_FUEL_VOL\",\"type\":[\"null\",\"int\"],\"default\":null},"
		+ "{\"name\":\"START_FUEL_LEVEL\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"END_FUEL_LEVEL\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"FUEL_CONSUMPTION\",\"type\":[\"null\",\"int\"],\"default\":null},"
		+ "{\"name\":\"TOTAL_FUEL_CONSUMPTION\",\"type\":[\"null\",\"int\"],\"default\":null},"
		+ "{\"name\":\"VIRT_FUEL_EFFICIENCY\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"REAL_FUEL_EFFICIENCY\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"AVG_FUEL_EFFICIENCY\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"HARSH_EVENTS\",\"type\":{\"type\":\"array\",\"items\":{\"type\":\"record\",\"name\":\"ReportTripHarshEventsRecord\",\"fields\":"
        + "[{\"name\":\"EVENT_TYPE\",\"type\":[\"null\",\"int\"],\"default\":null},"
		+ "{\"name\":\"EVENT_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},"
		+ "{\"name\":\"FORCE\",\"type\":[\"null\",\"int\"],\"default\":null}]}}},"
		+ "{\"name\":\"IDLING_EVENTS\",\"type\":{\"type\":\"array\",\"items\":{\"type\":\"record\",\"name\":\"ReportTripIdlingEventsRecord\",\"fields\":"
        + "[{\"name\":\"IDLING_START_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},"
		+ "{\"name\":\"IDLING_END_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},"
		+ "{\"name\":\"IDLING_DURATION\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"GPS_TELEMETRY\",\"type\":\"GpsTelemetryRecord\"}]}}},"
		+ "{\"name\":\"IDLING_FUEL_CONSUMPTION\",\"type\":[\"null\",\"int\"],\"default\":null},"
		+ "{\"name\":\"MAX_SPEED\",\"type\":[\"null\",\"double\"],\"default\":null},"
		+ "{\"name\":\"MAX_RPM\",\"type\":[\"null\",\"double\"],\"default\":null}]}");
  /**
   * This is the same instance as SCHEMA$. Callers share it, so it must not be mutated, for example
   * by adding properties.
   */
  public static Schema getClassSchema() {
    return SCHEMA$;
  }

  /**
   * The encoder, decoder, writer and reader below are all built from this model. Any conversions
   * registered on it apply to all four.
   */
  private static SpecificData MODEL$ = new SpecificData();

  /**
   * Writes the single-object form: a header carrying the schema fingerprint, followed by the
   * binary body.
   */
  private static final BinaryMessageEncoder<ReportVehicleTripRecord> ENCODER =
      new BinaryMessageEncoder<ReportVehicleTripRecord>(MODEL$, SCHEMA$);

  /**
   * Decodes only the header-plus-body form produced by ENCODER. Raw binary bodies without the
   * header are rejected.
   */
  private static final BinaryMessageDecoder<ReportVehicleTripRecord> DECODER =
      new BinaryMessageDecoder<ReportVehicleTripRecord>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static BinaryMessageDecoder<ReportVehicleTripRecord> getDecoder() {
    // This decoder knows only SCHEMA$. Bytes written under any other schema fail to decode here;
    // use createDecoder with a SchemaStore for those.
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static BinaryMessageDecoder<ReportVehicleTripRecord> createDecoder(SchemaStore resolver) {
    // Each call builds a new decoder. The store is consulted when a message's fingerprint does not
    // match SCHEMA$, which lets records written under another schema be resolved into this class.
    return new BinaryMessageDecoder<ReportVehicleTripRecord>(MODEL$, SCHEMA$, resolver);
  }

  /**
   * Serializes this ReportVehicleTripRecord to a ByteBuffer.
   * @return a buffer holding the serialized data for this instance
   * @throws java.io.IOException if this instance could not be serialized
   */
  public ByteBuffer toByteBuffer() throws IOException {
    // Throws if a field the schema declares non-nullable is null. These are DEV_TIME, the three
    // GPS records, HARSH_EVENTS and IDLING_EVENTS. An instance from the no-arg constructor leaves
    // all of them null.
    return ENCODER.encode(this);
  }

  /**
   * Deserializes a ReportVehicleTripRecord from a ByteBuffer.
   * @param b a byte buffer holding serialized data for an instance of this class
   * @return a ReportVehicleTripRecord instance decoded from the given buffer
   * @throws java.io.IOException if the given bytes could not be deserialized into an instance of this class
   */
  public static ReportVehicleTripRecord fromByteBuffer(
      ByteBuffer b) throws IOException {
    // Reuses the shared DECODER, so the input must carry the single-object header written by
    // toByteBuffer.
    return DECODER.decode(b);
  }

  /**
   * Public fields are written directly by put and read by get. Values assigned here bypass the
   * checks the Builder's validate calls perform.
   */
  @Deprecated public CharSequence DEV_TIME;
  @Deprecated public GpsTelemetryRecord GPS_TELEMETRY;
  /**
   * The map's keys are CharSequence. A decoded map may hold keys of a CharSequence type that is
   * not String and does not compare equal to one, so a lookup with a String key can miss.
   */
  @Deprecated public Map<CharSequence,Object> TELEMETRY;
  @Deprecated public CharSequence START_TIME;
  @Deprecated public CharSequence END_TIME;
  @Deprecated public Double DURATION;
  @Deprecated public Double TOTAL_DURATION;
  @Deprecated public GpsTelemetryRecord START_GPS_TELEMETRY;
  @Deprecated public GpsTelemetryRecord END_GPS_TELEMETRY;
  @Deprecated public Double START_VIRT_ODO;
  @Deprecated public Double END_VIRT_ODO;
  @Deprecated public Double START_REAL_ODO;
  @Deprecated public Double END_REAL_ODO;
  @Deprecated public Double VIRT_DISTANCE;
  @Deprecated public Double REAL_DISTANCE;
  @Deprecated public Double VIRT_TOTAL_DISTANCE;
  @Deprecated public Double REAL_TOTAL_DISTANCE;
  @Deprecated public Integer START_FUEL_VOL;
  @Deprecated public Integer END_FUEL_VOL;
  @Deprecated public Double START_FUEL_LEVEL;
  @Deprecated public Double END_FUEL_LEVEL;
  @Deprecated public Integer FUEL_CONSUMPTION;
  @Deprecated public Integer TOTAL_FUEL_CONSUMPTION;
  @Deprecated public Double VIRT_FUEL_EFFICIENCY;
  @Deprecated public Double REAL_FUEL_EFFICIENCY;
  @Deprecated public Double AVG_FUEL_EFFICIENCY;
  @Deprecated public List<ReportTripHarshEventsRecord> HARSH_EVENTS;
  @Deprecated public List<ReportTripIdlingEventsRecord> IDLING_EVENTS;
  @Deprecated public Integer IDLING_FUEL_CONSUMPTION;
  @Deprecated public Double MAX_SPEED;
  @Deprecated public Double MAX_RPM;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use {@link #newBuilder() }.
   */
  public ReportVehicleTripRecord() {}

  /**
   * All-args constructor.
   * @param DEV_TIME The new value for DEV_TIME
   * @param GPS_TELEMETRY The new value for GPS_TELEMETRY
   * @param TELEMETRY The new value for TELEMETRY
   * @param START_TIME The new value for START_TIME
   * @param END_TIME The new value for END_TIME
   * @param DURATION The new value for DURATION
   * @param TOTAL_DURATION The new value for TOTAL_DURATION
   * @param START_GPS_TELEMETRY The new value for START_GPS_TELEMETRY
   * @param END_GPS_TELEMETRY The new value for END_GPS_TELEMETRY
   * @param START_VIRT_ODO The new value for START_VIRT_ODO
   * @param END_VIRT_ODO The new value for END_VIRT_ODO
   * @param START_REAL_ODO The new value for START_REAL_ODO
   * @param END_REAL_ODO The new value for END_REAL_ODO
   * @param VIRT_DISTANCE The new value for VIRT_DISTANCE
   * @param REAL_DISTANCE The new value for REAL_DISTANCE
   * @param VIRT_TOTAL_DISTANCE The new value for VIRT_TOTAL_DISTANCE
   * @param REAL_TOTAL_DISTANCE The new value for REAL_TOTAL_DISTANCE
   * @param START_FUEL_VOL The new value for START_FUEL_VOL
   * @param END_FUEL_VOL The new value for END_FUEL_VOL
   * @param START_FUEL_LEVEL The new value for START_FUEL_LEVEL
   * @param END_FUEL_LEVEL The new value for END_FUEL_LEVEL
   * @param FUEL_CONSUMPTION The new value for FUEL_CONSUMPTION
   * @param TOTAL_FUEL_CONSUMPTION The new value for TOTAL_FUEL_CONSUMPTION
   * @param VIRT_FUEL_EFFICIENCY The new value for VIRT_FUEL_EFFICIENCY
   * @param REAL_FUEL_EFFICIENCY The new value for REAL_FUEL_EFFICIENCY
   * @param AVG_FUEL_EFFICIENCY The new value for AVG_FUEL_EFFICIENCY
   * @param HARSH_EVENTS The new value for HARSH_EVENTS
   * @param IDLING_EVENTS The new value for IDLING_EVENTS
   * @param IDLING_FUEL_CONSUMPTION The new value for IDLING_FUEL_CONSUMPTION
   * @param MAX_SPEED The new value for MAX_SPEED
   * @param MAX_RPM The new value for MAX_RPM
   */
  public ReportVehicleTripRecord(CharSequence DEV_TIME, GpsTelemetryRecord GPS_TELEMETRY, Map<CharSequence,Object> TELEMETRY, CharSequence START_TIME, CharSequence END_TIME, Double DURATION, Double TOTAL_DURATION, GpsTelemetryRecord START_GPS_TELEMETRY, GpsTelemetryRecord END_GPS_TELEMETRY, Double START_VIRT_ODO, Double END_VIRT_ODO, Double START_REAL_ODO, Double END_REAL_ODO, Double VIRT_DISTANCE, Double REAL_DISTANCE, Double VIRT_TOTAL_DISTANCE, Double REAL_TOTAL_DISTANCE, Integer START_FUEL_VOL, Integer END_FUEL_VOL, Double START_FUEL_LEVEL, Double END_FUEL_LEVEL, Integer FUEL_CONSUMPTION, Integer TOTAL_FUEL_CONSUMPTION, Double VIRT_FUEL_EFFICIENCY, Double REAL_FUEL_EFFICIENCY, Double AVG_FUEL_EFFICIENCY, List<ReportTripHarshEventsRecord> HARSH_EVENTS, List<ReportTripIdlingEventsRecord> IDLING_EVENTS, Integer IDLING_FUEL_CONSUMPTION, Double MAX_SPEED, Double MAX_RPM) {
    // All arguments are stored by reference without copying or checking. A later change to a
    // passed map or list shows through in this record.
    this.DEV_TIME = DEV_TIME;
    this.GPS_TELEMETRY = GPS_TELEMETRY;
    this.TELEMETRY = TELEMETRY;
    this.START_TIME = START_TIME;
    this.END_TIME = END_TIME;
    this.DURATION = DURATION;
    this.TOTAL_DURATION = TOTAL_DURATION;
    this.START_GPS_TELEMETRY = START_GPS_TELEMETRY;
    this.END_GPS_TELEMETRY = END_GPS_TELEMETRY;
    this.START_VIRT_ODO = START_VIRT_ODO;
    this.END_VIRT_ODO = END_VIRT_ODO;
    this.START_REAL_ODO = START_REAL_ODO;
    this.END_REAL_ODO = END_REAL_ODO;
    this.VIRT_DISTANCE = VIRT_DISTANCE;
    this.REAL_DISTANCE = REAL_DISTANCE;
    this.VIRT_TOTAL_DISTANCE = VIRT_TOTAL_DISTANCE;
    this.REAL_TOTAL_DISTANCE = REAL_TOTAL_DISTANCE;
    this.START_FUEL_VOL = START_FUEL_VOL;
    this.END_FUEL_VOL = END_FUEL_VOL;
    this.START_FUEL_LEVEL = START_FUEL_LEVEL;
    this.END_FUEL_LEVEL = END_FUEL_LEVEL;
    this.FUEL_CONSUMPTION = FUEL_CONSUMPTION;
    this.TOTAL_FUEL_CONSUMPTION = TOTAL_FUEL_CONSUMPTION;
    this.VIRT_FUEL_EFFICIENCY = VIRT_FUEL_EFFICIENCY;
    this.REAL_FUEL_EFFICIENCY = REAL_FUEL_EFFICIENCY;
    this.AVG_FUEL_EFFICIENCY = AVG_FUEL_EFFICIENCY;
    this.HARSH_EVENTS = HARSH_EVENTS;
    this.IDLING_EVENTS = IDLING_EVENTS;
    this.IDLING_FUEL_CONSUMPTION = IDLING_FUEL_CONSUMPTION;
    this.MAX_SPEED = MAX_SPEED;
    this.MAX_RPM = MAX_RPM;
  }

  /**
   * Returns the class-wide SCHEMA$, never a per-instance schema.
   */
  public Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call.
  public Object get(int field$) {
    // Index-to-field mapping must match the field order in SCHEMA$ exactly. Indices outside 0..30
    // throw AvroRuntimeException.
    switch (field$) {
    case 0: return DEV_TIME;
    case 1: return GPS_TELEMETRY;
    case 2: return TELEMETRY;
    case 3: return START_TIME;
    case 4: return END_TIME;
    case 5: return DURATION;
    case 6: return TOTAL_DURATION;
    case 7: return START_GPS_TELEMETRY;
    case 8: return END_GPS_TELEMETRY;
    case 9: return START_VIRT_ODO;
    case 10: return END_VIRT_ODO;
    case 11: return START_REAL_ODO;
    case 12: return END_REAL_ODO;
    case 13: return VIRT_DISTANCE;
    case 14: return REAL_DISTANCE;
    case 15: return VIRT_TOTAL_DISTANCE;
    case 16: return REAL_TOTAL_DISTANCE;
    case 17: return START_FUEL_VOL;
    case 18: return END_FUEL_VOL;
    case 19: return START_FUEL_LEVEL;
    case 20: return END_FUEL_LEVEL;
    case 21: return FUEL_CONSUMPTION;
    case 22: return TOTAL_FUEL_CONSUMPTION;
    case 23: return VIRT_FUEL_EFFICIENCY;
    case 24: return REAL_FUEL_EFFICIENCY;
    case 25: return AVG_FUEL_EFFICIENCY;
    case 26: return HARSH_EVENTS;
    case 27: return IDLING_EVENTS;
    case 28: return IDLING_FUEL_CONSUMPTION;
    case 29: return MAX_SPEED;
    case 30: return MAX_RPM;
    default: throw new AvroRuntimeException("Bad index");
    }
  }

  // Used by DatumReader.  Applications should not call.
  public void put(int field$, Object value$) {
    // Unchecked casts. A value of the wrong type throws ClassCastException here, and generic types
    // such as the map and lists are not checked at all. The index mapping must stay identical to
    // get's.
    switch (field$) {
    case 0: DEV_TIME = (CharSequence)value$; break;
    case 1: GPS_TELEMETRY = (GpsTelemetryRecord)value$; break;
    // The map is stored as given; its keys and values are not converted.
    case 2: TELEMETRY = (Map<CharSequence,Object>)value$; break;
    case 3: START_TIME = (CharSequence)value$; break;
    case 4: END_TIME = (CharSequence)value$; break;
    case 5: DURATION = (Double)value$; break;
    case 6: TOTAL_DURATION = (Double)value$; break;
    case 7: START_GPS_TELEMETRY = (GpsTelemetryRecord)value$; break;
    case 8: END_GPS_TELEMETRY = (GpsTelemetryRecord)value$; break;
    case 9: START_VIRT_ODO = (Double)value$; break;
    case 10: END_VIRT_ODO = (Double)value$; break;
    case 11: START_REAL_ODO = (Double)value$; break;
    case 12: END_REAL_ODO = (Double)value$; break;
    case 13: VIRT_DISTANCE = (Double)value$; break;
    case 14: REAL_DISTANCE = (Double)value$; break;
    case 15: VIRT_TOTAL_DISTANCE = (Double)value$; break;
    case 16: REAL_TOTAL_DISTANCE = (Double)value$; break;
    case 17: START_FUEL_VOL = (Integer)value$; break;
    case 18: END_FUEL_VOL = (Integer)value$; break;
    case 19: START_FUEL_LEVEL = (Double)value$; break;
    case 20: END_FUEL_LEVEL = (Double)value$; break;
    case 21: FUEL_CONSUMPTION = (Integer)value$; break;
    case 22: TOTAL_FUEL_CONSUMPTION = (Integer)value$; break;
    case 23: VIRT_FUEL_EFFICIENCY = (Double)value$; break;
    case 24: REAL_FUEL_EFFICIENCY = (Double)value$; break;
    case 25: AVG_FUEL_EFFICIENCY = (Double)value$; break;
    case 26: HARSH_EVENTS = (List<ReportTripHarshEventsRecord>)value$; break;
    case 27: IDLING_EVENTS = (List<ReportTripIdlingEventsRecord>)value$; break;
    case 28: IDLING_FUEL_CONSUMPTION = (Integer)value$; break;
    case 29: MAX_SPEED = (Double)value$; break;
    case 30: MAX_RPM = (Double)value$; break;
    default: throw new AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'DEV_TIME' field.
   * @return The value of the 'DEV_TIME' field.
   */
  public CharSequence getDEVTIME() {
    return DEV_TIME;
  }


  /**
   * Sets the value of the 'DEV_TIME' field.
   * @param value the value to set.
   */
  public void setDEVTIME(CharSequence value) {
    this.DEV_TIME = value;
  }

  /**
   * Gets the value of the 'GPS_TELEMETRY' field.
   * @return The value of the 'GPS_TELEMETRY' field.
   */
  public GpsTelemetryRecord getGPSTELEMETRY() {
    return GPS_TELEMETRY;
  }


  /**
   * Sets the value of the 'GPS_TELEMETRY' field.
   * @param value the value to set.
   */
  public void setGPSTELEMETRY(GpsTelemetryRecord value) {
    this.GPS_TELEMETRY = value;
  }

  /**
   * Gets the value of the 'TELEMETRY' field.
   * @return The value of the 'TELEMETRY' field.
   */
  public Map<CharSequence,Object> getTELEMETRY() {
    // Returns the live map, not a copy; edits through it change this record.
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
   * Gets the value of the 'START_TIME' field.
   * @return The value of the 'START_TIME' field.
   */
  public CharSequence getSTARTTIME() {
    return START_TIME;
  }


  /**
   * Sets the value of the 'START_TIME' field.
   * @param value the value to set.
   */
  public void setSTARTTIME(CharSequence value) {
    this.START_TIME = value;
  }

  /**
   * Gets the value of the 'END_TIME' field.
   * @return The value of the 'END_TIME' field.
   */
  public CharSequence getENDTIME() {
    return END_TIME;
  }


  /**
   * Sets the value of the 'END_TIME' field.
   * @param value the value to set.
   */
  public void setENDTIME(CharSequence value) {
    this.END_TIME = value;
  }

  /**
   * Gets the value of the 'DURATION' field.
   * @return The value of the 'DURATION' field.
   */
  public Double getDURATION() {
    return DURATION;
  }


  /**
   * Sets the value of the 'DURATION' field.
   * @param value the value to set.
   */
  public void setDURATION(Double value) {
    this.DURATION = value;
  }

  /**
   * Gets the value of the 'TOTAL_DURATION' field.
   * @return The value of the 'TOTAL_DURATION' field.
   */
  public Double getTOTALDURATION() {
    return TOTAL_DURATION;
  }


  /**
   * Sets the value of the 'TOTAL_DURATION' field.
   * @param value the value to set.
   */
  public void setTOTALDURATION(Double value) {
    this.TOTAL_DURATION = value;
  }

  /**
   * Gets the value of the 'START_GPS_TELEMETRY' field.
   * @return The value of the 'START_GPS_TELEMETRY' field.
   */
  public GpsTelemetryRecord getSTARTGPSTELEMETRY() {
    return START_GPS_TELEMETRY;
  }


  /**
   * Sets the value of the 'START_GPS_TELEMETRY' field.
   * @param value the value to set.
   */
  public void setSTARTGPSTELEMETRY(GpsTelemetryRecord value) {
    this.START_GPS_TELEMETRY = value;
  }

  /**
   * Gets the value of the 'END_GPS_TELEMETRY' field.
   * @return The value of the 'END_GPS_TELEMETRY' field.
   */
  public GpsTelemetryRecord getENDGPSTELEMETRY() {
    return END_GPS_TELEMETRY;
  }


  /**
   * Sets the value of the 'END_GPS_TELEMETRY' field.
   * @param value the value to set.
   */
  public void setENDGPSTELEMETRY(GpsTelemetryRecord value) {
    this.END_GPS_TELEMETRY = value;
  }

  /**
   * Gets the value of the 'START_VIRT_ODO' field.
   * @return The value of the 'START_VIRT_ODO' field.
   */
  public Double getSTARTVIRTODO() {
    return START_VIRT_ODO;
  }


  /**
   * Sets the value of the 'START_VIRT_ODO' field.
   * @param value the value to set.
   */
  public void setSTARTVIRTODO(Double value) {
    this.START_VIRT_ODO = value;
  }

  /**
   * Gets the value of the 'END_VIRT_ODO' field.
   * @return The value of the 'END_VIRT_ODO' field.
   */
  public Double getENDVIRTODO() {
    return END_VIRT_ODO;
  }


  /**
   * Sets the value of the 'END_VIRT_ODO' field.
   * @param value the value to set.
   */
  public void setENDVIRTODO(Double value) {
    this.END_VIRT_ODO = value;
  }

  /**
   * Gets the value of the 'START_REAL_ODO' field.
   * @return The value of the 'START_REAL_ODO' field.
   */
  public Double getSTARTREALODO() {
    return START_REAL_ODO;
  }


  /**
   * Sets the value of the 'START_REAL_ODO' field.
   * @param value the value to set.
   */
  public void setSTARTREALODO(Double value) {
    this.START_REAL_ODO = value;
  }

  /**
   * Gets the value of the 'END_REAL_ODO' field.
   * @return The value of the 'END_REAL_ODO' field.
   */
  public Double getENDREALODO() {
    return END_REAL_ODO;
  }


  /**
   * Sets the value of the 'END_REAL_ODO' field.
   * @param value the value to set.
   */
  public void setENDREALODO(Double value) {
    this.END_REAL_ODO = value;
  }

  /**
   * Gets the value of the 'VIRT_DISTANCE' field.
   * @return The value of the 'VIRT_DISTANCE' field.
   */
  public Double getVIRTDISTANCE() {
    return VIRT_DISTANCE;
  }


  /**
   * Sets the value of the 'VIRT_DISTANCE' field.
   * @param value the value to set.
   */
  public void setVIRTDISTANCE(Double value) {
    this.VIRT_DISTANCE = value;
  }

  /**
   * Gets the value of the 'REAL_DISTANCE' field.
   * @return The value of the 'REAL_DISTANCE' field.
   */
  public Double getREALDISTANCE() {
    return REAL_DISTANCE;
  }


  /**
   * Sets the value of the 'REAL_DISTANCE' field.
   * @param value the value to set.
   */
  public void setREALDISTANCE(Double value) {
    this.REAL_DISTANCE = value;
  }

  /**
   * Gets the value of the 'VIRT_TOTAL_DISTANCE' field.
   * @return The value of the 'VIRT_TOTAL_DISTANCE' field.
   */
  public Double getVIRTTOTALDISTANCE() {
    return VIRT_TOTAL_DISTANCE;
  }


  /**
   * Sets the value of the 'VIRT_TOTAL_DISTANCE' field.
   * @param value the value to set.
   */
  public void setVIRTTOTALDISTANCE(Double value) {
    this.VIRT_TOTAL_DISTANCE = value;
  }

  /**
   * Gets the value of the 'REAL_TOTAL_DISTANCE' field.
   * @return The value of the 'REAL_TOTAL_DISTANCE' field.
   */
  public Double getREALTOTALDISTANCE() {
    return REAL_TOTAL_DISTANCE;
  }


  /**
   * Sets the value of the 'REAL_TOTAL_DISTANCE' field.
   * @param value the value to set.
   */
  public void setREALTOTALDISTANCE(Double value) {
    this.REAL_TOTAL_DISTANCE = value;
  }

  /**
   * Gets the value of the 'START_FUEL_VOL' field.
   * @return The value of the 'START_FUEL_VOL' field.
   */
  public Integer getSTARTFUELVOL() {
    return START_FUEL_VOL;
  }


  /**
   * Sets the value of the 'START_FUEL_VOL' field.
   * @param value the value to set.
   */
  public void setSTARTFUELVOL(Integer value) {
    this.START_FUEL_VOL = value;
  }

  /**
   * Gets the value of the 'END_FUEL_VOL' field.
   * @return The value of the 'END_FUEL_VOL' field.
   */
  public Integer getENDFUELVOL() {
    return END_FUEL_VOL;
  }


  /**
   * Sets the value of the 'END_FUEL_VOL' field.
   * @param value the value to set.
   */
  public void setENDFUELVOL(Integer value) {
    this.END_FUEL_VOL = value;
  }

  /**
   * Gets the value of the 'START_FUEL_LEVEL' field.
   * @return The value of the 'START_FUEL_LEVEL' field.
   */
  public Double getSTARTFUELLEVEL() {
    return START_FUEL_LEVEL;
  }


  /**
   * Sets the value of the 'START_FUEL_LEVEL' field.
   * @param value the value to set.
   */
  public void setSTARTFUELLEVEL(Double value) {
    this.START_FUEL_LEVEL = value;
  }

  /**
   * Gets the value of the 'END_FUEL_LEVEL' field.
   * @return The value of the 'END_FUEL_LEVEL' field.
   */
  public Double getENDFUELLEVEL() {
    return END_FUEL_LEVEL;
  }


  /**
   * Sets the value of the 'END_FUEL_LEVEL' field.
   * @param value the value to set.
   */
  public void setENDFUELLEVEL(Double value) {
    this.END_FUEL_LEVEL = value;
  }

  /**
   * Gets the value of the 'FUEL_CONSUMPTION' field.
   * @return The value of the 'FUEL_CONSUMPTION' field.
   */
  public Integer getFUELCONSUMPTION() {
    return FUEL_CONSUMPTION;
  }


  /**
   * Sets the value of the 'FUEL_CONSUMPTION' field.
   * @param value the value to set.
   */
  public void setFUELCONSUMPTION(Integer value) {
    this.FUEL_CONSUMPTION = value;
  }

  /**
   * Gets the value of the 'TOTAL_FUEL_CONSUMPTION' field.
   * @return The value of the 'TOTAL_FUEL_CONSUMPTION' field.
   */
  public Integer getTOTALFUELCONSUMPTION() {
    return TOTAL_FUEL_CONSUMPTION;
  }


  /**
   * Sets the value of the 'TOTAL_FUEL_CONSUMPTION' field.
   * @param value the value to set.
   */
  public void setTOTALFUELCONSUMPTION(Integer value) {
    this.TOTAL_FUEL_CONSUMPTION = value;
  }

  /**
   * Gets the value of the 'VIRT_FUEL_EFFICIENCY' field.
   * @return The value of the 'VIRT_FUEL_EFFICIENCY' field.
   */
  public Double getVIRTFUELEFFICIENCY() {
    return VIRT_FUEL_EFFICIENCY;
  }


  /**
   * Sets the value of the 'VIRT_FUEL_EFFICIENCY' field.
   * @param value the value to set.
   */
  public void setVIRTFUELEFFICIENCY(Double value) {
    this.VIRT_FUEL_EFFICIENCY = value;
  }

  /**
   * Gets the value of the 'REAL_FUEL_EFFICIENCY' field.
   * @return The value of the 'REAL_FUEL_EFFICIENCY' field.
   */
  public Double getREALFUELEFFICIENCY() {
    return REAL_FUEL_EFFICIENCY;
  }


  /**
   * Sets the value of the 'REAL_FUEL_EFFICIENCY' field.
   * @param value the value to set.
   */
  public void setREALFUELEFFICIENCY(Double value) {
    this.REAL_FUEL_EFFICIENCY = value;
  }

  /**
   * Gets the value of the 'AVG_FUEL_EFFICIENCY' field.
   * @return The value of the 'AVG_FUEL_EFFICIENCY' field.
   */
  public Double getAVGFUELEFFICIENCY() {
    return AVG_FUEL_EFFICIENCY;
  }


  /**
   * Sets the value of the 'AVG_FUEL_EFFICIENCY' field.
   * @param value the value to set.
   */
  public void setAVGFUELEFFICIENCY(Double value) {
    this.AVG_FUEL_EFFICIENCY = value;
  }

  /**
   * Gets the value of the 'HARSH_EVENTS' field.
   * @return The value of the 'HARSH_EVENTS' field.
   */
  public List<ReportTripHarshEventsRecord> getHARSHEVENTS() {
    // Returns the live list; edits through it change this record.
    return HARSH_EVENTS;
  }


  /**
   * Sets the value of the 'HARSH_EVENTS' field.
   * @param value the value to set.
   */
  public void setHARSHEVENTS(List<ReportTripHarshEventsRecord> value) {
    this.HARSH_EVENTS = value;
  }

  /**
   * Gets the value of the 'IDLING_EVENTS' field.
   * @return The value of the 'IDLING_EVENTS' field.
   */
  public List<ReportTripIdlingEventsRecord> getIDLINGEVENTS() {
    // Returns the live list; edits through it change this record.
    return IDLING_EVENTS;
  }


  /**
   * Sets the value of the 'IDLING_EVENTS' field.
   * @param value the value to set.
   */
  public void setIDLINGEVENTS(List<ReportTripIdlingEventsRecord> value) {
    this.IDLING_EVENTS = value;
  }

  /**
   * Gets the value of the 'IDLING_FUEL_CONSUMPTION' field.
   * @return The value of the 'IDLING_FUEL_CONSUMPTION' field.
   */
  public Integer getIDLINGFUELCONSUMPTION() {
    return IDLING_FUEL_CONSUMPTION;
  }


  /**
   * Sets the value of the 'IDLING_FUEL_CONSUMPTION' field.
   * @param value the value to set.
   */
  public void setIDLINGFUELCONSUMPTION(Integer value) {
    this.IDLING_FUEL_CONSUMPTION = value;
  }

  /**
   * Gets the value of the 'MAX_SPEED' field.
   * @return The value of the 'MAX_SPEED' field.
   */
  public Double getMAXSPEED() {
    return MAX_SPEED;
  }


  /**
   * Sets the value of the 'MAX_SPEED' field.
   * @param value the value to set.
   */
  public void setMAXSPEED(Double value) {
    this.MAX_SPEED = value;
  }

  /**
   * Gets the value of the 'MAX_RPM' field.
   * @return The value of the 'MAX_RPM' field.
   */
  public Double getMAXRPM() {
    return MAX_RPM;
  }


  /**
   * Sets the value of the 'MAX_RPM' field.
   * @param value the value to set.
   */
  public void setMAXRPM(Double value) {
    this.MAX_RPM = value;
  }

  /**
   * Creates a new ReportVehicleTripRecord RecordBuilder.
   * @return A new ReportVehicleTripRecord RecordBuilder
   */
  public static Builder newBuilder() {
    // The new builder starts with every flag unset. build() then fills in schema defaults, and the
    // six fields without a default make build() throw unless they are set first.
    return new Builder();
  }

  /**
   * Creates a new ReportVehicleTripRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new ReportVehicleTripRecord RecordBuilder
   */
  public static Builder newBuilder(Builder other) {
    // Deep copies the other builder's values and also copies any active nested GPS builders.
    return new Builder(other);
  }

  /**
   * Creates a new ReportVehicleTripRecord RecordBuilder by copying an existing ReportVehicleTripRecord instance.
   * @param other The existing instance to copy.
   * @return A new ReportVehicleTripRecord RecordBuilder
   */
  public static Builder newBuilder(ReportVehicleTripRecord other) {
    // Deep copies every non-null field of the record. Nested GPS builders start empty, so the
    // copied values are used as they are.
    return new Builder(other);
  }

  /**
   * RecordBuilder for ReportVehicleTripRecord instances.
   */
  public static class Builder extends SpecificRecordBuilderBase<ReportVehicleTripRecord>
    implements RecordBuilder<ReportVehicleTripRecord> {

    /**
     * Each value below is read only when its slot in fieldSetFlags() is true; otherwise build()
     * asks the schema for a default.
     */
    private CharSequence DEV_TIME;
    private GpsTelemetryRecord GPS_TELEMETRY;
    /**
     * When non-null, this nested builder takes precedence over GPS_TELEMETRY in build(). Setting
     * either one clears the other.
     */
    private GpsTelemetryRecord.Builder GPS_TELEMETRYBuilder;
    private Map<CharSequence,Object> TELEMETRY;
    private CharSequence START_TIME;
    private CharSequence END_TIME;
    private Double DURATION;
    private Double TOTAL_DURATION;
    private GpsTelemetryRecord START_GPS_TELEMETRY;
    private GpsTelemetryRecord.Builder START_GPS_TELEMETRYBuilder;
    private GpsTelemetryRecord END_GPS_TELEMETRY;
    private GpsTelemetryRecord.Builder END_GPS_TELEMETRYBuilder;
    private Double START_VIRT_ODO;
    private Double END_VIRT_ODO;
    private Double START_REAL_ODO;
    private Double END_REAL_ODO;
    private Double VIRT_DISTANCE;
    private Double REAL_DISTANCE;
    private Double VIRT_TOTAL_DISTANCE;
    private Double REAL_TOTAL_DISTANCE;
    private Integer START_FUEL_VOL;
    private Integer END_FUEL_VOL;
    private Double START_FUEL_LEVEL;
    private Double END_FUEL_LEVEL;
    private Integer FUEL_CONSUMPTION;
    private Integer TOTAL_FUEL_CONSUMPTION;
    private Double VIRT_FUEL_EFFICIENCY;
    private Double REAL_FUEL_EFFICIENCY;
    private Double AVG_FUEL_EFFICIENCY;
    private List<ReportTripHarshEventsRecord> HARSH_EVENTS;
    private List<ReportTripIdlingEventsRecord> IDLING_EVENTS;
    private Integer IDLING_FUEL_CONSUMPTION;
    private Double MAX_SPEED;
    private Double MAX_RPM;

    /** Creates a new Builder */
    private Builder() {
      // SCHEMA$ gives fields() and fieldSetFlags() their size of 31 slots.
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(Builder other) {
      // The parent copies the other builder's flag array, so flags stay set even for fields whose
      // value fails isValidValue below.
      super(other);
      // isValidValue is false for a null value in a field whose schema does not allow null. Such a
      // value is left uncopied rather than copied as null.
      if (isValidValue(fields()[0], other.DEV_TIME)) {
        this.DEV_TIME = data().deepCopy(fields()[0].schema(), other.DEV_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.GPS_TELEMETRY)) {
        this.GPS_TELEMETRY = data().deepCopy(fields()[1].schema(), other.GPS_TELEMETRY);
        fieldSetFlags()[1] = true;
      }
      // The nested builder is copied with its own newBuilder, so changes to the copy's nested
      // builder do not reach the original.
      if (other.hasGPSTELEMETRYBuilder()) {
        this.GPS_TELEMETRYBuilder = GpsTelemetryRecord.newBuilder(other.getGPSTELEMETRYBuilder());
      }
      if (isValidValue(fields()[2], other.TELEMETRY)) {
        this.TELEMETRY = data().deepCopy(fields()[2].schema(), other.TELEMETRY);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.START_TIME)) {
        this.START_TIME = data().deepCopy(fields()[3].schema(), other.START_TIME);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.END_TIME)) {
        this.END_TIME = data().deepCopy(fields()[4].schema(), other.END_TIME);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.DURATION)) {
        this.DURATION = data().deepCopy(fields()[5].schema(), other.DURATION);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.TOTAL_DURATION)) {
        this.TOTAL_DURATION = data().deepCopy(fields()[6].schema(), other.TOTAL_DURATION);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.START_GPS_TELEMETRY)) {
        this.START_GPS_TELEMETRY = data().deepCopy(fields()[7].schema(), other.START_GPS_TELEMETRY);
        fieldSetFlags()[7] = true;
      }
      if (other.hasSTARTGPSTELEMETRYBuilder()) {
        this.START_GPS_TELEMETRYBuilder = GpsTelemetryRecord.newBuilder(other.getSTARTGPSTELEMETRYBuilder());
      }
      if (isValidValue(fields()[8], other.END_GPS_TELEMETRY)) {
        this.END_GPS_TELEMETRY = data().deepCopy(fields()[8].schema(), other.END_GPS_TELEMETRY);
        fieldSetFlags()[8] = true;
      }
      if (other.hasENDGPSTELEMETRYBuilder()) {
        this.END_GPS_TELEMETRYBuilder = GpsTelemetryRecord.newBuilder(other.getENDGPSTELEMETRYBuilder());
      }
      if (isValidValue(fields()[9], other.START_VIRT_ODO)) {
        this.START_VIRT_ODO = data().deepCopy(fields()[9].schema(), other.START_VIRT_ODO);
        fieldSetFlags()[9] = true;
      }
      if (isValidValue(fields()[10], other.END_VIRT_ODO)) {
        this.END_VIRT_ODO = data().deepCopy(fields()[10].schema(), other.END_VIRT_ODO);
        fieldSetFlags()[10] = true;
      }
      if (isValidValue(fields()[11], other.START_REAL_ODO)) {
        this.START_REAL_ODO = data().deepCopy(fields()[11].schema(), other.START_REAL_ODO);
        fieldSetFlags()[11] = true;
      }
      if (isValidValue(fields()[12], other.END_REAL_ODO)) {
        this.END_REAL_ODO = data().deepCopy(fields()[12].schema(), other.END_REAL_ODO);
        fieldSetFlags()[12] = true;
      }
      if (isValidValue(fields()[13], other.VIRT_DISTANCE)) {
        this.VIRT_DISTANCE = data().deepCopy(fields()[13].schema(), other.VIRT_DISTANCE);
        fieldSetFlags()[13] = true;
      }
      if (isValidValue(fields()[14], other.REAL_DISTANCE)) {
        this.REAL_DISTANCE = data().deepCopy(fields()[14].schema(), other.REAL_DISTANCE);
        fieldSetFlags()[14] = true;
      }
      if (isValidValue(fields()[15], other.VIRT_TOTAL_DISTANCE)) {
        this.VIRT_TOTAL_DISTANCE = data().deepCopy(fields()[15].schema(), other.VIRT_TOTAL_DISTANCE);
        fieldSetFlags()[15] = true;
      }
      if (isValidValue(fields()[16], other.REAL_TOTAL_DISTANCE)) {
        this.REAL_TOTAL_DISTANCE = data().deepCopy(fields()[16].schema(), other.REAL_TOTAL_DISTANCE);
        fieldSetFlags()[16] = true;
      }
      if (isValidValue(fields()[17], other.START_FUEL_VOL)) {
        this.START_FUEL_VOL = data().deepCopy(fields()[17].schema(), other.START_FUEL_VOL);
        fieldSetFlags()[17] = true;
      }
      if (isValidValue(fields()[18], other.END_FUEL_VOL)) {
        this.END_FUEL_VOL = data().deepCopy(fields()[18].schema(), other.END_FUEL_VOL);
        fieldSetFlags()[18] = true;
      }
      if (isValidValue(fields()[19], other.START_FUEL_LEVEL)) {
        this.START_FUEL_LEVEL = data().deepCopy(fields()[19].schema(), other.START_FUEL_LEVEL);
        fieldSetFlags()[19] = true;
      }
      if (isValidValue(fields()[20], other.END_FUEL_LEVEL)) {
        this.END_FUEL_LEVEL = data().deepCopy(fields()[20].schema(), other.END_FUEL_LEVEL);
        fieldSetFlags()[20] = true;
      }
      if (isValidValue(fields()[21], other.FUEL_CONSUMPTION)) {
        this.FUEL_CONSUMPTION = data().deepCopy(fields()[21].schema(), other.FUEL_CONSUMPTION);
        fieldSetFlags()[21] = true;
      }
      if (isValidValue(fields()[22], other.TOTAL_FUEL_CONSUMPTION)) {
        this.TOTAL_FUEL_CONSUMPTION = data().deepCopy(fields()[22].schema(), other.TOTAL_FUEL_CONSUMPTION);
        fieldSetFlags()[22] = true;
      }
      if (isValidValue(fields()[23], other.VIRT_FUEL_EFFICIENCY)) {
        this.VIRT_FUEL_EFFICIENCY = data().deepCopy(fields()[23].schema(), other.VIRT_FUEL_EFFICIENCY);
        fieldSetFlags()[23] = true;
      }
      if (isValidValue(fields()[24], other.REAL_FUEL_EFFICIENCY)) {
        this.REAL_FUEL_EFFICIENCY = data().deepCopy(fields()[24].schema(), other.REAL_FUEL_EFFICIENCY);
        fieldSetFlags()[24] = true;
      }
      if (isValidValue(fields()[25], other.AVG_FUEL_EFFICIENCY)) {
        this.AVG_FUEL_EFFICIENCY = data().deepCopy(fields()[25].schema(), other.AVG_FUEL_EFFICIENCY);
        fieldSetFlags()[25] = true;
      }
      if (isValidValue(fields()[26], other.HARSH_EVENTS)) {
        this.HARSH_EVENTS = data().deepCopy(fields()[26].schema(), other.HARSH_EVENTS);
        fieldSetFlags()[26] = true;
      }
      if (isValidValue(fields()[27], other.IDLING_EVENTS)) {
        this.IDLING_EVENTS = data().deepCopy(fields()[27].schema(), other.IDLING_EVENTS);
        fieldSetFlags()[27] = true;
      }
      if (isValidValue(fields()[28], other.IDLING_FUEL_CONSUMPTION)) {
        this.IDLING_FUEL_CONSUMPTION = data().deepCopy(fields()[28].schema(), other.IDLING_FUEL_CONSUMPTION);
        fieldSetFlags()[28] = true;
      }
      if (isValidValue(fields()[29], other.MAX_SPEED)) {
        this.MAX_SPEED = data().deepCopy(fields()[29].schema(), other.MAX_SPEED);
        fieldSetFlags()[29] = true;
      }
      if (isValidValue(fields()[30], other.MAX_RPM)) {
        this.MAX_RPM = data().deepCopy(fields()[30].schema(), other.MAX_RPM);
        fieldSetFlags()[30] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing ReportVehicleTripRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(ReportVehicleTripRecord other) {
            // Flags start cleared here, unlike the builder-copy constructor, and are set only for
            // fields that pass isValidValue.
            super(SCHEMA$);
      if (isValidValue(fields()[0], other.DEV_TIME)) {
        this.DEV_TIME = data().deepCopy(fields()[0].schema(), other.DEV_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.GPS_TELEMETRY)) {
        this.GPS_TELEMETRY = data().deepCopy(fields()[1].schema(), other.GPS_TELEMETRY);
        fieldSetFlags()[1] = true;
      }
      // A record holds values only, so there is no nested builder to carry over. Leaving this null
      // makes build() use the copied value.
      this.GPS_TELEMETRYBuilder = null;
      if (isValidValue(fields()[2], other.TELEMETRY)) {
        this.TELEMETRY = data().deepCopy(fields()[2].schema(), other.TELEMETRY);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.START_TIME)) {
        this.START_TIME = data().deepCopy(fields()[3].schema(), other.START_TIME);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.END_TIME)) {
        this.END_TIME = data().deepCopy(fields()[4].schema(), other.END_TIME);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.DURATION)) {
        this.DURATION = data().deepCopy(fields()[5].schema(), other.DURATION);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.TOTAL_DURATION)) {
        this.TOTAL_DURATION = data().deepCopy(fields()[6].schema(), other.TOTAL_DURATION);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.START_GPS_TELEMETRY)) {
        this.START_GPS_TELEMETRY = data().deepCopy(fields()[7].schema(), other.START_GPS_TELEMETRY);
        fieldSetFlags()[7] = true;
      }
      this.START_GPS_TELEMETRYBuilder = null;
      if (isValidValue(fields()[8], other.END_GPS_TELEMETRY)) {
        this.END_GPS_TELEMETRY = data().deepCopy(fields()[8].schema(), other.END_GPS_TELEMETRY);
        fieldSetFlags()[8] = true;
      }
      this.END_GPS_TELEMETRYBuilder = null;
      if (isValidValue(fields()[9], other.START_VIRT_ODO)) {
        this.START_VIRT_ODO = data().deepCopy(fields()[9].schema(), other.START_VIRT_ODO);
        fieldSetFlags()[9] = true;
      }
      if (isValidValue(fields()[10], other.END_VIRT_ODO)) {
        this.END_VIRT_ODO = data().deepCopy(fields()[10].schema(), other.END_VIRT_ODO);
        fieldSetFlags()[10] = true;
      }
      if (isValidValue(fields()[11], other.START_REAL_ODO)) {
        this.START_REAL_ODO = data().deepCopy(fields()[11].schema(), other.START_REAL_ODO);
        fieldSetFlags()[11] = true;
      }
      if (isValidValue(fields()[12], other.END_REAL_ODO)) {
        this.END_REAL_ODO = data().deepCopy(fields()[12].schema(), other.END_REAL_ODO);
        fieldSetFlags()[12] = true;
      }
      if (isValidValue(fields()[13], other.VIRT_DISTANCE)) {
        this.VIRT_DISTANCE = data().deepCopy(fields()[13].schema(), other.VIRT_DISTANCE);
        fieldSetFlags()[13] = true;
      }
      if (isValidValue(fields()[14], other.REAL_DISTANCE)) {
        this.REAL_DISTANCE = data().deepCopy(fields()[14].schema(), other.REAL_DISTANCE);
        fieldSetFlags()[14] = true;
      }
      if (isValidValue(fields()[15], other.VIRT_TOTAL_DISTANCE)) {
        this.VIRT_TOTAL_DISTANCE = data().deepCopy(fields()[15].schema(), other.VIRT_TOTAL_DISTANCE);
        fieldSetFlags()[15] = true;
      }
      if (isValidValue(fields()[16], other.REAL_TOTAL_DISTANCE)) {
        this.REAL_TOTAL_DISTANCE = data().deepCopy(fields()[16].schema(), other.REAL_TOTAL_DISTANCE);
        fieldSetFlags()[16] = true;
      }
      if (isValidValue(fields()[17], other.START_FUEL_VOL)) {
        this.START_FUEL_VOL = data().deepCopy(fields()[17].schema(), other.START_FUEL_VOL);
        fieldSetFlags()[17] = true;
      }
      if (isValidValue(fields()[18], other.END_FUEL_VOL)) {
        this.END_FUEL_VOL = data().deepCopy(fields()[18].schema(), other.END_FUEL_VOL);
        fieldSetFlags()[18] = true;
      }
      if (isValidValue(fields()[19], other.START_FUEL_LEVEL)) {
        this.START_FUEL_LEVEL = data().deepCopy(fields()[19].schema(), other.START_FUEL_LEVEL);
        fieldSetFlags()[19] = true;
      }
      if (isValidValue(fields()[20], other.END_FUEL_LEVEL)) {
        this.END_FUEL_LEVEL = data().deepCopy(fields()[20].schema(), other.END_FUEL_LEVEL);
        fieldSetFlags()[20] = true;
      }
      if (isValidValue(fields()[21], other.FUEL_CONSUMPTION)) {
        this.FUEL_CONSUMPTION = data().deepCopy(fields()[21].schema(), other.FUEL_CONSUMPTION);
        fieldSetFlags()[21] = true;
      }
      if (isValidValue(fields()[22], other.TOTAL_FUEL_CONSUMPTION)) {
        this.TOTAL_FUEL_CONSUMPTION = data().deepCopy(fields()[22].schema(), other.TOTAL_FUEL_CONSUMPTION);
        fieldSetFlags()[22] = true;
      }
      if (isValidValue(fields()[23], other.VIRT_FUEL_EFFICIENCY)) {
        this.VIRT_FUEL_EFFICIENCY = data().deepCopy(fields()[23].schema(), other.VIRT_FUEL_EFFICIENCY);
        fieldSetFlags()[23] = true;
      }
      if (isValidValue(fields()[24], other.REAL_FUEL_EFFICIENCY)) {
        this.REAL_FUEL_EFFICIENCY = data().deepCopy(fields()[24].schema(), other.REAL_FUEL_EFFICIENCY);
        fieldSetFlags()[24] = true;
      }
      if (isValidValue(fields()[25], other.AVG_FUEL_EFFICIENCY)) {
        this.AVG_FUEL_EFFICIENCY = data().deepCopy(fields()[25].schema(), other.AVG_FUEL_EFFICIENCY);
        fieldSetFlags()[25] = true;
      }
      if (isValidValue(fields()[26], other.HARSH_EVENTS)) {
        this.HARSH_EVENTS = data().deepCopy(fields()[26].schema(), other.HARSH_EVENTS);
        fieldSetFlags()[26] = true;
      }
      if (isValidValue(fields()[27], other.IDLING_EVENTS)) {
        this.IDLING_EVENTS = data().deepCopy(fields()[27].schema(), other.IDLING_EVENTS);
        fieldSetFlags()[27] = true;
      }
      if (isValidValue(fields()[28], other.IDLING_FUEL_CONSUMPTION)) {
        this.IDLING_FUEL_CONSUMPTION = data().deepCopy(fields()[28].schema(), other.IDLING_FUEL_CONSUMPTION);
        fieldSetFlags()[28] = true;
      }
      if (isValidValue(fields()[29], other.MAX_SPEED)) {
        this.MAX_SPEED = data().deepCopy(fields()[29].schema(), other.MAX_SPEED);
        fieldSetFlags()[29] = true;
      }
      if (isValidValue(fields()[30], other.MAX_RPM)) {
        this.MAX_RPM = data().deepCopy(fields()[30].schema(), other.MAX_RPM);
        fieldSetFlags()[30] = true;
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
    public Builder setDEVTIME(CharSequence value) {
      // validate rejects null for a field the schema declares non-nullable. For example,
      // setDEVTIME(null) throws, while setSTARTTIME(null) is accepted and sets the flag.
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
    public Builder clearDEVTIME() {
      // Clearing unsets the flag as well, so build() falls back to the schema default. DEV_TIME
      // has no default, so build() then fails.
      DEV_TIME = null;
      fieldSetFlags()[0] = false;
      return this;
    }

    /**
      * Gets the value of the 'GPS_TELEMETRY' field.
      * @return The value.
      */
    public GpsTelemetryRecord getGPSTELEMETRY() {
      return GPS_TELEMETRY;
    }


    /**
      * Sets the value of the 'GPS_TELEMETRY' field.
      * @param value The value of 'GPS_TELEMETRY'.
      * @return This builder.
      */
    public Builder setGPSTELEMETRY(GpsTelemetryRecord value) {
      // Validation runs before anything changes, so a rejected value leaves both the stored value
      // and the nested builder untouched.
      validate(fields()[1], value);
      // Dropping the nested builder is required. Otherwise build() would ignore this value in
      // favour of the builder.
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
      // Returns false while a nested builder is active, because setting the builder clears this
      // flag. Use hasGPSTELEMETRYBuilder to test for that case.
      return fieldSetFlags()[1];
    }

    /**
     * Gets the Builder instance for the 'GPS_TELEMETRY' field and creates one if it doesn't exist yet.
     * @return The builder for the 'GPS_TELEMETRY' field.
     */
    public GpsTelemetryRecord.Builder getGPSTELEMETRYBuilder() {
      // The first call moves the current value into a new nested builder and clears the value
      // itself. From then on only the builder feeds build().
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
    public Builder setGPSTELEMETRYBuilder(GpsTelemetryRecord.Builder value) {
      // Clears the value and the flag before storing the builder, so the value and the builder are
      // never both active. Passing null leaves the field fully unset.
      clearGPSTELEMETRY();
      GPS_TELEMETRYBuilder = value;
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
    public Builder clearGPSTELEMETRY() {
      // Clearing discards the nested builder as well, so build() cannot pick up stale builder
      // contents.
      GPS_TELEMETRY = null;
      GPS_TELEMETRYBuilder = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    /**
      * Gets the value of the 'TELEMETRY' field.
      * @return The value.
      */
    public Map<CharSequence,Object> getTELEMETRY() {
      return TELEMETRY;
    }


    /**
      * Sets the value of the 'TELEMETRY' field.
      * @param value The value of 'TELEMETRY'.
      * @return This builder.
      */
    public Builder setTELEMETRY(Map<CharSequence,Object> value) {
      // The map is stored by reference without copying. Its entries are not checked here and are
      // checked only when the record is written.
      validate(fields()[2], value);
      this.TELEMETRY = value;
      fieldSetFlags()[2] = true;
      return this;
    }

    /**
      * Checks whether the 'TELEMETRY' field has been set.
      * @return True if the 'TELEMETRY' field has been set, false otherwise.
      */
    public boolean hasTELEMETRY() {
      return fieldSetFlags()[2];
    }


    /**
      * Clears the value of the 'TELEMETRY' field.
      * @return This builder.
      */
    public Builder clearTELEMETRY() {
      TELEMETRY = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    /**
      * Gets the value of the 'START_TIME' field.
      * @return The value.
      */
    public CharSequence getSTARTTIME() {
      return START_TIME;
    }


    /**
      * Sets the value of the 'START_TIME' field.
      * @param value The value of 'START_TIME'.
      * @return This builder.
      */
    public Builder setSTARTTIME(CharSequence value) {
      validate(fields()[3], value);
      this.START_TIME = value;
      fieldSetFlags()[3] = true;
      return this;
    }

    /**
      * Checks whether the 'START_TIME' field has been set.
      * @return True if the 'START_TIME' field has been set, false otherwise.
      */
    public boolean hasSTARTTIME() {
      return fieldSetFlags()[3];
    }


    /**
      * Clears the value of the 'START_TIME' field.
      * @return This builder.
      */
    public Builder clearSTARTTIME() {
      START_TIME = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    /**
      * Gets the value of the 'END_TIME' field.
      * @return The value.
      */
    public CharSequence getENDTIME() {
      return END_TIME;
    }


    /**
      * Sets the value of the 'END_TIME' field.
      * @param value The value of 'END_TIME'.
      * @return This builder.
      */
    public Builder setENDTIME(CharSequence value) {
      validate(fields()[4], value);
      this.END_TIME = value;
      fieldSetFlags()[4] = true;
      return this;
    }

    /**
      * Checks whether the 'END_TIME' field has been set.
      * @return True if the 'END_TIME' field has been set, false otherwise.
      */
    public boolean hasENDTIME() {
      return fieldSetFlags()[4];
    }


    /**
      * Clears the value of the 'END_TIME' field.
      * @return This builder.
      */
    public Builder clearENDTIME() {
      END_TIME = null;
      fieldSetFlags()[4] = false;
      return this;
    }

    /**
      * Gets the value of the 'DURATION' field.
      * @return The value.
      */
    public Double getDURATION() {
      return DURATION;
    }


    /**
      * Sets the value of the 'DURATION' field.
      * @param value The value of 'DURATION'.
      * @return This builder.
      */
    public Builder setDURATION(Double value) {
      validate(fields()[5], value);
      this.DURATION = value;
      fieldSetFlags()[5] = true;
      return this;
    }

    /**
      * Checks whether the 'DURATION' field has been set.
      * @return True if the 'DURATION' field has been set, false otherwise.
      */
    public boolean hasDURATION() {
      return fieldSetFlags()[5];
    }


    /**
      * Clears the value of the 'DURATION' field.
      * @return This builder.
      */
    public Builder clearDURATION() {
      DURATION = null;
      fieldSetFlags()[5] = false;
      return this;
    }

    /**
      * Gets the value of the 'TOTAL_DURATION' field.
      * @return The value.
      */
    public Double getTOTALDURATION() {
      return TOTAL_DURATION;
    }


    /**
      * Sets the value of the 'TOTAL_DURATION' field.
      * @param value The value of 'TOTAL_DURATION'.
      * @return This builder.
      */
    public Builder setTOTALDURATION(Double value) {
      validate(fields()[6], value);
      this.TOTAL_DURATION = value;
      fieldSetFlags()[6] = true;
      return this;
    }

    /**
      * Checks whether the 'TOTAL_DURATION' field has been set.
      * @return True if the 'TOTAL_DURATION' field has been set, false otherwise.
      */
    public boolean hasTOTALDURATION() {
      return fieldSetFlags()[6];
    }


    /**
      * Clears the value of the 'TOTAL_DURATION' field.
      * @return This builder.
      */
    public Builder clearTOTALDURATION() {
      TOTAL_DURATION = null;
      fieldSetFlags()[6] = false;
      return this;
    }

    /**
      * Gets the value of the 'START_GPS_TELEMETRY' field.
      * @return The value.
      */
    public GpsTelemetryRecord getSTARTGPSTELEMETRY() {
      return START_GPS_TELEMETRY;
    }


    /**
      * Sets the value of the 'START_GPS_TELEMETRY' field.
      * @param value The value of 'START_GPS_TELEMETRY'.
      * @return This builder.
      */
    public Builder setSTARTGPSTELEMETRY(GpsTelemetryRecord value) {
      // Same rule as GPS_TELEMETRY: the value replaces any active nested builder, which is
      // dropped.
      validate(fields()[7], value);
      this.START_GPS_TELEMETRYBuilder = null;
      this.START_GPS_TELEMETRY = value;
      fieldSetFlags()[7] = true;
      return this;
    }

    /**
      * Checks whether the 'START_GPS_TELEMETRY' field has been set.
      * @return True if the 'START_GPS_TELEMETRY' field has been set, false otherwise.
      */
    public boolean hasSTARTGPSTELEMETRY() {
      return fieldSetFlags()[7];
    }

    /**
     * Gets the Builder instance for the 'START_GPS_TELEMETRY' field and creates one if it doesn't exist yet.
     * @return The builder for the 'START_GPS_TELEMETRY' field.
     */
    public GpsTelemetryRecord.Builder getSTARTGPSTELEMETRYBuilder() {
      // Moves any set value into a new builder and clears the value. build() then uses only the
      // builder.
      if (START_GPS_TELEMETRYBuilder == null) {
        if (hasSTARTGPSTELEMETRY()) {
          setSTARTGPSTELEMETRYBuilder(GpsTelemetryRecord.newBuilder(START_GPS_TELEMETRY));
        } else {
          setSTARTGPSTELEMETRYBuilder(GpsTelemetryRecord.newBuilder());
        }
      }
      return START_GPS_TELEMETRYBuilder;
    }

    /**
     * Sets the Builder instance for the 'START_GPS_TELEMETRY' field
     * @param value The builder instance that must be set.
     * @return This builder.
     */
    public Builder setSTARTGPSTELEMETRYBuilder(GpsTelemetryRecord.Builder value) {
      // Clears the value and the flag first so that only the builder remains active.
      clearSTARTGPSTELEMETRY();
      START_GPS_TELEMETRYBuilder = value;
      return this;
    }

    /**
     * Checks whether the 'START_GPS_TELEMETRY' field has an active Builder instance
     * @return True if the 'START_GPS_TELEMETRY' field has an active Builder instance
     */
    public boolean hasSTARTGPSTELEMETRYBuilder() {
      return START_GPS_TELEMETRYBuilder != null;
    }

    /**
      * Clears the value of the 'START_GPS_TELEMETRY' field.
      * @return This builder.
      */
    public Builder clearSTARTGPSTELEMETRY() {
      START_GPS_TELEMETRY = null;
      START_GPS_TELEMETRYBuilder = null;
      fieldSetFlags()[7] = false;
      return this;
    }

    /**
      * Gets the value of the 'END_GPS_TELEMETRY' field.
      * @return The value.
      */
    public GpsTelemetryRecord getENDGPSTELEMETRY() {
      return END_GPS_TELEMETRY;
    }


    /**
      * Sets the value of the 'END_GPS_TELEMETRY' field.
      * @param value The value of 'END_GPS_TELEMETRY'.
      * @return This builder.
      */
    public Builder setENDGPSTELEMETRY(GpsTelemetryRecord value) {
      // Same rule as GPS_TELEMETRY: the value replaces any active nested builder, which is
      // dropped.
      validate(fields()[8], value);
      this.END_GPS_TELEMETRYBuilder = null;
      this.END_GPS_TELEMETRY = value;
      fieldSetFlags()[8] = true;
      return this;
    }

    /**
      * Checks whether the 'END_GPS_TELEMETRY' field has been set.
      * @return True if the 'END_GPS_TELEMETRY' field has been set, false otherwise.
      */
    public boolean hasENDGPSTELEMETRY() {
      return fieldSetFlags()[8];
    }

    /**
     * Gets the Builder instance for the 'END_GPS_TELEMETRY' field and creates one if it doesn't exist yet.
     * @return The builder for the 'END_GPS_TELEMETRY' field.
     */
    public GpsTelemetryRecord.Builder getENDGPSTELEMETRYBuilder() {
      // Moves any set value into a new builder and clears the value. build() then uses only the
      // builder.
      if (END_GPS_TELEMETRYBuilder == null) {
        if (hasENDGPSTELEMETRY()) {
          setENDGPSTELEMETRYBuilder(GpsTelemetryRecord.newBuilder(END_GPS_TELEMETRY));
        } else {
          setENDGPSTELEMETRYBuilder(GpsTelemetryRecord.newBuilder());
        }
      }
      return END_GPS_TELEMETRYBuilder;
    }

    /**
     * Sets the Builder instance for the 'END_GPS_TELEMETRY' field
     * @param value The builder instance that must be set.
     * @return This builder.
     */
    public Builder setENDGPSTELEMETRYBuilder(GpsTelemetryRecord.Builder value) {
      // Clears the value and the flag first so that only the builder remains active.
      clearENDGPSTELEMETRY();
      END_GPS_TELEMETRYBuilder = value;
      return this;
    }

    /**
     * Checks whether the 'END_GPS_TELEMETRY' field has an active Builder instance
     * @return True if the 'END_GPS_TELEMETRY' field has an active Builder instance
     */
    public boolean hasENDGPSTELEMETRYBuilder() {
      return END_GPS_TELEMETRYBuilder != null;
    }

    /**
      * Clears the value of the 'END_GPS_TELEMETRY' field.
      * @return This builder.
      */
    public Builder clearENDGPSTELEMETRY() {
      END_GPS_TELEMETRY = null;
      END_GPS_TELEMETRYBuilder = null;
      fieldSetFlags()[8] = false;
      return this;
    }

    /**
      * Gets the value of the 'START_VIRT_ODO' field.
      * @return The value.
      */
    public Double getSTARTVIRTODO() {
      return START_VIRT_ODO;
    }


    /**
      * Sets the value of the 'START_VIRT_ODO' field.
      * @param value The value of 'START_VIRT_ODO'.
      * @return This builder.
      */
    public Builder setSTARTVIRTODO(Double value) {
      validate(fields()[9], value);
      this.START_VIRT_ODO = value;
      fieldSetFlags()[9] = true;
      return this;
    }

    /**
      * Checks whether the 'START_VIRT_ODO' field has been set.
      * @return True if the 'START_VIRT_ODO' field has been set, false otherwise.
      */
    public boolean hasSTARTVIRTODO() {
      return fieldSetFlags()[9];
    }


    /**
      * Clears the value of the 'START_VIRT_ODO' field.
      * @return This builder.
      */
    public Builder clearSTARTVIRTODO() {
      START_VIRT_ODO = null;
      fieldSetFlags()[9] = false;
      return this;
    }

    /**
      * Gets the value of the 'END_VIRT_ODO' field.
      * @return The value.
      */
    public Double getENDVIRTODO() {
      return END_VIRT_ODO;
    }


    /**
      * Sets the value of the 'END_VIRT_ODO' field.
      * @param value The value of 'END_VIRT_ODO'.
      * @return This builder.
      */
    public Builder setENDVIRTODO(Double value) {
      validate(fields()[10], value);
      this.END_VIRT_ODO = value;
      fieldSetFlags()[10] = true;
      return this;
    }

    /**
      * Checks whether the 'END_VIRT_ODO' field has been set.
      * @return True if the 'END_VIRT_ODO' field has been set, false otherwise.
      */
    public boolean hasENDVIRTODO() {
      return fieldSetFlags()[10];
    }


    /**
      * Clears the value of the 'END_VIRT_ODO' field.
      * @return This builder.
      */
    public Builder clearENDVIRTODO() {
      END_VIRT_ODO = null;
      fieldSetFlags()[10] = false;
      return this;
    }

    /**
      * Gets the value of the 'START_REAL_ODO' field.
      * @return The value.
      */
    public Double getSTARTREALODO() {
      return START_REAL_ODO;
    }


    /**
      * Sets the value of the 'START_REAL_ODO' field.
      * @param value The value of 'START_REAL_ODO'.
      * @return This builder.
      */
    public Builder setSTARTREALODO(Double value) {
      validate(fields()[11], value);
      this.START_REAL_ODO = value;
      fieldSetFlags()[11] = true;
      return this;
    }

    /**
      * Checks whether the 'START_REAL_ODO' field has been set.
      * @return True if the 'START_REAL_ODO' field has been set, false otherwise.
      */
    public boolean hasSTARTREALODO() {
      return fieldSetFlags()[11];
    }


    /**
      * Clears the value of the 'START_REAL_ODO' field.
      * @return This builder.
      */
    public Builder clearSTARTREALODO() {
      START_REAL_ODO = null;
      fieldSetFlags()[11] = false;
      return this;
    }

    /**
      * Gets the value of the 'END_REAL_ODO' field.
      * @return The value.
      */
    public Double getENDREALODO() {
      return END_REAL_ODO;
    }


    /**
      * Sets the value of the 'END_REAL_ODO' field.
      * @param value The value of 'END_REAL_ODO'.
      * @return This builder.
      */
    public Builder setENDREALODO(Double value) {
      validate(fields()[12], value);
      this.END_REAL_ODO = value;
      fieldSetFlags()[12] = true;
      return this;
    }

    /**
      * Checks whether the 'END_REAL_ODO' field has been set.
      * @return True if the 'END_REAL_ODO' field has been set, false otherwise.
      */
    public boolean hasENDREALODO() {
      return fieldSetFlags()[12];
    }


    /**
      * Clears the value of the 'END_REAL_ODO' field.
      * @return This builder.
      */
    public Builder clearENDREALODO() {
      END_REAL_ODO = null;
      fieldSetFlags()[12] = false;
      return this;
    }

    /**
      * Gets the value of the 'VIRT_DISTANCE' field.
      * @return The value.
      */
    public Double getVIRTDISTANCE() {
      return VIRT_DISTANCE;
    }


    /**
      * Sets the value of the 'VIRT_DISTANCE' field.
      * @param value The value of 'VIRT_DISTANCE'.
      * @return This builder.
      */
    public Builder setVIRTDISTANCE(Double value) {
      validate(fields()[13], value);
      this.VIRT_DISTANCE = value;
      fieldSetFlags()[13] = true;
      return this;
    }

    /**
      * Checks whether the 'VIRT_DISTANCE' field has been set.
      * @return True if the 'VIRT_DISTANCE' field has been set, false otherwise.
      */
    public boolean hasVIRTDISTANCE() {
      return fieldSetFlags()[13];
    }


    /**
      * Clears the value of the 'VIRT_DISTANCE' field.
      * @return This builder.
      */
    public Builder clearVIRTDISTANCE() {
      VIRT_DISTANCE = null;
      fieldSetFlags()[13] = false;
      return this;
    }

    /**
      * Gets the value of the 'REAL_DISTANCE' field.
      * @return The value.
      */
    public Double getREALDISTANCE() {
      return REAL_DISTANCE;
    }


    /**
      * Sets the value of the 'REAL_DISTANCE' field.
      * @param value The value of 'REAL_DISTANCE'.
      * @return This builder.
      */
    public Builder setREALDISTANCE(Double value) {
      validate(fields()[14], value);
      this.REAL_DISTANCE = value;
      fieldSetFlags()[14] = true;
      return this;
    }

    /**
      * Checks whether the 'REAL_DISTANCE' field has been set.
      * @return True if the 'REAL_DISTANCE' field has been set, false otherwise.
      */
    public boolean hasREALDISTANCE() {
      return fieldSetFlags()[14];
    }


    /**
      * Clears the value of the 'REAL_DISTANCE' field.
      * @return This builder.
      */
    public Builder clearREALDISTANCE() {
      REAL_DISTANCE = null;
      fieldSetFlags()[14] = false;
      return this;
    }

    /**
      * Gets the value of the 'VIRT_TOTAL_DISTANCE' field.
      * @return The value.
      */
    public Double getVIRTTOTALDISTANCE() {
      return VIRT_TOTAL_DISTANCE;
    }


    /**
      * Sets the value of the 'VIRT_TOTAL_DISTANCE' field.
      * @param value The value of 'VIRT_TOTAL_DISTANCE'.
      * @return This builder.
      */
    public Builder setVIRTTOTALDISTANCE(Double value) {
      validate(fields()[15], value);
      this.VIRT_TOTAL_DISTANCE = value;
      fieldSetFlags()[15] = true;
      return this;
    }

    /**
      * Checks whether the 'VIRT_TOTAL_DISTANCE' field has been set.
      * @return True if the 'VIRT_TOTAL_DISTANCE' field has been set, false otherwise.
      */
    public boolean hasVIRTTOTALDISTANCE() {
      return fieldSetFlags()[15];
    }


    /**
      * Clears the value of the 'VIRT_TOTAL_DISTANCE' field.
      * @return This builder.
      */
    public Builder clearVIRTTOTALDISTANCE() {
      VIRT_TOTAL_DISTANCE = null;
      fieldSetFlags()[15] = false;
      return this;
    }

    /**
      * Gets the value of the 'REAL_TOTAL_DISTANCE' field.
      * @return The value.
      */
    public Double getREALTOTALDISTANCE() {
      return REAL_TOTAL_DISTANCE;
    }


    /**
      * Sets the value of the 'REAL_TOTAL_DISTANCE' field.
      * @param value The value of 'REAL_TOTAL_DISTANCE'.
      * @return This builder.
      */
    public Builder setREALTOTALDISTANCE(Double value) {
      validate(fields()[16], value);
      this.REAL_TOTAL_DISTANCE = value;
      fieldSetFlags()[16] = true;
      return this;
    }

    /**
      * Checks whether the 'REAL_TOTAL_DISTANCE' field has been set.
      * @return True if the 'REAL_TOTAL_DISTANCE' field has been set, false otherwise.
      */
    public boolean hasREALTOTALDISTANCE() {
      return fieldSetFlags()[16];
    }


    /**
      * Clears the value of the 'REAL_TOTAL_DISTANCE' field.
      * @return This builder.
      */
    public Builder clearREALTOTALDISTANCE() {
      REAL_TOTAL_DISTANCE = null;
      fieldSetFlags()[16] = false;
      return this;
    }

    /**
      * Gets the value of the 'START_FUEL_VOL' field.
      * @return The value.
      */
    public Integer getSTARTFUELVOL() {
      return START_FUEL_VOL;
    }


    /**
      * Sets the value of the 'START_FUEL_VOL' field.
      * @param value The value of 'START_FUEL_VOL'.
      * @return This builder.
      */
    public Builder setSTARTFUELVOL(Integer value) {
      validate(fields()[17], value);
      this.START_FUEL_VOL = value;
      fieldSetFlags()[17] = true;
      return this;
    }

    /**
      * Checks whether the 'START_FUEL_VOL' field has been set.
      * @return True if the 'START_FUEL_VOL' field has been set, false otherwise.
      */
    public boolean hasSTARTFUELVOL() {
      return fieldSetFlags()[17];
    }


    /**
      * Clears the value of the 'START_FUEL_VOL' field.
      * @return This builder.
      */
    public Builder clearSTARTFUELVOL() {
      START_FUEL_VOL = null;
      fieldSetFlags()[17] = false;
      return this;
    }

    /**
      * Gets the value of the 'END_FUEL_VOL' field.
      * @return The value.
      */
    public Integer getENDFUELVOL() {
      return END_FUEL_VOL;
    }


    /**
      * Sets the value of the 'END_FUEL_VOL' field.
      * @param value The value of 'END_FUEL_VOL'.
      * @return This builder.
      */
    public Builder setENDFUELVOL(Integer value) {
      validate(fields()[18], value);
      this.END_FUEL_VOL = value;
      fieldSetFlags()[18] = true;
      return this;
    }

    /**
      * Checks whether the 'END_FUEL_VOL' field has been set.
      * @return True if the 'END_FUEL_VOL' field has been set, false otherwise.
      */
    public boolean hasENDFUELVOL() {
      return fieldSetFlags()[18];
    }


    /**
      * Clears the value of the 'END_FUEL_VOL' field.
      * @return This builder.
      */
    public Builder clearENDFUELVOL() {
      END_FUEL_VOL = null;
      fieldSetFlags()[18] = false;
      return this;
    }

    /**
      * Gets the value of the 'START_FUEL_LEVEL' field.
      * @return The value.
      */
    public Double getSTARTFUELLEVEL() {
      return START_FUEL_LEVEL;
    }


    /**
      * Sets the value of the 'START_FUEL_LEVEL' field.
      * @param value The value of 'START_FUEL_LEVEL'.
      * @return This builder.
      */
    public Builder setSTARTFUELLEVEL(Double value) {
      validate(fields()[19], value);
      this.START_FUEL_LEVEL = value;
      fieldSetFlags()[19] = true;
      return this;
    }

    /**
      * Checks whether the 'START_FUEL_LEVEL' field has been set.
      * @return True if the 'START_FUEL_LEVEL' field has been set, false otherwise.
      */
    public boolean hasSTARTFUELLEVEL() {
      return fieldSetFlags()[19];
    }


    /**
      * Clears the value of the 'START_FUEL_LEVEL' field.
      * @return This builder.
      */
    public Builder clearSTARTFUELLEVEL() {
      START_FUEL_LEVEL = null;
      fieldSetFlags()[19] = false;
      return this;
    }

    /**
      * Gets the value of the 'END_FUEL_LEVEL' field.
      * @return The value.
      */
    public Double getENDFUELLEVEL() {
      return END_FUEL_LEVEL;
    }


    /**
      * Sets the value of the 'END_FUEL_LEVEL' field.
      * @param value The value of 'END_FUEL_LEVEL'.
      * @return This builder.
      */
    public Builder setENDFUELLEVEL(Double value) {
      validate(fields()[20], value);
      this.END_FUEL_LEVEL = value;
      fieldSetFlags()[20] = true;
      return this;
    }

    /**
      * Checks whether the 'END_FUEL_LEVEL' field has been set.
      * @return True if the 'END_FUEL_LEVEL' field has been set, false otherwise.
      */
    public boolean hasENDFUELLEVEL() {
      return fieldSetFlags()[20];
    }


    /**
      * Clears the value of the 'END_FUEL_LEVEL' field.
      * @return This builder.
      */
    public Builder clearENDFUELLEVEL() {
      END_FUEL_LEVEL = null;
      fieldSetFlags()[20] = false;
      return this;
    }

    /**
      * Gets the value of the 'FUEL_CONSUMPTION' field.
      * @return The value.
      */
    public Integer getFUELCONSUMPTION() {
      return FUEL_CONSUMPTION;
    }


    /**
      * Sets the value of the 'FUEL_CONSUMPTION' field.
      * @param value The value of 'FUEL_CONSUMPTION'.
      * @return This builder.
      */
    public Builder setFUELCONSUMPTION(Integer value) {
      validate(fields()[21], value);
      this.FUEL_CONSUMPTION = value;
      fieldSetFlags()[21] = true;
      return this;
    }

    /**
      * Checks whether the 'FUEL_CONSUMPTION' field has been set.
      * @return True if the 'FUEL_CONSUMPTION' field has been set, false otherwise.
      */
    public boolean hasFUELCONSUMPTION() {
      return fieldSetFlags()[21];
    }


    /**
      * Clears the value of the 'FUEL_CONSUMPTION' field.
      * @return This builder.
      */
    public Builder clearFUELCONSUMPTION() {
      FUEL_CONSUMPTION = null;
      fieldSetFlags()[21] = false;
      return this;
    }

    /**
      * Gets the value of the 'TOTAL_FUEL_CONSUMPTION' field.
      * @return The value.
      */
    public Integer getTOTALFUELCONSUMPTION() {
      return TOTAL_FUEL_CONSUMPTION;
    }


    /**
      * Sets the value of the 'TOTAL_FUEL_CONSUMPTION' field.
      * @param value The value of 'TOTAL_FUEL_CONSUMPTION'.
      * @return This builder.
      */
    public Builder setTOTALFUELCONSUMPTION(Integer value) {
      validate(fields()[22], value);
      this.TOTAL_FUEL_CONSUMPTION = value;
      fieldSetFlags()[22] = true;
      return this;
    }

    /**
      * Checks whether the 'TOTAL_FUEL_CONSUMPTION' field has been set.
      * @return True if the 'TOTAL_FUEL_CONSUMPTION' field has been set, false otherwise.
      */
    public boolean hasTOTALFUELCONSUMPTION() {
      return fieldSetFlags()[22];
    }


    /**
      * Clears the value of the 'TOTAL_FUEL_CONSUMPTION' field.
      * @return This builder.
      */
    public Builder clearTOTALFUELCONSUMPTION() {
      TOTAL_FUEL_CONSUMPTION = null;
      fieldSetFlags()[22] = false;
      return this;
    }

    /**
      * Gets the value of the 'VIRT_FUEL_EFFICIENCY' field.
      * @return The value.
      */
    public Double getVIRTFUELEFFICIENCY() {
      return VIRT_FUEL_EFFICIENCY;
    }


    /**
      * Sets the value of the 'VIRT_FUEL_EFFICIENCY' field.
      * @param value The value of 'VIRT_FUEL_EFFICIENCY'.
      * @return This builder.
      */
    public Builder setVIRTFUELEFFICIENCY(Double value) {
      validate(fields()[23], value);
      this.VIRT_FUEL_EFFICIENCY = value;
      fieldSetFlags()[23] = true;
      return this;
    }

    /**
      * Checks whether the 'VIRT_FUEL_EFFICIENCY' field has been set.
      * @return True if the 'VIRT_FUEL_EFFICIENCY' field has been set, false otherwise.
      */
    public boolean hasVIRTFUELEFFICIENCY() {
      return fieldSetFlags()[23];
    }


    /**
      * Clears the value of the 'VIRT_FUEL_EFFICIENCY' field.
      * @return This builder.
      */
    public Builder clearVIRTFUELEFFICIENCY() {
      VIRT_FUEL_EFFICIENCY = null;
      fieldSetFlags()[23] = false;
      return this;
    }

    /**
      * Gets the value of the 'REAL_FUEL_EFFICIENCY' field.
      * @return The value.
      */
    public Double getREALFUELEFFICIENCY() {
      return REAL_FUEL_EFFICIENCY;
    }


    /**
      * Sets the value of the 'REAL_FUEL_EFFICIENCY' field.
      * @param value The value of 'REAL_FUEL_EFFICIENCY'.
      * @return This builder.
      */
    public Builder setREALFUELEFFICIENCY(Double value) {
      validate(fields()[24], value);
      this.REAL_FUEL_EFFICIENCY = value;
      fieldSetFlags()[24] = true;
      return this;
    }

    /**
      * Checks whether the 'REAL_FUEL_EFFICIENCY' field has been set.
      * @return True if the 'REAL_FUEL_EFFICIENCY' field has been set, false otherwise.
      */
    public boolean hasREALFUELEFFICIENCY() {
      return fieldSetFlags()[24];
    }


    /**
      * Clears the value of the 'REAL_FUEL_EFFICIENCY' field.
      * @return This builder.
      */
    public Builder clearREALFUELEFFICIENCY() {
      REAL_FUEL_EFFICIENCY = null;
      fieldSetFlags()[24] = false;
      return this;
    }

    /**
      * Gets the value of the 'AVG_FUEL_EFFICIENCY' field.
      * @return The value.
      */
    public Double getAVGFUELEFFICIENCY() {
      return AVG_FUEL_EFFICIENCY;
    }


    /**
      * Sets the value of the 'AVG_FUEL_EFFICIENCY' field.
      * @param value The value of 'AVG_FUEL_EFFICIENCY'.
      * @return This builder.
      */
    public Builder setAVGFUELEFFICIENCY(Double value) {
      validate(fields()[25], value);
      this.AVG_FUEL_EFFICIENCY = value;
      fieldSetFlags()[25] = true;
      return this;
    }

    /**
      * Checks whether the 'AVG_FUEL_EFFICIENCY' field has been set.
      * @return True if the 'AVG_FUEL_EFFICIENCY' field has been set, false otherwise.
      */
    public boolean hasAVGFUELEFFICIENCY() {
      return fieldSetFlags()[25];
    }


    /**
      * Clears the value of the 'AVG_FUEL_EFFICIENCY' field.
      * @return This builder.
      */
    public Builder clearAVGFUELEFFICIENCY() {
      AVG_FUEL_EFFICIENCY = null;
      fieldSetFlags()[25] = false;
      return this;
    }

    /**
      * Gets the value of the 'HARSH_EVENTS' field.
      * @return The value.
      */
    public List<ReportTripHarshEventsRecord> getHARSHEVENTS() {
      return HARSH_EVENTS;
    }


    /**
      * Sets the value of the 'HARSH_EVENTS' field.
      * @param value The value of 'HARSH_EVENTS'.
      * @return This builder.
      */
    public Builder setHARSHEVENTS(List<ReportTripHarshEventsRecord> value) {
      // The list is stored by reference. validate rejects null because the field is a plain array
      // with no default.
      validate(fields()[26], value);
      this.HARSH_EVENTS = value;
      fieldSetFlags()[26] = true;
      return this;
    }

    /**
      * Checks whether the 'HARSH_EVENTS' field has been set.
      * @return True if the 'HARSH_EVENTS' field has been set, false otherwise.
      */
    public boolean hasHARSHEVENTS() {
      return fieldSetFlags()[26];
    }


    /**
      * Clears the value of the 'HARSH_EVENTS' field.
      * @return This builder.
      */
    public Builder clearHARSHEVENTS() {
      HARSH_EVENTS = null;
      fieldSetFlags()[26] = false;
      return this;
    }

    /**
      * Gets the value of the 'IDLING_EVENTS' field.
      * @return The value.
      */
    public List<ReportTripIdlingEventsRecord> getIDLINGEVENTS() {
      return IDLING_EVENTS;
    }


    /**
      * Sets the value of the 'IDLING_EVENTS' field.
      * @param value The value of 'IDLING_EVENTS'.
      * @return This builder.
      */
    public Builder setIDLINGEVENTS(List<ReportTripIdlingEventsRecord> value) {
      // The list is stored by reference. validate rejects null because the field is a plain array
      // with no default.
      validate(fields()[27], value);
      this.IDLING_EVENTS = value;
      fieldSetFlags()[27] = true;
      return this;
    }

    /**
      * Checks whether the 'IDLING_EVENTS' field has been set.
      * @return True if the 'IDLING_EVENTS' field has been set, false otherwise.
      */
    public boolean hasIDLINGEVENTS() {
      return fieldSetFlags()[27];
    }


    /**
      * Clears the value of the 'IDLING_EVENTS' field.
      * @return This builder.
      */
    public Builder clearIDLINGEVENTS() {
      IDLING_EVENTS = null;
      fieldSetFlags()[27] = false;
      return this;
    }

    /**
      * Gets the value of the 'IDLING_FUEL_CONSUMPTION' field.
      * @return The value.
      */
    public Integer getIDLINGFUELCONSUMPTION() {
      return IDLING_FUEL_CONSUMPTION;
    }


    /**
      * Sets the value of the 'IDLING_FUEL_CONSUMPTION' field.
      * @param value The value of 'IDLING_FUEL_CONSUMPTION'.
      * @return This builder.
      */
    public Builder setIDLINGFUELCONSUMPTION(Integer value) {
      validate(fields()[28], value);
      this.IDLING_FUEL_CONSUMPTION = value;
      fieldSetFlags()[28] = true;
      return this;
    }

    /**
      * Checks whether the 'IDLING_FUEL_CONSUMPTION' field has been set.
      * @return True if the 'IDLING_FUEL_CONSUMPTION' field has been set, false otherwise.
      */
    public boolean hasIDLINGFUELCONSUMPTION() {
      return fieldSetFlags()[28];
    }


    /**
      * Clears the value of the 'IDLING_FUEL_CONSUMPTION' field.
      * @return This builder.
      */
    public Builder clearIDLINGFUELCONSUMPTION() {
      IDLING_FUEL_CONSUMPTION = null;
      fieldSetFlags()[28] = false;
      return this;
    }

    /**
      * Gets the value of the 'MAX_SPEED' field.
      * @return The value.
      */
    public Double getMAXSPEED() {
      return MAX_SPEED;
    }


    /**
      * Sets the value of the 'MAX_SPEED' field.
      * @param value The value of 'MAX_SPEED'.
      * @return This builder.
      */
    public Builder setMAXSPEED(Double value) {
      validate(fields()[29], value);
      this.MAX_SPEED = value;
      fieldSetFlags()[29] = true;
      return this;
    }

    /**
      * Checks whether the 'MAX_SPEED' field has been set.
      * @return True if the 'MAX_SPEED' field has been set, false otherwise.
      */
    public boolean hasMAXSPEED() {
      return fieldSetFlags()[29];
    }


    /**
      * Clears the value of the 'MAX_SPEED' field.
      * @return This builder.
      */
    public Builder clearMAXSPEED() {
      MAX_SPEED = null;
      fieldSetFlags()[29] = false;
      return this;
    }

    /**
      * Gets the value of the 'MAX_RPM' field.
      * @return The value.
      */
    public Double getMAXRPM() {
      return MAX_RPM;
    }


    /**
      * Sets the value of the 'MAX_RPM' field.
      * @param value The value of 'MAX_RPM'.
      * @return This builder.
      */
    public Builder setMAXRPM(Double value) {
      validate(fields()[30], value);
      this.MAX_RPM = value;
      fieldSetFlags()[30] = true;
      return this;
    }

    /**
      * Checks whether the 'MAX_RPM' field has been set.
      * @return True if the 'MAX_RPM' field has been set, false otherwise.
      */
    public boolean hasMAXRPM() {
      return fieldSetFlags()[30];
    }


    /**
      * Clears the value of the 'MAX_RPM' field.
      * @return This builder.
      */
    public Builder clearMAXRPM() {
      MAX_RPM = null;
      fieldSetFlags()[30] = false;
      return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ReportVehicleTripRecord build() {
      // Any failure here is rethrown as AvroRuntimeException. The usual case is defaultValue on an
      // unset field that has no schema default: DEV_TIME, the three GPS records, HARSH_EVENTS or
      // IDLING_EVENTS.
      try {
        // The record is filled in index order. An exception partway through discards it, so no
        // half-built record escapes.
        ReportVehicleTripRecord record = new ReportVehicleTripRecord();
        // Unset nullable fields receive their schema default of null. Set fields keep the exact
        // reference held by the builder, without a copy.
        record.DEV_TIME = fieldSetFlags()[0] ? this.DEV_TIME : (CharSequence) defaultValue(fields()[0]);
        // An active nested builder wins over any stored value. It is built now, so its own missing
        // required fields fail this build as well.
        if (GPS_TELEMETRYBuilder != null) {
          record.GPS_TELEMETRY = this.GPS_TELEMETRYBuilder.build();
        } else {
          record.GPS_TELEMETRY = fieldSetFlags()[1] ? this.GPS_TELEMETRY : (GpsTelemetryRecord) defaultValue(fields()[1]);
        }
        // The map and the lists below are handed over by reference. Reusing this builder after
        // build() shares those objects with the returned record.
        record.TELEMETRY = fieldSetFlags()[2] ? this.TELEMETRY : (Map<CharSequence,Object>) defaultValue(fields()[2]);
        record.START_TIME = fieldSetFlags()[3] ? this.START_TIME : (CharSequence) defaultValue(fields()[3]);
        record.END_TIME = fieldSetFlags()[4] ? this.END_TIME : (CharSequence) defaultValue(fields()[4]);
        record.DURATION = fieldSetFlags()[5] ? this.DURATION : (Double) defaultValue(fields()[5]);
        record.TOTAL_DURATION = fieldSetFlags()[6] ? this.TOTAL_DURATION : (Double) defaultValue(fields()[6]);
        if (START_GPS_TELEMETRYBuilder != null) {
          record.START_GPS_TELEMETRY = this.START_GPS_TELEMETRYBuilder.build();
        } else {
          record.START_GPS_TELEMETRY = fieldSetFlags()[7] ? this.START_GPS_TELEMETRY : (GpsTelemetryRecord) defaultValue(fields()[7]);
        }
        if (END_GPS_TELEMETRYBuilder != null) {
          record.END_GPS_TELEMETRY = this.END_GPS_TELEMETRYBuilder.build();
        } else {
          record.END_GPS_TELEMETRY = fieldSetFlags()[8] ? this.END_GPS_TELEMETRY : (GpsTelemetryRecord) defaultValue(fields()[8]);
        }
        record.START_VIRT_ODO = fieldSetFlags()[9] ? this.START_VIRT_ODO : (Double) defaultValue(fields()[9]);
        record.END_VIRT_ODO = fieldSetFlags()[10] ? this.END_VIRT_ODO : (Double) defaultValue(fields()[10]);
        record.START_REAL_ODO = fieldSetFlags()[11] ? this.START_REAL_ODO : (Double) defaultValue(fields()[11]);
        record.END_REAL_ODO = fieldSetFlags()[12] ? this.END_REAL_ODO : (Double) defaultValue(fields()[12]);
        record.VIRT_DISTANCE = fieldSetFlags()[13] ? this.VIRT_DISTANCE : (Double) defaultValue(fields()[13]);
        record.REAL_DISTANCE = fieldSetFlags()[14] ? this.REAL_DISTANCE : (Double) defaultValue(fields()[14]);
        record.VIRT_TOTAL_DISTANCE = fieldSetFlags()[15] ? this.VIRT_TOTAL_DISTANCE : (Double) defaultValue(fields()[15]);
        record.REAL_TOTAL_DISTANCE = fieldSetFlags()[16] ? this.REAL_TOTAL_DISTANCE : (Double) defaultValue(fields()[16]);
        record.START_FUEL_VOL = fieldSetFlags()[17] ? this.START_FUEL_VOL : (Integer) defaultValue(fields()[17]);
        record.END_FUEL_VOL = fieldSetFlags()[18] ? this.END_FUEL_VOL : (Integer) defaultValue(fields()[18]);
        record.START_FUEL_LEVEL = fieldSetFlags()[19] ? this.START_FUEL_LEVEL : (Double) defaultValue(fields()[19]);
        record.END_FUEL_LEVEL = fieldSetFlags()[20] ? this.END_FUEL_LEVEL : (Double) defaultValue(fields()[20]);
        record.FUEL_CONSUMPTION = fieldSetFlags()[21] ? this.FUEL_CONSUMPTION : (Integer) defaultValue(fields()[21]);
        record.TOTAL_FUEL_CONSUMPTION = fieldSetFlags()[22] ? this.TOTAL_FUEL_CONSUMPTION : (Integer) defaultValue(fields()[22]);
        record.VIRT_FUEL_EFFICIENCY = fieldSetFlags()[23] ? this.VIRT_FUEL_EFFICIENCY : (Double) defaultValue(fields()[23]);
        record.REAL_FUEL_EFFICIENCY = fieldSetFlags()[24] ? this.REAL_FUEL_EFFICIENCY : (Double) defaultValue(fields()[24]);
        record.AVG_FUEL_EFFICIENCY = fieldSetFlags()[25] ? this.AVG_FUEL_EFFICIENCY : (Double) defaultValue(fields()[25]);
        record.HARSH_EVENTS = fieldSetFlags()[26] ? this.HARSH_EVENTS : (List<ReportTripHarshEventsRecord>) defaultValue(fields()[26]);
        record.IDLING_EVENTS = fieldSetFlags()[27] ? this.IDLING_EVENTS : (List<ReportTripIdlingEventsRecord>) defaultValue(fields()[27]);
        record.IDLING_FUEL_CONSUMPTION = fieldSetFlags()[28] ? this.IDLING_FUEL_CONSUMPTION : (Integer) defaultValue(fields()[28]);
        record.MAX_SPEED = fieldSetFlags()[29] ? this.MAX_SPEED : (Double) defaultValue(fields()[29]);
        record.MAX_RPM = fieldSetFlags()[30] ? this.MAX_RPM : (Double) defaultValue(fields()[30]);
        return record;
      } catch (Exception e) {
        throw new AvroRuntimeException(e);
      }
    }
  }

  /**
   * Used by writeExternal for Java serialization. The bytes carry no schema, so readExternal must
   * read them with the same SCHEMA$.
   */
  private static final DatumWriter<ReportVehicleTripRecord>
    WRITER$ = (DatumWriter<ReportVehicleTripRecord>)MODEL$.createDatumWriter(SCHEMA$);  @Override public void writeExternal(ObjectOutput out)
    throws IOException {
    // Writes the plain binary body without the single-object header, so this output is not
    // readable by fromByteBuffer.
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  /**
   * Reader and writer schema are both SCHEMA$. Data written under a different field layout is
   * misread or fails rather than being resolved.
   */
  private static final DatumReader<ReportVehicleTripRecord>
    READER$ = (DatumReader<ReportVehicleTripRecord>)MODEL$.createDatumReader(SCHEMA$);  @Override public void readExternal(ObjectInput in)
    throws IOException {
    // Decodes into this instance, overwriting its fields in index order through put.
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
