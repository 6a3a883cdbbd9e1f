/*
 * Checks that BaseActivity.askPermission calls onPermissionGranted when the permission is already
 * granted, using HostActivity as a concrete BaseActivity.
 */
package galbeza.framework.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.gun0912.tedpermission.PermissionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityPermissionTest {

    @Test
    public void permissionsAlreadyGrantedAreReportedGranted() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The camera permission is granted on the shadow application before asking for it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A one-element array lets the anonymous listener set the flag. The assertion follows the
        // call with no looper idle, so the callback must run before askPermission returns.
        boolean[] granted = {false};
        activity.askPermission(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                granted[0] = true;
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
            }
        }, Manifest.permission.CAMERA);
        assertTrue(granted[0]);
    }
}
