/*
 * Pairs a duration with a charge amount, on top of the shared API data base.
 */
package galbeza.framework.models.physician;

import galbeza.framework.models.BaseApiData;

public class ChargesSlot extends BaseApiData {
    private Long duration;
    private Double charges;
}
