/*
 * Drives the now-playing screen: it shows the track's title, artist, art, elapsed time and seek
 * bar, and turns button taps into transport-control calls on the host's media browser helper. The
 * host pushes data in through updateMetadata, updatePlaybackState and updateProgress. Every one of
 * these dereferences binding, so onViewInflated must have run first. Shuffle and repeat settings
 * live in AppPreferences, and their icons are redrawn from there after each change. Native ads
 * load behind the player and are flipped into view by AdFlipAnimation, throttled by the ad
 * timestamps and by the adLoading and animating flags.
 */
package app.player.ui

import sdk.core.ads.AdLoadListener
import lib.core.message.MessageHelper
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.animation.Animation
import android.widget.SeekBar
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import app.databinding.PlayerBinding
import app.ringtone.animation.AdFlipAnimation
import app.util.AppPreferences
import app.util.KeyboardUtils
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.ui.widget.playpause.MaterialPlayPauseButton
import widget.toast.styled.StyledToast
import java.util.Date

class MusicPlayerFragment : LazyViewStubFragment(), View.OnClickListener, Animation.AnimationListener {

    /**
     * Null until onViewInflated binds the layout; because every use is `!!`, a call that arrives
     * before then throws NullPointerException.
     */
    private var binding: PlayerBinding? = null
    /**
     * Set when loadAd is requested and cleared in either load callback, so maybeShowAd issues no
     * second request while one is pending.
     */
    private var adLoading = false
    /**
     * Track length in milliseconds, taken from the metadata. A value of zero or less means
     * unknown: updateMetadata then disables the seek bar, and updateProgress writes the elapsed
     * time into the duration label.
     */
    var duration: Long = 0
        private set
    /**
     * True between the start and end of a drag on the seek bar, so that updateProgress stops
     * moving the thumb under the user's finger.
     */
    var isUserSeeking = false
        private set
    /**
     * Set by updateMetadata; when it is false, the play/pause button shows a warning instead of
     * sending commands.
     */
    private var hasMedia = false
    private var adFlipAnimation: AdFlipAnimation? = null
    /**
     * Set by onAnimationStart and cleared by onAnimationEnd, so animateLayoutToAd starts no new
     * flip while one is running.
     */
    private var animating: Boolean = false
    /**
     * Epoch milliseconds of the last ad load request, as opposed to lastAdLoadedTime, which
     * records the last successful load.
     */
    private var lastAdShownTime: Long = 0
    private var lastAdLoadedTime: Long = 0
    /**
     * Minimum gap between load requests. A third of it, 3333 ms with integer division, is how old
     * a loaded ad must be before maybeShowAd flips to it without reloading.
     */
    private val adIntervalMs = 10000

    override fun getLayoutResId() = R.layout.fragment_music_player

