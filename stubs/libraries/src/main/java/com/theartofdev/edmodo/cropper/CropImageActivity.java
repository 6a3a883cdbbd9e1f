// Stand-in for Android-Image-Cropper's CropImageActivity (com.theartofdev.edmodo.cropper), a library no registry serves.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Has no crop frame to drag: it returns the whole image, its Uri unchanged. */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().setData(getIntent().getData()));
        }
        finish();
    }
}
