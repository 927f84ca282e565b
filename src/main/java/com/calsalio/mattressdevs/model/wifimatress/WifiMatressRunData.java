/*
 * Holds one snapshot of readings for code elsewhere to fill through setters and read through
 * getters. The readings are int fields in five numbered groups, P1 to P5, plus a String id and a
 * packet count. Each group has the same 23 fields: six readings under an A prefix, the same six
 * under a B prefix, and eleven group-level values for battery, SD status, oximeter link and
 * values, and a date and time split into separate ints. Each method touches a single field, so no
 * call order is needed and nothing is shared between fields.
 */
package com.calsalio.mattressdevs.model.wifimatress;

import java.io.Serializable;

/**
 * Implements Serializable with no explicit serialVersionUID, so the JVM computes the stream id
 * from the class shape. Adding, removing or retyping any of the 117 fields therefore changes that
 * id, and an instance written before such a change cannot be read back after it. No constructor is
 * declared, so the implicit no-argument one leaves every int at 0 and the id at null until setters
 * run.
 */
public class WifiMatressRunData implements Serializable {

    /**
     * The P1 group starts here with its A readings: activity energy, breath rate, presence flag,
     * heart rate, link status and turn-over count. Every reading is a bare int with no unit, scale
     * or range held in this class, so meaning comes only from whatever code fills it.
     */
    private int P1AActivityEnergy;
    private int P1ABreathRate;
    /**
     * Held as an int rather than a boolean, so any value can be stored, not only 0 and 1. An unset
     * instance reads 0 here, the same as an explicit 0 from a caller, and nothing in this class
     * tells the two apart.
     */
    private int P1AHasAnybody;
    private int P1AHeartRate;
    private int P1ALinkStatus;
    private int P1ATurnOverTimes;
    /**
     * The B readings mirror the six A readings one for one, with the same names after the B
     * prefix. A change to one subgroup's field list has to be copied to the other, and then to all
     * five groups, to keep the layout uniform.
     */
    private int P1BActivityEnergy;
    private int P1BBreathRate;
    private int P1BHasAnybody;
    private int P1BHeartRate;
    private int P1BLinkStatus;
    private int P1BTurnOverTimes;
    /**
     * The remaining eleven P1 fields have no A or B prefix and so hold one value for the whole
     * group rather than one per subgroup.
     */
    private int P1BatteryPower;
    /**
     * The group's date and time are six separate ints: Year, Month, Date, Hour, Minute and Second.
     * They are declared alphabetically, so they are not in calendar order. No check ties them
     * together, so an invalid combination such as month 13 or second 75 is stored exactly as
     * given.
     */
    private int P1Date;
    private int P1Hour;
    private int P1Minute;
    private int P1Month;
    /**
     * The three oximeter fields sit beside the per-subgroup readings but are held once per group.
     * Like the rest, OximeterLink is an int with no coding defined here, and OxygenPulse and
     * OxygenSaturation carry no unit or scale.
     */
    private int P1OximeterLink;
    private int P1OxygenPulse;
    private int P1OxygenSaturation;
    /**
     * An int like the other status fields; no constants or enum in this class name its possible
     * values.
     */
    private int P1SdStatus;
    private int P1Second;
    private int P1Year;
    /**
     * P2 repeats the P1 layout exactly: six A readings, six B readings, then the same eleven
     * group-level fields in the same alphabetical order. Keeping all five groups in step is what
     * makes a getter name predictable from a group number and reading name.
     */
    private int P2AActivityEnergy;
    private int P2ABreathRate;
    private int P2AHasAnybody;
    private int P2AHeartRate;
    private int P2ALinkStatus;
    private int P2ATurnOverTimes;
    private int P2BActivityEnergy;
    private int P2BBreathRate;
    private int P2BHasAnybody;
    private int P2BHeartRate;
    private int P2BLinkStatus;
    private int P2BTurnOverTimes;
    private int P2BatteryPower;
    private int P2Date;
    private int P2Hour;
    private int P2Minute;
    private int P2Month;
    private int P2OximeterLink;
    private int P2OxygenPulse;
    private int P2OxygenSaturation;
    private int P2SdStatus;
    private int P2Second;
    private int P2Year;
    /**
     * P3 follows the same 23-field layout as P1 and P2.
     */
    private int P3AActivityEnergy;
    private int P3ABreathRate;
    private int P3AHasAnybody;
    private int P3AHeartRate;
    private int P3ALinkStatus;
    private int P3ATurnOverTimes;
    private int P3BActivityEnergy;
    private int P3BBreathRate;
    private int P3BHasAnybody;
    private int P3BHeartRate;
    private int P3BLinkStatus;
    private int P3BTurnOverTimes;
    private int P3BatteryPower;
    private int P3Date;
    private int P3Hour;
    private int P3Minute;
    private int P3Month;
    private int P3OximeterLink;
    private int P3OxygenPulse;
    private int P3OxygenSaturation;
    private int P3SdStatus;
    private int P3Second;
    private int P3Year;
    /**
     * P4 follows the same 23-field layout as the other groups.
     */
    private int P4AActivityEnergy;
    private int P4ABreathRate;
    private int P4AHasAnybody;
    private int P4AHeartRate;
    private int P4ALinkStatus;
    private int P4ATurnOverTimes;
    private int P4BActivityEnergy;
    private int P4BBreathRate;
    private int P4BHasAnybody;
    private int P4BHeartRate;
    private int P4BLinkStatus;
    private int P4BTurnOverTimes;
    private int P4BatteryPower;
    private int P4Date;
    private int P4Hour;
    private int P4Minute;
    private int P4Month;
    private int P4OximeterLink;
    private int P4OxygenPulse;
    private int P4OxygenSaturation;
    private int P4SdStatus;
    private int P4Second;
    private int P4Year;
    /**
     * P5 is the last numbered group. Its fields end the layout before the two fields that belong
     * to the whole snapshot.
     */
    private int P5AActivityEnergy;
    private int P5ABreathRate;
    private int P5AHasAnybody;
    private int P5AHeartRate;
    private int P5ALinkStatus;
    private int P5ATurnOverTimes;
    private int P5BActivityEnergy;
    private int P5BBreathRate;
    private int P5BHasAnybody;
    private int P5BHeartRate;
    private int P5BLinkStatus;
    private int P5BTurnOverTimes;
    private int P5BatteryPower;
    private int P5Date;
    private int P5Hour;
    private int P5Minute;
    private int P5Month;
    private int P5OximeterLink;
    private int P5OxygenPulse;
    private int P5OxygenSaturation;
    private int P5SdStatus;
    private int P5Second;
    private int P5Year;
    /**
     * A single count for the whole object, outside the numbered groups. No code here relates it to
     * how many groups carry data; it is only stored and returned.
     */
    private int TotalPacketNum;
    /**
     * The one reference field, so it is the one that defaults to null rather than 0. Its leading
     * underscore is carried into its accessor names, get_bindUserId and set_bindUserId.
     */
    private String _bindUserId;

