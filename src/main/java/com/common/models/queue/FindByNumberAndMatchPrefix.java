/*
 * Adds nothing to FindByNumber, so it parses the same single PatientData payload.
 */
package com.common.models.queue;

public class FindByNumberAndMatchPrefix extends FindByNumber {
}
