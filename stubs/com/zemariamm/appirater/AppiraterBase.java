// Stand-in for the Appirater library (not served): asks for no rating.
package com.zemariamm.appirater;

import android.support.v4.app.FragmentActivity;

public class AppiraterBase extends FragmentActivity {
}
