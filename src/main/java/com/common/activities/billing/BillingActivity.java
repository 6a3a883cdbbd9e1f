/*
 * Runs in one of two modes, chosen by the visit_purpose extra. Without it, the screen loads the
 * charge rules under task 181 and builds one label per rule. It reloads after a delete (182) or
 * after an editor started with request 1020 returns RESULT_OK. Adding a rule first offers the
 * visit purposes from task 178, or from the cached purposes when those exist. With the extra, the
 * list is hidden and a purpose-specific editor fragment fills the container. openEditor reaches
 * editor mode by starting a second instance of this same activity.
 */
package com.common.activities.billing;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.common.R;
import com.common.enums.VisitPurposeEnum;
import com.common.fragments.billing.AddConsultationRuleFragment;
import com.common.fragments.billing.AddProcedurRuleFragment;
import com.common.fragments.billing.AddVaccinationRuleFragment;
import com.common.models.billing.ClinicChargesRuleData;
import com.common.models.billing.ClinicChargesRuleResponse;
import com.common.models.billing.VisitPurposeData;
import com.common.models.billing.VisitPurposeDataResponse;
import com.common.utils.CommonApiRequestGenerator;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.activity.BaseActivity;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.Util;

/**
 * The clinic's charge rules (loading them also caches them for the bill's charge rows). Tap edits
 * a rule, long press deletes it, "Add Rule" asks for the visit purpose. Started with a
 * "visit_purpose" extra (and the rule to edit under KEY_SERIALIZABLE_OBJECT) this screen hosts the
 * purpose's rule editor, which closes it with RESULT_OK once saved.
 */