    /**
     * Every getter in this class returns the stored int unchanged, with no conversion, scaling or
     * check. A reading never set comes back as 0.
     */
    public int getP1AActivityEnergy() {
        return P1AActivityEnergy;
    }

    /**
     * Every int setter stores its argument as given, negatives and out-of-range values included.
     * The assignment hits the field because Java names are case-sensitive: the parameter starts
     * with a lowercase p and the field with an uppercase P. If the parameter were renamed to match
     * the field exactly, the line would assign the parameter to itself and leave the field at its
     * old value.
     */
    public void setP1AActivityEnergy(int p1AActivityEnergy) {
        P1AActivityEnergy = p1AActivityEnergy;
    }

    public int getP1ABreathRate() {
        return P1ABreathRate;
    }

    public void setP1ABreathRate(int p1ABreathRate) {
        P1ABreathRate = p1ABreathRate;
    }

    /**
     * Returns the int flag as stored; callers that want a boolean must choose their own test, such
     * as != 0.
     */
    public int getP1AHasAnybody() {
        return P1AHasAnybody;
    }

    public void setP1AHasAnybody(int p1AHasAnybody) {
        P1AHasAnybody = p1AHasAnybody;
    }

    public int getP1AHeartRate() {
        return P1AHeartRate;
    }

    /**
     * Takes any int; no range is enforced, so a value like -1 or 999 is kept exactly as passed.
     */
    public void setP1AHeartRate(int p1AHeartRate) {
        P1AHeartRate = p1AHeartRate;
    }

    /**
     * Returns the raw link status; this class defines no codes for it.
     */
    public int getP1ALinkStatus() {
        return P1ALinkStatus;
    }

    public void setP1ALinkStatus(int p1ALinkStatus) {
        P1ALinkStatus = p1ALinkStatus;
    }

    public int getP1ATurnOverTimes() {
        return P1ATurnOverTimes;
    }

    public void setP1ATurnOverTimes(int p1ATurnOverTimes) {
        P1ATurnOverTimes = p1ATurnOverTimes;
    }

    /**
     * The B getters read a separate field from their A twins, so setting an A reading never
     * changes the matching B reading.
     */
    public int getP1BActivityEnergy() {
        return P1BActivityEnergy;
    }

    public void setP1BActivityEnergy(int p1BActivityEnergy) {
        P1BActivityEnergy = p1BActivityEnergy;
    }

    public int getP1BBreathRate() {
        return P1BBreathRate;
    }

    public void setP1BBreathRate(int p1BBreathRate) {
        P1BBreathRate = p1BBreathRate;
    }

    public int getP1BHasAnybody() {
        return P1BHasAnybody;
    }

    public void setP1BHasAnybody(int p1BHasAnybody) {
        P1BHasAnybody = p1BHasAnybody;
    }

    public int getP1BHeartRate() {
        return P1BHeartRate;
    }

