/*
 * Plays a tutorial video from a remote URL, with play and pause buttons, a seek bar and a skip or
 * back path. The type string from the intent bundle decides where leaving goes: "1" simply
 * finishes, and any other value opens the dashboard. Finishing the video always opens the
 * dashboard. handlePlayer drives progress: a Timer posts work to a main-thread Handler, which adds
 * 1000 ms to the seek bar every second. Pause cancels and clears the timer, play starts a new one,
 * and onDestroy stops both the timer and the handler.
 */
package zalvetra.com.user.feature.homepage

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.ActivityComponent
import kotlinx.android.synthetic.main.activity_video_tutorial.*
import java.util.Timer
import java.util.TimerTask

@Content(R.layout.activity_video_tutorial)
class VideoTutorialActivity : BaseActivity<HomeViewModel>() {


    private lateinit var mPlayer: MediaPlayer
    internal lateinit var handler: Handler
    internal var timers: Timer? = null
    private lateinit var type: String
    private var isNewSignup: String = ""


    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onInitialized(bundle: Bundle?) {

        intent.getBundleExtra(BUNDLE_EXTRA)?.let {
            type = it.getString(VIDEO_TYPE)!!
            // A missing NEW_SIGNUP value falls back to "no".
            isNewSignup = it.getString(NEW_SIGNUP) ?: "no"
        }
        video_view.setVideoPath(
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/videos%2FWhatsApp%20Video%202021-02-16%20at%2011.56.23%20PM.mp4?alt=media&token=YOUR_DOWNLOAD_TOKEN")
        video_view.start()

        // TimerTask.run executes on the Timer's own thread, so seek bar updates are posted through
        // this main-looper handler to reach the UI thread.
        handler = Handler(Looper.getMainLooper())

        video_view.setOnPreparedListener { player ->
            this.mPlayer = player
            // The max is in milliseconds to match the 1000 ms added per tick; for example, a 45000
            // ms video fills the bar after 45 ticks.
            video_seek_bar.max = mPlayer.duration
            // Duration is in milliseconds. For example, 45000 ms shows "00:45", and 90000 ms shows
            // "01:30".
            video_duration.text = String.format("%02d:%02d", mPlayer.duration / 60000, mPlayer.duration / 1000 % 60)
        }
        handlePlayer()
        pause_button.setOnClickListener {
            play_button.visibility = View.VISIBLE
            pause_button.visibility = View.GONE

            // Clearing the field lets handlePlayer create a fresh timer on play. It also makes the
            // pending handler chain see a different timer, so that chain stops.
            if (timers != null) {
                timers!!.cancel()
                timers!!.purge()
                timers = null
            }
            video_view.pause()
        }

        play_button.setOnClickListener {
            play_button.visibility = View.GONE
            pause_button.visibility = View.VISIBLE
            // handlePlayer does nothing while a timer exists, so it only starts a new chain after
            // a pause has cleared the old one.
            handlePlayer()
            video_view.start()
        }

        skip_button.setOnClickListener {
            // Type "1" just returns to the caller. Any other type opens the dashboard and passes
            // isNewSignup along.
            if (type == "1") {
                finish()
            } else {
                startActivity(HomePageActivity.intent(this, "Dashboard", isNewSignup))
                finish()
            }
        }

        // Unlike skip and back, reaching the end always goes to the dashboard, whatever the type.
        video_view.setOnCompletionListener {
            startActivity(HomePageActivity.intent(this, "Dashboard", isNewSignup))
            finish()
        }

        back_arrow.setOnClickListener {
            if (type == "1") {
                finish()
            } else {
                startActivity(HomePageActivity.intent(this, "Dashboard", isNewSignup))
                finish()
            }
        }
    }


    private fun handlePlayer() {
        if (timers == null) {
            timers = Timer()
            val timer = timers
            // The timer fires only once, with no period. The repetition comes from the handler
            // re-posting this same TimerTask as a Runnable, so later checks run on the main
            // thread.
            timers!!.schedule(object : TimerTask() {
                override fun run() {
                    // The task compares against the timer captured when it was created. This keeps
                    // an old chain from continuing after a new timer replaces it.
                    if (timers === timer) {
                        // Re-posts this task every second so progress stops once the timer is cleared
                        handler.postDelayed({
                            video_seek_bar.progress = video_seek_bar.progress + 1000
                            handler.postDelayed(this, 1000)
                        }, 0)
                    }
                }
            }, 0)
        }

    }

    override fun onDestroy() {
        timers?.cancel()
        timers = null
        // handler is lateinit, so it is checked before use. Passing null removes every pending
        // post, which ends the progress chain.
        if (::handler.isInitialized) handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {

        const val BUNDLE_EXTRA = "bundle_extra"
        const val VIDEO_TYPE = "type"
        const val NEW_SIGNUP = "new_signup"

        /**
         * Builds the launch intent with type and new-signup values nested in a bundle under
         * BUNDLE_EXTRA, which is the key onInitialized reads.
         */
        fun intent(context: Context, type: String, isNewSignup: String): Intent {
            val bundle = Bundle()
            val intent = Intent(context, VideoTutorialActivity::class.java)
            bundle.putString(VIDEO_TYPE, type)
            bundle.putString(NEW_SIGNUP, isNewSignup)
            intent.putExtra(BUNDLE_EXTRA, bundle)
            return intent
        }
    }
}
