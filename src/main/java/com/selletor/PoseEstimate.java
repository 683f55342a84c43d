/*
 * Serializes and deserializes a Thrift struct of 24 numbered fields: two nested structs, an enum,
 * two strings, an int, a long and 17 doubles. It also supports copying, equality, ordering and
 * printing. Presence is tracked in two ways. Reference fields count as set when non-null, and each
 * of the 19 primitive fields owns one bit of setFields, which read turns on and which write,
 * deepEquals, compareToTyped and toString consult. read fills fields by id in whatever order the
 * input sends them and calls validate at the end, while write calls validate first and emits
 * fields in ascending id order.
 */
package com.selletor;
import org.apache.thrift.meta_data.EnumMetaData; import org.apache.thrift.meta_data.FieldMetaData; import org.apache.thrift.meta_data.FieldValueMetaData; import org.apache.thrift.meta_data.StructMetaData; import org.apache.thrift.TBaseHelper; import org.apache.thrift.TException; import org.apache.thrift.protocol.TField; import org.apache.thrift.protocol.TProtocol; import org.apache.thrift.protocol.TProtocolUtil; import org.apache.thrift.protocol.TStruct;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.thrift.TEnum;

/**
 * Every field is public, so callers may assign values directly. For a primitive field that leaves
 * its presence bit untouched; only the matching set...IsSet(true) call makes its isSet getter
 * report true. compareToTyped reads those bits for every field, while write, deepEquals and
 * toString read them only for the optional ones. Reference fields need no such call, since being
 * non-null is their presence.
 */
public class PoseEstimate implements Struct, Serializable, Cloneable {
   // Thrift: struct PoseEstimate

   private static final TStruct STRUCT_DESC = new TStruct("PoseEstimate");
   /**
    * Each descriptor pairs a wire name with a Thrift type code and a field id, and write hands it
    * to writeFieldBegin. Here 12 is Thrift's struct type and 1 the id, so userPosition goes out as
    * a nested struct under id 1.
    */
   private static final TField USER_POSITION_FIELD_DESC = new TField("userPosition", (byte)12, (short)1);
   /**
    * Ids do not follow declaration order: latLonPosition is field 10, so write emits it after
    * DEPRECATED_accuracyRadius (id 9) and before gainDbm (id 11).
    */
   private static final TField LAT_LON_POSITION_FIELD_DESC = new TField("latLonPosition", (byte)12, (short)10);
   /**
    * Type code 4 is Thrift's double, used by every double field below. If a field with this id
    * arrives under any other type, read skips it instead of storing it.
    */
   private static final TField DEPRECATED_ON_FLOOR_PROBABILITY_FIELD_DESC = new TField("DEPRECATED_onFloorProbability", (byte)4, (short)12);
   private static final TField DEPRECATED_ACCURACY_RADIUS_FIELD_DESC = new TField("DEPRECATED_accuracyRadius", (byte)4, (short)9);
   private static final TField USER_HEADING_FIELD_DESC = new TField("userHeading", (byte)4, (short)2);
   private static final TField SCREEN_HEADING_FIELD_DESC = new TField("screenHeading", (byte)4, (short)3);
   /**
    * walking travels as type 8, a 32-bit integer, carrying the enum's numeric value rather than
    * its name.
    */
   private static final TField WALKING_FIELD_DESC = new TField("walking", (byte)8, (short)4);
   private static final TField DEPRECATED_FLOOR_INDEX_FIELD_DESC = new TField("DEPRECATED_floorIndex", (byte)8, (short)7);
   /**
    * Type 11 is Thrift's string type, used for both floor identifier fields.
    */
   private static final TField DEPRECATED_FLOORPLAN_ID_FIELD_DESC = new TField("DEPRECATED_floorplanId", (byte)11, (short)8);
   private static final TField FLOOR_ID_FIELD_DESC = new TField("floorId", (byte)11, (short)6);
   /**
    * measuredHeading is field 5, a double that is written on every write.
    */
   private static final TField MEASURED_HEADING_FIELD_DESC = new TField("measuredHeading", (byte)4, (short)5);
   private static final TField GAIN_DBM_FIELD_DESC = new TField("gainDbm", (byte)4, (short)11);
   private static final TField SIGMA_DIST_FIELD_DESC = new TField("sigmaDist", (byte)4, (short)13);
   private static final TField COMPOUND_CONFIDENCE_FIELD_DESC = new TField("compoundConfidence", (byte)4, (short)14);
   private static final TField PROBABILITY_ON_MAPPED_LOCATION_FIELD_DESC = new TField("probabilityOnMappedLocation", (byte)4, (short)15);
   private static final TField PROBABILITY_ON_FLOOR_ID_FIELD_DESC = new TField("probabilityOnFloorId", (byte)4, (short)16);
   private static final TField PROBABILITY_INLIER_FIELD_DESC = new TField("probabilityInlier", (byte)4, (short)17);
   private static final TField DEPRECATED_PROBABILITY_RADIUS_INTERVAL_FIELD_DESC = new TField("DEPRECATED_probabilityRadiusInterval", (byte)4, (short)18);
   /**
    * The four floorplan coordinate descriptors, ids 19 to 22, are all doubles that write emits
    * unconditionally.
    */
   private static final TField SCALED_FLOORPLAN_XFIELD_DESC = new TField("scaledFloorplanX", (byte)4, (short)19);
   private static final TField SCALED_FLOORPLAN_YFIELD_DESC = new TField("scaledFloorplanY", (byte)4, (short)20);
   private static final TField ORIG_FLOORPLAN_XFIELD_DESC = new TField("origFloorplanX", (byte)4, (short)21);
   private static final TField ORIG_FLOORPLAN_YFIELD_DESC = new TField("origFloorplanY", (byte)4, (short)22);
   /**
    * origFloorplanSigmaDist is field 23 and is optional, unlike the four coordinates before it.
    */
   private static final TField ORIG_FLOORPLAN_SIGMA_DIST_FIELD_DESC = new TField("origFloorplanSigmaDist", (byte)4, (short)23);
   /**
    * Type 10 is Thrift's 64-bit integer, and 24 is the highest id in the struct.
    */
   private static final TField TIMESTAMP_NANOS_FIELD_DESC = new TField("timestampNanos", (byte)10, (short)24);
   /**
    * Nested struct with no presence bit: null means absent, and write omits it then.
    */
   public Point2d userPosition;
   public LatLon latLonPosition;
   /**
    * Optional double tracked by bit 17 of setFields; write and toString include it only while that
    * bit is set.
    */
   public double DEPRECATED_onFloorProbability;
   public double DEPRECATED_accuracyRadius;
   /**
    * Tracked by bit 0, but as a default-requirement field it is written and compared by value
    * whether or not the bit is set.
    */
   public double userHeading;
   public double screenHeading;
   /**
    * Enum-valued field where null means absent; a present value is encoded as an i32 through
    * getValue.
    */
   public WalkingState walking;
   /**
    * Optional int tracked by bit 18. Its zero default cannot be told apart from a real 0 except
    * through that bit.
    */
   public int DEPRECATED_floorIndex;
   public String DEPRECATED_floorplanId;
   /**
    * Null means absent. read assigns it without touching setFields, because a string carries its
    * presence in the reference itself.
    */
   public String floorId;
   public double measuredHeading;
   public double gainDbm;
   /**
    * Bit 5. It is written on every write as field 13, so its 0.0 default is sent even when never
    * assigned.
    */
   public double sigmaDist;
   public double compoundConfidence;
   /**
    * Bit 7. It is one of three probability doubles with bits 7, 8 and 9, all written
    * unconditionally.
    */
   public double probabilityOnMappedLocation;
   public double probabilityOnFloorId;
   public double probabilityInlier;
   public double DEPRECATED_probabilityRadiusInterval;
   /**
    * Bit 11; a default-requirement double sent as field 19.
    */
   public double scaledFloorplanX;
   public double scaledFloorplanY;
   public double origFloorplanX;
   public double origFloorplanY;
   /**
    * Optional double tracked by bit 15, sent as field 23 only while that bit is set.
    */
   public double origFloorplanSigmaDist;
   /**
    * Optional 64-bit value tracked by bit 16, written as field 24 only while the bit is set.
    */
   public long timestampNanos;
   /**
    * One bit per primitive field, 19 in all. Bits 0 to 16 cover, in order: userHeading,
    * screenHeading, measuredHeading, DEPRECATED_accuracyRadius, gainDbm, sigmaDist,
    * compoundConfidence, the three probability fields, DEPRECATED_probabilityRadiusInterval, the
    * four floorplan coordinates, origFloorplanSigmaDist and timestampNanos. Bit 17 is
    * DEPRECATED_onFloorProbability and bit 18 is DEPRECATED_floorIndex. Each index is hard-coded
    * in its getter and setter. The 19 passed to the constructors is only an initial capacity,
    * since a BitSet grows as bits are set.
    */
   private BitSet setFields;
   /**
    * Unmodifiable map from each PoseField to its wire name, requirement level and type metadata,
    * filled once by the static block below. Because it wraps an EnumMap, it iterates in PoseField
    * declaration order.
    */
   public static final Map<PoseField, FieldMetaData> FIELD_META_DATA_MAP;


