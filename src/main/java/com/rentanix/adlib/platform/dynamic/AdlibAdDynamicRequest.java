/*
 * Requests one dynamic ad for a fixed product code and size, then delivers it either as a newly
 * built dynamic view driven by a Handler or into a caller-supplied image ad view with a listener.
 * A query overload stores the target, query() resolves the media key and calls requestAD(), and
 * the manager listener set in init() routes results to gotAd() or failedAD(). isDoingQuery spans
 * this cycle: the two target-setting query overloads set it, and only gotAd() and failedAD() clear
 * it, so a query made meanwhile through those overloads is dropped.
 */
package com.rentanix.adlib.platform.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentanix.adlib.AdlibAdListener;
import com.rentanix.adlib.AdlibImageAdView;
import com.rentanix.adlib.AdlibManagerCore;
import com.rentanix.adlib.ads.AdlibSmartAds;
import com.rentanix.adlib.dynamicad.AdlibDyListener;
import com.rentanix.adlib.dynamicad.AdlibDyManager;
import com.rentanix.adlib.dynamicad.layout.AdlibDynamicView;
import com.rentanix.adlib.platform.AdlibAdPlatform;
import com.rentanix.adlib.util.LogUtil;

import org.json.JSONObject;

public class AdlibAdDynamicRequest {
    private boolean isDoingQuery = false;
    private Context ctx;
    private Handler handler = null;
    private AdlibManagerCore amc;

    private AdlibDyManager dyManager;
    private String mediaKey;

    private AdlibAdListener mListener = null;

    private AdlibDynamicView dynamicView = null;
    private AdlibImageAdView imgAdView = null;

    private int prod;
    private int width;
    private int height;
    private boolean isHouseAd;

    public AdlibAdDynamicRequest(
            Context ctx, AdlibManagerCore amc,
            int prod, int width, int height, boolean isHouseAd) {

        this.ctx = ctx;
        this.amc = amc;
        this.prod = prod;
        this.width = width;
        this.height = height;
        this.isHouseAd = isHouseAd;

        init();
    }

    /**
     * The constructor calls this, so calling it again replaces the manager and its listener.
     * Errors go straight to failedAD(), and any exception while handling a loaded ad also becomes
     * a failure.
     */
    public void init() {
        dyManager = new AdlibDyManager(this.ctx);
        dyManager.setHouseAd(isHouseAd);
        dyManager.setDyAdListener(new AdlibDyListener() {
            @Override
            public void onError(int errCode) {
                LogUtil.getInstance().privateInfoLog(this.getClass(), "DI-onError:" + errCode);
                failedAD();
            }

            @Override
            public void onAdsLoaded(JSONObject ad) {
                try {
                    LogUtil.getInstance().privateInfoLog(this.getClass(), "DI-onAdsLoaded:" + ad.toString());
                    gotAd(ad);
                } catch (Exception e) {
                    LogUtil.getInstance().privateErrorLog(this.getClass(), e);
                    failedAD();
                }
            }
        });
    }

    public void query(final Handler handler) {
        if (isDoingQuery) {
            return;
        }

        isDoingQuery = true;
        this.handler = handler;

        // Clearing the image view makes gotAd() build a dynamic view and hand it the handler
        // instead.
        imgAdView = null;
        query();
    }

    public void query(final AdlibImageAdView imgAdView, AdlibAdListener listener) {
        if (isDoingQuery) {
            return;
        }

        isDoingQuery = true;
        this.imgAdView = imgAdView;
        this.mListener = listener;

        query();
    }

    /**
     * With a null amc the key from an earlier query is reused; a null key or context ends the
     * query at once in failedAD().
     */
    public void query() {
        if (amc != null)
            this.mediaKey = amc.getAdlibKey();

        if (this.mediaKey == null || ctx == null) {
            failedAD();
            return;
        }
        dyManager.setAdlibKey(this.mediaKey);
        LogUtil.getInstance().privateLog(this.getClass(), "------------query (Dynamic View) -----------");

        // If the platform config for this key is not ready, the request goes out after 500 ms
        // without checking again. new Handler() binds to the calling thread's Looper, so this must
        // run on a thread that has one.
        if (AdlibAdPlatform.getInstance().isInitializedConfig(ctx, this.mediaKey)) {
            requestAD();
        } else {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestAD();
                }
            }, 500);
        }
    }

    public void requestAD() {
        try {
            // House-ad mode is applied again before each request, so the value fixed at
            // construction is the one used.
            dyManager.setHouseAd(isHouseAd);
            dyManager.requestDynamicAd(prod, width, height);

        } catch (Exception e) {
            LogUtil.getInstance().privateErrorLog(this.getClass(), e);
            failedAD();
        }
    }

    public void gotAd(JSONObject adJson) {
        // Cleared before anything is built, so a new query may start while an image is still
        // loading.
        isDoingQuery = false;

        try {
            AdlibSmartAds data = new AdlibSmartAds(adJson);
            // On the dynamic-view path this method sends no message itself; the new view gets the
            // handler and the parsed ad data.
            if (imgAdView == null) {
                dynamicView = new AdlibDynamicView(ctx, this.mediaKey, width, height);
                FrameLayout.LayoutParams adlparam
                        = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                adlparam.gravity = Gravity.CENTER;
                dynamicView.setLayoutParams(adlparam);
                dynamicView.setBackgroundColor(Color.TRANSPARENT);
                dynamicView.setHandler(this.handler);
                dynamicView.afterQuery(data);

            } else {
                imgAdView.setBackgroundColor(Color.TRANSPARENT);
                imgAdView.setBgColor(data.getBgcolor());
                imgAdView.afterQuery(adJson);

                if (imgAdView.isLoaded()) {
                    if (mListener != null) {
                        mListener.onReceiveAd();
                    }

                } else {
                    // The view is kept here, so a later query(Handler) that clears imgAdView does
                    // not reach this check.
                    final AdlibImageAdView view = imgAdView;
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked once, 500 ms after afterQuery(); an image still loading at
                            // that moment is reported as a failure even if it finishes later.
                            if (!view.isLoaded()) {
                                LogUtil.getInstance().privateLog(this.getClass(), "Imageview loading time is delayed.");
                                if (mListener != null) {
                                    mListener.onFailedToReceiveAd();
                                }

                            } else {
                                if (mListener != null) {
                                    mListener.onReceiveAd();
                                }
                            }

                        }
                    }, 500);
                }

            }
        } catch (Exception e) {
            LogUtil.getInstance().privateErrorLog(this.getClass(), e);

            // A parse or view error reaches the handler as what -1 with no object, and also the
            // listener.
            if (handler != null) {
                handler.sendMessage(Message.obtain(handler, -1));
            }

            if (mListener != null) {
                mListener.onFailedToReceiveAd();
            }
        }
    }

    public void failedAD() {
        isDoingQuery = false;

        // Failure goes to each target that is set: the handler as what -1 carrying "ADLIBr", and
        // the listener.
        if (handler != null)
            handler.sendMessage(Message.obtain(handler, -1, "ADLIBr"));

        if (mListener != null) {
            mListener.onFailedToReceiveAd();
        }
    }

    public void destroy() {
    }

}
