package com.lwkandroid.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lwkandroid.imagepicker.data.ImagePickType;
import com.lwkandroid.imagepicker.utils.IImagePickerDisplayer;

/**
 * Stand-in for lwkandroid's ImagePicker (com.lwkandroid.imagepicker): not served here.
 * <p>
 * Opens {@link ImagePickerActivity}, which lets the system pick the image (or take a photo when
 * the camera is asked for) and answers the given request code with RESULT_OK and an "ImageBeans"
 * ArrayList of {@link com.lwkandroid.imagepicker.data.ImageBean}, or RESULT_CANCELED. The system
 * screens draw their own thumbnails, so the displayer is kept but not called.
 */
public class ImagePicker {
    private boolean needCamera;
    private ImagePickType pickType = ImagePickType.SINGLE;
    private IImagePickerDisplayer displayer;

    public ImagePicker needCamera(boolean needCamera) {
        this.needCamera = needCamera;
        return this;
    }

    /** Only SINGLE exists: one image per pick. */
    public ImagePicker pickType(ImagePickType pickType) {
        this.pickType = pickType;
        return this;
    }

    public ImagePicker displayer(IImagePickerDisplayer displayer) {
        this.displayer = displayer;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_NEED_CAMERA, needCamera);
        activity.startActivityForResult(intent, requestCode);
    }
}
