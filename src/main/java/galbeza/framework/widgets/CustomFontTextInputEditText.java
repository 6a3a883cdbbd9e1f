/*
 * Material text input field used as its own layout tag. Each of the three constructors passes its
 * arguments straight to TextInputEditText, so styling comes from the theme and the layout
 * attributes.
 */
package galbeza.framework.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

/**
 * The app's layout tag for this input; it keeps the theme's font.
 */
public class CustomFontTextInputEditText extends TextInputEditText {

    public CustomFontTextInputEditText(Context context) {
        super(context);
    }

    public CustomFontTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
