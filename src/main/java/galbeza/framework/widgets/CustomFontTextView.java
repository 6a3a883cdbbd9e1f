/*
 * Text view that keeps the theme's font until setCustomFont loads a typeface file from the app's
 * assets; the constructors add nothing of their own.
 */
package galbeza.framework.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose font can be set by name from the assets folder "fonts/".
 */
public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCustomFont(Context context, String fontName) {
        // The name must include the file extension, since it is appended to "fonts/" as a file
        // name; each call reads the asset again.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
    }
}
