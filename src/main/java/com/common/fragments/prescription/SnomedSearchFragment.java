/*
 * Builds a line-per-entry autocomplete input for one field type, backed by a candidate list
 * assembled from saved responses and, for investigations, group entries that expand into their
 * children. initViews loads and sorts the candidates through initLists before handing them to
 * SnomedAdapter. When the adapter's filter finds few matches, onFilter asks the server for more,
 * and onPostExecute merges the reply into listAll and snomedMap, skipping names already known,
 * then re-sorts. Picking a suggestion replaces the line being typed. getSelected later maps each
 * line back to an entry through snomedMap by name, so candidates added through initLists and
 * mergeList are keyed there.
 */
package com.common.fragments.prescription;

import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.MultiAutoCompleteTextView;

import com.common.R;
import com.common.adapter.SnomedAdapter;
import com.common.enums.FieldType;
import com.common.models.physicians_investigations.PhysiciansInvestigation;
import com.common.models.physicians_investigations.PhysiciansInvestigationResponse;
import com.common.models.sorting.UsedCountData;
import com.common.models.sorting.UsedCountResponse;
import com.common.tokenizers.EnterTokenizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galbeza.framework.fragments.BaseFragment;
import galbeza.framework.models.prescriptions.PrescriptionData;
import galbeza.framework.models.snomed.SnomedSearchData;
import galbeza.framework.models.snomed.SnomedSearchResponse;
import galbeza.framework.utility.BaseApiRequestGenerator;
import galbeza.framework.utility.CollectionUtils;

/**
 * Autocomplete field for one FieldType where each line of the text is one entry. listAll holds
 * every known candidate. snomedMap keys the cached entries and those merged through mergeList by
 * name. snomedGroupMap maps an investigation group name to its child entries.
 */
public class SnomedSearchFragment extends BaseFragment implements SnomedAdapter.OnSnomedSelectListener {

    private FieldType fieldType;
    private MultiAutoCompleteTextView multiAutoCompleteTextView;
    /**
     * Passed to SnomedAdapter together with listAll; this class never fills it and only checks its
     * size in onPostExecute to decide whether to open the dropdown.
     */
    private List<SnomedSearchData> list = new ArrayList<>();
    /**
     * Re-sorted by sortList after every load and every merge.
     */
    private List<SnomedSearchData> listAll = new ArrayList<>();
    private String patientId;
    private Map<String, SnomedSearchData> snomedMap = new HashMap<>();
    private SnomedAdapter snomedAdapter;
    /**
     * Filled only for FieldType.INVESTIGATIONS; onSnomedSelect checks it first, so a chosen name
     * found here is expanded into its children instead of being inserted itself.
     */
    private Map<String, List<SnomedSearchData>> snomedGroupMap = new HashMap<>();

    /**
     * Sets the fields directly on the new instance rather than through an arguments bundle.
     */
    public static SnomedSearchFragment getInstance(FieldType fieldType, String patientId) {
        SnomedSearchFragment snomedSearchFragment = new SnomedSearchFragment();
        snomedSearchFragment.fieldType = fieldType;
        snomedSearchFragment.patientId = patientId;
        return snomedSearchFragment;
    }

    @Override
    public int getViewID() {
        return R.layout.fragment_snomed_search;
    }

    @Override
    public void initViews() {
        setText(fieldType.getName(), R.id.tv_diagnosis);
        initLists();
        multiAutoCompleteTextView = findView(R.id.actv_dignosis);
        multiAutoCompleteTextView.setHint(fieldType.getHint());
        snomedAdapter = new SnomedAdapter(getActivity(), list, listAll, this);
        multiAutoCompleteTextView.setAdapter(snomedAdapter);
        multiAutoCompleteTextView.setThreshold(0);
        multiAutoCompleteTextView.setTokenizer(new EnterTokenizer());
        setClickFocus(R.id.tv_diagnosis);
    }