   /**
    * A fresh instance has every bit clear, every double and int at 0 and every reference null. For
    * example, isSetGainDbm() is false here even though write would still emit gainDbm as 0.0.
    */
   public PoseEstimate() {
      this.setFields = new BitSet(19);
   }

   /**
    * Copies other field by field. A null argument throws NullPointerException when other.setFields
    * is read.
    */
   public PoseEstimate(PoseEstimate other) {
      this.setFields = new BitSet(19);
      this.setFields.clear();
      // OR-ing into the just-cleared set copies other's presence bits without sharing its BitSet,
      // so later flag changes on either object do not reach the other.
      this.setFields.or(other.setFields);
      if(other.isSetUserPosition()) {
         // The nested structs get new Point2d and LatLon objects built by their copy constructors
         // from other's values, instead of the copy taking other's references.
         this.userPosition = new Point2d(other.userPosition);
      }

      if(other.isSetLatLonPosition()) {
         this.latLonPosition = new LatLon(other.latLonPosition);
      }

      // Primitive values are copied whether or not their bit is set. The bits came across above,
      // so an unset value keeps both its number and its unset status.
      this.userHeading = other.userHeading;
      this.screenHeading = other.screenHeading;
      if(other.isSetWalking()) {
         // walking and the two strings are shared by reference rather than rebuilt; a String
         // cannot be changed in place.
         this.walking = other.walking;
      }

      this.measuredHeading = other.measuredHeading;
      if(other.isSetFloorId()) {
         this.floorId = other.floorId;
      }

      // Copied even when bit 3 is clear; in that case deepEquals and write ignore the value
      // anyway.
      this.DEPRECATED_accuracyRadius = other.DEPRECATED_accuracyRadius;
      this.gainDbm = other.gainDbm;
      this.sigmaDist = other.sigmaDist;
      this.compoundConfidence = other.compoundConfidence;
      this.probabilityOnMappedLocation = other.probabilityOnMappedLocation;
      this.probabilityOnFloorId = other.probabilityOnFloorId;
      this.probabilityInlier = other.probabilityInlier;
      this.DEPRECATED_probabilityRadiusInterval = other.DEPRECATED_probabilityRadiusInterval;
      this.scaledFloorplanX = other.scaledFloorplanX;
      this.scaledFloorplanY = other.scaledFloorplanY;
      this.origFloorplanX = other.origFloorplanX;
      this.origFloorplanY = other.origFloorplanY;
      this.origFloorplanSigmaDist = other.origFloorplanSigmaDist;
      this.timestampNanos = other.timestampNanos;
      this.DEPRECATED_onFloorProbability = other.DEPRECATED_onFloorProbability;
      this.DEPRECATED_floorIndex = other.DEPRECATED_floorIndex;
      // When other's DEPRECATED_floorplanId is null, the copy's stays null too, which keeps the
      // field absent.
      if(other.isSetDeprecatedFloorplanId()) {
         this.DEPRECATED_floorplanId = other.DEPRECATED_floorplanId;
      }

   }

   /**
    * Gives the same result as the copy constructor, typed as PoseEstimate so callers need no cast.
    */
   public PoseEstimate deepCopy() {
      return new PoseEstimate(this);
   }

   /**
    * Reference fields have no bit: presence is simply non-null, so clearing one means assigning
    * null.
    */
   public boolean isSetUserPosition() {
      return this.userPosition != null;
   }

   public boolean isSetLatLonPosition() {
      return this.latLonPosition != null;
   }

   /**
    * Reads bit 0 only. Assigning userHeading directly does not set the bit, so after
    * pose.userHeading = 90.0 this still returns false until setUserHeadingIsSet(true) is called.
    */
   public boolean isSetUserHeading() {
      return this.setFields.get(0);
   }

   /**
    * Changes only the bit; passing false leaves the stored number in place, and write still emits
    * it because userHeading is a default-requirement field.
    */
   public void setUserHeadingIsSet(boolean __value) {
      this.setFields.set(0, __value);
   }

   public boolean isSetScreenHeading() {
      return this.setFields.get(1);
   }

   public void setScreenHeadingIsSet(boolean __value) {
      this.setFields.set(1, __value);
   }

   /**
    * walking has no bit: a null walking is absent and is left out of write.
    */
   public boolean isSetWalking() {
      return this.walking != null;
   }

   public boolean isSetMeasuredHeading() {
      return this.setFields.get(2);
   }

   public void setMeasuredHeadingIsSet(boolean __value) {
      this.setFields.set(2, __value);
   }

   public boolean isSetFloorId() {
      return this.floorId != null;
   }

   /**
    * Bit 3 decides whether write emits field 9, whether toString prints it and whether deepEquals
    * compares it. With the bit clear, the stored radius is ignored by all three.
    */
   public boolean isSetDeprecatedAccuracyRadius() {
      return this.setFields.get(3);
   }

   public void setDeprecatedAccuracyRadiusIsSet(boolean __value) {
      this.setFields.set(3, __value);
   }

   /**
    * Within this class, only compareToTyped reads bit 4; write, deepEquals and toString treat
    * gainDbm as always present.
    */
   public boolean isSetGainDbm() {
      return this.setFields.get(4);
   }

   public void setGainDbmIsSet(boolean __value) {
      this.setFields.set(4, __value);
   }

   public boolean isSetSigmaDist() {
      return this.setFields.get(5);
   }

   public void setSigmaDistIsSet(boolean __value) {
      this.setFields.set(5, __value);
   }

   public boolean isSetCompoundConfidence() {
      return this.setFields.get(6);
   }

   public void setCompoundConfidenceIsSet(boolean __value) {
      this.setFields.set(6, __value);
   }

   public boolean isSetProbabilityOnMappedLocation() {
      return this.setFields.get(7);
   }

   public void setProbabilityOnMappedLocationIsSet(boolean __value) {
      this.setFields.set(7, __value);
   }

   public boolean isSetProbabilityOnFloorId() {
      return this.setFields.get(8);
   }

   public void setProbabilityOnFloorIdIsSet(boolean __value) {
      this.setFields.set(8, __value);
   }

   public boolean isSetProbabilityInlier() {
      return this.setFields.get(9);
   }

   public void setProbabilityInlierIsSet(boolean __value) {
      this.setFields.set(9, __value);
   }

   /**
    * Bit 10 gates field 18 in write, deepEquals and toString.
    */
   public boolean isSetDeprecatedProbabilityRadiusInterval() {
      return this.setFields.get(10);
   }

   public void setDeprecatedProbabilityRadiusIntervalIsSet(boolean __value) {
      this.setFields.set(10, __value);
   }

   public boolean isSetScaledFloorplanX() {
      return this.setFields.get(11);
   }

   public void setScaledFloorplanXIsSet(boolean __value) {
      this.setFields.set(11, __value);
   }

