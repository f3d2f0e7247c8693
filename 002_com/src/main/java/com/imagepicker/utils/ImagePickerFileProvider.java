/*
 * Subclasses FileProvider unchanged, giving the image picker its own provider class.
 */
package com.imagepicker.utils;

import androidx.core.content.FileProvider;

public class ImagePickerFileProvider extends FileProvider {

}
