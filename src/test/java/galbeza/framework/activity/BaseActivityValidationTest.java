/*
 * Checks BaseActivity's field validation through HostActivity.validate, which applies rule number
 * i to the field with id i, counting from 1. The tests cover the empty, email and mobile rules,
 * and show that checking stops at the first failing field.
 */
package galbeza.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import galbeza.framework.R;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityValidationTest {

    private HostActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * Fills the field with the given id in HostActivity's layout and returns it, so its error can
     * be checked.
     */
    private EditText field(int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        return field;
    }

    @Test
    public void emptyFieldFailsWithItsName() {
        EditText first = field(1, "");
        assertFalse(activity.validate("empty"));
        // The error message is built from the name that validate registers, here "Field 1".
        assertEquals("Field 1 cannot be empty..!", first.getError().toString());
    }

    @Test
    public void emailMustBeWellFormed() {
        // An address without a dot after the @ is rejected, and one with a dotted domain passes.
        EditText email = field(1, "someone@clinic");
        assertFalse(activity.validate("email"));
        assertEquals(activity.getString(R.string.error_invalid_email), email.getError().toString());
        email.setText("someone@clinic.example");
        assertTrue(activity.validate("email"));
    }

    @Test
    public void mobileMustHaveTenCharacters() {
        // Five digits fail the mobile rule and ten pass.
        EditText phone = field(1, "12345");
        assertFalse(activity.validate("mobile"));
        assertEquals(activity.getString(R.string.error_invalid_mobile), phone.getError().toString());
        phone.setText("9876543210");
        assertTrue(activity.validate("mobile"));
    }

    @Test
    public void firstFailureWinsAndOnlyThatFieldIsMarked() {
        field(1, "filled");
        EditText second = field(2, "");
        EditText third = field(3, "");
        // Field 2, which is empty, fails. Field 3 has no error even though it is empty under the
        // email rule, so validation stops at the first failure.
        assertFalse(activity.validate("empty", "empty", "email"));
        assertEquals("Field 2 cannot be empty..!", second.getError().toString());
        assertNull(third.getError());
    }
}