    /**
     * Copies saved usage counts onto the candidates whose snomed id matches a record for this
     * field type, then sorts listAll by them. For each record the inner loop stops at the first
     * matching candidate, so if two entries share an id only the earlier one gets the count.
     * Entries with no matching record keep the count they already carry, such as the group entries
     * set in initLists.
     */
    private void sortList() {
        UsedCountResponse usedCountResponse = UsedCountResponse.getSavedData();
        if (usedCountResponse != null) {
            List<UsedCountData> data = usedCountResponse.getData();
            if (CollectionUtils.isNotEmpty(data)) {
                for (UsedCountData usedCountData : data) {
                    for (SnomedSearchData searchData : listAll) {
                        if (fieldType.getType().equals(usedCountData.getFieldType()) && usedCountData.getFieldId().equals(searchData.getSnomedId())) {
                            searchData.setUsedCount(usedCountData.getUsedCount());
                            break;
                        }

                    }
                }
            }
        }
        CollectionUtils.sortByUsedCount(listAll);
        for (SnomedSearchData searchData : listAll) {
            Log.i("msg", searchData.getName() + " usedCount" + searchData.getUsedCount());
        }

    }

    /**
     * Rebuilds listAll from the saved field-specific response and then the saved snomed response;
     * snomedMap is not cleared here, so names mapped by an earlier call stay mapped.
     */
    private void initLists() {
        listAll.clear();
        SnomedSearchResponse searchResponse = SnomedSearchResponse.getSaved(fieldType.getType());
        if (searchResponse != null) {
            List<SnomedSearchData> data = searchResponse.getData();
            if (data != null) {
                listAll.addAll(data);
            }
        }
        SnomedSearchResponse snomedSearchResponse = SnomedSearchResponse.getSavedSnomedData(fieldType.getType());
        if (snomedSearchResponse != null) {
            List<SnomedSearchData> data = snomedSearchResponse.getData();
            if (data != null) {
                listAll.addAll(data);
            }
        }
        // Cached entries are keyed by name as merged ones are, so getSelected finds their ids.
        for (SnomedSearchData searchData : listAll) {
            // The first entry with a given name wins; later ones with the same name stay in
            // listAll but are not reachable through snomedMap.
            if (!snomedMap.containsKey(searchData.getName())) snomedMap.put(searchData.getName(), searchData);
        }
        if (fieldType == FieldType.INVESTIGATIONS) {
            PhysiciansInvestigationResponse investigationResponse = PhysiciansInvestigationResponse.getSaved();
            if (investigationResponse != null) {
                List<PhysiciansInvestigation> investigationList = investigationResponse.getData();
                if (CollectionUtils.isNotEmpty(investigationList)) {
                    for (PhysiciansInvestigation investigation : investigationList) {
                        SnomedSearchData searchData = new SnomedSearchData();
                        searchData.setName(investigation.getParent());
                        // Group entries get a fixed count of 10000000 for sortByUsedCount to rank
                        // them by, and they are added after the snomedMap loop, so snomedMap does
                        // not hold them.
                        searchData.setUsedCount(10000000);
                        listAll.add(searchData);
                        // A later investigation with the same parent replaces the earlier child
                        // list here, while still adding another group entry to listAll.
                        snomedGroupMap.put(investigation.getParent(), investigation.getChildsList());
                    }
                }
            }
        }
        sortList();
    }

    /**
     * Both ends come from getSelectionStart, so the removed span runs from the start of the
     * cursor's line up to the cursor. For "Fever\nhea" with the cursor at 9, start walks back to
     * 6, "hea" is deleted leaving "Fever\n", and "Headache\n" is appended. The new text goes to
     * the end of the field, not to the cursor position.
     */
    @Override
    public void onSnomedSelect(SnomedSearchData data) {
        String text = multiAutoCompleteTextView.getText().toString();
        int start = multiAutoCompleteTextView.getSelectionStart();
        int end = multiAutoCompleteTextView.getSelectionStart();
        // Remove the partially typed line before the cursor
        while (start > 0 && text.charAt(start - 1) != '\n') {
            start--;
        }
        Editable editable = multiAutoCompleteTextView.getText();
        editable.delete(start, end);
        // A group name is not inserted; the text PrescriptionData builds from its child list is
        // appended instead.
        if (snomedGroupMap.containsKey(data.getName())) {
            List<SnomedSearchData> subList = snomedGroupMap.get(data.getName());
            multiAutoCompleteTextView.append(PrescriptionData.getStringFromSnomedListWithEnter(subList));
        } else {
            multiAutoCompleteTextView.append(data.getName() + "\n");
        }
        multiAutoCompleteTextView.dismissDropDown();
    }

    /**
     * Asks the server for more candidates when the local filter returns fewer than 5 matches and
     * at least 3 characters are in the constraint; "hea" with 2 local matches sends a request,
     * "he" sends none. Each qualifying filter pass sends its own request.
     */
    @Override
    public void onFilter(List<SnomedSearchData> filtered, CharSequence constraint) {
        if (filtered.size() < 5 && constraint.length() > 2) {
            fetchSnomedData(constraint.toString());
        }

    }

