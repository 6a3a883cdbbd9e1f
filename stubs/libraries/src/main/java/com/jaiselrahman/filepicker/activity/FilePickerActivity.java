// Stand-in for FilePicker's FilePickerActivity (com.jaiselrahman.filepicker.activity), a library no registry serves.
package com.jaiselrahman.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.util.ArrayList;

/**
 * Browses no device storage: it returns the files given in its own "MEDIA_FILES" extra (none
 * unless given), at most the configured number, under "MEDIA_FILES"; with none it is cancelled.
 */
public class FilePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<MediaFile> files = getIntent().getParcelableArrayListExtra("MEDIA_FILES");
        Configurations configs = (Configurations) getIntent().getSerializableExtra("CONFIGS");
        if (files == null || files.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            int max = configs == null ? -1 : configs.getMaxSelection();
            if (max > 0 && files.size() > max) files = new ArrayList<>(files.subList(0, max));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("MEDIA_FILES", files));
        }
        finish();
    }
}
