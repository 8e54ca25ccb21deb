// Stand-in for the ad listener of the maker's in-house ad SDK: told whether an ad view loaded.
package sdk.core.ads;

public interface AdLoadListener {
    void onSuccess();

    void onFailed();
}
