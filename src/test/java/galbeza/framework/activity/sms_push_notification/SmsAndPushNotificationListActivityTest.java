/*
 * Checks that the SMS and push notification list asks for only one more page when its end-of-list
 * listener fires twice before the first request has been answered. The test sets a total of 30
 * items, takes the InfiniteScrollListener from the RecyclerView, calls it twice and then reads the
 * activity's page counter.
 */
package galbeza.framework.activity.sms_push_notification;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import galbeza.framework.R;

@RunWith(RobolectricTestRunner.class)
public class SmsAndPushNotificationListActivityTest {

    @Test
    public void scrollingAtTheEndWhileAPageIsPendingAsksForOnePage() throws Exception {
        SmsAndPushNotificationListActivity activity = Robolectric.buildActivity(SmsAndPushNotificationListActivity.class).setup().get();
        activity.setTotalCount(30);
        // mScrollListeners is the RecyclerView's private list of added scroll listeners, so it is
        // read through reflection to reach the listener the activity installed.
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Index 0 assumes the infinite-scroll listener is the first scroll listener on the list;
        // any other listener there would fail the cast.
        InfiniteScrollListener atEnd = (InfiniteScrollListener) ((List<?>) listeners.get(list)).get(0);

        // The first request has not been answered when the list is scrolled at its end again.
        atEnd.onScrolledToEnd(0);
        atEnd.onScrolledToEnd(0);
        // Two end-of-list calls move the page counter once, to 1, because the second call comes
        // while the first request is still pending.
        assertEquals(1, activity.getPage());
    }
}
