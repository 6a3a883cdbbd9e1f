/*
 * A BaseActivity subclass for tests that builds a layout of three EditTexts with ids 1 to 3. It
 * records each result that reaches onPostExecute in results, after BaseActivity has handled it.
 * validate calls initialiseValidation, registers one rule per argument for the field with id i
 * plus one, and returns isValidate.
 */
package galbeza.framework.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseActivity with three fields, recording what reaches onPostExecute.
 */
public class HostActivity extends BaseActivity {

    /**
     * Results are kept in arrival order.
     */
    public final List<Object> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        for (int id = 1; id <= 3; id++) {
            EditText field = new EditText(this);
            // Plain ids 1 to 3 let tests find the fields with findViewById(1) and so on.
            field.setId(id);
            layout.addView(field);
        }
        setContentView(layout);
    }

    @Override
    public void onPostExecute(Object result, int requestCode, Object... params) {
        super.onPostExecute(result, requestCode, params);
        results.add(result);
    }

    public boolean validate(String... rules) {
        // The tests call validate more than once on one activity, so initialiseValidation runs
        // before the rules are registered.
        initialiseValidation();
        for (int i = 0; i < rules.length; i++) {
            int id = i + 1;
            switch (rules[i]) {
                case "empty":
                    setEmptyValidation(id, "Field " + id);
                    break;
                case "email":
                    setEmailValidation(id);
                    break;
                // Any rule other than "empty" or "email", such as "mobile", becomes phone number
                // validation under the name "Phone".
                default:
                    setPhoneNumberValidation(id, "Phone");
            }
        }
        return isValidate();
    }
}
