package com.lwkandroid.imagepicker.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for lwkandroid's ImagePicker (com.lwkandroid.imagepicker): not served here. Draws an
 * image file into an ImageView at the given size.
 */
public interface IImagePickerDisplayer {

    void display(Context context, String path, ImageView imageView, int width, int height);

    void display(Context context, String path, ImageView imageView, int placeholderResId,
                 int errorResId, int width, int height);
}
