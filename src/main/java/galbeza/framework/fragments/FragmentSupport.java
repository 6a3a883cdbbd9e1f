/*
 * Stateless helpers for the two fragment bases. executeTask may first hand a stored reply straight
 * to the listener and mark the request refreshed. It then checks the network and starts a Task on
 * the thread pool. Task calls the service picked by task code off the main thread and reports back
 * on the main thread, dropping the fresh reply when the refreshed flag set earlier says a stored
 * one was shown. The progress, toast and text helpers take their view or context as arguments, so
 * each fragment keeps its own dialog.
 */
package galbeza.framework.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.json.JSONException;

import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.asyncmanager.OKHttpService;
import galbeza.framework.asyncmanager.ServiceFactory;
import galbeza.framework.exceptionhandler.ExceptionHandler;
import galbeza.framework.exceptionhandler.RestException;
import galbeza.framework.utility.Logger;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.Util;

/**
 * What BaseFragment and BaseDialogFragment share: running a request whose callbacks go to the
 * fragment itself, the progress dialog, toasts and view text.
 */
final class FragmentSupport {

    private FragmentSupport() {
    }

    /**
     * As BaseActivity.executeTask: a request with a storage key whose stored reply holds
     * "error":false is delivered from the store first, then fetched again. Returns null when the
     * fragment is not attached, or offline after a toast.
     */
    static AsyncTask executeTask(Fragment fragment, TaskFragment.AsyncTaskListener listener, int taskId,
                                 Object... params) {
        // A detached fragment has no activity; returning here also keeps the Task constructor from
        // failing on a null activity.
        Context context = fragment.getActivity();
        if (context == null) {
            return null;
        }
        if (params != null && params.length > 0 && params[0] instanceof HttpParamObject) {
            HttpParamObject obj = (HttpParamObject) params[0];
            if (obj.getStorageKey() != null) {
                String data = Preferences.getData(obj.getStorageKey(), "");
                // The stored reply must contain the literal text "error":false with no spaces, so
                // a reply stored with other spacing is never replayed.
                if (data.contains("\"error\":false")) {
                    // Set before delivery so that Task.onPostExecute can later drop the network
                    // reply.
                    obj.setRefreshed(true);
                    listener.onPostExecute(OKHttpService.parseJson(data, obj), taskId, params);
                }
            }
        }
        // Runs after the stored delivery, so an offline screen still gets the stored reply, then
        // the toast, and no request is sent.
        if (!Util.isConnectingToInternet(context)) {
            Logger.info("Base Fragment", "Not Connected to internet");
            Toast.makeText(context, "Please Connect to Internet..!", Toast.LENGTH_SHORT).show();
            return null;
        }
        // The thread-pool executor lets tasks run side by side instead of queuing on the default
        // serial executor.
        return new Task(fragment, listener, taskId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Returns the dialog now showing: the given one when it still shows, else a new one.
     */
    static ProgressDialog showProgress(Context context, ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            return dialog;
        }
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage("Loading");
        progress.setCancelable(false);
        progress.show();
        return progress;
    }

    static void hideProgress(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    static void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    static String getText(View root, int id) {
        // Throws ClassCastException when the view is not a TextView and NullPointerException when
        // the id is missing; the text is trimmed.
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    static void setOnClickListener(View root, View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            root.findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * Callbacks reach the listener only while the fragment is attached. Like TaskFragment, a
     * network reply is dropped when a stored reply was already delivered and the request is not
     * refresh-every-time.
     */
    private static class Task extends AsyncTask<Object, Object, Object> {
        private final Fragment fragment;
        private final TaskFragment.AsyncTaskListener listener;
        private final int taskCode;
        private final Context context;
        private Object[] params;
        private Exception e;

        Task(Fragment fragment, TaskFragment.AsyncTaskListener listener, int taskCode) {
            this.fragment = fragment;
            this.listener = listener;
            this.taskCode = taskCode;
            this.context = fragment.getActivity().getApplicationContext();
        }

        @Override
        protected void onPreExecute() {
            listener.onPreExecute(taskCode);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Kept so that onPostExecute can pass the same arguments back and find the
            // HttpParamObject.
            this.params = params;
            try {
                return ServiceFactory.getInstance(context, taskCode).getData(params);
            } catch (Exception e) {
                if (e instanceof JSONException) {
                    // Only JSON errors have their stack logged, under the listener's class name;
                    // every error is kept for onPostExecute.
                    ExceptionHandler.getStackString(e, listener.getClass().getName());
                }
                this.e = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // A fragment detached while the request ran gets no callback, neither error nor
            // result.
            if (fragment.getActivity() == null) {
                return;
            }
            // A RestException goes in the first argument and any other exception in the second, so
            // exactly one of them is non-null.
            if (e instanceof RestException) {
                listener.onBackgroundError((RestException) e, null, taskCode, params);
            } else if (e != null) {
                listener.onBackgroundError(null, e, taskCode, params);
            } else {
                if (params != null && params.length > 0 && params[0] instanceof HttpParamObject) {
                    HttpParamObject obj = (HttpParamObject) params[0];
                    // Example: a storage key is set, refreshEveryTime is false and a stored reply
                    // was delivered, so refreshed is true and this returns with no second
                    // delivery. With refreshEveryTime true, the fresh reply follows the stored
                    // one.
                    if (obj.getStorageKey() != null && !obj.isRefreshEveryTime() && obj.isRefreshed()) {
                        return;
                    }
                }
                listener.onPostExecute(result, taskCode, params);
            }
        }
    }
}
