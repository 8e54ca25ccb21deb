/*
 * Runs the full-screen player. A MusicPlayerFragment in myContentPlaying receives the metadata,
 * playback state and progress that BaseSongActivity's callbacks deliver. While a track plays, a
 * linear ValueAnimator moves the shown position toward the track's end between state updates, and
 * each new state cancels and rebuilds it. A like button adds or removes the current song from
 * favorites, and its checked state follows the favorite LiveData observed in initViews.
 */
package com.altevo.freeofflinekaraoke.ui.activity

import android.animation.ValueAnimator
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import androidx.lifecycle.Observer
import app.karaoke.core.data.callback.ResultCallback
import app.karaoke.core.callback.data.SongLoadCallback
import app.player.ui.MusicPlayerFragment
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.Song
import com.like.LikeButton
import com.like.OnLikeListener

class MusicPlayerActivity : BaseSongActivity(), ValueAnimator.AnimatorUpdateListener, View.OnClickListener {
    /**
     * Null until setupPlayerFragment runs in onCreate.
     */
    private var playerFragment: MusicPlayerFragment? = null
    override fun onControllerConnected() {}

    /**
     * Runs on each track change. The like button is enabled first; it stays visible only if
     * currentSongId is found by getSongById, and checkFavorite is then asked about the same id.
     */
    override fun onMetadataUpdated(mediaMetadata: MediaMetadataCompat) {
        findViewById<LikeButton>(R.id.myLikeButton).isEnabled = true
        playerFragment?.updateMetadata(mediaMetadata)
        viewModel!!.getSongById(settingsHelper!!.currentSongId,
            object : SongLoadCallback {
                override fun onSongLoaded(song: Song?) {
                    if(song != null ){
                        findViewById<LikeButton>(R.id.myLikeButton).visibility = View.VISIBLE
                    } else {
                        findViewById<LikeButton>(R.id.myLikeButton).visibility = View.GONE
                    }
                }
            })
        viewModel!!.checkFavorite(settingsHelper!!.currentSongId)
    }

    /**
     * Only one animator exists at a time; it is replaced on every state update and cancelled in
     * onDestroy.
     */
    private var progressAnimator: ValueAnimator? = null
    override fun onPlaybackStateUpdated(playbackState: PlaybackStateCompat) {
        // Cancelled first so an old animator cannot keep pushing progress alongside a new one or
        // after playback stops.
        if (progressAnimator != null) {
            progressAnimator!!.cancel()
            progressAnimator = null
        }

        // A reported position of zero or less falls back to the saved currentPosition when that is
        // positive.
        var position = playbackState.position.toInt()
        if (position <= 0) {
            if (settingsHelper!!.currentPosition > 0) {
                position = settingsHelper!!.currentPosition
            }
        }
        if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {

            // Moves the progress from the current position to the end of the track at playback speed
            val remaining =
                ((playerFragment!!.duration - position) / playbackState.playbackSpeed).toInt()
            // This checks the reported position, not the fallback one, so a negative report gets
            // no animator. For example, with duration 200000, position 50000 and speed 2.0,
            // remaining is 75000, and the animator runs from 50000 to 200000 over 75000 ms. At or
            // past the end, remaining is not positive and no animator starts.
            if (playbackState.position >= 0 && remaining > 0) {

                progressAnimator =
                    ValueAnimator.ofInt(position, playerFragment!!.duration.toInt())
                        .setDuration(remaining.toLong())
                progressAnimator!!.interpolator = LinearInterpolator()
                progressAnimator!!.addUpdateListener(this)
                progressAnimator!!.start()
            }
        }
        playerFragment?.updatePlaybackState(playbackState)
    }

    override fun onPlaylistChanged() {
        super.onPlaylistChanged()
        playerFragment?.updateShuffleIcon()
    }

    /**
     * While the user drags the seek bar, the animator is cancelled so it does not overwrite the
     * drag; the next playback state update starts a new one.
     */
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        if (playerFragment?.isUserSeeking == true) {
            animation!!.cancel()
            return
        }
        playerFragment?.updateProgress(animation!!.animatedValue as Int)
    }

    override fun openArtist(id: Int) {
        TODO("not implemented")
    }

    override fun openAlbum(id: Int, index: Int) {
        TODO("not implemented")
    }

    override fun onClick(v: View?) {
        // Only the down button is handled, and it behaves like Back.
        if (v!!.id == R.id.myImageButtonDown) {
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, which looks up views and adds the fragment to
        // myContentPlaying.
        setContentView(R.layout.activity_music_player)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the update listener from calling into the fragment after the activity is gone.
        progressAnimator?.cancel()
    }

    fun initViews() {
        setupPlayerFragment()
        findViewById<ImageButton>(R.id.myImageButtonDown).setOnClickListener(this)
        findViewById<LikeButton>(R.id.myLikeButton).setOnLikeListener(object: OnLikeListener {
            override fun liked(button: LikeButton) {
                // Liking looks up the current song and adds it to favorites only if it exists.
                // onFavoriteChanged runs whatever status comes back.
                viewModel!!.getSongById(settingsHelper!!.currentSongId, object: SongLoadCallback {
                    override fun onSongLoaded(song: Song?) {
                        if(song != null) {
                            viewModel!!.addFavorite(song,object: ResultCallback {
                                override fun onResult(status: Boolean) {
                                    onFavoriteChanged()
                                }
                            })
                        }
                    }
                })
            }

            override fun unLiked(button: LikeButton) {
                // Unliking removes by id without a lookup, then calls onFavoriteChanged whatever
                // status comes back.
                viewModel!!.removeFavorite(settingsHelper!!.currentSongId,object: ResultCallback {
                    override fun onResult(status: Boolean) {
                        onFavoriteChanged()
                    }
                })
            }
        })
        // Any non-null favorite value marks the button liked, and null clears it, so the button
        // tracks stored favorites rather than only the user's taps.
        viewModel!!.getFavoriteSong().observe(this, Observer {
            if(it == null ){
                findViewById<LikeButton>(R.id.myLikeButton)!!.setLiked(false)
            } else {
                findViewById<LikeButton>(R.id.myLikeButton)!!.setLiked(true)
            }
        })
    }

    private fun setupPlayerFragment() {
        // Until this runs, the ?. calls on playerFragment drop metadata and state updates. A
        // recreated activity keeps the player that the fragment manager brought back.
        playerFragment = supportFragmentManager.findFragmentById(R.id.myContentPlaying) as MusicPlayerFragment?
        if (playerFragment != null) return
        playerFragment = MusicPlayerFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.myContentPlaying, playerFragment!!)
        transaction.commit()
    }
}
