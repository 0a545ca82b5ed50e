/*
 * Subclasses FileProvider without changes, giving the app its own provider class.
 */
package com.belrero.gansugst.util;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
