/*
 * API response whose data field holds one SummaryData.
 */
package com.raltatro.receptionists.models;

import galbeza.framework.models.BaseApiResponse;

public class SummaryDataResponse extends BaseApiResponse {
	public SummaryData data;
}
