package maket37;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Callback for receiving the Advertising ID info.
 */
public interface AdInfoListener {
    /**
     * Called with the retrieved {@link AdvertisingIdClient.Info}.
     * @param adInfo {@link AdvertisingIdClient.Info}
     */
    void onAdInfoReady(AdvertisingIdClient.Info adInfo);
}
