package galbeza.framework.models.physician;

import galbeza.framework.models.clinics.ClinicData;

/**
 * A clinic in a physician's clinic list; it has the clinic's keys and is shown as a ClinicData.
 */
public class PhysiciansClinicData extends ClinicData {
}
