// Stand-in for the Appirater library (not served): a plain FragmentActivity that asks for no rating.
package com.zemariamm.appirater;

import android.support.v4.app.FragmentActivity;

public class AppiraterBase extends FragmentActivity {
}
