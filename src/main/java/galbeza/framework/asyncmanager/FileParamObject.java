/*
 * Carries what a multipart upload needs beyond a plain request: the form field name, the file name
 * to send and the File whose contents are uploaded, while the URL, headers and cache flags come
 * from HttpParamObject.
 */
package galbeza.framework.asyncmanager;

import java.io.File;

/**
 * A multipart upload of one file under a form field name (request code 139).
 */
public class FileParamObject extends HttpParamObject {

    private String fileKeyName;
    private String fileName;
    private File file;

    public String getFileKeyName() {
        return fileKeyName;
    }

    public void setFileKeyName(String fileKeyName) {
        this.fileKeyName = fileKeyName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
