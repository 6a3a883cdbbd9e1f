/*
 * Base for bottom sheet dialog fragments. onCreateView inflates the layout named by getViewID()
 * into the root field v, then calls initViews(). Nearly every helper after that finds child views
 * through v, so they only work once the view exists. Background work starts at executeTask, which
 * runs an inner AsyncManager whose callbacks return to this fragment's onPreExecute, onPostExecute
 * and onBackgroundError, and these show or dismiss one shared progress dialog. Form checks are
 * queued in parallel lists by the set*Validation methods and run in order by isValidate, while a
 * cart update receiver can be registered and is unregistered in onDestroy.
 */
package galbeza.framework.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;

import galbeza.framework.R;
import galbeza.framework.activity.BaseActivity;
import galbeza.framework.asyncmanager.Service;
import galbeza.framework.asyncmanager.ServiceFactory;
import galbeza.framework.exceptionhandler.ExceptionHandler;
import galbeza.framework.exceptionhandler.RestException;
import galbeza.framework.receivers.DataUpdateReceiver;
import galbeza.framework.utility.Logger;
import galbeza.framework.utility.Util;

/**
 * Subclasses must supply getViewID() and initViews(). Every click helper registers this fragment
 * as the listener, so all clicks arrive in onClick. onClick, onReceive, onProgressUpdate and
 * refreshData do nothing here, and onRetryClicked does little, so they serve as hooks for
 * subclasses.
 */
