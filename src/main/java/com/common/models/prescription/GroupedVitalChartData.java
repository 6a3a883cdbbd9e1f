package com.common.models.prescription;

/**
 * One vital's chart in a patient summary; no field of it is read.
 */
public class GroupedVitalChartData {
}
