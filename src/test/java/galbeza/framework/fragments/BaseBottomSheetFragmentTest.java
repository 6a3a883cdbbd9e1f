package galbeza.framework.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import galbeza.framework.R;
import galbeza.framework.activity.HostActivity;
import galbeza.framework.asyncmanager.HttpParamObject;

@RunWith(RobolectricTestRunner.class)
public class BaseBottomSheetFragmentTest {

    /** Listens for cart updates only while resumed, as the receiver's comment advises; may load from onCreate. */
    public static class CartSheet extends BaseBottomSheetFragment {
        boolean loadOnCreate;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (loadOnCreate) executeTask(1, new HttpParamObject());
        }

        @Override
        public void onResume() {
            super.onResume();
            registerReceiver();
        }

        @Override
        public void onPause() {
            unregisterReceiver();
            super.onPause();
        }

        @Override
        public int getViewID() {
            return R.layout.file_picker_dialog;
        }

        @Override
        public void initViews() {
        }
    }

    private static ActivityController<HostActivity> showSheet(boolean loadOnCreate) {
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        CartSheet sheet = new CartSheet();
        sheet.loadOnCreate = loadOnCreate;
        sheet.show(host.get().getSupportFragmentManager(), "sheet");
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void loadingFromOnCreateOfflineShowsTheToast() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        showSheet(true);
        assertEquals("Please Connect to Internet..!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sheetThatUnregisteredOnPauseIsDestroyedCleanly() {
        showSheet(false).pause().stop().destroy();
    }
}
