/*
 * Runs the startup load through SplashViewModel, shows its progress, and then routes to the policy
 * screen or the main screen. onCreate seeds first-run preferences and starts the load with this
 * activity as the LoadListener, and the view model reports back through onLoadStarted, onProgress
 * and either onSuccess or onFailed. onSuccess calls navigateNext. onFailed clears the loading
 * flag, which lets Back work, and the retry button starts the load again. isActive follows
 * onResume and onPause and decides whether permissions are requested before the main screen opens.
 */
package com.altevo.freeofflinekaraoke.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.gosu.karaoke.download.free.offline.music.R
import app.databinding.ActivitySplashBinding
import core.karaoke.app.listener.LoadListener
import app.util.AppPreferences
import core.karaoke.app.viewmodel.SplashViewModel
import sdk.core.permission.callback.PermissionResultCallback
import smarttools.bananaone.ui.screen.BaseScreenActivity

class SplashActivity : BaseScreenActivity(), View.OnClickListener, LoadListener {

    private var handler: Handler = Handler()
    /**
     * True from onResume to onPause; it starts as true, so a success that arrives before the first
     * onResume counts as active.
     */
    private var isActive: Boolean = true
    private lateinit var viewModel: SplashViewModel
    private lateinit var preferences: AppPreferences
    private lateinit var binding: ActivitySplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash)

        binding.myButtonRetry.setOnClickListener(this)
        preferences = AppPreferences.getInstance(this)

        // The flag is set inside this block, so it runs only once: on the first launch it zeroes
        // the launch and shown counts and clears the rating flag.
        if (!preferences.isFirstRunDone()) {
            preferences.setFirstRunDone(true)
            preferences.setLaunchCount(0)
            preferences.setRatingShown(false)
            preferences.setShownCount(0)
        }


        // The provider ties the view model to this activity, so a rotation reuses the same
        // instance.
        this.viewModel = ViewModelProviders.of(this).get(SplashViewModel::class.java)
        // The loading flag is set before the load starts, so Back is blocked from the very start.
        binding.setIsLoading(true)
        viewModel.load(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.unbind()
    }

    override fun onBackPressed() {
        // Back is ignored while a load is running and works only after a failure has cleared the
        // flag.
        if (!binding.getIsLoading()) {
            super.onBackPressed()
        }
    }

    override fun onLoadStarted() {
        binding.setIsLoading(true)
    }

    override fun onProgress(message: String, progress: Int, isIndeterminate: Boolean) {
        binding.myProgressBar.isIndeterminate = isIndeterminate
        binding.myTextViewProgress.text = message
        // The value applies only in determinate mode: with isIndeterminate false and progress 40
        // the bar shows 40; with true the 40 is ignored.
        if (!isIndeterminate) {
            binding.myProgressBar.progress = progress
        }
    }

    /**
     * There are three routes: policy not accepted opens PolicyActivity; accepted and resumed
     * requests permissions first; accepted and paused opens MainActivity directly.
     */
    fun navigateNext() {
        if (preferences.isPolicyAccepted()) {
            if (isActive) {
                checkPermissions(object : PermissionResultCallback {
                    override fun onResult(granted: Boolean) {
                        // MainActivity opens whatever granted is, so a refused permission does not
                        // block the user.
                        val intent = Intent(context, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                })
            } else {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        } else {
            startActivity(Intent(this, PolicyActivity::class.java))
            finish()
        }
    }

    override fun onSuccess() {
        // The loading layout is hidden before navigation starts.
        binding.myLayoutLoding.visibility = View.INVISIBLE
        navigateNext()
    }

    override fun onFailed() {
        binding.setIsLoading(false)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.myButtonRetry) {
            // The flag is set again so Back stays blocked while the load is retried.
            binding.setIsLoading(true)
            viewModel.load(this)
        }
    }

    override fun onResume() {
        super.onResume()
        isActive = true
    }

    override fun onPause() {
        super.onPause()
        isActive = false
    }
}
