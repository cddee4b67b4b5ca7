/*
 * Requests an interstitial ad and, once it loads, shows it by starting AdlibDialogActivity with
 * the ad data and display options in the Intent extras. The two query overloads fix those options
 * and call query(), which resolves the media key and walks adlibAdList through requestAD(); the
 * manager listener sends loaded ads to gotAd() and errors to showNextAdlibPlatform(), which falls
 * through to failedAD() at the end of the list. Handler messages use what 1 for a shown ad and -1
 * for failure, carrying "HOUSE" or "ADLIBr" according to isHouseAd. isDoingQuery lets the two
 * query overloads start only one query at a time.
 */
package com.rentanix.adlib.platform.interstitial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rentanix.adlib.AdlibDialogActivity;
import com.rentanix.adlib.AdlibManagerCore;
import com.rentanix.adlib.exad.AdlibExListener;
import com.rentanix.adlib.exad.AdlibExManager;
import com.rentanix.adlib.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class AdlibAdInterstitialRequest extends AdlibAdInterstitial {
    private Context ctx;
    private int reqIdx = 0;
    private ArrayList<String> adlibAdList = new ArrayList<String>();
    private boolean isDoingQuery = false;
    private boolean isFullSize = false;
    private boolean isEnableBackKey = false;
    private boolean isHouseAd;

    private Handler handler = null;
    private AdlibManagerCore amc = null;
    /**
     * Passed to the activity only when above 0; the second constructor leaves it at 0.
     */
    private long adExpTime = 0;
    private String mediaKey;
    /**
     * Placement label for the activity; only query(String) sets it, and the handler query resets
     * it to null.
     */
    private String position = null;

    private boolean isAutoAd = false;
    private int adMode = 0;

    private AdlibExManager aeManager;



    public AdlibAdInterstitialRequest(
            Context ctx, AdlibManagerCore amc, long adExpTime, boolean isHouseAd) {
        this.ctx = ctx;
        this.amc = amc;
        this.adExpTime = adExpTime;
        this.isHouseAd = isHouseAd;
        this.isAutoAd = false;

        init();
    }

    public AdlibAdInterstitialRequest(
            Context ctx, AdlibManagerCore amc, boolean isHouseAd, boolean isAutoAd) {
        this.ctx = ctx;
        this.amc = amc;
        this.isHouseAd = isHouseAd;
        this.isAutoAd = isAutoAd;

        init();
    }

    @Override
    public void init() {
        reqIdx = 0;
        getAdlist();

        aeManager = new AdlibExManager(this.ctx);
        aeManager.setAdMode(amc.isAdlibTestMode()? 1 : 0);
        aeManager.setHouseAd(isHouseAd);
        aeManager.setAutoAd(isAutoAd);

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
        // Both branches leave the single entry "21"; shuffling one element leaves it unchanged.
        this.adlibAdList.clear();
        if (amc.isAdlibTestMode()) {
            this.adlibAdList.add("21");
            Collections.shuffle(this.adlibAdList);

        } else {
            this.adlibAdList.add("21");
        }

        if (this.adlibAdList != null && this.adlibAdList.size() != 0) {
            int i;
            LogUtil.getInstance().privateLog(this.getClass(), "InterstitialRequest adlibAdList:" + this.adlibAdList.size());
            for (i = 0; i < this.adlibAdList.size(); i++) {
                LogUtil.getInstance().privateLog(this.getClass(), "InterstitialRequest adlibAdList[" + i + "]:" + adlibAdList.get(i));
            }
        }
    }

    public void query(
            final Handler handler, boolean isFullSize, boolean isEnableBackKey) {
        if (isDoingQuery) {
            return;
        }
        isDoingQuery = true;
        this.handler = handler;
        this.isFullSize = isFullSize;
        this.isEnableBackKey = isEnableBackKey;
        this.position = null;

        query();
    }

    /**
     * Forces full size and an enabled back key and leaves the handler as it is, so messages go to
     * whatever handler an earlier query stored, or nowhere if none did.
     */
    public void query(final String position) {
        if (isDoingQuery) {
            return;
        }
        isDoingQuery = true;
        isFullSize = true;
        isEnableBackKey = true;
        this.position = position;

        query();
    }

    @Override
    public void query() {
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
                LogUtil.getInstance().privateLog(this.getClass(), "------------query (Interstitial Activity) -----------");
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
            // Only code 21 is handled; any other code, a non-number or an index past the list ends
            // in failedAD().
            adMode = Integer.parseInt(adlibAdList.get(index));

            switch (adMode) {
                case 21:
                    aeManager.requestInterstitialAd();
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
        // Example: with one entry, reqIdx 0 is not less than 0, so any load error ends the query.
        if (reqIdx < adlibAdList.size() - 1) {
            reqIdx++;
            requestAD(reqIdx);
        } else {
            failedAD();
        }
    }

    @Override
    public void gotAd(Object adData) {
        isDoingQuery = false;
        // On cancellation the loaded ad is dropped silently: no message is sent and no activity
        // starts, though the flag is already cleared.
        if (amc.isCancelInterstitial()) {
            return;
        }

        try {
            if (handler != null) {
                handler.sendMessage(Message.obtain(handler, 1,
                        (isHouseAd ? "HOUSE" : "ADLIBr")));
            }

            Bundle bundle = new Bundle();
            bundle.putString("type", "interstitial");
            bundle.putBoolean("isFull", this.isFullSize);
            if (!this.isEnableBackKey) {
                bundle.putInt("backSec", 1500);
            }
            bundle.putInt("adMode", adMode);
            // amc is passed as its toString() text, not as the object itself.
            bundle.putString("amc", amc.toString());
            bundle.putString("mediaKey", mediaKey);
            bundle.putString("position", this.position);
            bundle.putBoolean("preload", false);
            bundle.putBoolean("isHouse", isHouseAd);
            if (adExpTime > 0) {
                bundle.putLong("expTime", adExpTime);
            }
            // The ad travels as its string form; preload is always false on this path.
            bundle.putString("data", adData.toString());

            Intent intent = new Intent(ctx, AdlibDialogActivity.class);
            intent.putExtras(bundle);
            // Any exception here, including from starting the activity, is caught below and
            // reported to the handler as what -1.
            ctx.startActivity(intent);

        } catch (Exception e) {
            LogUtil.getInstance().privateErrorLog(this.getClass(), e);

            if (handler != null) {
                handler.sendMessage(Message.obtain(handler, -1,
                        (!isHouseAd ? "ADLIBr" : "HOUSE")));
            }
        }
    }

    @Override
    public void failedAD() {
        isDoingQuery = false;

        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, -1,
                    (isHouseAd ? "HOUSE" : "ADLIBr")));
        }
    }

    @Override
    public void destroy() {
    }
}
