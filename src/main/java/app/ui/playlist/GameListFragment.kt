/*
 * Hosts a game-list child fragment, built with a default icon and banner background, and forwards
 * its events to the main activity. Choosing a game goes through the application's permission check
 * and then starts the game-play activity with the game's URL, title, rotation and icon as extras.
 * Panel show and hide events toggle the activity's control panel. onCreate must run before
 * onCreateView, since the listeners and the toolbar setup use the app and mainActivity fields set
 * there.
 */
package app.ui.playlist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.helper.App
import com.altevo.freeofflinekaraoke.ui.activity.MainActivity
import sdk.core.permission.callback.PermissionResultCallback
import smarttools.bananaone.ui.screen.GamePlayActivity
import smarttools.bananaone.ui.widget.gamelist.GamesFragment
import smarttools.bananaone.ui.widget.gamelist.model.GameInfo
import java.util.HashMap

class GameListFragment : Fragment(){

    lateinit var app: App
    lateinit var mainActivity: MainActivity
    lateinit var parentView: View
    private lateinit var gameListFragment: GamesFragment
    private var cachedViews: HashMap<Int, View>? = null

    /**
     * Puts the chosen game's fields under fixed string keys and starts the game-play screen from
     * the host activity.
     */
    private fun launchGamePlay(gameInfo: GameInfo) {
        val intent = Intent(activity, GamePlayActivity::class.java)
        intent.putExtra("url_home", gameInfo.homeUrl)
        intent.putExtra("title", gameInfo.title)
        intent.putExtra("rotate", gameInfo.rotate)
        intent.putExtra("icon", gameInfo.icon)
        startActivity(intent)
    }
    private fun setupToolbar() {
        val mToolbar: Toolbar = parentView.findViewById(R.id.toolbar)
        mToolbar.setNavigationIcon(R.drawable.gamepad)
        // Opts the fragment into the options menu and installs the same toolbar as the activity's
        // action bar; parentView must already be inflated, so this only works after onCreateView
        // has set it.
        setHasOptionsMenu(true)
        mainActivity.setSupportActionBar(parentView.findViewById(R.id.toolbar))
    }

    override fun onResume() {
        super.onResume()
    }

    fun clearCachedViews() {
        cachedViews?.clear()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both casts throw if the host application is not App or the host activity is not
        // MainActivity.
        this.app = this.requireActivity().application as App
        this.mainActivity = requireActivity() as MainActivity
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        parentView = inflater.inflate(R.layout.fragment_game, container, false)

        val builder = GamesFragment.Builder()
        builder.setDefaultIcon(R.drawable.ic_default_album)
        builder.setBannerBackground(R.drawable.bg_feature_banner)
        gameListFragment = builder.create()

        this.gameListFragment.setOnGameSelectedListener(object : GamesFragment.OnGameSelectedListener {
            override fun onGameSelected(gameInfo: GameInfo) {
                // The game is opened whatever result the callback reports
                this@GameListFragment.app
                    .checkPermission(object : PermissionResultCallback {
                        override fun onResult(granted: Boolean) {
                            this@GameListFragment.launchGamePlay(gameInfo)
                        }
                    })
            }
        })
        this.gameListFragment.setPanelVisibilityListener(object : GamesFragment.PanelVisibilityListener {
            override fun onPanelHide() {
                this@GameListFragment.mainActivity.hideControlPanel()
            }

            override fun onPanelShow() {
                this@GameListFragment.mainActivity.showControlPanel()
            }
        })

        // commitNow attaches the child synchronously, so it is in place before the toolbar is set
        // up and the view returned; replace swaps out any earlier child in that container when the
        // view is recreated.
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.gameFragment, this.gameListFragment)
        fragmentTransaction.commitNow()
        setupToolbar()
        return this.parentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.clearCachedViews()
    }
}