public abstract class BaseBottomSheetFragment extends BottomSheetDialogFragment implements
        View.OnClickListener, TaskFragment.AsyncTaskListener, DataUpdateReceiver.CartAmountListener {
    /**
     * Root view inflated in onCreateView; it is null before that, and findView and every helper
     * built on it dereference it.
     */
    protected View v;
    /**
     * One progress dialog shared by all running tasks and page loads; no count is kept, so the
     * first hide call dismisses it for all of them.
     */
    protected AlertDialog dialog;
    /**
     * Cart update receiver, created lazily in registerReceiver and set back to null after
     * unregistering.
     */
    protected DataUpdateReceiver rec;
    /**
     * Set true in onCreate and only logged; nothing else reads it.
     */
    boolean retainFlag = false;

    /**
     * The four validation lists are parallel: entry i of each describes one rule, so they always
     * grow together. They stay null until initialiseValidation() runs.
     */
    private ArrayList<Integer> editTextList;
    private ArrayList<String> validationTypeList;
    private ArrayList<String> errorMessegeList;
    private ArrayList<String> fieldNames;
    protected AppCompatActivity activity;
    protected Toolbar toolbar;

    protected void setError(int id, String error) {
        EditText et = findView(id);
        et.setError(error);
    }

    protected void setOnClickListener(int... id) {
        for (int i : id) {
            View mView = findView(i);
            mView.setOnClickListener(this);
        }
    }


    protected void setEditText(int id, String value) {
        EditText et = findView(id);
        et.setText(value);
    }

    protected void hideVisibility(int... id) {
        hideVisibility(false, id);
    }
    protected void hideVisibility(View mview, int... id) {
        hideVisibility(mview,false, id);
    }


    /**
     * Passing true sets INVISIBLE, which keeps the view's space in the layout. Passing false sets
     * GONE, which removes it. The overloads without the flag pass false, so hideVisibility(R.id.a)
     * collapses a.
     */
    protected void hideVisibility(boolean gone, int... id) {
        for (int i : id) {
            View view = findView(i);
            if (gone) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    protected void hideVisibility(View mview, boolean gone, int... id) {
        for (int i : id) {

            if (gone) {
                mview.findViewById(i).setVisibility(View.INVISIBLE);
            } else {
                mview.findViewById(i).setVisibility(View.GONE);
            }
        }
    }

    protected void showVisibility(int... id) {
        for (int i : id) {
            View view = findView(i);
            view.setVisibility(View.VISIBLE);
        }
    }
    protected void showVisibility(View mView, int... id) {
        for (int i : id) {
            View view = mView.findViewById(i);
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void setEnable(boolean status, int... id) {
        for (int i : id) {
            View v = findView(i);
            v.setEnabled(status);
        }
    }
    /**
     * Each child gets the parent view's tag, so the shared onClick can call getTag() on the
     * clicked child to learn which parent, such as a list row, it belongs to.
     */
    protected void setOnClickListener(View mView,int... id) {
        for (int i : id) {
            View v = mView.findViewById(i);
            v.setTag(mView.getTag());
            v.setOnClickListener(this);
        }
    }

    public abstract int getViewID();

    /**
     * Instance field set from the runtime class, so in a subclass it holds the subclass's simple
     * name.
     */
    protected String TAG = getClass().getSimpleName();



    /**
     * Only marks retainFlag and logs the saved state; nothing is restored here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retainFlag = true;
        Log.e("onCreate", "savedInstanceState:" + savedInstanceState);
        }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The activity is cached here for the toolbar helpers. It stays null if no view has been
        // created yet.
        activity=((AppCompatActivity)getActivity());
        v = inflater.inflate(getViewID(), container, false);
        Log.e("Retain Flag",retainFlag+"");
        // Runs after v is assigned, so subclass code in initViews can already use findView and the
        // other helpers.
        initViews();
        return v;
    }

    public abstract void initViews();

    public void startNextActivity(
            Class<? extends Activity> activityClass) {
        startActivity(new Intent(getActivity(), activityClass));
    }

    public void startNextActivityForResult(Class<? extends Activity> activityClass,
                                           int requestCode) {
        startActivityForResult(new Intent(getActivity(), activityClass), requestCode);

    }

    /**
     * A null bundle starts the activity with no extras instead of failing.
     */
    public void startNextActivity(Bundle bundle,
                                  Class<? extends Activity> activityClass) {
        Intent intent = new Intent(getActivity(), activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startNextActivityForResult(Bundle bundle,
                                           Class<? extends Activity> activityClass, int requestCode) {
        Intent intent = new Intent(getActivity(), activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void disableView(int... id) {
        for (int i : id) {
            View v = findView(i);
            v.setEnabled(false);
        }
    }

    protected String getTextView(int id) {
        TextView tw = findView(id);
        return tw.getText().toString().trim();
    }

    /**
     * Empty; every listener registered through the helpers points here, so subclasses override it
     * and switch on the view id.
     */
    @Override
    public void onClick(View v) {

    }

    public void registerClickListeners(int... ids) {
        for (int id : ids) {
            View v = this.v.findViewById(id);
            v.setOnClickListener(this);

        }
    }

    public void registerClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Unchecked cast to whatever type the caller assigns. A wrong view type fails with
     * ClassCastException at the assignment, and an id absent from the layout gives null.
     */
    public <T extends View> T findView(int viewID) {
        return (T) v.findViewById(viewID);
    }

    protected void setText(String s, int id) {
        TextView tw = findView(id);
        tw.setText(s);
    }

    protected void setText(int id, String s, View view) {
        TextView tw = view.findViewById(id);
        tw.setText(s);
    }

    /**
     * toggleSoftInput flips the keyboard's current state rather than only hiding it; hideKeyBoard
     * below hides it against the focused view's window instead.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * These three listener callbacks drive the progress dialog. AsyncManager calls onPreExecute
     * before the work and exactly one of the other two afterward, but only while the fragment is
     * still attached.
     */
    @Override
    public void onBackgroundError(RestException restException, Exception e, int taskCode, Object... params) {
        hideProgressBar();
    }

    @Override
    public void onPostExecute(Object data, int taskCode, Object... params) {
        hideProgressBar();
    }

    @Override
    public void onPreExecute(int taskCode) {
        showProgressBar();
    }

    /**
     * A new dialog is created only when none is showing, so overlapping calls from concurrent
     * tasks reuse the visible one instead of stacking dialogs.
     */
    public void showProgressBar() {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public void hideProgressBar() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected String getEditText(int id) {
        EditText tw = findView(id);
        return tw.getText().toString().trim();
    }

    protected void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * Shown at the top center rather than in the default bottom position.
     */
    protected void showToast(String msg, int lenth) {
        Toast toast = Toast.makeText(getActivity(), msg, lenth);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    /**
     * Uses the error_dialog layout, where tv_title holds the message and tv_ok dismisses. This is
     * a local Dialog, separate from the progress dialog field.
     */
    protected void showErrorDialog(String message) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.error_dialog);

        dialog.show();
        TextView title = dialog.findViewById(R.id.tv_title);
        title.setText(message);
        dialog.findViewById(R.id.tv_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Listens for the "CART_UPDATE" broadcast action and reuses an existing receiver instance,
     * with this fragment as its listener. It pairs with unregisterReceiver, which onDestroy calls.
     */
    public void registerReceiver() {
        if (rec == null) {
            rec = new DataUpdateReceiver(this);
        }
        getActivity().registerReceiver(rec, new IntentFilter("CART_UPDATE"));
    }

    /**
     * rec is cleared after unregistering, so a second call does nothing and a later
     * registerReceiver() makes a new instance.
     */
    public void unregisterReceiver() {
        if (rec != null) {
            rec.removeListener(this);
            getActivity().unregisterReceiver(rec);
            rec = null;
        }
    }

    /**
     * Unregistering here keeps the receiver from outliving the fragment; it does nothing if
     * registerReceiver was never called.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * Empty hook called through the receiver on cart updates; subclasses override it to react.
     */
    @Override
    public void onReceive(Intent intent) {

    }

    protected int getResourceColor(int id) {
        return ContextCompat.getColor(getActivity(), id);
    }

    /**
     * Does nothing when no view in the activity has focus, because the window token comes from the
     * focused view.
     */
    protected void hideKeyBoard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Must be called before any set*Validation method, since those add to these lists. Calling it
     * again discards all earlier rules.
     */
    protected void initialiseValidation() {
        editTextList = new ArrayList<>();
        validationTypeList = new ArrayList<>();
        errorMessegeList = new ArrayList<>();
        fieldNames = new ArrayList<>();
    }

    /**
     * Adds one rule. validationType must be "empty", "email" or "mobile" to be checked, because
     * isValidate skips any other type. An empty error string selects the built-in message.
     */
    protected void setValidation(int editTextId, String validationType, String error) {
        editTextList.add(editTextId);
        validationTypeList.add(validationType);
        errorMessegeList.add(error);
        fieldNames.add("");
    }

    /**
     * fieldName is used only for the default message: "Name" yields "Name cannot be empty..!".
     */
    protected void setEmptyValidation(int editTextId, String fieldName) {
        editTextList.add(editTextId);
        validationTypeList.add("empty");
        errorMessegeList.add("");
        fieldNames.add(fieldName);
    }

    /**
     * Adds two rules with the empty check first, so a blank field reports "Email cannot be
     * empty..!" and only non-blank text reaches the format check.
     */
    protected void setEmailValidation(int editTextId) {
        setEmptyValidation(editTextId, "Email");
        setValidation(editTextId, "email", "");
    }


    /**
     * Same pairing as email: blank input fails the empty rule with the given field name before the
     * length rule is reached.
     */
    protected void setPhoneNumberValidation(int editTextId, String fieldname) {
        setEmptyValidation(editTextId, fieldname);
        setValidation(editTextId, "mobile", "");
    }


    /**
     * Rules run in the order added and stop at the first failure, which sets an error on that
     * field only and returns false. True means every rule passed, including when none were added.
     * Example: an email field holding "abc" passes "empty", then fails "email".
     */
    protected boolean isValidate() {
        for (int i = 0; i < editTextList.size(); i++) {
            int editTextId = editTextList.get(i);
            String validationType = validationTypeList.get(i);
            String errorMessage = errorMessegeList.get(i);
            EditText editText = findView(editTextId);

            switch (validationType) {
                case "empty":
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        if ("".equals(errorMessage)) {
                            editText.setError(fieldNames.get(i) + " cannot be empty..!");
                        } else {
                            editText.setError(errorMessage);
                        }
                        return false;
                    }
                    break;
                case "email":
                    if (!Util.isValidEmail(editText.getText().toString())) {
                        if ("".equals(errorMessage)) {
                            editText.setError(getString(R.string.error_invalid_email));
                        } else {
                            editText.setError(errorMessage);
                        }
                        return false;
                    }

                    break;
                case "mobile":

                    // Only the raw length is tested, without trimming: "9876543210" passes, while
                    // "+919876543210", with 13 characters, fails.
                    if (10 != editText.getText().toString().length()) {
                        if ("".equals(errorMessage)) {
                            editText.setError(getString(R.string.error_invalid_mobile));
                        } else {
                            editText.setError(errorMessage);
                        }
                        return false;
                    }
                    break;
            }
        }
        return true;

    }

    /**
     * Non-static inner class, so it uses the fragment's getActivity() both to build the service
     * and to skip delivery after detach. Its Object type parameters let any service return any
     * result.
     */
    public class AsyncManager extends AsyncTask<Object, Object, Object> {
        public static final String TAG = "XebiaAsyncManage";
        /**
         * Holds a failure from doInBackground for onPostExecute, since the exception cannot be
         * thrown across from the background thread.
         */
        private Exception e;
        private int taskCode;
        private long startTime;
        /**
         * Kept so the original arguments are handed back with whichever callback runs.
         */
        private Object[] params;
        TaskFragment.AsyncTaskListener asyncTaskListener;

        public AsyncManager(
                int taskCode, TaskFragment.AsyncTaskListener asyncTaskListener) {
            this.taskCode = taskCode;
            this.asyncTaskListener = asyncTaskListener;
        }

        @Override
        protected void onPreExecute() {
            // The start time is taken on the UI thread here and read in onPostExecute to log how
            // long the task took.
            this.startTime = System.currentTimeMillis();
            Logger.info(TAG, "On Preexecute AsyncTask");

            if (asyncTaskListener != null) {
                asyncTaskListener.onPreExecute(taskCode);
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The task code picks the Service from the factory; the same code is passed back in
            // every callback so one listener can tell its tasks apart.
            final Service service = ServiceFactory.getInstance(
                    getActivity(), taskCode);
            Logger.info(TAG, "DoinBackGround");
            // Any exception is caught and stored rather than thrown, and null is returned.
            // onPostExecute checks e, not the result, to choose between success and error, so a
            // service may also return null on success.
            try {

                this.params = params;
                return service.getData(params);
            } catch (Exception e) {
                e.printStackTrace();
                // JSON parse failures are also passed to ExceptionHandler with the listener's
                // class name.
                if (e instanceof JSONException) {
                    ExceptionHandler.getStackString(e, asyncTaskListener.getClass().getName());
                }
                this.e = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // When the fragment has been detached, no callback runs at all and the result is
            // dropped.
            if (getActivity() != null) {
                Log.i("http", "Time for task" + taskCode + ": " + (System.currentTimeMillis() - startTime));
                Logger.error("servicebenchmark", asyncTaskListener.getClass().getName() + " , time taken in ms: " + (System.currentTimeMillis() - startTime));
                if (this.e != null) {

                    // A RestException arrives in the first argument with the second null; any
                    // other exception arrives in the second with the first null.
                    if (this.e instanceof RestException) {
                        asyncTaskListener.onBackgroundError((RestException) this.e, null, taskCode, params);
                    } else {
                        asyncTaskListener.onBackgroundError(null, this.e, taskCode, params);
                    }
                } else {
                    asyncTaskListener.onPostExecute(result, taskCode, params);
                }
                super.onPostExecute(result);
            }


        }

        public int getCurrentTaskCode() {
            return taskCode;
        }


    }

    /**
     * Returns null when offline, after showing a toast, so callers must null-check before keeping
     * or cancelling the task. The toast uses the host activity, so it works before onCreateView.
     */
    protected AsyncTask executeTask(int taskId,
                                    Object... params) {
        if (Util.isConnectingToInternet(getActivity())) {
            BaseBottomSheetFragment.AsyncManager runner = new BaseBottomSheetFragment.AsyncManager(taskId, this);
            // Uses the thread pool executor rather than the default serial one, so several tasks
            // started here run at the same time and may finish in any order.
            runner.executeOnExecutor(TaskFragment.AsyncManager.THREAD_POOL_EXECUTOR, params);
            return runner;
        } else {
            Logger.info("Base Activity", "Not Connected to internet");
            Toast.makeText(getActivity(), "Please Connect to Internet..!", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * The overlay is shown only if the layout has R.id.frame_noInternet; otherwise nothing
     * happens. Retry goes to onRetryClicked.
     */
    protected void onInternetException() {
        FrameLayout layout = findView(R.id.frame_noInternet);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            findView(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRetryClicked(view);
                }
            });
        }
    }

    /**
     * Reuses the no-internet overlay and replaces its two texts with server error strings. These
     * stay changed if onInternetException later shows the same overlay.
     */
    protected void onServerError() {
        FrameLayout layout = findView(R.id.frame_noInternet);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            ImageView imageView = layout.findViewById(R.id.iv_error);
            TextView tvErrrorMsg = layout.findViewById(R.id.tv_errorMsg);
            TextView tvErrorInfo = layout.findViewById(R.id.tv_errorInfo);
            tvErrrorMsg.setText(R.string.server_error);
            tvErrorInfo.setText(R.string.msg_server_error);
            findView(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRetryClicked(view);
                }
            });
        }
    }

    /**
     * Hides the overlay only when a connection is present. It does not rerun any task, so any
     * reloading is left to an override.
     */
    public void onRetryClicked(View v) {
        if (Util.isConnectingToInternet(getActivity())) {
            findView(R.id.frame_noInternet).setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook; nothing here calls it.
     */
    public void refreshData() {

    }

    /**
     * The host activity must be a BaseActivity, or the cast throws ClassCastException. This sets
     * up the activity's own toolbar, unlike initToolBar below, which uses a toolbar inside this
     * fragment's layout.
     */
    protected void initActionBar(String title) {
        ((BaseActivity) getActivity()).initToolBar(title);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity of the task before the new one
     * starts, and finish() also closes the host, so Back cannot return here.
     */
    public void clearBackStackAndStartNextActivity(
            Class<? extends Activity> activityClass) {
        final Intent intent = new Intent(getActivity(),
                activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }
    /**
     * Forwards page load progress, 0 to 100, to the onProgressUpdate hook.
     */
    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            onProgressUpdate(newProgress);
        }
    }

    protected void onProgressUpdate(int progress){

    }

    /**
     * Ties the shared progress dialog to page loading: it is shown when a page starts and
     * dismissed when the page finishes or an error is reported.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgressBar();
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressBar();

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            hideProgressBar();

        }

    }
    /**
     * Each call attaches new clients and clears the WebView cache, including disk files. It also
     * fits wide pages to the screen, enables pinch zoom with the on-screen buttons hidden, and
     * turns on JavaScript. The view must be in this fragment's layout.
     */
    protected WebView getWebView(int id) {
        WebView webView = findView(id);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.clearCache(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setJavaScriptEnabled(true);
            return webView;

    }
    protected void setImage(int id,int res){
        ImageView imageView = findView(id);

        imageView.setImageResource(res);
    }
    /**
     * A null or empty URL clears the image by setting resource 0; otherwise Picasso loads the
     * trimmed URL asynchronously.
     */
    protected void setImage(String url,ImageView imageView){

        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url.trim()).into(imageView);
        } else {
            imageView.setImageResource(0);
        }
    }

    protected void setImage(int id,int res,View v){
        ImageView imageView=v.findViewById(id);
        imageView.setImageResource(res);
    }
    /**
     * 0 makes setHomeAsUpIndicator use the theme's default up arrow; a subclass returns a drawable
     * id to replace it.
     */
    protected int getHomeIcon()
    {
        return 0;
    }
    /**
     * Requires a view with id R.id.toolbar in this fragment's layout. That toolbar becomes the
     * host activity's action bar, with the given title, an up button and white title text.
     */
    public void initToolBar(String title) {
        toolbar = findView(R.id.toolbar);
        activity=((AppCompatActivity)getActivity());
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
        activity.getSupportActionBar().setTitle(title);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(getHomeIcon());
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Assumes the TextInputLayout wraps an EditText, and returns its trimmed text.
     */
    protected String getTilText(int id) {
        TextInputLayout textInputLayout = findView(id);
        return textInputLayout.getEditText().getText().toString().trim();
    }
    /**
     * An empty or null value leaves the current text in place instead of clearing it.
     */
    protected void setTILText(int id,String value){
        TextInputLayout textInputLayout = findView(id);
        if (!TextUtils.isEmpty(value)){
            textInputLayout.getEditText().setText(value);
        }
    }

    protected void setRadioButton(int id,boolean select){
        RadioButton radioButton=findView(id);
        radioButton.setChecked(select);

    }
    protected boolean isRadioButtonChecked(int id){
        RadioButton radioButton=findView(id);
        return radioButton.isChecked();
    }
    /**
     * FOCUS_RIGHT is only a direction hint; the given view itself takes focus if it is focusable.
     */
    protected void requestFocus(int viewId){
        View view=findView(viewId);
        view.requestFocus(View.FOCUS_RIGHT);
    }
    /**
     * Posting defers the scroll until pending layout is done, so newly added content counts in the
     * scroll range.
     */
    public void scrollToTop(final ScrollView scrollView) {
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    public void scrollToBottom(final ScrollView scrollView) {
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * The placeholder is shown while Picasso loads, and on its own when the URL is null or empty.
     */
    protected void setImage(int id,String url,int placeholderId){
        ImageView imageView=findView(id);
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url.trim()).placeholder(placeholderId).into(imageView);
        } else {
            imageView.setImageResource(placeholderId);
        }
    }

}
