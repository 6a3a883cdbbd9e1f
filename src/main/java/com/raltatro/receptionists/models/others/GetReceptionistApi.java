/*
 * Reuses CreateReceptionistApi unchanged, so a receptionist fetch reads the same "data" payload.
 */
package com.raltatro.receptionists.models.others;

public class GetReceptionistApi extends CreateReceptionistApi {
}
