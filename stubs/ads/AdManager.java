// Stand-in for the ad SDK (no ad network can be reached here): it shows no ad and runs every ad
// callback at once. Its ad lists start empty; only a caller's own add fills them.
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AdManager {

    public interface AdCallback {
        void onAdComplete();
    }

    public interface AdCloseListener {
        void onAdClosed();
    }

    public static final String NATIVE_AD_ID = "native";
    public static final String NATIVE_AD_ID_2 = "native2";
    public static final String MAIN_PLACEMENT = "main";
    public static final String BACK_PLACEMENT = "back";
    public static final String nativeAdType = "nativeAd";
    public static final String nativeBannerType = "nativeBanner";

    public static AdManager instance;
    public static AdCallback adCallback;
    public static int adStatus = 0;
    public static int interstitialClickCount = 0;
    public static int interstitialShowCount = 0;
    /** The app's SharedPreferences, where the ad settings (app_howShowAd, ...) are kept. */
    public static SharedPreferences preferences;

    public ArrayList<String> adPlatformList = new ArrayList<>();
    public final ArrayList<AdItem> adList = new ArrayList<>();
    public final ArrayList<AdItem> nativeAds = new ArrayList<>();
    /** The platform of each showInterstitialAd call, in order. */
    public final ArrayList<String> shownPlatforms = new ArrayList<>();

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
            preferences = context.getApplicationContext().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        return instance;
    }

    public List<AdItem> getAdList() {
        return adList;
    }

    public List<AdItem> getNativeAds() {
        return nativeAds;
    }

    public void loadAd(Activity activity, AdCallback callback, int index, String platform) {
        callback.onAdComplete();
    }

    public void showAd(Activity activity, AdCloseListener listener, int index, String platform) {
        listener.onAdClosed();
    }

    public void showInterstitial(Context context, AdCallback callback) {
        callback.onAdComplete();
    }

    public void showInterstitialAd(String platform, Activity activity) {
        shownPlatforms.add(platform);
        if (adCallback != null) {
            AdCallback callback = adCallback;
            adCallback = null;
            callback.onAdComplete();
        }
    }

    public void loadNativeAd(ViewGroup container, String id, String placement) {
    }

    public void showNativeAd(ViewGroup container, String id, String placement) {
    }

    public void loadNativeBanner(ViewGroup container, String id, String placement) {
    }
}
