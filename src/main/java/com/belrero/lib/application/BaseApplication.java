package com.belrero.lib.application;

import android.app.Application;

/**
 * Base Application of the library; apps extend it and add their own start-up work.
 */
public class BaseApplication extends Application {
}
