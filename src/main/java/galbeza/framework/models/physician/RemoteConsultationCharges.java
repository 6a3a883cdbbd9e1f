/*
 * Groups three PhysicianRemoteCharges values, one each for video, audio and chat, into one
 * serializable object.
 */
package galbeza.framework.models.physician;

import java.io.Serializable;

public class RemoteConsultationCharges implements Serializable {
    private PhysicianRemoteCharges videoCharges;
    private PhysicianRemoteCharges audioCharges;
    private PhysicianRemoteCharges chatCharges;
}
