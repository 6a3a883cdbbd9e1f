/*
 * List row holder that loads one uploaded file's image from its URL into ivFile. It also looks up
 * a delete icon, which gets no listener in this class.
 */
package galbeza.framework.models.fileupload;

import android.view.View;
import android.widget.ImageView;

import galbeza.framework.R;
import galbeza.framework.holders.BaseHolder;
import galbeza.framework.utility.Util;

public class FilePopupHolder extends BaseHolder {

    ImageView ivFile;
    ImageView ivDelete;

    public FilePopupHolder(View itemView) {
        super(itemView);
        ivFile = (ImageView)findView(R.id.iv_file);
        ivDelete = (ImageView)findView(R.id.iv_delete);
    }

    @Override
    public void onBind(int position, Object data) {
        super.onBind(position, data);
        // The bound object must be a FileData, or this cast throws ClassCastException.
        FileData fileData = (FileData) data;

        Util.setUserImage(fileData.getFileUrl(),ivFile, "");
    }
}
