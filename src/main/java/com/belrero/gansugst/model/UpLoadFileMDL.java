/*
 * Carries one public FileUrl string that starts as null. The class is Serializable.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class UpLoadFileMDL  implements Serializable {
    public String FileUrl;
}
