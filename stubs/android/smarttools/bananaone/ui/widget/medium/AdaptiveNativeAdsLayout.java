// Stand-in for the size-adapting native ad view of the maker's in-house ad SDK; like
// NativeAdsLayout it loads no ad and reports onFailed.
package smarttools.bananaone.ui.widget.medium;

import android.content.Context;
import android.util.AttributeSet;

public class AdaptiveNativeAdsLayout extends NativeAdsLayout {
    public AdaptiveNativeAdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
