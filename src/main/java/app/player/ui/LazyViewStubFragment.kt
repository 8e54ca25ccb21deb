package app.player.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.fragment.app.Fragment
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.ui.activity.BaseSongActivity

abstract class LazyViewStubFragment : Fragment() {
    private var viewStub: ViewStub? = null
    private var savedState: Bundle? = null
    private var inflated = false
    @JvmField
    protected var activity: BaseSongActivity? = null

    override fun F1(z: Boolean) {
        super.F1(z)
        // The inflated flag lets each stub be inflated at most once. A ViewStub is replaced on its
        // first inflate and cannot be inflated again.
        if (z && viewStub != null && !inflated) {
            onViewInflated(viewStub!!.inflate(), savedState)
            setInflated(T())
        }
    }

    override fun p0(bundle: Bundle?) {
        super.p0(bundle)
        activity = getActivity() as BaseSongActivity?
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val inflate = inflater.inflate(R.layout.fragment_view_stub, viewGroup, false)
        viewStub = inflate.findViewById(R.id.fragmentViewStub)
        viewStub?.setLayoutResource(getLayoutResId())
        // Kept so that a deferred inflation in F1 passes onViewInflated the same saved state that
        // came into onCreateView.
        savedState = bundle
        if (S() && !inflated) {
            onViewInflated(viewStub?.inflate(), savedState)
            setInflated(inflate)
        }
        return inflate
    }

    override fun x0() {
        super.x0()
        // Cleared so that the next onCreateView, which builds a fresh stub, can inflate it again.
        inflated = false
    }

    override fun w0() {
        super.w0()
        loadData()
    }

    protected abstract fun getLayoutResId(): Int

    abstract fun loadData()

    protected abstract fun onViewInflated(view: View?, bundle: Bundle?)

    protected fun setInflated(view: View?) {
        inflated = true
    }
}
