/*
 * Shows the app's bundled privacy policy page and lets the user move on to the main screen only
 * after ticking the agreement box. onCreate loads the preferences, inflates the layout, adds a
 * WebView to the policy container and wires the next button to onClick. onClick stores acceptance
 * in AppPreferences before opening MainActivity, and SplashActivity reads that value to choose
 * between this screen and the main screen.
 */
package com.altevo.freeofflinekaraoke.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import com.gosu.karaoke.download.free.offline.music.R
import app.util.AppPreferences
import lib.core.message.MessageHelper
import smarttools.bananaone.ui.screen.BaseScreenActivity

class PolicyActivity : BaseScreenActivity(), View.OnClickListener {

    /**
     * Assigned in onCreate before the button gets its listener, so onClick always finds it set.
     */
    private lateinit var preferences: AppPreferences

    private fun navigateToMain() {
        // finish removes this screen, so Back from the main screen does not return to the policy.
        startActivity(Intent(context, MainActivity::class.java))
        finish()
    }

    override fun onClick(view: View) {
        if (view.id == R.id.myButtonNext) {
            val checkBox = findViewById<CheckBox>(R.id.myCheckBox)
            if (checkBox.isChecked) {
                // Saved before navigating, so on later launches SplashActivity's isPolicyAccepted
                // check skips this screen.
                preferences.setPolicyAccepted(true)
                navigateToMain()
            } else {
                // With the box unchecked the user stays on this screen and only sees the
                // agree_policy message.
                MessageHelper.with(this).show(getString(R.string.agree_policy))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        preferences = AppPreferences.getInstance(this)

        setContentView(R.layout.activity_policy)

        try {
            // The WebView is built in code and added to the container below; the page loads from
            // the app's assets folder.
            val webView = WebView(this)
            webView.loadUrl("file:///android_asset/privacy_policy.html")

            val layout = findViewById<LinearLayout>(R.id.myLayoutPolicy)
            layout.addView(
                webView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        } catch (e: Exception) {
        }

        findViewById<Button>(R.id.myButtonNext).setOnClickListener(this)
        findViewById<Button>(R.id.myButtonNext).isEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