   public boolean isSetScaledFloorplanY() {
      return this.setFields.get(12);
   }

   public void setScaledFloorplanYIsSet(boolean __value) {
      this.setFields.set(12, __value);
   }

   public boolean isSetOrigFloorplanX() {
      return this.setFields.get(13);
   }

   public void setOrigFloorplanXIsSet(boolean __value) {
      this.setFields.set(13, __value);
   }

   public boolean isSetOrigFloorplanY() {
      return this.setFields.get(14);
   }

   public void setOrigFloorplanYIsSet(boolean __value) {
      this.setFields.set(14, __value);
   }

   /**
    * Bit 15 gates field 23 in write, deepEquals and toString.
    */
   public boolean isSetOrigFloorplanSigmaDist() {
      return this.setFields.get(15);
   }

   public void setOrigFloorplanSigmaDistIsSet(boolean __value) {
      this.setFields.set(15, __value);
   }

   /**
    * Bit 16 gates field 24. A timestamp of 0 with the bit set is still written, while any value
    * with the bit clear is not.
    */
   public boolean isSetTimestampNanos() {
      return this.setFields.get(16);
   }

   public void setTimestampNanosIsSet(boolean __value) {
      this.setFields.set(16, __value);
   }

   /**
    * Bit 17 gates field 12 in write, deepEquals and toString.
    */
   public boolean isSetDeprecatedOnFloorProbability() {
      return this.setFields.get(17);
   }

   public void setDeprecatedOnFloorProbabilityIsSet(boolean __value) {
      this.setFields.set(17, __value);
   }

   /**
    * Bit 18 gates field 7 in write, deepEquals and toString.
    */
   public boolean isSetDeprecatedFloorIndex() {
      return this.setFields.get(18);
   }

   public void setDeprecatedFloorIndexIsSet(boolean __value) {
      this.setFields.set(18, __value);
   }

   /**
    * For this string, presence means non-null only; there is no flag setter to match.
    */
   public boolean isSetDeprecatedFloorplanId() {
      return this.DEPRECATED_floorplanId != null;
   }

   @Override
   public boolean equals(Object that) {
      // Returns false for null or for any non-PoseEstimate, and otherwise defers to deepEquals.
      if(that == null) {
         return false;
      } else {
         return that instanceof PoseEstimate?this.deepEquals((PoseEstimate)that):false;
      }
   }