    public void setP1BHeartRate(int p1BHeartRate) {
        P1BHeartRate = p1BHeartRate;
    }

    public int getP1BLinkStatus() {
        return P1BLinkStatus;
    }

    public void setP1BLinkStatus(int p1BLinkStatus) {
        P1BLinkStatus = p1BLinkStatus;
    }

    public int getP1BTurnOverTimes() {
        return P1BTurnOverTimes;
    }

    public void setP1BTurnOverTimes(int p1BTurnOverTimes) {
        P1BTurnOverTimes = p1BTurnOverTimes;
    }

    /**
     * The battery value is one int per group, not per subgroup, so P1A and P1B share it.
     */
    public int getP1BatteryPower() {
        return P1BatteryPower;
    }

    public void setP1BatteryPower(int p1BatteryPower) {
        P1BatteryPower = p1BatteryPower;
    }

    /**
     * Returns only the day part of the date. A full timestamp needs all six date and time getters,
     * for example getP1Year, getP1Month, getP1Date, getP1Hour, getP1Minute and getP1Second giving
     * 2000, 1, 2, 3, 4, 5.
     */
    public int getP1Date() {
        return P1Date;
    }

    public void setP1Date(int p1Date) {
        P1Date = p1Date;
    }

    public int getP1Hour() {
        return P1Hour;
    }

    public void setP1Hour(int p1Hour) {
        P1Hour = p1Hour;
    }

    public int getP1Minute() {
        return P1Minute;
    }

    public void setP1Minute(int p1Minute) {
        P1Minute = p1Minute;
    }

    public int getP1Month() {
        return P1Month;
    }

    /**
     * Stores the month as given. Nothing here says whether months count from 0 or 1, so the caller
     * and reader must agree.
     */
    public void setP1Month(int p1Month) {
        P1Month = p1Month;
    }

    public int getP1OximeterLink() {
        return P1OximeterLink;
    }

    public void setP1OximeterLink(int p1OximeterLink) {
        P1OximeterLink = p1OximeterLink;
    }

    /**
     * Returns the oximeter pulse for the group as a bare int with no unit.
     */
    public int getP1OxygenPulse() {
        return P1OxygenPulse;
    }

    public void setP1OxygenPulse(int p1OxygenPulse) {
        P1OxygenPulse = p1OxygenPulse;
    }

    public int getP1OxygenSaturation() {
        return P1OxygenSaturation;
    }

    public void setP1OxygenSaturation(int p1OxygenSaturation) {
        P1OxygenSaturation = p1OxygenSaturation;
    }

    public int getP1SdStatus() {
        return P1SdStatus;
    }

    public void setP1SdStatus(int p1SdStatus) {
        P1SdStatus = p1SdStatus;
    }

    public int getP1Second() {
        return P1Second;
    }

    public void setP1Second(int p1Second) {
        P1Second = p1Second;
    }

    public int getP1Year() {
        return P1Year;
    }

    /**
     * The last of the P1 accessors. The P1 accessors occupy the same place in the getter and
     * setter order that the P1 fields occupy in the field list.
     */
    public void setP1Year(int p1Year) {
        P1Year = p1Year;
    }

    /**
     * From here P2 has the same getter and setter pairs as P1, in the same order, each reading and
     * writing only its own P2 field.
     */
    public int getP2AActivityEnergy() {
        return P2AActivityEnergy;
    }

    public void setP2AActivityEnergy(int p2AActivityEnergy) {
        P2AActivityEnergy = p2AActivityEnergy;
    }

    public int getP2ABreathRate() {
        return P2ABreathRate;
    }

    public void setP2ABreathRate(int p2ABreathRate) {
        P2ABreathRate = p2ABreathRate;
    }

    public int getP2AHasAnybody() {
        return P2AHasAnybody;
    }

    public void setP2AHasAnybody(int p2AHasAnybody) {
        P2AHasAnybody = p2AHasAnybody;
    }

    public int getP2AHeartRate() {
        return P2AHeartRate;
    }

    public void setP2AHeartRate(int p2AHeartRate) {
        P2AHeartRate = p2AHeartRate;
    }

    public int getP2ALinkStatus() {
        return P2ALinkStatus;
    }

    public void setP2ALinkStatus(int p2ALinkStatus) {
        P2ALinkStatus = p2ALinkStatus;
    }

    public int getP2ATurnOverTimes() {
        return P2ATurnOverTimes;
    }

    public void setP2ATurnOverTimes(int p2ATurnOverTimes) {
        P2ATurnOverTimes = p2ATurnOverTimes;
    }

    public int getP2BActivityEnergy() {
        return P2BActivityEnergy;
    }

    public void setP2BActivityEnergy(int p2BActivityEnergy) {
        P2BActivityEnergy = p2BActivityEnergy;
    }

    public int getP2BBreathRate() {
        return P2BBreathRate;
    }

    public void setP2BBreathRate(int p2BBreathRate) {
        P2BBreathRate = p2BBreathRate;
    }

