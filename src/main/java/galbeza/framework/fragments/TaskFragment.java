/*
 * Runs background work for its host activity and reports the results back to it. The activity must
 * implement AsyncTaskListener, because onAttach casts it to that type and keeps it together with
 * its context. Each AsyncManager carries a task code. Its doInBackground asks ServiceFactory for
 * the Service for that code and calls getData, and any exception is stored rather than thrown.
 * When the task ends, onPostExecute sends either an error or the result to the listener, but only
 * while the fragment still has an activity.
 */
package galbeza.framework.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.asyncmanager.Service;
import galbeza.framework.asyncmanager.ServiceFactory;
import galbeza.framework.exceptionhandler.RestException;
import galbeza.framework.utility.Logger;

public class TaskFragment extends Fragment {

    private AsyncTaskListener asyncTaskListener;
    private Context ctx;

    public interface AsyncTaskListener {

        public void onPreExecute(int taskCode);

        public void onPostExecute(Object result, int taskCode, Object... params);

        public void onBackgroundError(RestException restException, Exception e, int taskCode, Object... params);

    }

    @Override
    public void onAttach(Activity activity) {
        Logger.info("Check AsyncTask Listener", "" + asyncTaskListener);
        super.onAttach(activity);
        // If the activity does not implement AsyncTaskListener, this cast throws a
        // ClassCastException.
        asyncTaskListener = (AsyncTaskListener) activity;
        this.ctx = activity;
        Logger.info("Check AsyncTask Listener", "" + asyncTaskListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the listener again from the current activity, so it matches the host once the
        // fragment is created.
        asyncTaskListener = (AsyncTaskListener) getActivity();
    }

    public AsyncManager createAsyncTaskManagerObject(int taskCode) {

        return new AsyncManager(taskCode);
    }

    public AsyncManager createAsyncTaskManagerObject(int taskCode, boolean shouldCancelCurrentService) {

        return new AsyncManager(taskCode);
    }

    /**
     * This class is responsible to execute async task
     */
    public class AsyncManager extends AsyncTask<Object, Object, Object> {

        public static final String TAG = "XebiaAsyncManage";
        private Object[] params;
        private int taskCode;
        private Exception e;
        AsyncTaskListener ref;

        private long startTime;

        public AsyncManager(int taskCode) {
            this.taskCode = taskCode;

        }

        @Override
        protected void onPreExecute() {
            // The elapsed-time logs in onPostExecute are measured from this start time.
            startTime = System.currentTimeMillis();
            Logger.info(TAG, "On Preexecute AsyncTask");
            if (asyncTaskListener != null) {
                asyncTaskListener.onPreExecute(taskCode);
            }
        }

        @Override

        protected Object doInBackground(Object... params) {
            // The ctx set in onAttach is passed to the factory, and taskCode chooses which Service
            // runs.
            Service service = ServiceFactory.getInstance(ctx, taskCode);
            Logger.info(TAG, "DoInBackGround");
            Object result = null;
            try {
                // The params are stored so onPostExecute can give them back to the listener with
                // the result or the error.
                this.params = params;
                result = service.getData(params);
            } catch (Exception e) {
                e.printStackTrace();
                // The exception is kept for onPostExecute, and the result stays null.
                this.e = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {

            // When there is no activity, the fragment is detached and no listener callback is
            // made.
            if (getActivity() != null) {
                Log.i("http", "Time for task" + taskCode + ": " + (System.currentTimeMillis() - startTime));
                Logger.error("servicebenchmark", asyncTaskListener.getClass().getName() + " , " + "time taken in ms: " + (System.currentTimeMillis() - startTime));


                // A RestException goes in the first error argument and any other exception in the
                // second, with the unused one null.
                if (e != null) {
                    if (e instanceof RestException)
                        asyncTaskListener.onBackgroundError((RestException) e, null, taskCode, params);
                    else
                        asyncTaskListener.onBackgroundError(null, e, taskCode, params);
                } else {
                    // When params are passed, params[0] must be an HttpParamObject or the cast
                    // fails. For example, an object with a storage key, isRefreshEveryTime false
                    // and isRefreshed true returns early, and the listener's onPostExecute is not
                    // called for that result.
                    if (params != null && params.length > 0) {
                        HttpParamObject obj = (HttpParamObject) params[0];
                        if (obj.getStorageKey() != null && !obj.isRefreshEveryTime() && obj.isRefreshed()) {
                            super.onPostExecute(result);
                            return;
                        }
                    }
                    asyncTaskListener.onPostExecute(result, taskCode, params);
                }
                super.onPostExecute(result);
            }
        }

        public int getCurrentTaskCode() {
            return taskCode;
        }

    }
}
