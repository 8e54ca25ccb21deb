// Stand-in for the native ad view of the maker's in-house ad SDK. No ad SDK is rebuilt: a load
// finds no ad and reports onFailed, as an ad request with no fill does.
package smarttools.bananaone.ui.widget.medium;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import sdk.core.ads.AdLoadListener;

public class NativeAdsLayout extends FrameLayout {
    private AdLoadListener listener;

    public NativeAdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadedResponse(AdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }
}