    public int getP2BHasAnybody() {
        return P2BHasAnybody;
    }

    public void setP2BHasAnybody(int p2BHasAnybody) {
        P2BHasAnybody = p2BHasAnybody;
    }

    public int getP2BHeartRate() {
        return P2BHeartRate;
    }

    public void setP2BHeartRate(int p2BHeartRate) {
        P2BHeartRate = p2BHeartRate;
    }

    public int getP2BLinkStatus() {
        return P2BLinkStatus;
    }

    public void setP2BLinkStatus(int p2BLinkStatus) {
        P2BLinkStatus = p2BLinkStatus;
    }

    public int getP2BTurnOverTimes() {
        return P2BTurnOverTimes;
    }

    public void setP2BTurnOverTimes(int p2BTurnOverTimes) {
        P2BTurnOverTimes = p2BTurnOverTimes;
    }

    public int getP2BatteryPower() {
        return P2BatteryPower;
    }

    public void setP2BatteryPower(int p2BatteryPower) {
        P2BatteryPower = p2BatteryPower;
    }

    /**
     * Returns P2's day field. It is independent of P1Date, so the groups may carry different
     * times.
     */
    public int getP2Date() {
        return P2Date;
    }

    public void setP2Date(int p2Date) {
        P2Date = p2Date;
    }

    public int getP2Hour() {
        return P2Hour;
    }

    public void setP2Hour(int p2Hour) {
        P2Hour = p2Hour;
    }

    public int getP2Minute() {
        return P2Minute;
    }

    public void setP2Minute(int p2Minute) {
        P2Minute = p2Minute;
    }

    public int getP2Month() {
        return P2Month;
    }

    public void setP2Month(int p2Month) {
        P2Month = p2Month;
    }

    /**
     * Returns P2's oximeter link status unchanged.
     */
    public int getP2OximeterLink() {
        return P2OximeterLink;
    }

    public void setP2OximeterLink(int p2OximeterLink) {
        P2OximeterLink = p2OximeterLink;
    }

    public int getP2OxygenPulse() {
        return P2OxygenPulse;
    }

    public void setP2OxygenPulse(int p2OxygenPulse) {
        P2OxygenPulse = p2OxygenPulse;
    }

    public int getP2OxygenSaturation() {
        return P2OxygenSaturation;
    }

    public void setP2OxygenSaturation(int p2OxygenSaturation) {
        P2OxygenSaturation = p2OxygenSaturation;
    }

    public int getP2SdStatus() {
        return P2SdStatus;
    }

    public void setP2SdStatus(int p2SdStatus) {
        P2SdStatus = p2SdStatus;
    }

    public int getP2Second() {
        return P2Second;
    }

    public void setP2Second(int p2Second) {
        P2Second = p2Second;
    }

    public int getP2Year() {
        return P2Year;
    }

    public void setP2Year(int p2Year) {
        P2Year = p2Year;
    }

    /**
     * P3 accessors follow, with the same pattern and order as the earlier groups.
     */
    public int getP3AActivityEnergy() {
        return P3AActivityEnergy;
    }

    public void setP3AActivityEnergy(int p3AActivityEnergy) {
        P3AActivityEnergy = p3AActivityEnergy;
    }

    public int getP3ABreathRate() {
        return P3ABreathRate;
    }

    public void setP3ABreathRate(int p3ABreathRate) {
        P3ABreathRate = p3ABreathRate;
    }

    public int getP3AHasAnybody() {
        return P3AHasAnybody;
    }

    public void setP3AHasAnybody(int p3AHasAnybody) {
        P3AHasAnybody = p3AHasAnybody;
    }

    public int getP3AHeartRate() {
        return P3AHeartRate;
    }

    public void setP3AHeartRate(int p3AHeartRate) {
        P3AHeartRate = p3AHeartRate;
    }

    public int getP3ALinkStatus() {
        return P3ALinkStatus;
    }

    public void setP3ALinkStatus(int p3ALinkStatus) {
        P3ALinkStatus = p3ALinkStatus;
    }

    public int getP3ATurnOverTimes() {
        return P3ATurnOverTimes;
    }

    public void setP3ATurnOverTimes(int p3ATurnOverTimes) {
        P3ATurnOverTimes = p3ATurnOverTimes;
    }

    public int getP3BActivityEnergy() {
        return P3BActivityEnergy;
    }

    public void setP3BActivityEnergy(int p3BActivityEnergy) {
        P3BActivityEnergy = p3BActivityEnergy;
    }

    public int getP3BBreathRate() {
        return P3BBreathRate;
    }

    public void setP3BBreathRate(int p3BBreathRate) {
        P3BBreathRate = p3BBreathRate;
    }

    public int getP3BHasAnybody() {
        return P3BHasAnybody;
    }

    public void setP3BHasAnybody(int p3BHasAnybody) {
        P3BHasAnybody = p3BHasAnybody;
    }

    public int getP3BHeartRate() {
        return P3BHeartRate;
    }

