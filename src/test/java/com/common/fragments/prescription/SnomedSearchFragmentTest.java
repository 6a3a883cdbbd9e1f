/*
 * Tests the diagnosis search field, hosted in a bare Robolectric activity, for how it treats
 * repeated selections and cached suggestions. The helpers build an attached field and entries that
 * carry only a name. One test selects, clears and selects again. The other seeds the preferences
 * cache with one entry, types into the field and clicks the first suggestion row.
 */
package com.common.fragments.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.MultiAutoCompleteTextView;

import androidx.fragment.app.FragmentActivity;

import com.common.R;
import com.common.enums.FieldType;
import com.raltatro.receptionists.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.models.snomed.SnomedSearchData;
import galbeza.framework.utility.Preferences;

/** The diagnosis field's rules: what it keeps of selected and cached entries (no job writes its cache or selects into it). */
@RunWith(RobolectricTestRunner.class)
public class SnomedSearchFragmentTest {

    /**
     * Attaches the field to the activity's content view with commitNow, so its view exists before
     * a test calls getView or setSelected.
     */
    private static SnomedSearchFragment field() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SnomedSearchFragment field = SnomedSearchFragment.getInstance(FieldType.DIAGNOSIS, "pa1");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, field).commitNow();
        return field;
    }

    /**
     * Each entry gets only a name; every other field keeps the SnomedSearchData default.
     */
    private static List<SnomedSearchData> entries(String... names) {
        List<SnomedSearchData> list = new ArrayList<>();
        for (String name : names) {
            SnomedSearchData data = new SnomedSearchData();
            data.setName(name);
            list.add(data);
        }
        return list;
    }

    @Test
    public void namesSelectedBeforeAreWrittenAgain() {
        SnomedSearchFragment field = field();
        field.setSelected(entries("Asthma"));
        field.clear();
        // After clear, "Asthma" is selected again beside a new name, and the assertion requires
        // both to be kept: two entries, not one.
        field.setSelected(entries("Asthma", "Viral fever"));
        assertEquals(2, field.getSelected().size());
    }

    @Test
    public void aCachedSuggestionKeepsItsSnomedId() {
        // The cache key is the prefix joined with the diagnosis type, and it is written before
        // field() builds the view that reads it.
        Preferences.saveData("physiciansSnomedData" + FieldType.DIAGNOSIS.getType(),
                "{\"data\":[{\"name\":\"Asthma\",\"snomedId\":\"195967001\"}]}");
        SnomedSearchFragment field = field();
        MultiAutoCompleteTextView text = field.getView().findViewById(R.id.actv_dignosis);
        text.requestFocus();
        // Types one character at a time at the cursor, clamped to 0 when there is no selection
        // (getSelectionStart gives -1), so each insert reaches the text watchers like a keystroke.
        for (char c : "As".toCharArray()) {
            text.getText().insert(Math.max(0, text.getSelectionStart()), String.valueOf(c));
        }
        // Waits until the adapter lists exactly the one cached entry, then clicks its row view;
        // the chosen entry must carry the cached snomedId, not just the name.
        assertTrue(AppDriver.runUntil(() -> text.getAdapter().getCount() == 1));
        text.getAdapter().getView(0, null, (ViewGroup) text.getParent()).performClick();
        assertEquals("195967001", field.getSelected().get(0).getSnomedId());
    }
}
