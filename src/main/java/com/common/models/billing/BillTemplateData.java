package com.common.models.billing;

import com.common.models.prescription.PrescriptionTemplateData;

/**
 * A rendered bill: the same style and body strings as a prescription template.
 */
public class BillTemplateData extends PrescriptionTemplateData {
}
