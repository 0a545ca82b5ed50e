/*
 * A name string and an int resid, read and written directly; resid defaults to 0.
 */
package com.belrero.gansugst.model;

public class NewMenuMDL {
    public String name;
    public int resid;
}