    /**
     * Nothing to preload; the host activity pushes metadata and playback state.
     */
    override fun loadData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding!!.unbind()
    }

    override fun onViewInflated(view: View?, savedInstanceState: Bundle?) {
        binding = DataBindingUtil.bind(view!!)

        binding!!.nextButton.setOnClickListener(this)
        binding!!.prevButton.setOnClickListener(this)
        binding!!.myPlayPauseView.setOnClickListener(this)
        binding!!.repeatButton.setOnClickListener(this)
        binding!!.shuffleButton.setOnClickListener(this)
        binding!!.moreButton.setOnClickListener(this)
        binding!!.ringtoneButton.setOnClickListener(this)
        binding!!.alarmButton.setOnClickListener(this)
        binding!!.notificationButton.setOnClickListener(this)

        // The icon shows the action the button offers next, so PAUSE while audio is playing and
        // PLAY otherwise.
        if (activity!!.isPlaying) {
            binding!!.myPlayPauseView.state = MaterialPlayPauseButton.State.PAUSE
        } else {
            binding!!.myPlayPauseView.state = MaterialPlayPauseButton.State.PLAY
        }

        updateRepeatIcon()
        updateShuffleIcon()

        binding!!.mBigSeekbar.setOnSeekBarChangeListener(seekBarListener)
        // On failure the flip runs only if the front layout is gone; on success it runs only if
        // the front layout is showing. Which callback can trigger a flip therefore depends on
        // which side is visible.
        binding!!.myNativeAdsLayout.setOnLoadedResponse(object : AdLoadListener {
            override fun onFailed() {
                adLoading = false
                if (binding!!.myLayoutFront.visibility == View.GONE) {
                    animateLayoutToAd()
                }
            }

            override fun onSuccess() {
                adLoading = false
                lastAdLoadedTime = Date().time
                if (binding!!.myLayoutFront.visibility != View.GONE) {
                    animateLayoutToAd()
                }
            }

        })
        // The loading spinner stays hidden until updatePlaybackState reports buffering or
        // skipping.
        binding!!.myProgressBarLoading.visibility = View.INVISIBLE

    }

    /**
     * Builds a fresh AdFlipAnimation on each call and registers this fragment as its listener, so
     * the animating flag follows the run. It is skipped entirely while a previous flip is still
     * running.
     */
    private fun animateLayoutToAd() {
        if (!animating) {
            adFlipAnimation = AdFlipAnimation(binding!!.myLayoutFront, binding!!.myNativeAdsLayout)
            adFlipAnimation!!.setAnimationListener(this)

            // Prepare the animation while the front layout is hidden
            if (binding!!.myLayoutFront.visibility == View.GONE)
                adFlipAnimation!!.prepare()

            binding!!.backLayout.startAnimation(adFlipAnimation)
        }
    }

    override fun onAnimationEnd(animation: Animation) {
        animating = false
    }

    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationStart(animation: Animation) {
        animating = true
    }

    /**
     * Previous and next first call maybeShowAd and then the transport control. A
     * NullPointerException from a missing helper or missing controls is swallowed, so the tap then
     * does nothing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.myButtonPrev -> {
                maybeShowAd()
                try {
                    activity!!.mediaBrowserHelper!!.transportControls!!.skipToPrevious()
                } catch (e: NullPointerException) {
                }

            }
            R.id.myImageButtonMore -> activity!!.showMorePlay(view)
            R.id.myImageButtonDefaultNotification -> activity!!.setAsRingtone(
                    null,
                    2,
                    false
            )
            R.id.myImageButtonDefaultAlarm -> activity!!.setAsRingtone(null, 1, false)
            R.id.myImageButtonRingtone -> activity!!.setAsRingtone(null, 0, false)
            // With media loaded, this toggles between pause and play based on the host's isPlaying
            // rather than on the icon's current state.
            R.id.myPlayPauseView -> {
                if (hasMedia) {
                    try {
                        if (activity!!.isPlaying) {
                            // The icon is switched once pause() or play() is sent, without
                            // waiting for the playback state to confirm it; a call that throws
                            // leaves it as it was.
                            activity!!.mediaBrowserHelper!!.transportControls!!.pause()
                            if (binding!!.myPlayPauseView.state == MaterialPlayPauseButton.State.PAUSE)
                                binding!!.myPlayPauseView.state = MaterialPlayPauseButton.State.PLAY
                        } else {
                            activity!!.mediaBrowserHelper!!.transportControls!!.play()
                            if (binding!!.myPlayPauseView.state == MaterialPlayPauseButton.State.PLAY)
                                binding!!.myPlayPauseView.state = MaterialPlayPauseButton.State.PAUSE

                        }
                    } catch (e: NullPointerException) {
                    }

                } else {
                    // With no metadata there is nothing to play, so the icon is forced back to
                    // PLAY after the warning.
                    StyledToast.warning(activity!!, R.string.empty_queue, Toast.LENGTH_SHORT).show()
                    binding!!.myPlayPauseView.state = MaterialPlayPauseButton.State.PLAY
                }
            }
            R.id.myButtonNext -> {
                maybeShowAd()
                try {
                    activity!!.mediaBrowserHelper!!.transportControls!!.skipToNext()
                } catch (e: NullPointerException) {
                }

            }
            R.id.myButtonShuffle -> {
                // The preference is flipped first and then read back, so the icon and the message
                // both reflect the stored value.
                val shuffle = AppPreferences.getInstance(activity!!).isShuffle
                AppPreferences.getInstance(activity!!).isShuffle = !shuffle
                updateShuffleIcon()
                if (AppPreferences.getInstance(activity!!).isShuffle)
                    MessageHelper.with(activity).show(getString(R.string.shuffle_on))
                else
                    MessageHelper.with(activity).show(getString(R.string.shuffle_off))

            }
            R.id.myButtonRepeat -> {
                val repeatMode = AppPreferences.getInstance(activity!!).repeatMode
                // Cycles through the repeat modes NONE(0) → ONE(1) → ALL(2) → NONE. For example, a
                // stored 2 gives (2+1)%3 = 0. A negative stored value can leave a negative
                // remainder, which the final else branch reports as off.
                AppPreferences.getInstance(activity!!).repeatMode = (repeatMode + 1) % 3

                if (AppPreferences.getInstance(activity!!).repeatMode == PlaybackStateCompat.REPEAT_MODE_NONE)
                    MessageHelper.with(activity).show(getString(R.string.repeat_off))
                else if (AppPreferences.getInstance(activity!!).repeatMode == PlaybackStateCompat.REPEAT_MODE_ONE)
                    MessageHelper.with(activity).show(getString(R.string.repeat_one))
                else if (AppPreferences.getInstance(activity!!).repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL)
                    MessageHelper.with(activity).show(getString(R.string.repeat_all))
                else
                    MessageHelper.with(activity).show(getString(R.string.repeat_off))
                updateRepeatIcon()

            }
        }
    }

    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
        override fun onStartTrackingTouch(seekBar: SeekBar) {
            isUserSeeking = true
        }

        // Playback is started first if it is not running, so the seek lands on a playing track.
        // The seek bar's progress is a position in milliseconds, because its max is set to the
        // duration.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            val stateObj = activity!!.mediaBrowserHelper!!.mediaController!!.playbackState
            // Start playback if it is not running, then seek to the chosen position
            if (stateObj == null || stateObj.state != PlaybackStateCompat.STATE_PLAYING) {
                activity!!.mediaBrowserHelper!!.transportControls!!.play()
            }
            activity!!.mediaBrowserHelper!!.transportControls!!.seekTo(seekBar.progress.toLong())
            // Cleared only after the seek is sent, so updateProgress does not overwrite the chosen
            // position before then.
            isUserSeeking = false
        }

    }


    /**
     * Chooses between three displays. While playing, it shows the PAUSE icon and offers an ad.
     * While buffering or skipping, it shows the spinner and keeps the PAUSE icon. In every other
     * state, including a null state, it shows the PLAY icon with no spinner.
     */
    fun updatePlaybackState(state: PlaybackStateCompat?) {
        if (activity!!.isPlaying) {
            binding!!.myPlayPauseView.state = MaterialPlayPauseButton.State.PAUSE
            binding!!.myProgressBarLoading.visibility = View.INVISIBLE
            maybeShowAd()
        } else if (state != null && (state.state == PlaybackStateCompat.STATE_BUFFERING || state.state == PlaybackStateCompat.STATE_SKIPPING_TO_NEXT || state.state == PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS)) {
            binding!!.myProgressBarLoading.visibility = View.VISIBLE
            binding!!.myPlayPauseView.state = MaterialPlayPauseButton.State.PAUSE
        } else {
            binding!!.myProgressBarLoading.visibility = View.INVISIBLE
            binding!!.myPlayPauseView.state = MaterialPlayPauseButton.State.PLAY
        }
        // Falls back to the saved position when the state has none or reports zero. For example, a
        // null state with a saved 42000 sets progress to 42000, and the label is then formatted
        // from 42 seconds.
        var position = state?.position?.toInt() ?: 0
        if (position <= 0 && AppPreferences.getInstance(activity!!).currentPosition > 0)
            position = AppPreferences.getInstance(activity!!).currentPosition

        binding!!.mBigSeekbar.progress = position
        // formatTime receives both the duration and the position in whole seconds, truncated by
        // integer division.
        binding!!.curTimeTv.text = KeyboardUtils.formatTime(duration / 1000, position.toLong() / 1000)
    }

    // Loads a new ad at most once per interval; otherwise flips back to an ad loaded long enough ago
    fun maybeShowAd() {
        // Example: with the last request 12 s ago and nothing loading, 12000 ≥ 10000, so a new
        // load starts and the clock resets. With the last request 5 s ago and the last success 4 s
        // ago, only the second branch applies, since 4000 ≥ 3333. In both branches a flip happens
        // only while the front layout is gone.
        val date = Date()
        if (date.time - lastAdShownTime >= adIntervalMs &&
                !adLoading &&
                binding!!.myNativeAdsLayout != null) {
            lastAdShownTime = date.time
            adLoading = true
            binding!!.myNativeAdsLayout.loadAd()
            if (binding!!.myLayoutFront.visibility == View.GONE) {
                animateLayoutToAd()
            }
        } else if (date.time - lastAdLoadedTime >= adIntervalMs / 3) {
            if (binding!!.myLayoutFront.visibility == View.GONE) {
                animateLayoutToAd()
            }
        }
    }

    /**
     * Null metadata clears hasMedia and resets the art but leaves the title, times, duration and
     * seek bar as they were.
     */
    fun updateMetadata(metadata: MediaMetadataCompat?) {
        if (metadata == null) {
            hasMedia = false
            binding!!.thumbView.setImageResource(R.drawable.ic_default_album)
            return
        }
        hasMedia = true
        if (binding!!.myTextViewMediaTitle != null && binding!!.myTextViewMediaDes != null) {
            binding!!.myTextViewMediaTitle.text = metadata.getText(MediaMetadataCompat.METADATA_KEY_TITLE)
            binding!!.myTextViewMediaDes.text = metadata.getText(MediaMetadataCompat.METADATA_KEY_ARTIST)

            val albumArt = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART)

            if (albumArt != null)
                binding!!.thumbView.setImageBitmap(albumArt)
            else
                binding!!.thumbView.setImageResource(R.drawable.ic_default_album)
        }

        // getLong returns 0 when the duration key is missing, which selects the unknown-length
        // branch below.
        duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)

        val progress = AppPreferences.getInstance(activity!!).currentPosition

        // A known length sets the seek bar's max to it. An unknown length disables seeking and
        // uses a one-day max, so that any saved position still fits on the bar.
        if (duration > 0) {
            binding!!.mBigSeekbar.max = duration.toInt()
            binding!!.mBigSeekbar.isEnabled = true
            binding!!.curTimeTv.text = KeyboardUtils.formatTime(duration / 1000, progress.toLong() / 1000)
            binding!!.durationTv.text = KeyboardUtils.formatTime(duration / 1000, duration / 1000)
        } else {
            binding!!.curTimeTv.text = KeyboardUtils.formatTime(duration / 1000, progress.toLong() / 1000)
            // With no known length, the duration label shows the saved position instead of a
            // total.
            binding!!.durationTv.text = KeyboardUtils.formatTime(0, progress.toLong() / 1000)
            binding!!.mBigSeekbar.isEnabled = false
            binding!!.mBigSeekbar.max = 86400000 // 1 day in milliseconds
        }
        // The seek bar is set from the saved position, not from the live playback state, once its
        // max fits the new track.
        binding!!.mBigSeekbar.progress = progress
    }

    /**
     * Public, so the host can redraw the icon when the shuffle preference changes elsewhere.
     */
    fun updateShuffleIcon() {
        if (AppPreferences.getInstance(activity!!).isShuffle)
            binding!!.shuffleButton.setImageResource(R.drawable.shuffle)
        else
            binding!!.shuffleButton.setImageResource(R.drawable.shuffle_disabled)
    }

    private fun updateRepeatIcon() {
        // Any value outside the three known modes is drawn as repeat off, which matches the
        // message shown in onClick.
        when (AppPreferences.getInstance(activity!!).repeatMode) {
            PlaybackStateCompat.REPEAT_MODE_NONE -> binding!!.repeatButton.setImageResource(R.drawable.repeat_off)
            PlaybackStateCompat.REPEAT_MODE_ONE -> binding!!.repeatButton.setImageResource(R.drawable.repeat_once)
            PlaybackStateCompat.REPEAT_MODE_ALL -> binding!!.repeatButton.setImageResource(R.drawable.repeat)
            else -> binding!!.repeatButton.setImageResource(R.drawable.repeat_off)
        }
    }

    /**
     * Ignored while the user is dragging the seek bar or while nothing is playing. When the track
     * length is unknown, the duration label tracks the elapsed time as well.
     */
    fun updateProgress(currentPosition: Int) {
        if (!isUserSeeking && activity!!.isPlaying) {
            binding!!.mBigSeekbar.progress = currentPosition
            binding!!.curTimeTv.text = KeyboardUtils.formatTime(duration / 1000, currentPosition.toLong() / 1000)
            if (duration <= 0) {
                binding!!.durationTv.text = KeyboardUtils.formatTime(0, currentPosition.toLong() / 1000)
            }
        }
    }

}
