/*
 * Defers inflating a fragment's real layout until the fragment is visible. onCreateView always
 * inflates a wrapper holding a ViewStub, points the stub at getLayoutResId, and inflates it at
 * once only when the user-visible hint is already set; otherwise setUserVisibleHint inflates it
 * later. Either path hands the inflated view and the saved state to onViewInflated, and the
 * inflated flag blocks a second inflation. Destroying the view clears the stub and the flag, then
 * calls loadData.
 */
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
    /**
     * Guards against inflating the stub twice, since a ViewStub can be inflated only once.
     */
    private var inflated = false
    @JvmField
    protected var activity: BaseSongActivity? = null

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A hint that arrives before onCreateView, or after onDestroyView, finds no stub and is
        // left for the next onCreateView.
        if (isVisibleToUser && viewStub != null && !inflated) {
            onViewInflated(viewStub!!.inflate(), savedState)
            setInflated(view)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the host activity is not a BaseSongActivity.
        activity = getActivity() as BaseSongActivity?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_view_stub, container, false)
        viewStub = view.findViewById(R.id.fragmentViewStub)
        viewStub?.setLayoutResource(getLayoutResId())
        // Kept so that a deferred inflation in setUserVisibleHint passes onViewInflated the same saved state that
        // came into onCreateView.
        savedState = savedInstanceState
        // userVisibleHint defaults to true, so a fragment not driven by the hint inflates here
        // immediately.
        if (userVisibleHint && !inflated) {
            onViewInflated(viewStub?.inflate(), savedState)
            setInflated(view)
        }
        return view
    }

    override fun onDetach() {
        super.onDetach()
        inflated = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The stub belongs to the destroyed view; the next onCreateView builds and inflates a fresh one.
        viewStub = null
        inflated = false
        loadData()
    }

    protected abstract fun getLayoutResId(): Int

    abstract fun loadData()

    protected abstract fun onViewInflated(view: View?, bundle: Bundle?)

    /**
     * Only sets the flag; the view argument is not used.
     */
    protected fun setInflated(view: View?) {
        inflated = true
    }
}
