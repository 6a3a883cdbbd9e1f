/*
 * Shows one FileData. A URL ending in ".pdf" shows a file-type icon in place of the image, and any
 * other URL is loaded as an image into iv_files. A refresh simply runs the setup again.
 */
package galbeza.framework.fragments;

import android.widget.ImageView;

import galbeza.framework.R;
import galbeza.framework.models.fileupload.FileData;

public class FileViewFragment extends BaseFragment {

    /**
     * This field is set only through getInstance.
     */
    private FileData fileData;

    public static FileViewFragment getInstance(FileData fileData){
        FileViewFragment fileViewFragment = new FileViewFragment();
        fileViewFragment.fileData = fileData;
        return fileViewFragment;
    }

    @Override
    public void initViews() {
        ImageView ivFiles = findView(R.id.iv_files);
        // If there is no data or no URL, the views are left as the layout defines them.
        if (this.fileData != null && this.fileData.getFileUrl() != null) {
            // The match is case-sensitive, so "report.PDF" goes to the image branch instead.
            if (this.fileData.getFileUrl().endsWith(".pdf")) {
                showVisibility(R.id.iv_file_type);
                hideVisibility(R.id.iv_files);
            } else {
                setImage(this.fileData.getFileUrl(), ivFiles);
            }
        }
    }

    @Override
    public void refreshData() {
        initViews();
    }

    @Override
    public int getViewID() {
        return R.layout.fragment_file_view;
    }
}
