// Stand-in for Google Mobile Ads (no registry serves it; no network, no key): a placeholder banner.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
