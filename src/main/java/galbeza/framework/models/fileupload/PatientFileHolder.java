/*
 * Row holder for one patient file. A URL ending in .pdf shows a PDF marker and opens PDFViewer
 * when tapped. Any other URL is loaded into the image view and opens ImageViewActivity when
 * tapped.
 */
package galbeza.framework.models.fileupload;

import android.view.View;
import android.widget.ImageView;

import galbeza.framework.R;
import galbeza.framework.activity.ImageViewActivity;
import galbeza.framework.activity.PDFViewer;
import galbeza.framework.holders.BaseHolder;
import galbeza.framework.utility.Util;

public class PatientFileHolder extends BaseHolder {

    private ImageView ivFiles;
    private View viewPdf;

    public PatientFileHolder(View itemView) {
        super(itemView);
        ivFiles = (ImageView) findView(R.id.iv_files);
        viewPdf = findView(R.id.iv_file_type);
    }

    @Override
    public void onBind(int position, Object data) {
        super.onBind(position, data);
        FileData fileData = (FileData) data;
        // The suffix test is case-sensitive, so a URL ending in .PDF takes the image branch.
        // Exactly one of the two views is visible after each bind.
        if (fileData.getFileUrl().endsWith(".pdf")) {
            viewPdf.setVisibility(View.VISIBLE);
            ivFiles.setVisibility(View.GONE);
        } else {
            viewPdf.setVisibility(View.GONE);
            ivFiles.setVisibility(View.VISIBLE);
            Util.setImage(fileData.getFileUrl(), ivFiles);
        }

        // A new listener is set on every bind and replaces the previous one, so a recycled row
        // opens the file it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the suffix test used for display, so the viewer that opens always
                // matches what the row shows.
                if (fileData.getFileUrl().endsWith(".pdf")) {
                    PDFViewer.startActivity(context, fileData.getFileUrl());
                } else {
                    ImageViewActivity.startActivity(context, fileData.getFileUrl());
                }

            }
        });


    }
}
