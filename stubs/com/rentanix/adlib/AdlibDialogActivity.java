// Stand-in for the missing parts of the Adlib ad SDK (no registry serves it; no network, no key).
package com.rentanix.adlib;

import android.app.Activity;

public class AdlibDialogActivity extends Activity {
}
