/*
 * Empty Activity subclass that adds no behavior to Activity.
 */
package com.lanvario.common;

import android.app.Activity;

public class BaseActivity extends Activity {
}