    public void setP3BHeartRate(int p3BHeartRate) {
        P3BHeartRate = p3BHeartRate;
    }

    public int getP3BLinkStatus() {
        return P3BLinkStatus;
    }

    public void setP3BLinkStatus(int p3BLinkStatus) {
        P3BLinkStatus = p3BLinkStatus;
    }

    public int getP3BTurnOverTimes() {
        return P3BTurnOverTimes;
    }

    public void setP3BTurnOverTimes(int p3BTurnOverTimes) {
        P3BTurnOverTimes = p3BTurnOverTimes;
    }

    public int getP3BatteryPower() {
        return P3BatteryPower;
    }

    public void setP3BatteryPower(int p3BatteryPower) {
        P3BatteryPower = p3BatteryPower;
    }

    /**
     * Returns P3's day value, unchecked and unconverted.
     */
    public int getP3Date() {
        return P3Date;
    }

    public void setP3Date(int p3Date) {
        P3Date = p3Date;
    }

    public int getP3Hour() {
        return P3Hour;
    }

    public void setP3Hour(int p3Hour) {
        P3Hour = p3Hour;
    }

    public int getP3Minute() {
        return P3Minute;
    }

    public void setP3Minute(int p3Minute) {
        P3Minute = p3Minute;
    }

    public int getP3Month() {
        return P3Month;
    }

    public void setP3Month(int p3Month) {
        P3Month = p3Month;
    }

    public int getP3OximeterLink() {
        return P3OximeterLink;
    }

    public void setP3OximeterLink(int p3OximeterLink) {
        P3OximeterLink = p3OximeterLink;
    }

    public int getP3OxygenPulse() {
        return P3OxygenPulse;
    }

    public void setP3OxygenPulse(int p3OxygenPulse) {
        P3OxygenPulse = p3OxygenPulse;
    }

    public int getP3OxygenSaturation() {
        return P3OxygenSaturation;
    }

    public void setP3OxygenSaturation(int p3OxygenSaturation) {
        P3OxygenSaturation = p3OxygenSaturation;
    }

    public int getP3SdStatus() {
        return P3SdStatus;
    }

    public void setP3SdStatus(int p3SdStatus) {
        P3SdStatus = p3SdStatus;
    }

    public int getP3Second() {
        return P3Second;
    }

    public void setP3Second(int p3Second) {
        P3Second = p3Second;
    }

    public int getP3Year() {
        return P3Year;
    }

    public void setP3Year(int p3Year) {
        P3Year = p3Year;
    }

    /**
     * P4 accessors follow. As in every group, each setter changes exactly one field and no other
     * state.
     */
    public int getP4AActivityEnergy() {
        return P4AActivityEnergy;
    }

    public void setP4AActivityEnergy(int p4AActivityEnergy) {
        P4AActivityEnergy = p4AActivityEnergy;
    }

    public int getP4ABreathRate() {
        return P4ABreathRate;
    }

    public void setP4ABreathRate(int p4ABreathRate) {
        P4ABreathRate = p4ABreathRate;
    }

    public int getP4AHasAnybody() {
        return P4AHasAnybody;
    }

    public void setP4AHasAnybody(int p4AHasAnybody) {
        P4AHasAnybody = p4AHasAnybody;
    }

    public int getP4AHeartRate() {
        return P4AHeartRate;
    }

    public void setP4AHeartRate(int p4AHeartRate) {
        P4AHeartRate = p4AHeartRate;
    }

    public int getP4ALinkStatus() {
        return P4ALinkStatus;
    }

    public void setP4ALinkStatus(int p4ALinkStatus) {
        P4ALinkStatus = p4ALinkStatus;
    }

    public int getP4ATurnOverTimes() {
        return P4ATurnOverTimes;
    }

    public void setP4ATurnOverTimes(int p4ATurnOverTimes) {
        P4ATurnOverTimes = p4ATurnOverTimes;
    }

    public int getP4BActivityEnergy() {
        return P4BActivityEnergy;
    }

    public void setP4BActivityEnergy(int p4BActivityEnergy) {
        P4BActivityEnergy = p4BActivityEnergy;
    }

    public int getP4BBreathRate() {
        return P4BBreathRate;
    }

    public void setP4BBreathRate(int p4BBreathRate) {
        P4BBreathRate = p4BBreathRate;
    }

    public int getP4BHasAnybody() {
        return P4BHasAnybody;
    }

    public void setP4BHasAnybody(int p4BHasAnybody) {
        P4BHasAnybody = p4BHasAnybody;
    }

    public int getP4BHeartRate() {
        return P4BHeartRate;
    }

    public void setP4BHeartRate(int p4BHeartRate) {
        P4BHeartRate = p4BHeartRate;
    }

    public int getP4BLinkStatus() {
        return P4BLinkStatus;
    }

    public void setP4BLinkStatus(int p4BLinkStatus) {
        P4BLinkStatus = p4BLinkStatus;
    }

    public int getP4BTurnOverTimes() {
        return P4BTurnOverTimes;
    }

