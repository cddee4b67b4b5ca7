package com.tellera.android.gjcitybus;

import com.tellera.android.gjcitybus.host.Host;
import com.tellera.android.gjcitybus.host.NoSdkSandbox;
import com.tellera.android.gjcitybus.host.RealActivityGroup;
import com.tellera.android.gjcitybus.host.RealTabActivity;
import com.tellera.android.gjcitybus.host.RealTabHost;
import com.tellera.android.gjcitybus.host.RealTabSpec;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Every test runs the app under the host, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {RealTabHost.class, RealTabSpec.class, RealTabActivity.class, RealActivityGroup.class, NoSdkSandbox.class})
public abstract class AppTest {

	@Before
	public void host() throws Exception {
		Host.prepare();
	}
}
