/*
 * Runs the app's main five-tab screen. Each tab button maps to an index from 0 to 4. A
 * ContainerFragment for that index replaces whatever is in content_main, and the outgoing tab's
 * saved state is stored under its button id so it can be handed back on the next visit. Playback,
 * deletion and favorite callbacks from the base activity are passed on to whichever
 * ContainerFragment is showing. Two storage-permission request codes gate edit mode and the
 * recordings list. An incoming intent is acted on only once the media controller connects, and
 * Back pops a visible tab's inner stack before offering the exit dialog.
 */
package com.altevo.freeofflinekaraoke.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.util.SparseArray
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import app.ui.container.ContainerFragment
import app.util.DurationFormatter
import app.util.KeyboardUtils
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.Song
import com.altevo.freeofflinekaraoke.ui.activity.karaoke.BaseKaraokeActivity
import com.altevo.freeofflinekaraoke.ui.activity.karaoke.KaraokePreviewActivity
import sdk.base.action.callback.ActionCallback
import sdk.base.ui.dialog.AppDialog
import sdk.base.util.DataCenterSharef
import sdk.base.util.NetworkUtils
import widget.toast.styled.StyledToast

class MainActivity : HomeActivity(), View.OnClickListener {
    private lateinit var exitDialog: AppDialog
    /**
     * Starts false and becomes true on each record-done broadcast; nothing in this class sets it
     * back to false.
     */
    private var recordDone: Boolean? = false
    /**
     * Registered in onCreate and unregistered in onDestroy, so it hears the record-done action
     * only between those two calls.
     */
    private val recordDoneReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            setRecordDone(true)
        }
    }

    fun setRecordDone(recordDone: Boolean?) {
        this.recordDone = recordDone
    }

    fun isRecordDone(): Boolean? {
        return recordDone
    }

    /**
     * Button id of the tab whose fragment is in content_main. It starts at the karaoke button,
     * which matches index 2 shown in onCreate and position 2 set in setupViews.
     */
    private var currentTabId: Int = R.id.myImageButtonKaraoke
    /**
     * Keyed by tab button id. Each entry is the last state of a tab when it was left; a tab never
     * left has no entry, and the lookup gives null.
     */
    private var savedTabStates = SparseArray<Fragment.SavedState>()

    /**
     * Used for the negative button so that a tap runs no action of its own.
     */
    private class NoOpClickListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) =
            Unit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupViews()


        // On a fresh start no fragment is tagged Tab_2, so the karaoke tab is created. If the
        // fragment manager has already restored Tab_2, nothing is added.
        selectTabButton(currentTabId)
        setupSearch()
        setupExitDialog()
        registerReceiver(recordDoneReceiver, IntentFilter("com.altevo.freeofflinekaraoke.ui.activity.ACTION_RECORD_DONE"))
    }

    /**
     * Only a ContainerFragment in content_main receives the flag; any other fragment, or none,
     * makes this a no-op.
     */
    fun updateFragmentPermission(grantPermission: Boolean) {
        val mFragment = supportFragmentManager.findFragmentById(R.id.content_main)
        if (mFragment is ContainerFragment) {
            mFragment.updateEditMode(grantPermission)
        }
    }

    private fun setupExitDialog() {
        // appInfo is read once here and captured by the neutral button's lambda, so later changes
        // to the stored app info are not seen by this dialog.
        val model = DataCenterSharef.getInstance(this)
        val appInfo = model.getAppInfo()
        val builder = AppDialog.Builder(this)
        builder.setTitle(getString(R.string.exit_app))
        builder.setMessage(getString(R.string.rate_me))
        builder.setNegativeButton(getString(R.string.cancel), NoOpClickListener())
        builder.setPositiveButton(getString(R.string.exit)
        ) { dialog, which -> finish() }
        builder.setNeutralButton(getString(R.string.rate_now)
        ) { dialog, which ->
            // Opens the configured link if there is one, otherwise this app's store page
            if (appInfo != null && appInfo.nextone != null && appInfo.nextone
                    .length != 0
            ) {
                NetworkUtils.openLink(
                    context,
                    appInfo.nextone
                )
            } else
            NetworkUtils.openStore(
                context,
                packageName
            )
        }
        builder.setStyle(R.style.AlertDialogLight)
        exitDialog = builder.build()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(recordDoneReceiver)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 10102 comes from requestEditModePermission and 1232 from showRecordings. Edit mode is
        // enabled only when every storage permission is granted; a partial grant is treated like a
        // refusal.
        if (requestCode == 10102) {
            if (!KeyboardUtils.hasAnyPermission(this, *storagePermissions)) {
                StyledToast.makeText(context, R.string.grant_message, Toast.LENGTH_SHORT).show()
                updateFragmentPermission(false)
            } else if (!hasAllStoragePermissions) {
                updateFragmentPermission(false)
                StyledToast.makeText(context, R.string.grant_message, Toast.LENGTH_SHORT).show()
            } else {
                updateFragmentPermission(true)
            }
        } else if (requestCode == 1232) {
            // Completes what showRecordings started: the list opens only when every storage
            // permission came back granted; otherwise only the toast appears.
            if (hasAllStoragePermissions) {
                val mFragment = supportFragmentManager.findFragmentById(R.id.content_main)
                if (mFragment is ContainerFragment) {
                    mFragment.showRecordings( this.getString(R.string.app_name))
                }
            }else{
                StyledToast.makeText(context, R.string.grant_message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Opens the list at once when permissions are held. Otherwise it asks with code 1232, and
     * onRequestPermissionsResult makes the same showRecordings call on the fragment after a full
     * grant.
     */
    fun showRecordings(){
        if(hasAllStoragePermissions) {
            val mFragment = supportFragmentManager.findFragmentById(R.id.content_main)
            if (mFragment is ContainerFragment) {
                mFragment.showRecordings( this.getString(R.string.app_name))
            }
        }else{
            ActivityCompat.requestPermissions(this, storagePermissions, 1232)
        }
    }

    /**
     * Computed on every read, so it reflects grants made since the last check.
     */
    val hasAllStoragePermissions: Boolean
        get() {
            return KeyboardUtils.hasAllPermissions(
                this,
                *storagePermissions
            )
        }

    /**
     * The search of every tab starts empty.
     */
    private fun setupSearch() = updateSearchString("")

    /**
     * Replaces the search string that the search pages set, e.g. "" when leaving a search page.
     */
    fun updateSearchString(query: String) {
        searchString = query
    }

    /**
     * The answer arrives in onRequestPermissionsResult under 10102, which passes the outcome to
     * updateFragmentPermission.
     */
    fun requestEditModePermission() {
        ActivityCompat.requestPermissions(this, storagePermissions, 10102)
    }

    /**
     * All five tab buttons share this activity's onClick, which tells them apart by view id.
     */
    fun setClickListeners() {
        binding!!.myImageButtonKaraoke.setOnClickListener(this)
        binding!!.myImageButtonMusic.setOnClickListener(this)
        binding!!.myImageButtonTrend.setOnClickListener(this)
        binding!!.myImageButtonGame.setOnClickListener(this)
        binding!!.myImageButtonAccound.setOnClickListener(this)
    }

    /**
     * tabIndex is the 0..4 index used for the fragment and its tag. tabId is the button id
     * of the tab being shown, which is the key its state was saved under. On a first visit the
     * state is null and the fragment starts fresh.
     */
    private fun addTabFragment(tabIndex: Int, tabId: Int) {
        val mFragment = ContainerFragment.newInstance(tabIndex)
        val savedState = savedTabStates[tabId]
        mFragment.setInitialSavedState(savedState)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.content_main, mFragment, "Tab_$tabIndex")
        transaction.commit()
    }

    /**
     * Must run before addTabFragment's replace. It saves the state of the fragment still in
     * content_main under the old currentTabId, and only then moves currentTabId to the new tab.
     * With an empty container nothing is stored.
     */
    private fun saveCurrentTab(newTabId: Int) {
        val currentFragment =
            supportFragmentManager.findFragmentById(R.id.content_main)
        if (currentFragment != null) {
            savedTabStates.put(
                currentTabId,
                supportFragmentManager.saveFragmentInstanceState(currentFragment)
            )
        }
        currentTabId = newTabId
    }

    /**
     * Maps button ids to fragment indices: music 0, trend 1, karaoke 2, game 3, account 4. Any
     * other id does nothing.
     */
    private fun selectTabButton(tabId: Int) {
        when (tabId) {
            R.id.myImageButtonMusic -> {
                showTabIfAbsent(tabId, 0)
            }
            R.id.myImageButtonTrend -> {
                showTabIfAbsent(tabId, 1)
            }
            R.id.myImageButtonKaraoke -> {
                showTabIfAbsent(tabId, 2)
            }
            R.id.myImageButtonGame -> {
                showTabIfAbsent(tabId, 3)
            }
            R.id.myImageButtonAccound -> {
                showTabIfAbsent(tabId, 4)
            }
            else -> {}
        }
    }

    /**
     * The tag check makes taps on the tab already shown do nothing. For example, on karaoke,
     * tapping music finds no Tab_0, so karaoke's state is saved under its id and a fresh index-0
     * fragment is added. Tapping karaoke again then saves music's state and rebuilds Tab_2 from
     * the state saved for karaoke.
     */
    private fun showTabIfAbsent(tabId: Int, tabIndex: Int) {
        val tag = "Tab_$tabIndex"
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            saveCurrentTab(tabId)
            addTabFragment(tabIndex, tabId)
        }
    }

    /**
     * Handles two independent cases, and both can apply to one intent: a play-from-search action
     * resumes the controller, and a non-empty data URI is loaded as songs.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        val data = intent.data
        if (intent.action != null) {
            if (intent.action == MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH) {
                if (mediaBrowserHelper != null && mediaBrowserHelper!!.transportControls != null) {
                    mediaBrowserHelper!!.transportControls!!.play()
                }
            }
        }
        if (data != null && data.toString().length > 0) {
            // The URI is read off the main thread; the results come back in onPostExecute on the
            // main thread.
            LoadSongsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data)
        }
    }

    /**
     * Uses the same id-to-index mapping as selectTabButton so the binding's position follows the
     * shown tab; unknown ids leave it unchanged.
     */
    fun updateBindingTab(resId:Int) {
        when (resId) {
            R.id.myImageButtonMusic -> {
                        binding!!.setPosition(0)
                    }
            R.id.myImageButtonTrend -> {
                        binding!!.setPosition(1)
                    }
            R.id.myImageButtonKaraoke -> {
                binding!!.setPosition(2)
                    }
            R.id.myImageButtonGame -> {
                binding!!.setPosition(3)
                    }
            R.id.myImageButtonAccound -> {
                binding!!.setPosition(4)
                    }
        }
    }

    private inner class LoadSongsTask :
        AsyncTask<Uri?, Void?, List<Song>?>() {
        override fun doInBackground(vararg uris: Uri?): List<Song>? {
            val data = uris[0]
            // Only the first URI passed to executeOnExecutor is read.
            return DurationFormatter.getSongsFromUri(context, data)
        }

        override fun onPostExecute(result: List<Song>?) {
            super.onPostExecute(result)
            if (result != null && !result.isEmpty()) {
                // An empty or null result plays nothing; otherwise the whole list is queued,
                // starting at its first song.
                playSongListAt(0, result)
            }
            // The activity intent is replaced with a blank one even when nothing loaded. This
            // stops the next onControllerConnected from loading the same URI again.
            intent = Intent()
        }
    }

    override fun onPlaybackUpdated() {
        super.onPlaybackUpdated()
        // Playback, deletion and favorite changes each trigger a different refresh on the shown
        // ContainerFragment; other fragments are left alone.
        val mFragment = supportFragmentManager.findFragmentById(R.id.content_main)
        if (mFragment is ContainerFragment) {
            mFragment.refreshCurrentPage()
        }
    }

    override fun onSongDeleted() {
        super.onSongDeleted()
        isPlaying = true
        val mFragment = supportFragmentManager.findFragmentById(R.id.content_main)
        if (mFragment is ContainerFragment) {
            mFragment.refreshChildFragment()
        }
    }

    override fun onFavoriteChanged() {
        super.onFavoriteChanged()
        val mFragment = supportFragmentManager.findFragmentById(R.id.content_main)
        if (mFragment is ContainerFragment) {
            mFragment.refreshFavoriteSongs()
        }
    }

    override fun setupViews() {
        super.setupViews()
        setClickListeners()
        // Starts the binding at position 2, the karaoke index, matching the initial currentTabId.
        binding!!.setPosition(2)
    }

    override fun onControllerConnected() {
        // The intent is handled only after the controller connects, because handleIntent uses
        // mediaBrowserHelper's transport controls and playSongListAt.
        handleIntent(intent)
    }

    /** Audio handed over while this single-task activity runs: handleIntent reads it on the next connect. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onBackPressed() {
        val fm = supportFragmentManager
        val list = fm.fragments
        // The first visible top-level fragment with more than one entry on its child back stack
        // pops one entry and clears the search. A tab's bottom entry is never popped here.
        for (f in list) {
            if (f != null && f.isVisible) {
                val childFm = f.childFragmentManager
                if (childFm.backStackEntryCount > 1) {
                    updateSearchString("")
                    childFm.popBackStack()
                    return
                }
            }
        }
        // super.onBackPressed is never called, so Back closes the activity only through the
        // dialog's exit button.
        exitDialog.show()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // A null view gives a null id, which matches none of the tab ids, so it is ignored.
        if (v?.id == R.id.myImageButtonMusic ||
                v?.id == R.id.myImageButtonKaraoke ||
                v?.id == R.id.myImageButtonTrend ||
                v?.id == R.id.myImageButtonGame ||
                v?.id == R.id.myImageButtonAccound) {
            selectTabButton(v.id)
            updateBindingTab(v.id)
        }

    }

    fun startKaraokePreview(songId: Long?) {
        // Playback is paused before beforeNavigate runs, whether or not the navigation then goes
        // ahead.
        if (mediaBrowserHelper != null) {
            mediaBrowserHelper!!.transportControls!!.pause()
        }
        beforeNavigate(object : ActionCallback {
            override fun onDone(accepted: Boolean) {
                // The accepted flag is not checked, so the preview opens whenever onDone fires.
                // songId must be non-null by then.
                val previewIntent = Intent(this@MainActivity, KaraokePreviewActivity::class.java)
                previewIntent.putExtras(Bundle().apply {
                    this.putLong(BaseKaraokeActivity.keySongId, songId!!)
                })
                startActivity(previewIntent)
            }
        })
    }
}
