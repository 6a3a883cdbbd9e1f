/*
 * Describes charges for one remote channel: a minimum duration, a base charge, a support flag, and
 * two ChargesSlot values, firstSlotCharges and slotCharges.
 */
package galbeza.framework.models.physician;

import java.io.Serializable;

public class PhysicianRemoteCharges implements Serializable {
    private long minimumDuration;
    private double charges;
    private boolean support;
    private ChargesSlot firstSlotCharges;
    private ChargesSlot slotCharges;
}