public class BillingActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Non-null only in editor mode; onCreate and onPostCreate use it to pick the mode.
     */
    private VisitPurposeData visitPurpose;
    /**
     * The rule to edit, or null when the editor adds a new rule for visitPurpose.
     */
    private ClinicChargesRuleData rule;
    /**
     * rules and labels stay index-aligned: labels[i] describes rules[i], and a list position
     * indexes both.
     */
    private final List<ClinicChargesRuleData> rules = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    /**
     * The purposes last offered in the picker; the picked item's index looks up the purpose here.
     */
    private final List<VisitPurposeData> purposes = new ArrayList<>();
    /**
     * Set only in list mode.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected void loadBundle(Bundle bundle) {
        visitPurpose = (VisitPurposeData) bundle.getSerializable("visit_purpose");
        rule = (ClinicChargesRuleData) bundle.getSerializable("KEY_SERIALIZABLE_OBJECT");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        if (visitPurpose != null) {
            initToolBar(visitPurpose.getPurpose());
            hideVisibility(R.id.lay_rules);
            showVisibility(R.id.lay_container);
            // On recreation the fragment manager restores the editor that was already added, so
            // adding it again would stack a second copy.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.lay_container, getRuleFragment()).commit();
            }
            return;
        }
        initToolBar(R.string.billing_title);
        ListView listView = findViewById(R.id.lv_rules);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        setOnClickListener(R.id.btn_add_rule);
    }

    private Fragment getRuleFragment() {
        // VACCINATION and VACCINE share one editor. Every other code except CONSULTATION falls to
        // the procedure editor.
        switch (VisitPurposeEnum.findByCode(visitPurpose.getCode())) {
            case CONSULTATION:
                return AddConsultationRuleFragment.getInstance(visitPurpose, rule);
            case VACCINATION:
            case VACCINE:
                return AddVaccinationRuleFragment.getInstance(visitPurpose, rule);
            default:
                return AddProcedurRuleFragment.getInstance(visitPurpose, rule);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Editor mode loads nothing here; its fragment works from the extras.
        if (visitPurpose == null) executeTask(181, CommonApiRequestGenerator.getAllClinicChargesRules());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_add_rule) return;
        // Cached purposes are fed straight into onPostExecute as code 178, which skips the network
        // call.
        VisitPurposeDataResponse saved = VisitPurposeDataResponse.getSavedData();
        if (saved != null && saved.getData() != null) {
            onPostExecute(saved, 178);
        } else {
            executeTask(178, CommonApiRequestGenerator.getAllVisitPurpose());
        }
    }

    private void openEditor(VisitPurposeData purpose, ClinicChargesRuleData rule) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("visit_purpose", purpose);
        bundle.putSerializable("KEY_SERIALIZABLE_OBJECT", rule);
        // Starts another BillingActivity in editor mode. Its RESULT_OK on request 1020 triggers
        // the reload in onActivityResult.
        startNextActivityForResult(bundle, BillingActivity.class, 1020);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openEditor(rules.get(position).getVisitPurposeData(), rules.get(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is read before the dialog opens, so the delete targets the rule that was pressed.
        String ruleId = rules.get(position).getClinicsChargesRuleId();
        Util.createAlertDialog(this, getString(R.string.billing_delete_rule_confirm), labels.get(position), true,
                getString(R.string.billing_delete), getString(R.string.billing_cancel), new Util.DialogListener() {
                    @Override
                    public void onOKPressed(DialogInterface dialog, int which) {
                        executeTask(182, CommonApiRequestGenerator.deleteClinicChargesRule(ruleId));
                    }

                    @Override
                    public void onCancelPressed(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1020 && resultCode == RESULT_OK) {
            executeTask(181, CommonApiRequestGenerator.getAllClinicChargesRules());
        }
    }

    @Override
    public void onPostExecute(Object result, int requestCode, Object... params) {
        super.onPostExecute(result, requestCode, params);
        if (result == null) {
            showToast(R.string.server_error);
            return;
        }
        // Every reply is checked as a BaseApiResponse before the per-request cast below.
        BaseApiResponse response = (BaseApiResponse) result;
        if (response.getError()) {
            showToast(response.getMessage());
            return;
        }
        switch (requestCode) {
            case 181:
                rules.clear();
                labels.clear();
                // Null data leaves both lists empty, so the empty view shows.
                List<ClinicChargesRuleData> data = ((ClinicChargesRuleResponse) result).getData();
                if (data != null) rules.addAll(data);
                for (ClinicChargesRuleData r : rules) labels.add(getLabel(r));
                adapter.notifyDataSetChanged();
                break;
            case 178:
                purposes.clear();
                purposes.addAll(((VisitPurposeDataResponse) result).getData());
                String[] names = new String[purposes.size()];
                for (int i = 0; i < names.length; i++) names[i] = purposes.get(i).getPurpose();
                new AlertDialog.Builder(this).setTitle(R.string.billing_select_type)
                        .setItems(names, (dialog, which) -> openEditor(purposes.get(which), null)).show();
                break;
            case 182:
                // After a delete, the server message is shown and the rules reload, so the removed
                // row disappears.
                showToast(response.getMessage());
                executeTask(181, CommonApiRequestGenerator.getAllClinicChargesRules());
                break;
        }
    }

    /**
     * E.g. "Consultation New - Rs. 300.00", "Procedure Dressing - Rs. 150.00".
     */
    private String getLabel(ClinicChargesRuleData r) {
        // Purpose and name are joined with a space and trimmed, so a missing part leaves no stray
        // space. The name (the rule's toString) appears only when the rule has a name or its
        // purpose code is CONSULTATION's. E.g. purpose Procedure with no name and charges 150
        // gives "Procedure - Rs. " followed by Util.getDecimal(150).
        VisitPurposeData purpose = r.getVisitPurposeData();
        boolean named = r.getName() != null || (purpose != null && purpose.getCode() == VisitPurposeEnum.CONSULTATION.getCode());
        // Null charges are shown as 0.
        String charges = Util.getDecimal(r.getCharges() == null ? 0 : r.getCharges());
        return ((purpose == null ? "" : purpose.getPurpose()) + " " + (named ? r.toString() : "")).trim() + " - Rs. " + charges;
    }
}
