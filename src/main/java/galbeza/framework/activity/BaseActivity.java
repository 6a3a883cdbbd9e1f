/*
 * Base activity that other screens extend for shared UI helpers, background requests, form checks,
 * permissions and web pages. executeTask first replays a cached successful response from
 * Preferences, then runs the request on TaskFragment's thread pool. TaskFragment reports back
 * through onPreExecute, onPostExecute and onBackgroundError, which show or hide one shared
 * ProgressDialog. onPostExecute turns a 401 error response into onLogout, which picks a logout
 * broadcast from the stored role type. Several protected hooks are empty by default and exist for
 * subclasses to override: loadBundle, onInternetException, onServerError, onProgressUpdate and
 * onHomePressed.
 */
package galbeza.framework.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import galbeza.framework.R;
import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.asyncmanager.OKHttpService;
import galbeza.framework.exceptionhandler.RestException;
import galbeza.framework.fragments.TaskFragment;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.receivers.LogoutReceiver;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.Util;
import galbeza.framework.widgets.CustomFontTextView;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener, TaskFragment.AsyncTaskListener {
    /**
     * getTag runs while the object is still being built, so an override must not read subclass
     * fields, because they are not yet set.
     */
    protected final String TAG = getTag();
    protected Toolbar toolbar;
    private TaskFragment taskFragment;
    /**
     * A single flag shared by every request. Each executeTask call resets it, so it reflects only
     * the latest call when onPreExecute reads it.
     */
    boolean showLoader = true;
    /**
     * The one progress dialog for this activity. showProgressDialog replaces it and
     * hideProgressBar dismisses it.
     */
    ProgressDialog dialog;
    /**
     * Static, so the flag is shared by every activity in the process. It stops isNetworkAvailable
     * from stacking a second "not connected" dialog while one is on screen.
     */
    public static boolean isInternetDialogVisible;
    /**
     * Both buttons clear the shared flag, so the next offline check can show the dialog again.
     */
    public static Util.DialogListener internetDialogListener = new Util.DialogListener() {
        @Override
        public void onOKPressed(DialogInterface dialog, int which) {
            isInternetDialogVisible = false;
        }

        @Override
        public void onCancelPressed(DialogInterface dialog, int which) {
            isInternetDialogVisible = false;
        }
    };
    private String currentVersion = "";

    public String getActionTitle() {
        return getResources().getString(R.string.app_name);
    }

    protected String getTag() {
        return getClass().getSimpleName();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are handed to loadBundle before any subclass code after super.onCreate runs. When
        // there are no extras, loadBundle is not called.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            loadBundle(bundle);
        }
        // Setup Async Task Fragment
        taskFragment = new TaskFragment();
        // A headless fragment, added under the tag "task", whose AsyncTasks report back to this
        // activity. The field is assigned right away, so executeTask can use it even before the
        // commit is applied.
        getSupportFragmentManager().beginTransaction().add(taskFragment, "task").commit();
    }


    protected void setImageUrl(String url, int id) {
        // A null or empty url leaves the ImageView as it is. Picasso loads the image
        // asynchronously.
        if (!TextUtils.isEmpty(url)) {
            ImageView imgView = findViewById(id);
            Picasso.get().load(url).into(imgView);
        }
    }

    /**
     * Loading Bundle once Oncreate starts
     *
     * @param bundle
     */
    protected void loadBundle(Bundle bundle) {
    }

    protected void initWindow() {
        // requestFeature only works before setContentView, so a subclass must call initWindow
        // before it sets its layout.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.white);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    public void onActionItemClicked(View view) {
        Log.i(TAG, "onActionItemClicked");
        switch (view.getId()) {

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows the hardware menu key, so no options menu opens from it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void setFullScreenWindow() {
        // Like initWindow, this must run before setContentView, or the window feature request
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
    }

    protected int getHomeIcon() {
        // A resource id of 0 makes setHomeAsUpIndicator fall back to the theme's default up arrow.
        return 0;
    }

    public void onBackIconClicked(View view) {
        super.onBackPressed();
    }

    public void showToast(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    public void showToast(String msg, int time) {

        Toast toast = Toast.makeText(this, msg, time);
        // Top-centred with no offset. The int overload of showToast does not set this gravity and
        // uses the default position.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    public void showToast(int id) {
        String msg = getString(id);
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public AsyncTask executeTask(int tag, Object... params) {
        // Reset on every call so the loader shows unless a cached response is replayed below.
        showLoader = true;
        if (null != params && params.length > 0) {
            // When params are given, the first one must be an HttpParamObject, or the cast throws
            // ClassCastException.
            HttpParamObject httpObject = (HttpParamObject) params[0];
            if (httpObject.getStorageKey() != null) {
                String data = Preferences.getData(httpObject.getStorageKey(), "");
                // Cached JSON counts as usable only when it contains the literal text
                // "error":false. For example, {"error":false,"data":[]} is replayed and
                // {"error":true} is not.
                if (!TextUtils.isEmpty(data) && data.contains("\"error\":false")) {
                    // The cached result is delivered at once and the loader is suppressed. The
                    // network request below still runs and delivers a second result with the same
                    // tag.
                    showLoader = false;
                    httpObject.setRefreshed(true);
                    onPostExecute(OKHttpService.parseJson(data, httpObject), tag, params);
                }
            }
        }
        if (Util.isConnectingToInternet(this)) {
            // The request runs in parallel on the thread pool rather than on the serial default
            // executor, so several tags can be in flight at once.
            taskFragment.createAsyncTaskManagerObject(tag).executeOnExecutor(TaskFragment.AsyncManager.THREAD_POOL_EXECUTOR, params);
        } else {
            Log.i("Base Activity", "Not Connected to internet");
            showToast("Internet not connected...");
            // When offline, the subclass hook runs after a toast. A replayed cached result, if
            // any, has already been delivered above.
            onInternetException();
        }
        // Always null. Callers get results only through the listener callbacks.
        return null;
    }

    public boolean isNetworkAvailable() {
        // Returns at once when online. When offline, at most one alert is shown at a time across
        // all activities, guarded by the static flag.
        if (Util.isConnectingToInternet(this)) {
            return true;
        } else {
            Log.i("Base Activity", "Not Connected to internet");
            if (!isInternetDialogVisible) {
                Util.createAlertDialog(this, "Please Connect to Internet", "Not Connected to internet", false, "OK", "Cancel", internetDialogListener).show();
                isInternetDialogVisible = true;
            }
            return false;
        }
    }

    public void hideProgressBar() {
        Log.i(TAG + "Dialog", Thread.currentThread().getName());
        try {
            // Dismisses only a dialog that is showing. Any exception from dismiss is printed and
            // swallowed, so callers never fail here.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgressDialog() {
        // A new dialog is created only when none is showing, so overlapping requests share one
        // visible loader. setCancelable(false) stops the back key from closing it.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("Loading...");
            dialog.show();
            dialog.setCancelable(false);
        }
    }

    public void setText(String title, int id) {
        // A null or empty title leaves the current text unchanged. The View-scoped overloads below
        // set the value without this check.
        if (!TextUtils.isEmpty(title))
            ((TextView) findViewById(id)).setText(title);
    }

    protected String getTextView(int tv) {
        // Returns the trimmed text. The id must belong to a TextView or one of its subclasses.
        return ((TextView) findViewById(tv)).getText().toString().trim();
    }

    public void setText(String title, int id, View v) {

        ((TextView) v.findViewById(id)).setText(title);
    }

    public void setText(Spanned text, int id, View v) {

        ((TextView) v.findViewById(id)).setText(text);
    }


    public void startNextActivity(Class<? extends Activity> t) {
        startActivity(new Intent(this, t));
    }

    public void startNextActivityForResult(Class<? extends Activity> t, int requestCode) {
        startActivityForResult(new Intent(this, t), requestCode);
    }

    public void startNextActivity(Bundle b, Class<? extends Activity> t) {
        Intent i = new Intent(this, t);
        if (b != null)
            i.putExtras(b);
        startActivity(i);
    }

    public void startNextActivityForResult(Bundle b, Class<? extends Activity> t, int requestCode) {
        Intent i = new Intent(this, t);
        if (b != null)
            i.putExtras(b);
        startActivityForResult(i, requestCode);
    }

    protected void setOnClickListener(int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    protected String getEditText(int resourceId) {
        return ((EditText) findViewById(resourceId)).getText().toString().trim();

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPreExecute(int requestCode) {
        // A replayed cached response cleared showLoader, so no dialog appears for the network
        // refresh that follows it.
        if (showLoader == false) return;

        showProgressDialog();
    }

    @Override
    public void onPostExecute(Object result, int requestCode, Object... params) {
        // The loader is hidden for every result, including request code 146, which returns before
        // any response handling.
        hideProgressBar();
        if (requestCode == 146) return;
        if (result instanceof BaseApiResponse) {
            BaseApiResponse response = (BaseApiResponse) result;
            // An error response whose code is the string "401" ends the session through onLogout.
            // The request-code switch below still runs afterwards.
            if (response != null && response.getError() && response.getCode().equals("401")) {
                onLogout();
            }
            switch (requestCode) {
                case 4137:
                    // For request code 4137, a successful response shows the "Call end" toast.
                    // Error responses show nothing.
                    if (!response.getError())
                        showToast("Call end");
                    break;
            }
        }
    }

    public void onLogout() {
        // Finishes this activity first, then broadcasts a logout action that matches the stored
        // role type.
        finish();
        // Role type 1, 2, 3 or 8 selects an action. For any other value, including the default 0,
        // action stays null and is passed to the broadcast as is.
        int userType = Preferences.getData("_rolType", 0);
        String action = null;
        switch (userType) {
            case 1:
                action = LogoutReceiver.ACTION_LOGOUT_PHYSICIAN;
                break;
            case 2:
                action = LogoutReceiver.ACTION_LOGOUT_PATIENT;
                break;
            case 3:
                action = LogoutReceiver.ACTION_LOGOUT_RECEPTIONIST;
                break;
            case 8:
                action = LogoutReceiver.ACTION_LOGOUT_MARKETING_USER;
                break;
        }
        LogoutReceiver.sendLogoutBroadcast(this, action);
    }
    protected void onServerError() {
    }

    protected void onInternetException() {
    }

    protected void onProgressUpdate(int progress) {
    }

    @Override
    public void onBackgroundError(RestException restException, Exception e, int requestCode, Object... params) {
        hideProgressBar();
    }

    public void initToolBar(String title) {
        // The layout must contain a Toolbar with id R.id.toolbar. setSupportActionBar must come
        // before the getSupportActionBar calls, which would otherwise return null.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getHomeIcon());
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The status bar colour and the title and subtitle colours come from colour resources, so
        // every screen using this toolbar looks the same.
        setStatusBarColor(getResourceColor(R.color.color_primary_dark));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.color_title));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.color_title));
    }

    public void initToolBar(String title, String subTitle) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle(subTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getHomeIcon());
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setStatusBarColor(getResourceColor(R.color.color_primary_dark));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.color_title));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.color_title));
    }

    public void initToolBar(int title) {
        String toolBarTitle = getString(title);
        initToolBar(toolBarTitle);
    }

    protected void setStatusBarColor(int statusColor) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // setStatusBarColor exists only from Lollipop on. On older devices this method does
        // nothing.
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The status bar colour takes effect only when the window draws system bar backgrounds
            // and the status bar is not translucent, so both flags are set first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(statusColor);
        }
    }

    protected String getTilText(int id) {
        TextInputLayout til = findViewById(id);
        String text = null;
        // Returns null when no TextInputLayout has this id. Otherwise it returns the trimmed text
        // of its inner EditText.
        if (til != null)
            text = til.getEditText().getText().toString().trim();
        return text;
    }

    protected void setTilError(int id, String msg) {
        TextInputLayout til = findViewById(id);
        if (til != null) {
            til.setError(msg);
        }
    }

    protected void removeTilError(int id) {
        TextInputLayout til = findViewById(id);
        if (til != null)
            til.setError(null);
    }

    public void onRetryClicked(View view) {
        // The offline frame is hidden only once a connection exists. Otherwise the tap does
        // nothing and the frame stays visible.
        if (Util.isConnectingToInternet(this)) {
            findViewById(R.id.frame_noInternet).setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onHomePressed();
            return true;
        }
        return false;
    }

    protected void onHomePressed() {
        onBackPressed();
    }

    protected void hideVisibility(int... viewIds) {
        hideVisibility(false, viewIds);
    }

    protected void hideVisibility(boolean inVisible, int... viewIds) {
        for (int id : viewIds) {
            // GONE frees the views' layout space, while INVISIBLE keeps it. The View-scoped
            // overload below always uses INVISIBLE.
            if (inVisible)
                findViewById(id).setVisibility(View.INVISIBLE);
            else
                findViewById(id).setVisibility(View.GONE);
        }
    }

    protected void hideVisibility(int id, View v) {
        v.findViewById(id).setVisibility(View.INVISIBLE);
    }

    protected void showVisibility(int... viewIds) {
        for (int id : viewIds)
            findViewById(id).setVisibility(View.VISIBLE);
    }

    protected void showErrorDialog(String msg) {

        // A fresh Dialog is built for each message. The content view is set and shown before
        // tv_title is looked up in it.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.error_dialog);
        dialog.show();
        TextView tv = dialog.findViewById(R.id.tv_title);
        tv.setText(msg);
        dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // Cancelable, so the back key also closes the dialog, as well as the tv_ok button.
        dialog.setCancelable(true);
        dialog.show();

    }

    protected void showErrorDialog(int msg) {
        String s = getString(msg);
        showErrorDialog(s);
    }

    protected int getResourceColor(int id) {
        return ContextCompat.getColor(this, id);
    }

    protected void changeFontOfTextView(int id, String fontName) {
        ((CustomFontTextView) findViewById(id)).setCustomFont(this, fontName);

    }


    protected void hideKeyBoard() {
        View view = this.getCurrentFocus();
        // Nothing happens when no view has focus, because the keyboard is hidden through the
        // focused view's window token.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void setError(int id, String msg) {
        ((EditText) findViewById(id)).setError(msg);
    }

    protected void setError(int id, int msg) {
        String s = getString(msg);
        setError(id, s);
    }

    /**
     * Four parallel lists, each describing one rule per index i: the EditText id, the rule type, a
     * custom message and a field name. They must stay the same length, so every setter adds to all
     * four.
     */
    private ArrayList<Integer> editTextList;
    private ArrayList<String> validationTypeList;
    private ArrayList<String> errorMessegeList;
    private ArrayList<String> fieldNames;

    protected void initialiseValidation() {
        // Must be called before any set*Validation method or isValidate, or those calls hit a null
        // list. Calling it again discards all earlier rules.
        editTextList = new ArrayList<>();
        validationTypeList = new ArrayList<>();
        errorMessegeList = new ArrayList<>();
        fieldNames = new ArrayList<>();
    }

    protected void setValidation(int editText, String type, String messeage) {
        editTextList.add(editText);
        validationTypeList.add(type);
        errorMessegeList.add(messeage);
        // Field names are used only by "empty" rules, so other rules store a blank placeholder to
        // keep the indexes aligned.
        fieldNames.add("");

    }

    protected void setEmptyValidation(int editText, String fieldName) {
        editTextList.add(editText);
        validationTypeList.add("empty");
        // A blank message tells isValidate to build the default "<field> cannot be empty..!" text.
        errorMessegeList.add("");
        fieldNames.add(fieldName);
    }

    protected void setEmailValidation(int editText) {
        // Adds two rules, empty first and then format. A blank field shows "Email cannot be
        // empty..!" rather than the invalid-email error.
        setEmptyValidation(editText, "Email");
        setValidation(editText, "email", "");
    }

    protected void setPhoneNumberValidation(int editText, String fieldName) {
        setEmptyValidation(editText, fieldName);
        setValidation(editText, "mobile", "");
    }

    protected boolean isValidate() {
        // Rules are checked in the order they were added. Checking stops at the first failure,
        // which sets that field's error and returns false.
        for (int i = 0; i < editTextList.size(); i++) {
            int id = editTextList.get(i);
            String type = validationTypeList.get(i);
            String messege = errorMessegeList.get(i);
            EditText editText = findViewById(id);
            switch (type) {
                case "empty":
                    // The check uses the untrimmed text, so a field holding only spaces passes the
                    // empty rule.
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        if ("".equals(messege))
                            editText.setError(fieldNames.get(i) + " cannot be empty..!");
                        else
                            editText.setError(messege);
                        return false;

                    }
                    break;
                case "email":
                    if (!Util.isValidEmail(editText.getText().toString())) {
                        if ("".equals(messege))
                            editText.setError(getString(R.string.error_invalid_email));
                        else
                            editText.setError(messege);
                        return false;
                    }
                    break;
                case "mobile":
                    // Requires exactly 10 characters of any kind. For example, "98765" (length 5)
                    // fails and "9876543210" passes.
                    if (10 != editText.getText().toString().length()) {
                        if ("".equals(messege))
                            editText.setError(getString(R.string.error_invalid_mobile));
                        else
                            editText.setError(messege);
                        return false;
                    }
                    break;

            }
        }

        // True when every rule passes, including when no rules were added. Unknown type strings
        // match no case and are skipped.
        return true;
    }
    protected void setImage(int imageView,int drawable){
        ((ImageView)findViewById(imageView)).setImageResource(drawable);
    }
    protected void setImage(int imageView,int drawable,View v){
        ((ImageView)v.findViewById(imageView)).setImageResource(drawable);
    }

    /**
     * Each permission that is not yet granted gets its own TedPermission request, and every
     * request uses the same listener. When nothing needs asking (all granted, or below Android
     * M), the listener is told at once that the permissions are granted.
     */
    protected void askPermission(PermissionListener permissionListener, String... permission) {
        boolean asked = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String s : permission) {
                if (checkSelfPermission(s) != PackageManager.PERMISSION_GRANTED) {
                    asked = true;
                    TedPermission.create()
                            .setPermissions(s)
                            .setPermissionListener(permissionListener)
                            .check();
                }
            }
        }
        if (!asked) permissionListener.onPermissionGranted();
    }

    public void clearBackStackAndStartNextActivity(Class<? extends Activity> t) {
        Intent i = new Intent(this, t);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task and makes the
        // target its new root. finish then ends this activity as well.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    public void clearBackStackAndStartNextActivity(Intent i) {
        // setFlags replaces any flags the caller already put on the Intent, rather than adding to
        // them.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    public void clearBackStackAndStartNextActivity(Bundle b, Class<? extends Activity> t) {
        Intent i = new Intent(this, t);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtras(b);
        startActivity(i);
        finish();
    }

    public void startNextActivityFroResult(Class<? extends Activity> t, int requestCode) {
        startActivityForResult(new Intent(this, t), requestCode);
    }

    public void startNextActivityFroResult(Bundle b, Class<? extends Activity> t, int requestCode) {
        Intent i = new Intent(this, t);
        i.putExtras(b);
        startActivityForResult(i, requestCode);
    }

    protected void setColor(int textView, int color) {
        ((TextView) findViewById(textView)).setTextColor(getResourceColor(color));
    }

    protected void setTILText(int id, String text) {
        TextInputLayout til = findViewById(id);
        // An empty or null text leaves the field's current content unchanged.
        if (!TextUtils.isEmpty(text))
            til.getEditText().setText(text);
    }



    protected void setRadioButton(int id, boolean checked) {
        ((RadioButton) findViewById(id)).setChecked(checked);
    }

    protected void setEnableTil(boolean enable, int... ids) {
        for (int id : ids) {
            TextInputLayout til = findViewById(id);
            // Only the inner EditText is enabled or disabled. The layout itself is made
            // non-focusable whichever value enable has.
            til.getEditText().setEnabled(enable);
            til.setFocusable(false);
        }
    }

    protected void setFocus(int id) {
        findViewById(id).requestFocus();
    }

    protected void setEnable(boolean enable, int... ids) {
        for (int resId : ids) {
            View v = findViewById(resId);
            v.setEnabled(enable);
        }

    }

    protected WebView getWebView(int webView) {
        WebView wv = findViewById(webView);
        // Both clients are attached so page loads drive the shared progress dialog and progress
        // values reach onProgressUpdate.
        wv.setWebViewClient(new MyWebViewClient());
        wv.setWebChromeClient(new MyWebChromeClient());
        // Passing true clears the disk cache as well as the memory cache, so pages are fetched
        // again.
        wv.clearCache(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setDisplayZoomControls(false);
        wv.getSettings().setJavaScriptEnabled(true);
        return wv;
    }

    protected void setClickFocus(int view) {
        setClickFocus(findViewById(view));
    }

    protected void setClickFocus(int view, View parent) {
        setClickFocus(parent.findViewById(view));
    }

    protected void setClickFocus(View view) {
        // The view starts non-focusable, so the first tap reaches the click listener rather than
        // giving the view focus directly.
        view.setFocusable(false);
        view.setOnClickListener((v) -> {
            // A click makes the view focusable, requests focus and opens the keyboard.
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus(View.FOCUS_RIGHT);
            Util.showKeyboard(BaseActivity.this, v);
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Losing focus makes the view non-focusable again, so the next tap goes back
                    // through the click listener.
                    v.setFocusable(false);

                }
            }
        });
    }
    float dX;
    float dY;
    int lastAction;

    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start shows the shared dialog. If one is already showing, no second one is
            // created.
            showProgressDialog();
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The dialog is hidden when the page finishes, using the same dialog that
            // executeTask's requests use.
            hideProgressBar();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // This overload is also called for errors on a page's sub-resources, so any failed
            // resource hides the dialog.
            hideProgressBar();
        }

    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newProgress runs from 0 to 100 and is passed unchanged to the subclass hook.
            onProgressUpdate(newProgress);
        }
    }


}
