/*
 * A bottom sheet with three choices: camera, gallery and files. Each choice opens
 * FilePickerActivity with its own Configurations under "CONFIGS", allowing up to 10 picks and
 * skipping empty files. When the picker returns RESULT_OK, every chosen file's path is passed to
 * the OnSelectFile listener, one call per file, and then the sheet closes. The listener and the
 * list of picks meet only in onActivityResult. A MediaFragment is also attached as a child with no
 * view.
 */
package galbeza.framework.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.util.ArrayList;

import galbeza.framework.R;
import galbeza.framework.utility.CollectionUtils;

public class FilePickerDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {


    /**
     * The callback for picked files. It is called once for each file, so choosing three files
     * gives three calls.
     */
    public interface OnSelectFile{
        public void onSelectFile(String filepath);
    }

    /**
     * This field is set only through getInstance.
     */
    private OnSelectFile onSelectFile;
    /**
     * Created together with the sheet and added as a child in onCreateView, under the tag
     * "mediaFragment".
     */
    private MediaFragment mediaFragment = new MediaFragment();

    /**
     * A public no-argument constructor lets the framework re-create the fragment.
     */
    public FilePickerDialogFragment(){}
    public static FilePickerDialogFragment getInstance(OnSelectFile onSelectFile){
        FilePickerDialogFragment filePickerDialogFragment = new FilePickerDialogFragment();
        filePickerDialogFragment.onSelectFile = onSelectFile;
        return filePickerDialogFragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_picker_dialog, container, false);
        LinearLayout layoutCamera = view.findViewById(R.id.lay_camera);
        LinearLayout layoutGallery = view.findViewById(R.id.lay_gallery);
        LinearLayout layoutFiles = view.findViewById(R.id.lay_files);
        layoutCamera.setOnClickListener(this);
        layoutGallery.setOnClickListener(this);
        layoutFiles.setOnClickListener(this);
        // The fragment is added without a container id, so it has no place in the layout. The
        // commit runs asynchronously.
        getChildFragmentManager().beginTransaction().add(mediaFragment,"mediaFragment").commit();
        return view;
    }

    public void showDialog(FragmentManager fm){
        this.show(fm,"select file");
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Camera option: shows images and also lets the user capture a new photo.
        if (viewId==R.id.lay_camera){
            Intent intent = new Intent(getActivity(), FilePickerActivity.class);
            intent.putExtra("CONFIGS", new Configurations.Builder()
                    .setCheckPermission(true)
                    .setShowImages(true)
                    .setMaxSelection(10)
                    .enableImageCapture(true)
                    .setSkipZeroSizeFiles(true)
                    .build());
            // The picker is started from the fragment itself, so its result comes back to this
            // fragment's onActivityResult with code 1500.
            startActivityForResult(intent, 1500);
        }
        // Gallery option: shows images only, with capture turned off.
        if (viewId==R.id.lay_gallery){
            Intent intent = new Intent(getActivity(), FilePickerActivity.class);
            intent.putExtra("CONFIGS", new Configurations.Builder()
                    .setCheckPermission(true)
                    .setShowImages(true)
                    .setMaxSelection(10)
                    .enableImageCapture(false)
                    .setSkipZeroSizeFiles(true)
                    .build());
            startActivityForResult(intent, 1500);
        }
        // Files option: images are hidden, while documents and videos are shown.
        if (viewId==R.id.lay_files){
            Intent intent = new Intent(getActivity(), FilePickerActivity.class);
            intent.putExtra("CONFIGS", new Configurations.Builder()
                    .setCheckPermission(true)
                    .setShowImages(false)
                    .setMaxSelection(10)
                    .enableImageCapture(false)
                    .setShowFiles(true)
                    .setShowVideos(true)
                    .setSkipZeroSizeFiles(true)
                    .build());
            startActivityForResult(intent, 1500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the picker is cancelled, the method returns before dismiss, so the sheet stays open
        // for another try.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            // 1500: request code of the file picker
            case 1500: {
                // When the result is RESULT_OK, data is taken to be non-null here.
                ArrayList<MediaFile> mList = data.getParcelableArrayListExtra("MEDIA_FILES");
                // A null or empty list adds nothing, but the switch still falls through to
                // dismiss.
                if (!CollectionUtils.isNotEmpty(mList)){
                    break;
                }
                // A sheet the system recreated has no listener, so its picks go nowhere.
                for (MediaFile mediaFile:mList) {
                    if (onSelectFile != null) onSelectFile.onSelectFile(mediaFile.getPath());
                }
                break;
            }
        }
        // Reached after any RESULT_OK result, whatever its request code, so the sheet closes once
        // the picks have been handed on.
        this.dismiss();
    }
}
