/*
 * Collects a photo list, a starting index and an action in a builder, and start() shows them in a
 * ShowPicDialog on the given activity, passing the photos and the starting index.
 */
package com.belrero.lib.widget.photopicker;

import android.app.Activity;

import com.belrero.lib.widget.dialog.ShowPicDialog;

import java.util.ArrayList;

/**
 * Full-screen preview of photos: PhotoPreview.builder().setPhotos(..).setCurrentItem(..).start(activity).
 */
public class PhotoPreview {

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private ArrayList<String> photos = new ArrayList<String>();
        private int action;
        private int currentItem;

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            // Keeps the given list itself, not a copy; by default the list is empty.
            this.photos = photos;
            return this;
        }

        /** 1 = the photos are being edited, 2 = view only. */
        public PhotoPreviewBuilder setAction(int action) {
            this.action = action;
            return this;
        }

        /**
         * Index into the photo list at which the dialog opens.
         */
        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            this.currentItem = currentItem;
            return this;
        }

        public void start(Activity activity) {
            ShowPicDialog dialog = new ShowPicDialog(activity);
            dialog.setData(photos, currentItem);
            dialog.show();
        }
    }
}
