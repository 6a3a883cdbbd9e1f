// Stand-in for FilePicker's Configurations (com.jaiselrahman.filepicker.config), a library no registry serves.
package com.jaiselrahman.filepicker.config;

import java.io.Serializable;

/** What the picker may offer and how many files it may return. */
public class Configurations implements Serializable {
    /**
     * Only maxSelection is read; the picker stub ignores these flags, which the library uses to
     * choose what to list and whether to ask permission.
     */
    private boolean checkPermission, showImages, showFiles, showVideos, imageCapture, skipZeroSizeFiles;
    private int maxSelection = -1;

    public int getMaxSelection() {
        return maxSelection;
    }

    public static class Builder {
        private final Configurations c = new Configurations();

        public Builder setCheckPermission(boolean v) {
            c.checkPermission = v;
            return this;
        }

        public Builder setShowImages(boolean v) {
            c.showImages = v;
            return this;
        }

        public Builder setShowFiles(boolean v) {
            c.showFiles = v;
            return this;
        }

        public Builder setShowVideos(boolean v) {
            c.showVideos = v;
            return this;
        }

        public Builder enableImageCapture(boolean v) {
            c.imageCapture = v;
            return this;
        }

        public Builder setSkipZeroSizeFiles(boolean v) {
            c.skipZeroSizeFiles = v;
            return this;
        }

        public Builder setMaxSelection(int v) {
            c.maxSelection = v;
            return this;
        }

        public Configurations build() {
            return c;
        }
    }
}
