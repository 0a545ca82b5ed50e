package com.belrero.gansugst.model;

/**
 * Options for a location request. BaseActivity.openLocation takes one, and every caller passes
 * null.
 */
public class LocOptionMDL {
}
