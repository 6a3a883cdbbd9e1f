/*
 * Base screen fragment whose subclasses supply a layout and wire it once v is inflated. The id,
 * visibility, image and launch helpers all look views up under v. Requests run through
 * FragmentSupport with the fragment as its own listener, and the default callbacks manage one
 * progress dialog. Every delivery, whether stored or fresh, also ends the session when the reply
 * is a BaseApiResponse error with code "401" and the host is a BaseActivity.
 */
package galbeza.framework.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import galbeza.framework.activity.BaseActivity;
import galbeza.framework.exceptionhandler.RestException;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.Util;

/**
 * Base for content fragments, with the helpers of BaseBottomSheetFragment. Subclasses give the
 * layout in getViewID() and wire views in initViews(); the id helpers search the inflated root v.
 * Requests run for the fragment itself, so its own onPostExecute gets the reply.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,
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
        return (T) v.findViewById(viewID);
    }

    protected AsyncTask executeTask(int taskId, Object... params) {
        return FragmentSupport.executeTask(this, this, taskId, params);
    }

    @Override
    public void onPreExecute(int taskCode) {
        showProgressBar();
    }

    @Override
    public void onPostExecute(Object result, int taskCode, Object... params) {
        // Closed before the session check, so it runs for every delivery, stored or fresh.
        hideProgressBar();
        // An error reply with code "401" ends the session, as BaseActivity does for its requests.
        if (result instanceof BaseApiResponse && ((BaseApiResponse) result).getError()
                && "401".equals(((BaseApiResponse) result).getCode()) && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).onLogout();
        }
    }

    @Override
    public void onBackgroundError(RestException restException, Exception e, int taskCode, Object... params) {
        hideProgressBar();
    }

    public void showProgressBar() {
        dialog = FragmentSupport.showProgress(getActivity(), dialog);
    }

    public void hideProgressBar() {
        FragmentSupport.hideProgress(dialog);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void refreshData() {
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

    protected void setOnClickListener(int... ids) {
        FragmentSupport.setOnClickListener(v, this, ids);
    }

    protected void showVisibility(int... ids) {
        for (int id : ids) {
            // Each id must exist under v; an unknown id makes findView return null, and this line
            // then throws NullPointerException.
            findView(id).setVisibility(View.VISIBLE);
        }
    }

    protected void hideVisibility(int... ids) {
        hideVisibility(false, ids);
    }

    /**
     * true gives INVISIBLE, which keeps the space in the layout; false gives GONE.
     */
    protected void hideVisibility(boolean invisible, int... ids) {
        for (int id : ids) {
            findView(id).setVisibility(invisible ? View.INVISIBLE : View.GONE);
        }
    }

    protected void setEnable(boolean status, int... ids) {
        for (int id : ids) {
            findView(id).setEnabled(status);
        }
    }

    protected int getResourceColor(int id) {
        // Uses getActivity() as the context, so it fails once the fragment is detached.
        return ContextCompat.getColor(getActivity(), id);
    }

    /**
     * An empty or null URL clears the image.
     */
    protected void setImage(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            // Surrounding spaces are trimmed off the URL before loading.
            Picasso.get().load(url.trim()).into(imageView);
        } else {
            // Resource id 0 sets no drawable, so an image left by an earlier call does not stay on
            // screen.
            imageView.setImageResource(0);
        }
    }

    /**
     * As BaseActivity.setClickFocus: the view takes focus and shows the keyboard only when tapped.
     */
    protected void setClickFocus(int id) {
        View view = findView(id);
        // Not focusable at first, so layout or navigation cannot hand it focus and raise the
        // keyboard without a tap.
        view.setFocusable(false);
        view.setOnClickListener(clicked -> {
            clicked.setFocusable(true);
            clicked.setFocusableInTouchMode(true);
            // Must come after both focusable flags are set, or requestFocus cannot succeed and the
            // keyboard would open for an unfocused view.
            clicked.requestFocus(View.FOCUS_RIGHT);
            Util.showKeyboard(getActivity(), clicked);
        });
        view.setOnFocusChangeListener((focused, hasFocus) -> {
            if (!hasFocus) {
                // Losing focus makes it unfocusable again, so the next focus needs another tap.
                focused.setFocusable(false);
            }
        });
    }

    public void startNextActivity(Bundle bundle, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(getActivity(), activityClass);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startNextActivityForResult(Bundle bundle, Class<? extends Activity> activityClass, int requestCode) {
        Intent intent = new Intent(getActivity(), activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result comes back to this fragment's onActivityResult with the given request code.
        startActivityForResult(intent, requestCode);
    }
}