    public void setP4BTurnOverTimes(int p4BTurnOverTimes) {
        P4BTurnOverTimes = p4BTurnOverTimes;
    }

    public int getP4BatteryPower() {
        return P4BatteryPower;
    }

    public void setP4BatteryPower(int p4BatteryPower) {
        P4BatteryPower = p4BatteryPower;
    }

    /**
     * Returns P4's day value, unchecked and unconverted.
     */
    public int getP4Date() {
        return P4Date;
    }

    public void setP4Date(int p4Date) {
        P4Date = p4Date;
    }

    public int getP4Hour() {
        return P4Hour;
    }

    public void setP4Hour(int p4Hour) {
        P4Hour = p4Hour;
    }

    public int getP4Minute() {
        return P4Minute;
    }

    public void setP4Minute(int p4Minute) {
        P4Minute = p4Minute;
    }

    public int getP4Month() {
        return P4Month;
    }

    public void setP4Month(int p4Month) {
        P4Month = p4Month;
    }

    public int getP4OximeterLink() {
        return P4OximeterLink;
    }

    public void setP4OximeterLink(int p4OximeterLink) {
        P4OximeterLink = p4OximeterLink;
    }

    public int getP4OxygenPulse() {
        return P4OxygenPulse;
    }

    public void setP4OxygenPulse(int p4OxygenPulse) {
        P4OxygenPulse = p4OxygenPulse;
    }

    public int getP4OxygenSaturation() {
        return P4OxygenSaturation;
    }

    public void setP4OxygenSaturation(int p4OxygenSaturation) {
        P4OxygenSaturation = p4OxygenSaturation;
    }

    public int getP4SdStatus() {
        return P4SdStatus;
    }

    public void setP4SdStatus(int p4SdStatus) {
        P4SdStatus = p4SdStatus;
    }

    public int getP4Second() {
        return P4Second;
    }

    public void setP4Second(int p4Second) {
        P4Second = p4Second;
    }

    public int getP4Year() {
        return P4Year;
    }

    public void setP4Year(int p4Year) {
        P4Year = p4Year;
    }

    /**
     * P5 accessors follow. They are the last numbered group before the two whole-object accessors.
     */
    public int getP5AActivityEnergy() {
        return P5AActivityEnergy;
    }

    public void setP5AActivityEnergy(int p5AActivityEnergy) {
        P5AActivityEnergy = p5AActivityEnergy;
    }

    public int getP5ABreathRate() {
        return P5ABreathRate;
    }

    public void setP5ABreathRate(int p5ABreathRate) {
        P5ABreathRate = p5ABreathRate;
    }

    public int getP5AHasAnybody() {
        return P5AHasAnybody;
    }

    public void setP5AHasAnybody(int p5AHasAnybody) {
        P5AHasAnybody = p5AHasAnybody;
    }

    public int getP5AHeartRate() {
        return P5AHeartRate;
    }

    public void setP5AHeartRate(int p5AHeartRate) {
        P5AHeartRate = p5AHeartRate;
    }

    public int getP5ALinkStatus() {
        return P5ALinkStatus;
    }

    public void setP5ALinkStatus(int p5ALinkStatus) {
        P5ALinkStatus = p5ALinkStatus;
    }

    public int getP5ATurnOverTimes() {
        return P5ATurnOverTimes;
    }

    public void setP5ATurnOverTimes(int p5ATurnOverTimes) {
        P5ATurnOverTimes = p5ATurnOverTimes;
    }

    public int getP5BActivityEnergy() {
        return P5BActivityEnergy;
    }

    public void setP5BActivityEnergy(int p5BActivityEnergy) {
        P5BActivityEnergy = p5BActivityEnergy;
    }

    public int getP5BBreathRate() {
        return P5BBreathRate;
    }

    public void setP5BBreathRate(int p5BBreathRate) {
        P5BBreathRate = p5BBreathRate;
    }

    public int getP5BHasAnybody() {
        return P5BHasAnybody;
    }

    public void setP5BHasAnybody(int p5BHasAnybody) {
        P5BHasAnybody = p5BHasAnybody;
    }

    public int getP5BHeartRate() {
        return P5BHeartRate;
    }

    public void setP5BHeartRate(int p5BHeartRate) {
        P5BHeartRate = p5BHeartRate;
    }

    public int getP5BLinkStatus() {
        return P5BLinkStatus;
    }

    public void setP5BLinkStatus(int p5BLinkStatus) {
        P5BLinkStatus = p5BLinkStatus;
    }

    public int getP5BTurnOverTimes() {
        return P5BTurnOverTimes;
    }

    public void setP5BTurnOverTimes(int p5BTurnOverTimes) {
        P5BTurnOverTimes = p5BTurnOverTimes;
    }

    public int getP5BatteryPower() {
        return P5BatteryPower;
    }

    public void setP5BatteryPower(int p5BatteryPower) {
        P5BatteryPower = p5BatteryPower;
    }

