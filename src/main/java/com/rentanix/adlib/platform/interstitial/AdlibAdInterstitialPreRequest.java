/*
 * Fetches an interstitial ad ahead of display and hands the result to a Handler instead of showing
 * it. adlibAdList holds platform codes as strings; query() resets the index, requestAD() asks the
 * manager for the code at that index, and the manager listener either passes a loaded ad to
 * gotAd() or moves on through showNextAdlibPlatform(). Success arrives as message what 1 with a
 * JSON bundle, failure as what -1 with "ADLIBr". isDoingQuery blocks new handler queries until
 * gotAd() or failedAD() clears it.
 */
package com.rentanix.adlib.platform.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.rentanix.adlib.AdlibManagerCore;
import com.rentanix.adlib.exad.AdlibExListener;
import com.rentanix.adlib.exad.AdlibExManager;
import com.rentanix.adlib.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;

public class AdlibAdInterstitialPreRequest extends AdlibAdInterstitial {
    private Context ctx;
    /**
     * Index into adlibAdList of the platform code being tried.
     */
    private int reqIdx = 0;
    private ArrayList<String> adlibAdList = new ArrayList<String>();
    private AdlibManagerCore amc;

    private boolean isDoingQuery = false;
    private Handler handler = null;
    private AdlibExManager aeManager;

    private boolean isHouseAd = false;
    private boolean isDialogAd = false;
    private boolean isAutoAd = false;

    private String mediaKey;

    private int adMode = 0;
    /**
     * With -1 the plain interstitial request is used; width and height must both be positive for a
     * sized one.
     */
    private int width = -1;
    private int height = -1;

    public AdlibAdInterstitialPreRequest(
            Context ctx, AdlibManagerCore amc,
            boolean isDialogAd, boolean isHouseAd, boolean isAutoAd) {
        this.ctx = ctx;
        this.amc = amc;

        this.isHouseAd = isHouseAd;
        this.isDialogAd = isDialogAd;
        this.isAutoAd = isAutoAd;

        init();
    }

    @Override
    public void init() {
        reqIdx = 0;
        getAdlist();

        aeManager = new AdlibExManager(this.ctx);
        aeManager.setHouseAd(isHouseAd);
        aeManager.setDialogAd(isDialogAd);
        aeManager.setAutoAd(isAutoAd);
        aeManager.setAdMode(amc.isAdlibTestMode()? 1 : 0);

        aeManager.setExAdListener(new AdlibExListener() {
            @Override
            public void onError(int errCode) {
                LogUtil.getInstance().privateInfoLog(this.getClass(), "EI-onError:"+errCode);
                showNextAdlibPlatform();
            }

            @Override
            public void onAdsLoaded(JSONObject ad) {
                try {
                    LogUtil.getInstance().privateInfoLog(this.getClass(), "EI-onAdsLoaded:"+ad.toString());
                    gotAd(ad);
                }catch (Exception e) {
                    LogUtil.getInstance().privateErrorLog(this.getClass(), e);
                    showNextAdlibPlatform();
                }
            }
        });
    }

    private void getAdlist() {
        // Both branches leave the single entry "21", so the fallback chain has one step.
        this.adlibAdList.clear();
        if (amc.isAdlibTestMode()) {
            this.adlibAdList.add("21");
            Collections.shuffle(this.adlibAdList);

        } else {
            this.adlibAdList.add("21");
        }

        if (this.adlibAdList != null && this.adlibAdList.size() != 0) {
            int i;
            LogUtil.getInstance().privateLog(this.getClass(), "InterstitialPreRequest adlibAdList:" + this.adlibAdList.size());
            for (i = 0; i < this.adlibAdList.size(); i++) {
                LogUtil.getInstance().privateLog(this.getClass(), "InterstitialPreRequest adlibAdList[" + i + "]:" + adlibAdList.get(i));
            }
        }
    }


    public void query(final Handler handler) {
        if (isDoingQuery) {
            return;
        }
        isDoingQuery = true;
        this.handler = handler;

        // A plain query goes back to the plain request, even after a sized one.
        this.width = -1;
        this.height = -1;
        query();
    }

    /**
     * Example: 320 by 480 makes requestAD() call requestDynamicInters(320, 480), while 320 by 0
     * falls back to the plain request.
     */
    public void query(final Handler handler, int width, int height) {
        if (isDoingQuery) {
            return;
        }
        isDoingQuery = true;
        this.handler = handler;

        this.width = width;
        this.height = height;
        query();
    }

    @Override
    public void query() {
        LogUtil.getInstance().privateLog(this.getClass(), "------------query (Interstitial View) -----------");

        if (amc != null)
            this.mediaKey = amc.getAdlibKey();

        // A null key fails at once; with a null amc the key from a previous query is reused.
        if (this.mediaKey == null) {
            failedAD();
        } else {
            aeManager.setAdlibKey(this.mediaKey);

            if (this.adlibAdList == null || this.adlibAdList.size() == 0) {
                getAdlist();
            }

            if (this.adlibAdList != null && this.adlibAdList.size() != 0) {
                reqIdx = 0;
                requestAD(reqIdx);
            } else {
                failedAD();
            }
        }
    }

    @Override
    public void requestAD(int index) {
        try {
            // A non-numeric entry or an index past the list throws and ends the query in
            // failedAD().
            adMode = Integer.parseInt(adlibAdList.get(index));

            switch (adMode) {
                case 21:
                    if (this.width > 0 && this.height > 0) {
                        aeManager.requestDynamicInters(width, height);

                    } else {
                        aeManager.requestInterstitialAd();
                    }
                    break;

                default:
                    //의도하지 않은 파라미터
                    failedAD();
                    break;
            }

        } catch (Exception e) {
            LogUtil.getInstance().privateErrorLog(this.getClass(), e);
            failedAD();
        }

    }

    @Override
    public void showNextAdlibPlatform() {
        // With the one-entry list, reqIdx 0 is not below 0, so the first error goes straight to
        // failedAD().
        if (reqIdx < adlibAdList.size() - 1) {
            reqIdx++;
            requestAD(reqIdx);
        } else {
            failedAD();
        }
    }

    @Override
    public void gotAd(Object adData) {
        // The flag is cleared even without a handler, in which case the loaded ad is dropped.
        isDoingQuery = false;

        try {
            if (handler != null) {
                // adMode records the platform code used, adData the loaded ad, and adDate the load
                // time in milliseconds since the epoch.
                JSONObject dataBundle = new JSONObject();
                dataBundle.put("adMode", this.adMode);
                dataBundle.put("adData", adData);
                dataBundle.put("adDate", (new Date()).getTime());

                handler.sendMessage(Message.obtain(handler, 1, dataBundle));
            }

        } catch (Exception e) { }
    }

    @Override
    public void failedAD() {
        isDoingQuery = false;

        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, -1, "ADLIBr"));
        }
    }

    @Override
    public void destroy() {
    }
}
