/*
 * Base dialog whose subclasses supply a layout and wire it; the root view v is set before
 * initViews runs, so id lookups work from then on. Requests go through FragmentSupport with the
 * dialog as its own listener. The default callbacks only show and hide a single progress dialog
 * kept in a field.
 */
package galbeza.framework.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import galbeza.framework.exceptionhandler.RestException;

/**
 * Base for dialogs, with the helpers of BaseBottomSheetFragment. Subclasses give the layout in
 * getViewID() and wire views in initViews(); the id helpers search the inflated root v. Requests
 * run for the dialog itself, so its own onPostExecute gets the reply.
 */
public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener,
        TaskFragment.AsyncTaskListener {
    protected View v;
    private ProgressDialog dialog;

    public abstract int getViewID();

    public abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(getViewID(), container, false);
        initViews();
        return v;
    }

    public <T extends View> T findView(int viewID) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the result is used, and an unknown id gives null.
        return (T) v.findViewById(viewID);
    }

    protected AsyncTask executeTask(int taskId, Object... params) {
        // Passing this as both host and listener ties delivery to this dialog's attachment; the
        // result is null when the dialog is detached or the device is offline.
        return FragmentSupport.executeTask(this, this, taskId, params);
    }

    @Override
    public void onPreExecute(int taskCode) {
        showProgressBar();
    }

    @Override
    public void onPostExecute(Object result, int taskCode, Object... params) {
        hideProgressBar();
    }

    @Override
    public void onBackgroundError(RestException restException, Exception e, int taskCode, Object... params) {
        hideProgressBar();
    }

    public void showProgressBar() {
        // Keeps a dialog that is already showing rather than stacking a second one, so repeated
        // calls need only one hide.
        dialog = FragmentSupport.showProgress(getActivity(), dialog);
    }

    public void hideProgressBar() {
        FragmentSupport.hideProgress(dialog);
    }

    @Override
    public void onClick(View view) {
    }

    protected void showToast(String msg) {
        FragmentSupport.showToast(getActivity(), msg);
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    protected void setText(String s, int id) {
        TextView tv = findView(id);
        tv.setText(s);
    }

    protected String getEditText(int id) {
        return FragmentSupport.getText(v, id);
    }

    protected String getTextView(int id) {
        return FragmentSupport.getText(v, id);
    }

    protected void setOnClickListener(int... ids) {
        FragmentSupport.setOnClickListener(v, this, ids);
    }

    /**
     * Starts the activity as the root of a fresh task and finishes the host.
     */
    public void clearBackStackAndStartNextActivity(Class<? extends Activity> activityClass) {
        Intent intent = new Intent(getActivity(), activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }
}