    public int getP5Date() {
        return P5Date;
    }

    public void setP5Date(int p5Date) {
        P5Date = p5Date;
    }

    public int getP5Hour() {
        return P5Hour;
    }

    public void setP5Hour(int p5Hour) {
        P5Hour = p5Hour;
    }

    public int getP5Minute() {
        return P5Minute;
    }

    public void setP5Minute(int p5Minute) {
        P5Minute = p5Minute;
    }

    public int getP5Month() {
        return P5Month;
    }

    public void setP5Month(int p5Month) {
        P5Month = p5Month;
    }

    public int getP5OximeterLink() {
        return P5OximeterLink;
    }

    public void setP5OximeterLink(int p5OximeterLink) {
        P5OximeterLink = p5OximeterLink;
    }

    public int getP5OxygenPulse() {
        return P5OxygenPulse;
    }

    public void setP5OxygenPulse(int p5OxygenPulse) {
        P5OxygenPulse = p5OxygenPulse;
    }

    public int getP5OxygenSaturation() {
        return P5OxygenSaturation;
    }

    public void setP5OxygenSaturation(int p5OxygenSaturation) {
        P5OxygenSaturation = p5OxygenSaturation;
    }

    public int getP5SdStatus() {
        return P5SdStatus;
    }

    public void setP5SdStatus(int p5SdStatus) {
        P5SdStatus = p5SdStatus;
    }

    public int getP5Second() {
        return P5Second;
    }

    public void setP5Second(int p5Second) {
        P5Second = p5Second;
    }

    public int getP5Year() {
        return P5Year;
    }

    /**
     * The last numbered-group setter. Like the others it stores the year as given, so a two-digit
     * and a four-digit year are kept as they come.
     */
    public void setP5Year(int p5Year) {
        P5Year = p5Year;
    }

    /**
     * Returns the stored reference itself, or null if none was set. String is immutable, so a
     * caller holding it cannot change the field's content through it.
     */
    public String get_bindUserId() {
        return _bindUserId;
    }

    /**
     * Needs this. because the parameter has exactly the field's name and shadows it. Without the
     * qualifier the assignment would write the parameter to itself and leave the field unchanged.
     * A null argument is accepted and stored as is.
     */
    public void set_bindUserId(String _bindUserId) {
        this._bindUserId = _bindUserId;
    }

    /**
     * Returns the packet count as stored; 0 if never set.
     */
    public int getTotalPacketNum() {
        return TotalPacketNum;
    }

    /**
     * Stores any int, including 0 or a negative value, with no check against the groups' contents.
     */
    public void setTotalPacketNum(int totalPacketNum) {
        TotalPacketNum = totalPacketNum;
    }