   /**
    * Walks the fields in a fixed order and returns false at the first difference. Reference fields
    * and optional primitives must agree on presence first, and only the values of present ones are
    * compared. Default-requirement primitives are compared by value alone, with their bits
    * ignored. Doubles are compared with !=, so a NaN never matches and 0.0 matches -0.0.
    */
   public boolean deepEquals(PoseEstimate that) {
      if(that == null) {
         return false;
      } else {
         boolean this_present_userPosition = this.isSetUserPosition();
         boolean that_present_userPosition = that.isSetUserPosition();
         if(this_present_userPosition != that_present_userPosition) {
            return false;
         } else if(this_present_userPosition && !this.userPosition.equalsTo(that.userPosition)) {
            return false;
         } else {
            boolean this_present_latLonPosition = this.isSetLatLonPosition();
            boolean that_present_latLonPosition = that.isSetLatLonPosition();
            if(this_present_latLonPosition != that_present_latLonPosition) {
               return false;
            } else if(this_present_latLonPosition && !this.latLonPosition.isEqualTo(that.latLonPosition)) {
               return false;
            } else if(this.userHeading != that.userHeading) {
               return false;
            } else if(this.screenHeading != that.screenHeading) {
               return false;
            } else {
               boolean this_present_walking = this.isSetWalking();
               boolean that_present_walking = that.isSetWalking();
               if(this_present_walking != that_present_walking) {
                  return false;
               } else if(this_present_walking && !this.walking.equals(that.walking)) {
                  return false;
               } else if(this.measuredHeading != that.measuredHeading) {
                  return false;
               } else {
                  boolean this_present_floorId = this.isSetFloorId();
                  boolean that_present_floorId = that.isSetFloorId();
                  if(this_present_floorId != that_present_floorId) {
                     return false;
                  } else if(this_present_floorId && !this.floorId.equals(that.floorId)) {
                     return false;
                  } else {
                     boolean this_present_DEPRECATED_accuracyRadius = this.isSetDeprecatedAccuracyRadius();
                     boolean that_present_DEPRECATED_accuracyRadius = that.isSetDeprecatedAccuracyRadius();
                     // For optional fields, a set bit on one side and a clear bit on the other
                     // counts as a difference even if the stored numbers agree, for example radius
                     // 0.0 set versus 0.0 unset.
                     if(this_present_DEPRECATED_accuracyRadius != that_present_DEPRECATED_accuracyRadius) {
                        return false;
                     } else if(this_present_DEPRECATED_accuracyRadius && this.DEPRECATED_accuracyRadius != that.DEPRECATED_accuracyRadius) {
                        return false;
                     } else if(this.gainDbm != that.gainDbm) {
                        return false;
                     } else if(this.sigmaDist != that.sigmaDist) {
                        return false;
                     } else if(this.compoundConfidence != that.compoundConfidence) {
                        return false;
                     } else if(this.probabilityOnMappedLocation != that.probabilityOnMappedLocation) {
                        return false;
                     } else if(this.probabilityOnFloorId != that.probabilityOnFloorId) {
                        return false;
                     } else if(this.probabilityInlier != that.probabilityInlier) {
                        return false;
                     } else {
                        boolean this_present_DEPRECATED_probabilityRadiusInterval = this.isSetDeprecatedProbabilityRadiusInterval();
                        boolean that_present_DEPRECATED_probabilityRadiusInterval = that.isSetDeprecatedProbabilityRadiusInterval();
                        if(this_present_DEPRECATED_probabilityRadiusInterval != that_present_DEPRECATED_probabilityRadiusInterval) {
                           return false;
                        } else if(this_present_DEPRECATED_probabilityRadiusInterval && this.DEPRECATED_probabilityRadiusInterval != that.DEPRECATED_probabilityRadiusInterval) {
                           return false;
                        } else if(this.scaledFloorplanX != that.scaledFloorplanX) {
                           // The four floorplan coordinates are compared by value only, like the
                           // other default doubles.
                           return false;
                        } else if(this.scaledFloorplanY != that.scaledFloorplanY) {
                           return false;
                        } else if(this.origFloorplanX != that.origFloorplanX) {
                           return false;
                        } else if(this.origFloorplanY != that.origFloorplanY) {
                           return false;
                        } else {
                           boolean this_present_origFloorplanSigmaDist = this.isSetOrigFloorplanSigmaDist();
                           boolean that_present_origFloorplanSigmaDist = that.isSetOrigFloorplanSigmaDist();
                           if(this_present_origFloorplanSigmaDist != that_present_origFloorplanSigmaDist) {
                              return false;
                           } else if(this_present_origFloorplanSigmaDist && this.origFloorplanSigmaDist != that.origFloorplanSigmaDist) {
                              return false;
                           } else {
                              boolean this_present_timestampNanos = this.isSetTimestampNanos();
                              boolean that_present_timestampNanos = that.isSetTimestampNanos();
                              if(this_present_timestampNanos != that_present_timestampNanos) {
                                 return false;
                              } else if(this_present_timestampNanos && this.timestampNanos != that.timestampNanos) {
                                 return false;
                              } else {
                                 boolean this_present_DEPRECATED_onFloorProbability = this.isSetDeprecatedOnFloorProbability();
                                 boolean that_present_DEPRECATED_onFloorProbability = that.isSetDeprecatedOnFloorProbability();
                                 if(this_present_DEPRECATED_onFloorProbability != that_present_DEPRECATED_onFloorProbability) {
                                    return false;
                                 } else if(this_present_DEPRECATED_onFloorProbability && this.DEPRECATED_onFloorProbability != that.DEPRECATED_onFloorProbability) {
                                    return false;
                                 } else {
                                    boolean this_present_DEPRECATED_floorIndex = this.isSetDeprecatedFloorIndex();
                                    boolean that_present_DEPRECATED_floorIndex = that.isSetDeprecatedFloorIndex();
                                    if(this_present_DEPRECATED_floorIndex != that_present_DEPRECATED_floorIndex) {
                                       return false;
                                    } else if(this_present_DEPRECATED_floorIndex && this.DEPRECATED_floorIndex != that.DEPRECATED_floorIndex) {
                                       return false;
                                    } else {
                                       boolean this_present_DEPRECATED_floorplanId = this.isSetDeprecatedFloorplanId();
                                       boolean that_present_DEPRECATED_floorplanId = that.isSetDeprecatedFloorplanId();
                                       // Last field: differing presence gives false. Otherwise the
                                       // result is true when both are null, and String.equals
                                       // decides when both are present.
                                       return this_present_DEPRECATED_floorplanId != that_present_DEPRECATED_floorplanId?false:!this_present_DEPRECATED_floorplanId || this.DEPRECATED_floorplanId.equals(that.DEPRECATED_floorplanId);
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   @Override
   public int hashCode() {
      // Returns the same value for every instance, which keeps it consistent with equals whatever
      // the fields hold.
      return 0;
   }

   @Override
   public int compareTo(Object other) {
      // Casts without checking, so an argument that is not a PoseEstimate throws
      // ClassCastException. A null argument reaches compareToTyped's class check and throws
      // NullPointerException there.
      return this.compareToTyped((PoseEstimate)other);
   }

   public int compareToTyped(PoseEstimate other) {
      int lastComparison = 0;
      // If either side is a subclass instance, the pair is ordered by class name alone before any
      // field is consulted.
      if(!this.getClass().equals(other.getClass())) {
         return this.getClass().getName().compareTo(other.getClass().getName());
      } else {
         // Boolean.compareTo orders false before true, so an instance missing userPosition sorts
         // before one that has it: unset versus set gives -1, and set versus unset gives 1. Values
         // are compared only when both are set, and the first nonzero result ends the comparison.
         // The same pattern repeats for every field below, primitive bits included.
         lastComparison = Boolean.valueOf(this.isSetUserPosition()).compareTo(Boolean.valueOf(other.isSetUserPosition()));
         if(lastComparison != 0) {
            return lastComparison;
         } else {
            if(this.isSetUserPosition()) {
               // Both sides are non-null here, because presence matched and this side is set.
               lastComparison = TBaseHelper.compareTo(this.userPosition, other.userPosition);
               if(lastComparison != 0) {
                  return lastComparison;
               }
            }

            lastComparison = Boolean.valueOf(this.isSetLatLonPosition()).compareTo(Boolean.valueOf(other.isSetLatLonPosition()));
            if(lastComparison != 0) {
               return lastComparison;
            } else {
               if(this.isSetLatLonPosition()) {
                  lastComparison = TBaseHelper.compareTo(this.latLonPosition, other.latLonPosition);
                  if(lastComparison != 0) {
                     return lastComparison;
                  }
               }

               lastComparison = Boolean.valueOf(this.isSetUserHeading()).compareTo(Boolean.valueOf(other.isSetUserHeading()));
               if(lastComparison != 0) {
                  return lastComparison;
               } else {
                  if(this.isSetUserHeading()) {
                     lastComparison = TBaseHelper.compareTo(this.userHeading, other.userHeading);
                     if(lastComparison != 0) {
                        return lastComparison;
                     }
                  }

                  lastComparison = Boolean.valueOf(this.isSetScreenHeading()).compareTo(Boolean.valueOf(other.isSetScreenHeading()));
                  if(lastComparison != 0) {
                     return lastComparison;
                  } else {
                     if(this.isSetScreenHeading()) {
                        lastComparison = TBaseHelper.compareTo(this.screenHeading, other.screenHeading);
                        if(lastComparison != 0) {
                           return lastComparison;
                        }
                     }

                     lastComparison = Boolean.valueOf(this.isSetWalking()).compareTo(Boolean.valueOf(other.isSetWalking()));
                     if(lastComparison != 0) {
                        return lastComparison;
                     } else {
                        if(this.isSetWalking()) {
                           // Both walking values are non-null at this point, for the same reason.
                           lastComparison = TBaseHelper.compareTo(this.walking, other.walking);
                           if(lastComparison != 0) {
                              return lastComparison;
                           }
                        }

                        lastComparison = Boolean.valueOf(this.isSetMeasuredHeading()).compareTo(Boolean.valueOf(other.isSetMeasuredHeading()));
                        if(lastComparison != 0) {
                           return lastComparison;
                        } else {
                           if(this.isSetMeasuredHeading()) {
                              lastComparison = TBaseHelper.compareTo(this.measuredHeading, other.measuredHeading);
                              if(lastComparison != 0) {
                                 return lastComparison;
                              }
                           }

                           lastComparison = Boolean.valueOf(this.isSetFloorId()).compareTo(Boolean.valueOf(other.isSetFloorId()));
                           if(lastComparison != 0) {
                              return lastComparison;
                           } else {
                              if(this.isSetFloorId()) {
                                 lastComparison = TBaseHelper.compareTo(this.floorId, other.floorId);
                                 if(lastComparison != 0) {
                                    return lastComparison;
                                 }
                              }

                              lastComparison = Boolean.valueOf(this.isSetDeprecatedAccuracyRadius()).compareTo(Boolean.valueOf(other.isSetDeprecatedAccuracyRadius()));
                              if(lastComparison != 0) {
                                 return lastComparison;
                              } else {
                                 if(this.isSetDeprecatedAccuracyRadius()) {
                                    lastComparison = TBaseHelper.compareTo(this.DEPRECATED_accuracyRadius, other.DEPRECATED_accuracyRadius);
                                    if(lastComparison != 0) {
                                       return lastComparison;
                                    }
                                 }

                                 lastComparison = Boolean.valueOf(this.isSetGainDbm()).compareTo(Boolean.valueOf(other.isSetGainDbm()));
                                 if(lastComparison != 0) {
                                    return lastComparison;
                                 } else {
                                    if(this.isSetGainDbm()) {
                                       lastComparison = TBaseHelper.compareTo(this.gainDbm, other.gainDbm);
                                       if(lastComparison != 0) {
                                          return lastComparison;
                                       }
                                    }

                                    lastComparison = Boolean.valueOf(this.isSetSigmaDist()).compareTo(Boolean.valueOf(other.isSetSigmaDist()));
                                    if(lastComparison != 0) {
                                       return lastComparison;
                                    } else {
                                       if(this.isSetSigmaDist()) {
                                          lastComparison = TBaseHelper.compareTo(this.sigmaDist, other.sigmaDist);
                                          if(lastComparison != 0) {
                                             return lastComparison;
                                          }
                                       }

                                       lastComparison = Boolean.valueOf(this.isSetCompoundConfidence()).compareTo(Boolean.valueOf(other.isSetCompoundConfidence()));
                                       if(lastComparison != 0) {
                                          return lastComparison;
                                       } else {
                                          if(this.isSetCompoundConfidence()) {
                                             lastComparison = TBaseHelper.compareTo(this.compoundConfidence, other.compoundConfidence);
                                             if(lastComparison != 0) {
                                                return lastComparison;
                                             }
                                          }

                                          lastComparison = Boolean.valueOf(this.isSetProbabilityOnMappedLocation()).compareTo(Boolean.valueOf(other.isSetProbabilityOnMappedLocation()));
                                          if(lastComparison != 0) {
                                             return lastComparison;
                                          } else {
                                             if(this.isSetProbabilityOnMappedLocation()) {
                                                lastComparison = TBaseHelper.compareTo(this.probabilityOnMappedLocation, other.probabilityOnMappedLocation);
                                                if(lastComparison != 0) {
                                                   return lastComparison;
                                                }
                                             }

                                             lastComparison = Boolean.valueOf(this.isSetProbabilityOnFloorId()).compareTo(Boolean.valueOf(other.isSetProbabilityOnFloorId()));
                                             if(lastComparison != 0) {
                                                return lastComparison;
                                             } else {
                                                if(this.isSetProbabilityOnFloorId()) {
                                                   lastComparison = TBaseHelper.compareTo(this.probabilityOnFloorId, other.probabilityOnFloorId);
                                                   if(lastComparison != 0) {
                                                      return lastComparison;
                                                   }
                                                }

                                                lastComparison = Boolean.valueOf(this.isSetProbabilityInlier()).compareTo(Boolean.valueOf(other.isSetProbabilityInlier()));
                                                if(lastComparison != 0) {
                                                   return lastComparison;
                                                } else {
                                                   if(this.isSetProbabilityInlier()) {
                                                      lastComparison = TBaseHelper.compareTo(this.probabilityInlier, other.probabilityInlier);
                                                      if(lastComparison != 0) {
                                                         return lastComparison;
                                                      }
                                                   }

                                                   lastComparison = Boolean.valueOf(this.isSetDeprecatedProbabilityRadiusInterval()).compareTo(Boolean.valueOf(other.isSetDeprecatedProbabilityRadiusInterval()));
                                                   if(lastComparison != 0) {
                                                      return lastComparison;
                                                   } else {
                                                      if(this.isSetDeprecatedProbabilityRadiusInterval()) {
                                                         lastComparison = TBaseHelper.compareTo(this.DEPRECATED_probabilityRadiusInterval, other.DEPRECATED_probabilityRadiusInterval);
                                                         if(lastComparison != 0) {
                                                            return lastComparison;
                                                         }
                                                      }

                                                      lastComparison = Boolean.valueOf(this.isSetScaledFloorplanX()).compareTo(Boolean.valueOf(other.isSetScaledFloorplanX()));
                                                      if(lastComparison != 0) {
                                                         return lastComparison;
                                                      } else {
                                                         if(this.isSetScaledFloorplanX()) {
                                                            lastComparison = TBaseHelper.compareTo(this.scaledFloorplanX, other.scaledFloorplanX);
                                                            if(lastComparison != 0) {
                                                               return lastComparison;
                                                            }
                                                         }

                                                         lastComparison = Boolean.valueOf(this.isSetScaledFloorplanY()).compareTo(Boolean.valueOf(other.isSetScaledFloorplanY()));
                                                         if(lastComparison != 0) {
                                                            return lastComparison;
                                                         } else {
                                                            if(this.isSetScaledFloorplanY()) {
                                                               lastComparison = TBaseHelper.compareTo(this.scaledFloorplanY, other.scaledFloorplanY);
                                                               if(lastComparison != 0) {
                                                                  return lastComparison;
                                                               }
                                                            }

                                                            lastComparison = Boolean.valueOf(this.isSetOrigFloorplanX()).compareTo(Boolean.valueOf(other.isSetOrigFloorplanX()));
                                                            if(lastComparison != 0) {
                                                               return lastComparison;
                                                            } else {
                                                               if(this.isSetOrigFloorplanX()) {
                                                                  lastComparison = TBaseHelper.compareTo(this.origFloorplanX, other.origFloorplanX);
                                                                  if(lastComparison != 0) {
                                                                     return lastComparison;
                                                                  }
                                                               }

                                                               lastComparison = Boolean.valueOf(this.isSetOrigFloorplanY()).compareTo(Boolean.valueOf(other.isSetOrigFloorplanY()));
                                                               if(lastComparison != 0) {
                                                                  return lastComparison;
                                                               } else {
                                                                  if(this.isSetOrigFloorplanY()) {
                                                                     lastComparison = TBaseHelper.compareTo(this.origFloorplanY, other.origFloorplanY);
                                                                     if(lastComparison != 0) {
                                                                        return lastComparison;
                                                                     }
                                                                  }

                                                                  lastComparison = Boolean.valueOf(this.isSetOrigFloorplanSigmaDist()).compareTo(Boolean.valueOf(other.isSetOrigFloorplanSigmaDist()));
                                                                  if(lastComparison != 0) {
                                                                     return lastComparison;
                                                                  } else {
                                                                     if(this.isSetOrigFloorplanSigmaDist()) {
                                                                        lastComparison = TBaseHelper.compareTo(this.origFloorplanSigmaDist, other.origFloorplanSigmaDist);
                                                                        if(lastComparison != 0) {
                                                                           return lastComparison;
                                                                        }
                                                                     }

                                                                     lastComparison = Boolean.valueOf(this.isSetTimestampNanos()).compareTo(Boolean.valueOf(other.isSetTimestampNanos()));
                                                                     if(lastComparison != 0) {
                                                                        return lastComparison;
                                                                     } else {
                                                                        if(this.isSetTimestampNanos()) {
                                                                           lastComparison = TBaseHelper.compareTo(this.timestampNanos, other.timestampNanos);
                                                                           if(lastComparison != 0) {
                                                                              return lastComparison;
                                                                           }
                                                                        }

                                                                        lastComparison = Boolean.valueOf(this.isSetDeprecatedOnFloorProbability()).compareTo(Boolean.valueOf(other.isSetDeprecatedOnFloorProbability()));
                                                                        if(lastComparison != 0) {
                                                                           return lastComparison;
                                                                        } else {
                                                                           if(this.isSetDeprecatedOnFloorProbability()) {
                                                                              lastComparison = TBaseHelper.compareTo(this.DEPRECATED_onFloorProbability, other.DEPRECATED_onFloorProbability);
                                                                              if(lastComparison != 0) {
                                                                                 return lastComparison;
                                                                              }
                                                                           }

                                                                           lastComparison = Boolean.valueOf(this.isSetDeprecatedFloorIndex()).compareTo(Boolean.valueOf(other.isSetDeprecatedFloorIndex()));
                                                                           if(lastComparison != 0) {
                                                                              return lastComparison;
                                                                           } else {
                                                                              if(this.isSetDeprecatedFloorIndex()) {
                                                                                 lastComparison = TBaseHelper.compareTo(this.DEPRECATED_floorIndex, other.DEPRECATED_floorIndex);
                                                                                 if(lastComparison != 0) {
                                                                                    return lastComparison;
                                                                                 }
                                                                              }

                                                                              lastComparison = Boolean.valueOf(this.isSetDeprecatedFloorplanId()).compareTo(Boolean.valueOf(other.isSetDeprecatedFloorplanId()));
                                                                              if(lastComparison != 0) {
                                                                                 return lastComparison;
                                                                              } else {
                                                                                 if(this.isSetDeprecatedFloorplanId()) {
                                                                                    lastComparison = TBaseHelper.compareTo(this.DEPRECATED_floorplanId, other.DEPRECATED_floorplanId);
                                                                                    if(lastComparison != 0) {
                                                                                       return lastComparison;
                                                                                    }
                                                                                 }

                                                                                 // Reached only when every field agrees on presence
                                                                                 // and every present value compares equal, in the
                                                                                 // sequence walked above.
                                                                                 return 0;
                                                                              }
                                                                           }
                                                                        }
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   @Override
   public void read(TProtocol iprot) throws TException {
      // Consumes one struct from iprot into this instance without clearing it first. Fields absent
      // from the input keep whatever value and bit they had before the call.
      iprot.readStructBegin();

      while(true) {
         TField field = iprot.readFieldBegin();
         // Type 0 is Thrift's stop marker, which ends the field list. validate runs only after the
         // whole struct has been consumed.
         if(field.type == 0) {
            iprot.readStructEnd();
            this.validate();
            return;
         }

         // Dispatching on id makes the input's field order irrelevant; if a field appears twice,
         // the later value wins.
         switch(field.id) {
         case 1:
            if(field.type == 12) {
               // A new Point2d is built for every incoming field 1 instead of reading into the
               // existing one. Nothing from a previous value survives, and an old Point2d that
               // other code still holds is not modified.
               this.userPosition = new Point2d();
               this.userPosition.read(iprot);
            } else {
               // A field whose wire type does not match is skipped whole by TProtocolUtil.skip,
               // leaving this field and its bit as they were and keeping the stream aligned for
               // the next field.
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 2:
            if(field.type == 4) {
               this.userHeading = iprot.readDouble();
               // Setting the bit records that the value came from input. For userHeading, only
               // compareToTyped reads that bit; the optional fields below use the same step to
               // control write and toString output.
               this.setUserHeadingIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 3:
            if(field.type == 4) {
               this.screenHeading = iprot.readDouble();
               this.setScreenHeadingIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 4:
            if(field.type == 8) {
               // The i32 is mapped back to a WalkingState through fromValue. No bit is set,
               // because presence here is the reference being non-null.
               this.walking = WalkingState.fromValue(iprot.readI32());
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 5:
            if(field.type == 4) {
               this.measuredHeading = iprot.readDouble();
               this.setMeasuredHeadingIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 6:
            if(field.type == 11) {
               // Strings carry no bit, so a string that has been read counts as present by being
               // non-null.
               this.floorId = iprot.readString();
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 7:
            if(field.type == 8) {
               // Optional field 7: setting bit 18 here is what makes write send it back out and
               // toString show it.
               this.DEPRECATED_floorIndex = iprot.readI32();
               this.setDeprecatedFloorIndexIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 8:
            if(field.type == 11) {
               this.DEPRECATED_floorplanId = iprot.readString();
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 9:
            if(field.type == 4) {
               // Field 9 lands in DEPRECATED_accuracyRadius together with bit 3; without the bit,
               // the next write would drop it.
               this.DEPRECATED_accuracyRadius = iprot.readDouble();
               this.setDeprecatedAccuracyRadiusIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 10:
            if(field.type == 12) {
               // The same fresh-instance rule as userPosition applies to the nested LatLon.
               this.latLonPosition = new LatLon();
               this.latLonPosition.read(iprot);
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 11:
            if(field.type == 4) {
               this.gainDbm = iprot.readDouble();
               this.setGainDbmIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 12:
            if(field.type == 4) {
               this.DEPRECATED_onFloorProbability = iprot.readDouble();
               this.setDeprecatedOnFloorProbabilityIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 13:
            if(field.type == 4) {
               this.sigmaDist = iprot.readDouble();
               this.setSigmaDistIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 14:
            if(field.type == 4) {
               this.compoundConfidence = iprot.readDouble();
               this.setCompoundConfidenceIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 15:
            if(field.type == 4) {
               this.probabilityOnMappedLocation = iprot.readDouble();
               this.setProbabilityOnMappedLocationIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 16:
            if(field.type == 4) {
               this.probabilityOnFloorId = iprot.readDouble();
               this.setProbabilityOnFloorIdIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 17:
            if(field.type == 4) {
               this.probabilityInlier = iprot.readDouble();
               this.setProbabilityInlierIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 18:
            if(field.type == 4) {
               this.DEPRECATED_probabilityRadiusInterval = iprot.readDouble();
               this.setDeprecatedProbabilityRadiusIntervalIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 19:
            if(field.type == 4) {
               this.scaledFloorplanX = iprot.readDouble();
               this.setScaledFloorplanXIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 20:
            if(field.type == 4) {
               this.scaledFloorplanY = iprot.readDouble();
               this.setScaledFloorplanYIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 21:
            if(field.type == 4) {
               this.origFloorplanX = iprot.readDouble();
               this.setOrigFloorplanXIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 22:
            if(field.type == 4) {
               this.origFloorplanY = iprot.readDouble();
               this.setOrigFloorplanYIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 23:
            if(field.type == 4) {
               this.origFloorplanSigmaDist = iprot.readDouble();
               this.setOrigFloorplanSigmaDistIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         case 24:
            if(field.type == 10) {
               // Field 24 is read as an i64 to match the long field, and bit 16 records its
               // presence.
               this.timestampNanos = iprot.readI64();
               this.setTimestampNanosIsSet(true);
            } else {
               TProtocolUtil.skip(iprot, field.type);
            }
            break;
         default:
            // Unknown ids are skipped, so input that carries extra fields still reads, and those
            // extra fields are not kept.
            TProtocolUtil.skip(iprot, field.type);
         }

         // Closes each field, whether it was handled or skipped, before the next readFieldBegin.
         iprot.readFieldEnd();
      }
   }

   @Override
   public void write(TProtocol oprot) throws TException {
      // validate runs before anything is written, so a check that throws would leave the output
      // untouched.
      this.validate();
      oprot.writeStructBegin(STRUCT_DESC);
      // A null reference is left out entirely rather than written as empty; a reader then leaves
      // that field as it was.
      if(this.userPosition != null) {
         oprot.writeFieldBegin(USER_POSITION_FIELD_DESC);
         this.userPosition.write(oprot);
         oprot.writeFieldEnd();
      }

      // Default-requirement doubles go out unconditionally, ignoring their bits. A fresh instance
      // therefore writes userHeading 0.0, and reading that into a new instance sets bit 0, so the
      // round trip turns an unset heading into a set 0.0.
      oprot.writeFieldBegin(USER_HEADING_FIELD_DESC);
      oprot.writeDouble(this.userHeading);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(SCREEN_HEADING_FIELD_DESC);
      oprot.writeDouble(this.screenHeading);
      oprot.writeFieldEnd();
      if(this.walking != null) {
         oprot.writeFieldBegin(WALKING_FIELD_DESC);
         oprot.writeI32(this.walking.getValue());
         oprot.writeFieldEnd();
      }

      // Fields are emitted in ascending id order, 1 through 24, which mixes descriptors from
      // different parts of the declaration.
      oprot.writeFieldBegin(MEASURED_HEADING_FIELD_DESC);
      oprot.writeDouble(this.measuredHeading);
      oprot.writeFieldEnd();
      if(this.floorId != null) {
         oprot.writeFieldBegin(FLOOR_ID_FIELD_DESC);
         oprot.writeString(this.floorId);
         oprot.writeFieldEnd();
      }

      // Optional primitives are written only while their bits are set, so clearing a bit drops the
      // field from the output without changing the stored value.
      if(this.isSetDeprecatedFloorIndex()) {
         oprot.writeFieldBegin(DEPRECATED_FLOOR_INDEX_FIELD_DESC);
         oprot.writeI32(this.DEPRECATED_floorIndex);
         oprot.writeFieldEnd();
      }

      // The string is written only when non-null.
      if(this.DEPRECATED_floorplanId != null && this.isSetDeprecatedFloorplanId()) {
         oprot.writeFieldBegin(DEPRECATED_FLOORPLAN_ID_FIELD_DESC);
         oprot.writeString(this.DEPRECATED_floorplanId);
         oprot.writeFieldEnd();
      }

      if(this.isSetDeprecatedAccuracyRadius()) {
         oprot.writeFieldBegin(DEPRECATED_ACCURACY_RADIUS_FIELD_DESC);
         oprot.writeDouble(this.DEPRECATED_accuracyRadius);
         oprot.writeFieldEnd();
      }

      // latLonPosition comes here, between ids 9 and 11, because write follows ids rather than
      // declaration order.
      if(this.latLonPosition != null) {
         oprot.writeFieldBegin(LAT_LON_POSITION_FIELD_DESC);
         this.latLonPosition.write(oprot);
         oprot.writeFieldEnd();
      }

      oprot.writeFieldBegin(GAIN_DBM_FIELD_DESC);
      oprot.writeDouble(this.gainDbm);
      oprot.writeFieldEnd();
      // Field 12 goes out only with bit 17 set, between gainDbm (11) and sigmaDist (13).
      if(this.isSetDeprecatedOnFloorProbability()) {
         oprot.writeFieldBegin(DEPRECATED_ON_FLOOR_PROBABILITY_FIELD_DESC);
         oprot.writeDouble(this.DEPRECATED_onFloorProbability);
         oprot.writeFieldEnd();
      }

      oprot.writeFieldBegin(SIGMA_DIST_FIELD_DESC);
      oprot.writeDouble(this.sigmaDist);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(COMPOUND_CONFIDENCE_FIELD_DESC);
      oprot.writeDouble(this.compoundConfidence);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(PROBABILITY_ON_MAPPED_LOCATION_FIELD_DESC);
      oprot.writeDouble(this.probabilityOnMappedLocation);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(PROBABILITY_ON_FLOOR_ID_FIELD_DESC);
      oprot.writeDouble(this.probabilityOnFloorId);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(PROBABILITY_INLIER_FIELD_DESC);
      oprot.writeDouble(this.probabilityInlier);
      oprot.writeFieldEnd();
      if(this.isSetDeprecatedProbabilityRadiusInterval()) {
         oprot.writeFieldBegin(DEPRECATED_PROBABILITY_RADIUS_INTERVAL_FIELD_DESC);
         oprot.writeDouble(this.DEPRECATED_probabilityRadiusInterval);
         oprot.writeFieldEnd();
      }

      oprot.writeFieldBegin(SCALED_FLOORPLAN_XFIELD_DESC);
      oprot.writeDouble(this.scaledFloorplanX);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(SCALED_FLOORPLAN_YFIELD_DESC);
      oprot.writeDouble(this.scaledFloorplanY);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(ORIG_FLOORPLAN_XFIELD_DESC);
      oprot.writeDouble(this.origFloorplanX);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(ORIG_FLOORPLAN_YFIELD_DESC);
      oprot.writeDouble(this.origFloorplanY);
      oprot.writeFieldEnd();
      if(this.isSetOrigFloorplanSigmaDist()) {
         oprot.writeFieldBegin(ORIG_FLOORPLAN_SIGMA_DIST_FIELD_DESC);
         oprot.writeDouble(this.origFloorplanSigmaDist);
         oprot.writeFieldEnd();
      }

      // timestampNanos is sent as an i64 only with bit 16 set.
      if(this.isSetTimestampNanos()) {
         oprot.writeFieldBegin(TIMESTAMP_NANOS_FIELD_DESC);
         oprot.writeI64(this.timestampNanos);
         oprot.writeFieldEnd();
      }

      // The stop field ends the list; read's loop relies on this type-0 marker to exit.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
   }

   @Override
   public String toString() {
      // Builds a name:value list of the fields. Reference fields and default-requirement doubles
      // always appear, with nulls shown as the text null, while optional fields appear only while
      // set. A fresh instance starts PoseEstimate(userPosition:null, latLonPosition:null,
      // userHeading:0.0, and so on.
      StringBuilder sb = new StringBuilder("PoseEstimate(");
      sb.append("userPosition:");
      if(this.userPosition == null) {
         sb.append("null");
      } else {
         sb.append(this.userPosition);
      }

      sb.append(", ");
      sb.append("latLonPosition:");
      if(this.latLonPosition == null) {
         sb.append("null");
      } else {
         sb.append(this.latLonPosition);
      }

      sb.append(", ");
      sb.append("userHeading:");
      sb.append(this.userHeading);
      sb.append(", ");
      sb.append("screenHeading:");
      sb.append(this.screenHeading);
      sb.append(", ");
      sb.append("walking:");
      if(this.walking == null) {
         sb.append("null");
      } else {
         sb.append(this.walking);
      }

      sb.append(", ");
      sb.append("measuredHeading:");
      sb.append(this.measuredHeading);
      sb.append(", ");
      sb.append("floorId:");
      if(this.floorId == null) {
         sb.append("null");
      } else {
         sb.append(this.floorId);
      }

      // Optional entries bring their own leading separator, so a skipped entry leaves no empty
      // slot in the list.
      if(this.isSetDeprecatedAccuracyRadius()) {
         sb.append(", ");
         sb.append("DEPRECATED_accuracyRadius:");
         sb.append(this.DEPRECATED_accuracyRadius);
      }

      sb.append(", ");
      sb.append("gainDbm:");
      sb.append(this.gainDbm);
      sb.append(", ");
      sb.append("sigmaDist:");
      sb.append(this.sigmaDist);
      sb.append(", ");
      sb.append("compoundConfidence:");
      sb.append(this.compoundConfidence);
      sb.append(", ");
      sb.append("probabilityOnMappedLocation:");
      sb.append(this.probabilityOnMappedLocation);
      sb.append(", ");
      sb.append("probabilityOnFloorId:");
      sb.append(this.probabilityOnFloorId);
      sb.append(", ");
      sb.append("probabilityInlier:");
      sb.append(this.probabilityInlier);
      // DEPRECATED_probabilityRadiusInterval appears between probabilityInlier and
      // scaledFloorplanX only when bit 10 is set.
      if(this.isSetDeprecatedProbabilityRadiusInterval()) {
         sb.append(", ");
         sb.append("DEPRECATED_probabilityRadiusInterval:");
         sb.append(this.DEPRECATED_probabilityRadiusInterval);
      }

      sb.append(", ");
      sb.append("scaledFloorplanX:");
      sb.append(this.scaledFloorplanX);
      sb.append(", ");
      sb.append("scaledFloorplanY:");
      sb.append(this.scaledFloorplanY);
      sb.append(", ");
      sb.append("origFloorplanX:");
      sb.append(this.origFloorplanX);
      sb.append(", ");
      sb.append("origFloorplanY:");
      sb.append(this.origFloorplanY);
      if(this.isSetOrigFloorplanSigmaDist()) {
         sb.append(", ");
         sb.append("origFloorplanSigmaDist:");
         sb.append(this.origFloorplanSigmaDist);
      }

      // The trailing optional entries follow the default doubles rather than id order, so
      // DEPRECATED_onFloorProbability (id 12) prints after timestampNanos (id 24).
      if(this.isSetTimestampNanos()) {
         sb.append(", ");
         sb.append("timestampNanos:");
         sb.append(this.timestampNanos);
      }

      if(this.isSetDeprecatedOnFloorProbability()) {
         sb.append(", ");
         sb.append("DEPRECATED_onFloorProbability:");
         sb.append(this.DEPRECATED_onFloorProbability);
      }

      if(this.isSetDeprecatedFloorIndex()) {
         sb.append(", ");
         sb.append("DEPRECATED_floorIndex:");
         sb.append(this.DEPRECATED_floorIndex);
      }

      if(this.isSetDeprecatedFloorplanId()) {
         sb.append(", ");
         sb.append("DEPRECATED_floorplanId:");
         if(this.DEPRECATED_floorplanId == null) {
            sb.append("null");
         } else {
            sb.append(this.DEPRECATED_floorplanId);
         }
      }

      sb.append(")");
      return sb.toString();
   }

   /**
    * Checks nothing. No field has a required level in the metadata, so read and write accept any
    * mix of present and absent fields.
    */
   public void validate() throws TException {
   }

   static {
      // Built in an EnumMap keyed by PoseField; each entry gives the wire name, requirement level
      // and value type.
      EnumMap tmpMap = new EnumMap(PoseField.class);
      // Requirement byte 3 is Thrift's default level and 2 its optional level. StructMetaData with
      // type 12 records the nested class.
      tmpMap.put(PoseEstimate.PoseField.USER_POSITION, new FieldMetaData("userPosition", (byte)3, new StructMetaData((byte)12, Point2d.class)));
      tmpMap.put(PoseEstimate.PoseField.LAT_LON_POSITION, new FieldMetaData("latLonPosition", (byte)3, new StructMetaData((byte)12, LatLon.class)));
      // Level 2 marks the optional fields, the same set whose bits gate write, deepEquals and
      // toString.
      tmpMap.put(PoseEstimate.PoseField.DEPRECATED_ON_FLOOR_PROBABILITY, new FieldMetaData("DEPRECATED_onFloorProbability", (byte)2, new FieldValueMetaData((byte)4)));
      tmpMap.put(PoseEstimate.PoseField.DEPRECATED_ACCURACY_RADIUS, new FieldMetaData("DEPRECATED_accuracyRadius", (byte)2, new FieldValueMetaData((byte)4)));
      tmpMap.put(PoseEstimate.PoseField.USER_HEADING, new FieldMetaData("userHeading", (byte)3, new FieldValueMetaData((byte)4)));
      tmpMap.put(PoseEstimate.PoseField.SCREEN_HEADING, new FieldMetaData("screenHeading", (byte)3, new FieldValueMetaData((byte)4)));
      // The metadata types walking as 16, Thrift's enum type, while its wire descriptor uses 8,
      // the i32 the value is actually written as. The double cast is there to fit the generic
      // TEnum bound.
      tmpMap.put(PoseEstimate.PoseField.WALKING, new FieldMetaData("walking", (byte)3, new EnumMetaData((byte)16, (Class<? extends TEnum>) (Class) WalkingState.class)));
      tmpMap.put(PoseEstimate.PoseField.DEPRECATED_FLOOR_INDEX, new FieldMetaData("DEPRECATED_floorIndex", (byte)2, new FieldValueMetaData((byte)8)));
      tmpMap.put(PoseEstimate.PoseField.DEPRECATED_FLOORPLAN_ID, new FieldMetaData("DEPRECATED_floorplanId", (byte)2, new FieldValueMetaData((byte)11)));
      // floorId has the default level, yet write still omits it when it is null.
      tmpMap.put(PoseEstimate.PoseField.FLOOR_ID, new FieldMetaData("floorId", (byte)3, new FieldValueMetaData((byte)11)));
      tmpMap.put(PoseEstimate.PoseField.MEASURED_HEADING, new FieldMetaData("measuredHeading", (byte)3, new FieldValueMetaData((byte)4)));
      tmpMap.put(PoseEstimate.PoseField.GAIN_DBM, new FieldMetaData("gainDbm", (byte)3, new FieldValueMetaData((byte)4)));
      tmpMap.put(PoseEstimate.PoseField.SIGMA_DIST, new FieldMetaData("sigmaDist", (byte)3, new FieldValueMetaData((byte)4)));
      tmpMap.put(PoseEstimate.PoseField.COMPOUND_CONFIDENCE, new FieldMetaData("compoundConfidence", (byte)3, new FieldValueMetaData((byte)4)));
      tmpMap.put(PoseEstimate.PoseField.PROBABILITY_ON_MAPPED_LOCATION, new FieldMetaData("probabilityOnMappedLocation", (byte)3, new FieldValueMetaData((byte)4)));
      tmpMap.put(PoseEstimate.PoseField.PROBABILITY_ON_FLOOR_ID, new FieldMetaData("probabilityOnFloorId", (byte)3, new FieldValueMetaData((byte)4)));
      tmpMap.put(PoseEstimate.PoseField.PROBABILITY_INLIER, new FieldMetaData("probabilityInlier", (byte)3, new FieldValueMetaData((byte)4)));
      tmpMap.put(PoseEstimate.PoseField.DEPRECATED_PROBABILITY_RADIUS_INTERVAL, new FieldMetaData("DEPRECATED_probabilityRadiusInterval", (byte)2, new FieldValueMetaData((byte)4)));
      tmpMap.put(PoseEstimate.PoseField.SCALED_FLOORPLAN_X, new FieldMetaData("scaledFloorplanX", (byte)3, new FieldValueMetaData((byte)4)));
      tmpMap.put(PoseEstimate.PoseField.SCALED_FLOORPLAN_Y, new FieldMetaData("scaledFloorplanY", (byte)3, new FieldValueMetaData((byte)4)));
      tmpMap.put(PoseEstimate.PoseField.ORIG_FLOORPLAN_X, new FieldMetaData("origFloorplanX", (byte)3, new FieldValueMetaData((byte)4)));
      tmpMap.put(PoseEstimate.PoseField.ORIG_FLOORPLAN_Y, new FieldMetaData("origFloorplanY", (byte)3, new FieldValueMetaData((byte)4)));
      tmpMap.put(PoseEstimate.PoseField.ORIG_FLOORPLAN_SIGMA_DIST, new FieldMetaData("origFloorplanSigmaDist", (byte)2, new FieldValueMetaData((byte)4)));
      // timestampNanos metadata uses type 10 and level 2, matching its descriptor and its optional
      // handling.
      tmpMap.put(PoseEstimate.PoseField.TIMESTAMP_NANOS, new FieldMetaData("timestampNanos", (byte)2, new FieldValueMetaData((byte)10)));
      // Wrapping makes the public map read-only, so callers cannot alter the shared metadata.
      FIELD_META_DATA_MAP = Collections.unmodifiableMap(tmpMap);
      // Registers the map in FieldMetaData's global registry, where
      // getStructMetaDataMap(PoseEstimate.class) can find it.
      FieldMetaData.addStructMetaDataMap(PoseEstimate.class, (java.util.Map) FIELD_META_DATA_MAP);
   }

   /**
    * The fields of PoseEstimate
    */
   public static enum PoseField {

      /**
       * Each constant holds its Thrift id and wire name, and every id matches the TField
       * descriptor of the same name. The declaration order here, not the ids, fixes the iteration
       * order of FIELD_META_DATA_MAP.
       */
      USER_POSITION((short)1, "userPosition"),
      LAT_LON_POSITION((short)10, "latLonPosition"),
      USER_HEADING((short)2, "userHeading"),
      SCREEN_HEADING((short)3, "screenHeading"),
      WALKING((short)4, "walking"),
      MEASURED_HEADING((short)5, "measuredHeading"),
      FLOOR_ID((short)6, "floorId"),
      DEPRECATED_ACCURACY_RADIUS((short)9, "DEPRECATED_accuracyRadius"),
      GAIN_DBM((short)11, "gainDbm"),
      SIGMA_DIST((short)13, "sigmaDist"),
      COMPOUND_CONFIDENCE((short)14, "compoundConfidence"),
      PROBABILITY_ON_MAPPED_LOCATION((short)15, "probabilityOnMappedLocation"),
      PROBABILITY_ON_FLOOR_ID((short)16, "probabilityOnFloorId"),
      PROBABILITY_INLIER((short)17, "probabilityInlier"),
      DEPRECATED_PROBABILITY_RADIUS_INTERVAL((short)18, "DEPRECATED_probabilityRadiusInterval"),
      SCALED_FLOORPLAN_X((short)19, "scaledFloorplanX"),
      SCALED_FLOORPLAN_Y((short)20, "scaledFloorplanY"),
      ORIG_FLOORPLAN_X((short)21, "origFloorplanX"),
      ORIG_FLOORPLAN_Y((short)22, "origFloorplanY"),
      ORIG_FLOORPLAN_SIGMA_DIST((short)23, "origFloorplanSigmaDist"),
      TIMESTAMP_NANOS((short)24, "timestampNanos"),
      /**
       * These three constants, ids 12, 7 and 8, are declared last even though their ids are not
       * the highest.
       */
      DEPRECATED_ON_FLOOR_PROBABILITY((short)12, "DEPRECATED_onFloorProbability"),
      DEPRECATED_FLOOR_INDEX((short)7, "DEPRECATED_floorIndex"),
      DEPRECATED_FLOORPLAN_ID((short)8, "DEPRECATED_floorplanId");
      /**
       * Filled from every constant by the static block below, keyed by wire name. Every name is
       * distinct, so no entry overwrites another.
       */
      private static final Map<String, PoseField> fieldsByName = new HashMap();
      /**
       * The Thrift field id, equal to the id in the matching TField descriptor at the top of the
       * class.
       */
      private final short thriftId;
      private final String fieldName;


      static {
         // The map is filled here rather than in the constructor because enum constants are built
         // before the static field initializers run, when fieldsByName is still null. This block
         // comes after that initializer, so the map exists by now.
         Iterator iterator = EnumSet.allOf(PoseField.class).iterator();

         while(iterator.hasNext()) {
            PoseField field = (PoseField)iterator.next();
            fieldsByName.put(field.getFieldName(), field);
         }

      }

      /**
       * Only stores the id and name; putting the constant into fieldsByName here would fail for
       * the reason given above.
       */
      PoseField(short thriftId, String fieldName) {
         this.thriftId = thriftId;
         this.fieldName = fieldName;
      }

      /**
       * Returns the wire name, which is also the key used in fieldsByName.
       */
      public String getFieldName() {
         return this.fieldName;
      }
   }
}
