/*
 * Drives the mini player panel on the home screen from media session callbacks and from the saved
 * current song. Metadata updates fill in the title, artist, art and the progress bar's maximum.
 * Playback state updates set the play/pause icon and restart a linear ValueAnimator that moves the
 * bar from the current position to the end, and each tick is also forwarded to the player fragment
 * when one is attached. setupViews relies on the binding created in onCreate: it wires the click
 * listeners, loads the saved song and loads the slide animations that showing and hiding the panel
 * use. Clicks go to play/pause, the queue screen or the full player.
 */
package com.altevo.freeofflinekaraoke.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;

import com.gosu.karaoke.download.free.offline.music.R;
import com.karaoke.app.callback.DeleteCallback;
import app.karaoke.core.callback.data.SongLoadCallback;
import app.databinding.ControlsBinding;
import app.ui.container.ContainerFragment;
import app.player.ui.MusicPlayerFragment;
import com.altevo.freeofflinekaraoke.data.helper.image.ColoredImageTarget;
import com.altevo.freeofflinekaraoke.data.helper.image.SongImageRequest;
import com.altevo.freeofflinekaraoke.data.helper.image.model.ColoredBitmap;
import com.altevo.freeofflinekaraoke.data.model.Song;
import com.altevo.freeofflinekaraoke.ui.widget.playpause.MaterialPlayPauseButton.State;
import com.squareup.picasso.Picasso;

import sdk.core.permission.callback.PermissionResultCallback;

public class HomeActivity extends BaseSongActivity implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener, DeleteCallback {

    /**
     * Created in onCreate; every panel access below goes through it, so nothing here may run
     * before onCreate.
     */
    protected ControlsBinding binding;
    /**
     * May be null; every use is null-checked, and when present it receives the metadata, playback
     * state, progress ticks and shuffle changes.
     */
    protected MusicPlayerFragment playerController;
    public boolean autoplayEnabled = false;
    private Handler handler = new Handler();
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;
    /**
     * At most one animator is kept: onPlaybackStateUpdated cancels and drops the old one before it
     * may start another, and onDestroy cancels it.
     */
    private ValueAnimator progressAnimator;

    @Override
    protected void onControllerConnected() {

    }

