/*
 * Lists completed prescriptions fetched from the server, and a tap on a row prints that
 * prescription. The list is loaded in initViews, whenever the fragment becomes visible, on
 * pull-to-refresh and after certain activity results. Each load calls executeTask with request
 * code 4145, and onPostExecute dispatches the response by that code. Printing requests the
 * physician's template with code 496 and passes the row's PrescriptionData along, which the
 * handler reads back from params. Stored HTML with a style is printed in preference to the
 * template. The swipe spinner serves as the progress indicator.
 */
package com.raltatro.receptionists.Fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.common.activities.PrintWebViewActivity;
import com.common.models.prescription.GetPrescriptionListResponse;
import com.common.models.prescription.PrescriptionTemplateData;
import com.common.models.prescription.PrescriptionTemplateResponse;
import com.common.utils.CommonApiRequestGenerator;
import com.common.utils.PrintUtil;
import com.raltatro.receptionists.R;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.ListAdapters.CustomListAdapter;
import galbeza.framework.ListAdapters.CustomListAdapterInterface;
import galbeza.framework.models.prescriptions.PrescriptionData;

public class CompleteFragment extends AppBaseFragment implements SwipeRefreshLayout.OnRefreshListener, CustomListAdapterInterface {

    private ListView lv_past_presc;
    List<PrescriptionData> prescriptionDataList = new ArrayList<>();
    private CustomListAdapter customListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;



    /**
     * Each call builds a new fragment; unlike the patient queue, there is no shared instance.
     */
    public static CompleteFragment getInstance() {
        return new CompleteFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The list is fetched again each time the fragment becomes visible; becoming hidden does
        // nothing.
        if (isVisibleToUser) {
            getPrescription();
        }
    }

    @Override
    public void initViews() {
        swipeRefreshLayout = findView(R.id.swip_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        lv_past_presc = findView(R.id.lv_past_presc);
        customListAdapter = new CustomListAdapter(getContext(), R.layout.row_home_past_presc, prescriptionDataList, this);
        lv_past_presc.setAdapter(customListAdapter);
        // The first load, made once the adapter exists to receive the result.
        getPrescription();
    }

    @Override
    public void showProgressBar() {
        // The refresh spinner stands in for the base class's progress bar.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgressBar() {
        swipeRefreshLayout.setRefreshing(false);
    }

    private void getPrescription() {
        // 4145 is the code onPostExecute matches for this list.
        executeTask(4145, CommonApiRequestGenerator.getCompletedPrescriptions());
    }

    @Override
    public void onPostExecute(Object result, int reqCode, Object... params) {
        super.onPostExecute(result, reqCode, params);
        // A null result from any request ends in the same server-error toast, and no branch runs.
        if (result == null) {
            showToast(getString(R.string.server_error));
            return;
        }
        switch (reqCode) {
            // completed prescriptions list
            case 4145:
                // The list is cleared before the response's error flag is checked, and the adapter
                // is told either way.
                prescriptionDataList.clear();
                GetPrescriptionListResponse prescriptionListResponse= (GetPrescriptionListResponse) result;
                if (prescriptionListResponse != null && !prescriptionListResponse.getError()) {
                    prescriptionDataList.addAll(prescriptionListResponse.getData());
                }
                customListAdapter.notifyDataSetChanged();
                break;

            // prescription template for printing
            case 496:
                PrescriptionTemplateResponse res = (PrescriptionTemplateResponse) result;
                PrescriptionTemplateData templateData = res.getData();
                // An error response shows the server's message and stops before anything is
                // printed.
                if (res.getError()) {
                    showToast(res.getMessage());
                    return;
                }
                // The PrescriptionData passed to executeTask in getTemplate, read back here.
                PrescriptionData data = (PrescriptionData) params[1];

                // If the prescription holds both HTML and a style, it is printed as stored,
                // wrapped in a body tag. Otherwise the template body is filled in from the data,
                // in the prescription's language. If neither is available, nothing is printed.
                if (data.getHtmlData() != null && data.getStyle() != null) {
                    String body = "<body>" + data.getHtmlData() + "</body>";
                    PrintWebViewActivity.startActivity(getActivity(), data.getStyle(), body);
                } else if (templateData.getBody() != null) {
                    templateData.setBody(PrintUtil.replacePrescriptionData(data, templateData.getBody(), data.getLanguageCode()));
                    PrintWebViewActivity.startActivity(getActivity(), templateData.getStyle(), templateData.getBody());
                }
                break;
        }
    }

    public void getTemplate(PrescriptionData prescriptionData) {
        // The prescription is passed as a trailing parameter so the 496 handler knows which one to
        // print.
        executeTask(496, CommonApiRequestGenerator.getPrescriptionTemplate(prescriptionData.getPhysicianId()), prescriptionData);
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup, int layoutRes, LayoutInflater inflater) {
        // Inflated with the parent for layout params but not attached, because ListView attaches
        // rows itself.
        if (view == null) view = inflater.inflate(layoutRes, viewGroup, false);
        // Row text reads as the patient name, then " - ", then the prescription date.
        PrescriptionData data = prescriptionDataList.get(i);
        ((TextView) view.findViewById(R.id.tv_presc_name)).setText(data.getPatientName() + " - " + data.getPrescriptionDate());
        // A tap re-prints the prescription.
        view.setOnClickListener(v -> getTemplate(data));
        return view;
    }

    @Override
    public int getViewID() {
        return R.layout.fragment_complete;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1001 and 1003 reload only on RESULT_OK; 1014 reloads whatever the result.
        switch (requestCode) {
            case 1001:
            case 1003:
                if (resultCode == getActivity().RESULT_OK) {
                    getPrescription();
                }
                break;
            case 1014:
                getPrescription();
                break;
        }
    }

    @Override
    public void onRefresh() {
        getPrescription();
    }


}
