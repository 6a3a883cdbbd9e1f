package com.common.models.prescription;

/**
 * The latest-prescription part of a patient summary; no field of it is read.
 */
public class LatestPrescriptionData {
}
