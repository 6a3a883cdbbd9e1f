package galbeza.framework.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * The app's layout tag for this input; it keeps the theme's font.
 */
public class CustomFontRadio extends AppCompatRadioButton {

    public CustomFontRadio(Context context) {
        super(context);
    }

    public CustomFontRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontRadio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