    @Override
    public String toString() {
        // Builds the text by string concatenation, where each int is appended in decimal and a
        // null _bindUserId is appended as the four letters null. The fields appear in an order
        // that follows neither the declaration order nor group numbering. Readers of this text
        // should find a value by its name before the equals sign, not by its position.
        return "WifiMatressRunData{" +
                "P5OxygenPulse=" + P5OxygenPulse +
                ", P2BHeartRate=" + P2BHeartRate +
                ", P2ALinkStatus=" + P2ALinkStatus +
                ", P1AHasAnybody=" + P1AHasAnybody +
                ", P4BBreathRate=" + P4BBreathRate +
                ", P3ATurnOverTimes=" + P3ATurnOverTimes +
                ", P4OxygenSaturation=" + P4OxygenSaturation +
                ", P3BActivityEnergy=" + P3BActivityEnergy +
                ", P5ABreathRate=" + P5ABreathRate +
                ", P5AHeartRate=" + P5AHeartRate +
                ", P4Month=" + P4Month +
                ", P2BHasAnybody=" + P2BHasAnybody +
                ", P4AHeartRate=" + P4AHeartRate +
                ", P1ABreathRate=" + P1ABreathRate +
                ", P4Second=" + P4Second +
                ", P5BActivityEnergy=" + P5BActivityEnergy +
                ", P1Year=" + P1Year +
                ", P3AActivityEnergy=" + P3AActivityEnergy +
                ", P3OxygenPulse=" + P3OxygenPulse +
                ", P5ALinkStatus=" + P5ALinkStatus +
                ", P3Minute=" + P3Minute +
                ", P5Year=" + P5Year +
                ", P3AHeartRate=" + P3AHeartRate +
                ", P2Year=" + P2Year +
                ", P1Date=" + P1Date +
                ", P3Hour=" + P3Hour +
                ", P3OximeterLink=" + P3OximeterLink +
                ", P1ATurnOverTimes=" + P1ATurnOverTimes +
                ", P1OximeterLink=" + P1OximeterLink +
                ", P1OxygenSaturation=" + P1OxygenSaturation +
                ", P2Minute=" + P2Minute +
                ", P4ALinkStatus=" + P4ALinkStatus +
                ", P4BatteryPower=" + P4BatteryPower +
                ", P3ALinkStatus=" + P3ALinkStatus +
                ", P3BBreathRate=" + P3BBreathRate +
                ", P1BBreathRate=" + P1BBreathRate +
                ", P2Date=" + P2Date +
                ", P5SdStatus=" + P5SdStatus +
                ", P3Year=" + P3Year +
                ", P4ATurnOverTimes=" + P4ATurnOverTimes +
                ", P1Minute=" + P1Minute +
                ", P1BHeartRate=" + P1BHeartRate +
                ", P5AHasAnybody=" + P5AHasAnybody +
                ", P2BBreathRate=" + P2BBreathRate +
                ", P4Date=" + P4Date +
                ", P2AActivityEnergy=" + P2AActivityEnergy +
                ", P2OxygenSaturation=" + P2OxygenSaturation +
                ", P5BTurnOverTimes=" + P5BTurnOverTimes +
                ", P3Month=" + P3Month +
                ", P3AHasAnybody=" + P3AHasAnybody +
                ", P2Second=" + P2Second +
                ", P4SdStatus=" + P4SdStatus +
                ", P1Hour=" + P1Hour +
                ", P4Minute=" + P4Minute +
                ", P5Minute=" + P5Minute +
                ", P1ALinkStatus=" + P1ALinkStatus +
                ", P1Month=" + P1Month +
                ", P4BHeartRate=" + P4BHeartRate +
                ", P5BHasAnybody=" + P5BHasAnybody +
                ", P1BActivityEnergy=" + P1BActivityEnergy +
                ", P3BHasAnybody=" + P3BHasAnybody +
                ", P1AHeartRate=" + P1AHeartRate +
                ", P1SdStatus=" + P1SdStatus +
                ", P2BatteryPower=" + P2BatteryPower +
                ", P5BatteryPower=" + P5BatteryPower +
                ", P5OxygenSaturation=" + P5OxygenSaturation +
                ", P3BHeartRate=" + P3BHeartRate +
                ", P4ABreathRate=" + P4ABreathRate +
                ", P2AHeartRate=" + P2AHeartRate +
                ", P2SdStatus=" + P2SdStatus +
                ", P5Second=" + P5Second +
                ", _bindUserId=" + _bindUserId +
                ", P4Year=" + P4Year +
                ", P2ABreathRate=" + P2ABreathRate +
                ", P3SdStatus=" + P3SdStatus +
                ", P4AHasAnybody=" + P4AHasAnybody +
                ", P3OxygenSaturation=" + P3OxygenSaturation +
                ", P5OximeterLink=" + P5OximeterLink +
                ", P4AActivityEnergy=" + P4AActivityEnergy +
                ", P4BHasAnybody=" + P4BHasAnybody +
                ", P5Month=" + P5Month +
                ", P3BLinkStatus=" + P3BLinkStatus +
                ", P4OxygenPulse=" + P4OxygenPulse +
                ", P5BHeartRate=" + P5BHeartRate +
                ", P2OxygenPulse=" + P2OxygenPulse +
                ", P4BTurnOverTimes=" + P4BTurnOverTimes +
                ", TotalPacketNum=" + TotalPacketNum +
                ", P3ABreathRate=" + P3ABreathRate +
                ", P5AActivityEnergy=" + P5AActivityEnergy +
                ", P1BTurnOverTimes=" + P1BTurnOverTimes +
                ", P1BatteryPower=" + P1BatteryPower +
                ", P5Hour=" + P5Hour +
                ", P4BActivityEnergy=" + P4BActivityEnergy +
                ", P2BActivityEnergy=" + P2BActivityEnergy +
                ", P1Second=" + P1Second +
                ", P4Hour=" + P4Hour +
                ", P1BLinkStatus=" + P1BLinkStatus +
                ", P1BHasAnybody=" + P1BHasAnybody +
                ", P5Date=" + P5Date +
                ", P1AActivityEnergy=" + P1AActivityEnergy +
                ", P3BatteryPower=" + P3BatteryPower +
                ", P2ATurnOverTimes=" + P2ATurnOverTimes +
                ", P2BTurnOverTimes=" + P2BTurnOverTimes +
                ", P2Hour=" + P2Hour +
                ", P3BTurnOverTimes=" + P3BTurnOverTimes +
                ", P5BBreathRate=" + P5BBreathRate +
                ", P3Date=" + P3Date +
                ", P2AHasAnybody=" + P2AHasAnybody +
                ", P2Month=" + P2Month +
                ", P2OximeterLink=" + P2OximeterLink +
                ", P3Second=" + P3Second +
                ", P5ATurnOverTimes=" + P5ATurnOverTimes +
                ", P2BLinkStatus=" + P2BLinkStatus +
                ", P1OxygenPulse=" + P1OxygenPulse +
                ", P5BLinkStatus=" + P5BLinkStatus +
                ", P4OximeterLink=" + P4OximeterLink +
                ", P4BLinkStatus=" + P4BLinkStatus +
                '}';
    }

}