    /**
     * Service code 173 ties this request to the branch in onPostExecute.
     */
    private void fetchSnomedData(String query) {
        executeTask(173, BaseApiRequestGenerator.searchSnomedData(query, fieldType.getType()));
    }

    @Override
    public void showProgressBar() {
        showVisibility(R.id.progressBar);
    }

    @Override
    public void hideProgressBar() {
        hideVisibility(true, R.id.progressBar);
    }

    @Override
    public void onPostExecute(Object response, int serviceCode, Object... extraKeys) {
        // The base class runs first; a null response then stops here before any cast.
        super.onPostExecute(response, serviceCode, extraKeys);
        if (response == null) {
            return;
        }
        if (serviceCode == 173) {
            SnomedSearchResponse snomedSearchResponse = (SnomedSearchResponse) response;
            List<SnomedSearchData> data = snomedSearchResponse.getData();
            if (data != null) {
                mergeList(data);
                // refreshList runs after the merge so the adapter sees the new listAll entries;
                // the dropdown is reopened only when list ended up non-empty.
                snomedAdapter.refreshList();
                if (list.size() > 0)
                    multiAutoCompleteTextView.showDropDown();
            }

        }
    }

    /**
     * Keeps only entries whose names are not yet in snomedMap, registering each kept one there,
     * then appends them to listAll and re-sorts. It removes the rejected entries from the list
     * passed in, so the caller's list shrinks.
     */
    private void mergeList(List<SnomedSearchData> data) {
        List<SnomedSearchData> duplicates = new ArrayList<>();
        for (SnomedSearchData searchData : data) {
            if (!snomedMap.containsKey(searchData.getName())) {
                snomedMap.put(searchData.getName(), searchData);
            } else {
                duplicates.add(searchData);
            }
        }
        data.removeAll(duplicates);
        listAll.addAll(data);
        sortList();
    }

    /**
     * Turns each non-blank line into an entry, in text order. The lookup name has every "?"
     * removed but the entry keeps the trimmed line as its name: " Fever? " finds the cached
     * "Fever" entry, whose name is then set to "Fever?" while its snomedMap key stays "Fever".
     * Lines with no cached match become new entries holding only a name. An empty field gives an
     * empty list.
     */
    public List<SnomedSearchData> getSelected() {
        List<String> validated = new ArrayList<>();
        List<SnomedSearchData> data = new ArrayList<>();
        String raw = multiAutoCompleteTextView.getText().toString();
        if (!TextUtils.isEmpty(raw)) {
            String names[] = raw.split("\n");
            for (String line : names) {
                String tempName = line.trim();
                String lookupName = tempName.replace("?", "");
                if (!TextUtils.isEmpty(lookupName)) {
                    SnomedSearchData searchData = snomedMap.get(lookupName);
                    if (searchData == null) {
                        searchData = new SnomedSearchData();
                        searchData.setName(tempName);
                    } else {
                        searchData.setName(tempName);
                    }
                    // Repeated lines are dropped by comparing names after setName, keeping the
                    // first occurrence.
                    if (!validated.contains(searchData.getName())) {
                        validated.add(searchData.getName());
                        data.add(searchData);
                    }
                }
            }
        }


        return data;
    }

    /**
     * Registers the given entries as candidates, then writes their names as new lines after the
     * existing text, so earlier lines are kept; an empty field just receives the names.
     */
    public void setSelected(List<SnomedSearchData> snomedSearchDataList) {
        if (CollectionUtils.isNotEmpty(snomedSearchDataList)) {
            // mergeList gets a copy, since it drops names already in snomedMap from the list it
            // is given; every selected name is written to the text below.
            mergeList(new ArrayList<>(snomedSearchDataList));
        }
        String newText = PrescriptionData.getStringFromSnomedListWithEnter(snomedSearchDataList);
        // Trimming drops the trailing newline left by a selection, so the join below adds exactly
        // one.
        String currentText = multiAutoCompleteTextView.getText().toString().trim();

        if (currentText.length() > 0) {
            newText = currentText + "\n" + newText;
        }
        multiAutoCompleteTextView.setText(newText);

    }

    /**
     * Only the text is cleared; listAll and snomedMap keep what was loaded or merged.
     */
    public void clear() {
        multiAutoCompleteTextView.setText("");
    }

}