    /**
     * Local songs load art through the Glide request with colour extraction, remote songs with a
     * non-empty image URL load through Picasso, and any other song gets the default album image. A
     * null song resets the texts to the app name and a generic artist label and hides the buttons
     * row.
     */
    private void showSong(Song song) {
        if (song != null) {
            // showControlPanel reveals the row only when a current song id is saved.
            showControlPanel();
            binding.controlsPanel.titleText.setText(song.getTitle());
            binding.controlsPanel.artistText.setText(song.getArtist());
            if (song.isLocal()) {
                SongImageRequest.Builder builder =
                        SongImageRequest.Builder.from(Glide.with(this), song);
                builder.withContext(this);
                BitmapRequestBuilder<?, ColoredBitmap> request = builder.withColors(this)
                        .build();
                // The placeholder and the error image are the same default art, so a pending load
                // and a failed load look alike.
                request.placeholder(R.drawable.ic_default_album);
                request.error(R.drawable.ic_default_album);

                // The colour extracted by the request is ignored here; only the image reaches the
                // album view.
                request.into(new ColoredImageTarget(binding.controlsPanel.albumImage) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onColorReady(int color) {

                    }

                });
            } else if (song.getImageUrl() != null && !song.getImageUrl().isEmpty()) {
                Picasso.get().load(song.getImageUrl()).error(R.drawable.ic_default_album)
                    .placeholder(R.drawable.ic_default_album)
                    .into(binding.controlsPanel.albumImage);
            } else
                binding.controlsPanel.albumImage.setImageResource(R.drawable.ic_default_album);
        } else {
            binding.controlsPanel.titleText.setText(getString(R.string.app_name));
            binding.controlsPanel.artistText.setText(getString(R.string.artist));
            binding.controlsPanel.albumImage.setImageResource(R.drawable.ic_default_album);
            if (binding.buttonsLayout.getVisibility() != View.GONE) {
                binding.buttonsLayout.setVisibility(View.GONE);
                hideControlPanel();
            }
        }
    }

    private void updateAlbumArt(Bitmap bitmap) {
    }

    private void loadAnimations() {
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);
    }

    /**
     * An empty saved id means there is no current song, so the panel is reset at once; otherwise
     * the song is looked up through the view model and shown when its callback fires.
     */
    protected void loadCurrentSong() {
        if (!settingsHelper.getCurrentSongId().isEmpty())
            getViewModel().getSongById(settingsHelper.getCurrentSongId(), new SongLoadCallback() {
                @Override
                public void onSongLoaded(Song song) {
                    showSong(song);
                }
            });
        else showSong(null);
    }

    /**
     * Checking visibility first keeps repeated calls, such as one per metadata update, from
     * restarting the slide-up animation.
     */
    public void showControlPanel() {
        if (binding.buttonsLayout.getVisibility() != View.VISIBLE && !settingsHelper.getCurrentSongId().isEmpty()) {
            binding.buttonsLayout.setVisibility(View.VISIBLE);
            binding.buttonsLayout.startAnimation(slideUpAnimation);
        }
    }

    /**
     * The queue opens inside the permission callback whatever the value of success, and with no
     * transition animation.
     */
    protected void openQueue() {
        requestStoragePermissions(new PermissionResultCallback() {
            @Override
            public void onResult(boolean success) {
                Intent queueIntent = new Intent(context, QueueActivity.class);
                startActivity(queueIntent);
                overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
            }
        });
    }

    @Override
    public void openAlbum(int id, int position) {
        // The request is forwarded only when the fragment in content_main is a ContainerFragment;
        // otherwise it is dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_main);
        if (fragment instanceof ContainerFragment) {
            ((ContainerFragment) fragment).showItemDetail(id, position);
        }
    }

    @Override
    public void openArtist(int id) {
        // Same rule as openAlbum: without a ContainerFragment in content_main nothing happens.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_main);
        if (fragment instanceof ContainerFragment) {
            ((ContainerFragment) fragment).showCategory(id);
        }
    }

    @Override
    public void onMetadataUpdated(MediaMetadataCompat metaData) {

        // The player fragment gets the metadata first, including null.
        if (playerController != null) {
            playerController.updateMetadata(metaData);
        }

        // Null metadata only sets the button to PLAY; the title, artist, art and bar keep their
        // previous values.
        if (metaData == null) {
            binding.controlsPanel.playPauseButton.setState(State.PLAY);
            return;
        }
        showControlPanel();
        binding.controlsPanel.titleText.setText(metaData.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        binding.controlsPanel.artistText.setText(metaData.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        // Art embedded in the metadata wins; without it the default album drawable is shown.
        Bitmap bitmap = metaData.getBitmap(MediaMetadataCompat.METADATA_KEY_ART);
        if (bitmap != null) {
            binding.controlsPanel.albumImage.setImageBitmap(bitmap);
        } else {
            binding.controlsPanel.albumImage.setImageResource(R.drawable.ic_default_album);
        }
        updateAlbumArt(bitmap);
        // add seekbar max value
        int duration = 0;
        if (metaData != null) {
            // METADATA_KEY_DURATION is in milliseconds and is cast to int, the same unit the bar's
            // max and progress use; a 3:30 track gives a max of 210000.
            duration = (int) metaData.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        }

        // The saved position seeds the bar, and the animator started in onPlaybackStateUpdated
        // moves it on from there. The max is set first, so that the last track's length does not
        // clamp the position.
        int current = settingsHelper.getCurrentPosition();
        binding.controlsPanel.progressBar.setMax(duration);
        binding.controlsPanel.progressBar.setProgress(current);
        // The favourite check and the lookup use the saved song id, not anything read from the
        // metadata.
        getViewModel().checkFavorite(settingsHelper.getCurrentSongId());
        getViewModel().getSongById(settingsHelper.getCurrentSongId(), new SongLoadCallback() {
            @Override
            public void onSongLoaded(Song song) {
            }
        });
    }

    @Override
    public void onPlaybackStateUpdated(PlaybackStateCompat state) {
        // Playing and buffering both show the PAUSE icon, so a tap while buffering pauses; any
        // other state, null included, shows PLAY. The bar is made visible in every branch.
        binding.controlsPanel.setBuffering(state != null && state.getState() == PlaybackStateCompat.STATE_BUFFERING);
        if (isPlaying()) {
            binding.controlsPanel.playPauseButton.setState(State.PAUSE);
            binding.controlsPanel.progressBar.setVisibility(View.VISIBLE);
        } else if (state != null && state.getState() == PlaybackStateCompat.STATE_BUFFERING) {
            binding.controlsPanel.progressBar.setVisibility(View.VISIBLE);
            binding.controlsPanel.playPauseButton.setState(State.PAUSE);
        } else {
            binding.controlsPanel.playPauseButton.setState(State.PLAY);
            binding.controlsPanel.progressBar.setVisibility(View.VISIBLE);

        }

        // The old animator is cancelled before the new position is set, so its next tick cannot
        // overwrite the bar with a stale value.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }

        // A null state or a position of zero or less falls back to the saved position when that is
        // positive; for example state position 0 with a saved 45000 puts the bar at 45000.
        int currentPosition = state != null
                ? (int) state.getPosition() : 0;
        if (currentPosition <= 0 && settingsHelper.getCurrentPosition() > 0) {
            currentPosition = settingsHelper.getCurrentPosition();
        }
        binding.controlsPanel.progressBar.setProgress(currentPosition);
        if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            // Remaining real time scales with speed: max 200000, position 50000 and speed 1.5 give
            // 150000 / 1.5 = 100000 ms of animation.
            int timeToEnd = (int) ((binding.controlsPanel.progressBar.getMax() - currentPosition)
                    / state.getPlaybackSpeed());

            // No animator starts when the bar is already at or past its max or the reported
            // position is negative; the negative check uses the state's own position, not the
            // saved fallback.
            if (state != null && state.getPosition() >= 0 && timeToEnd > 0) {
                progressAnimator = ValueAnimator.ofInt(currentPosition,
                        binding.controlsPanel.progressBar.getMax())
                        .setDuration(timeToEnd);
                // Linear interpolation keeps the bar moving at a steady rate, matching playback,
                // instead of easing in and out.
                progressAnimator.setInterpolator(new LinearInterpolator());
                // Each tick arrives in onAnimationUpdate.
                progressAnimator.addUpdateListener(HomeActivity.this);
                progressAnimator.start();
            }
        }

        if (playerController != null) {
            playerController.updatePlaybackState(state);
        }
    }

    @Override
    public void onNavigationRequested() {
        // A navigation request is handled exactly like a song deletion.
        onSongDeleted();
    }

    @Override
    protected void onPlaylistChanged() {
        super.onPlaylistChanged();

        if (playerController != null) {
            playerController.updateShuffleIcon();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // While the user drags the player's seek bar the animator cancels itself, so ticks stop
        // overriding the drag; a later playing state update starts a fresh one.
        if (playerController != null && playerController.isUserSeeking()) {
            animation.cancel();
            return;
        }
        int progress = (int) animation.getAnimatedValue();
        binding.controlsPanel.progressBar.setProgress(progress);

        if (playerController != null) {
            playerController.updateProgress(progress);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myImageButtonPlaying:
                try {
                    if (isPlaying()) {
                        // The icon flips before the transport command so the button responds at
                        // once; the following playback state update sets it again.
                        if (binding.controlsPanel.playPauseButton.getState() == State.PAUSE)
                            binding.controlsPanel.playPauseButton.setState(State.PLAY);
                        mediaBrowserHelper.getTransportControls().pause();
                    } else {
                        if (binding.controlsPanel.playPauseButton.getState() == State.PLAY)
                            binding.controlsPanel.playPauseButton.setState(State.PAUSE);
                        mediaBrowserHelper.getTransportControls().play();
                    }
                } catch (NullPointerException e) {
                    binding.controlsPanel.playPauseButton.setState(State.PLAY);
                }
                break;
            case R.id.myImageButtonQueue: {
                openQueue();
            }
            break;
            case R.id.myLayoutOffsetPanel:
                // Tapping the panel body opens the full player once the permission request
                // returns, whatever its result.
                requestStoragePermissions(new PermissionResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        openMusicPlayer();
                    }
                });

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews, which wires the panel, is not called here and relies on this binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animator is cancelled before unbinding so no later tick writes to the unbound views.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        binding.unbind();
    }

    @Override
    protected void onPlaybackUpdated() {
        super.onPlaybackUpdated();
    }

    protected void openMusicPlayer() {
        startActivity(new Intent(this, MusicPlayerActivity.class));
    }

    public void hideControlPanel() {
        // The check keeps the slide-down animation from replaying on a row that is already hidden.
        if (binding.buttonsLayout.getVisibility() != View.GONE) {
            binding.buttonsLayout.setVisibility(View.GONE);
            binding.buttonsLayout.startAnimation(slideDownAnimation);
        }
    }

    protected void setupViews() {
        binding.controlsPanel.playPauseButton.setOnClickListener(this);
        binding.controlsPanel.queueButton.setOnClickListener(this);
        binding.controlsPanel.offsetPanel.setOnClickListener(this);

        loadCurrentSong();

        // A TextView needs to be selected to run a marquee scroll when its layout ellipsizes with
        // marquee.
        binding.controlsPanel.titleText.setSelected(true);

        loadAnimations();
    }
}
