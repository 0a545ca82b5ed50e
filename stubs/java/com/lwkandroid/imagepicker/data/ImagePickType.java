package com.lwkandroid.imagepicker.data;

/**
 * Stand-in for lwkandroid's ImagePicker (com.lwkandroid.imagepicker): not served here. How many
 * images a pick returns; SINGLE is one.
 */
public enum ImagePickType {
    SINGLE
}
