/*
 * Builds a VideoPlayerViewComponent inside a host Activity and drives it as a uni-app page would,
 * through initVideoConfig JSON, JS methods such as play, pause and seekTo, Activity lifecycle
 * callbacks, and clicks on the player's buttons. Results are read from the events the
 * UniSDKInstance fired, each with a detail map, by filtering on event type and picking one key.
 * The component is lazy and its hostView becomes the host's content, so its buttons can be found
 * by id and clicked.
 */
package com.baijiayun.uniplugin.videoplayer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import com.baijiayun.livebase.utils.ScreenshotService
import com.baijiayun.videoplayer.ui.R
import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoPlayerViewComponentTest {
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val instance = UniSDKInstance(host)
    private val component by lazy {
        VideoPlayerViewComponent(instance, AbsVContainer(), AbsComponentData()).also { host.setContentView(it.hostView) }
    }

    /**
     * Each configure runs the looper two seconds, so a started video is at 2 seconds when
     * assertions run.
     */
    private fun configure(json: String) {
        component.initVideoConfig(JSON.parseObject(json))
        idle(2)
    }

    /**
     * Returns the chosen detail value of every fired event of one type, oldest first.
     */
    private fun details(type: String, key: String) = instance.firedEvents.filter { it.type == type }.map { (it.params["detail"] as Map<*, *>)[key] }

    private fun click(id: Int) = host.findViewById<android.view.View>(id).performClick()

    /**
     * True while the host window has FLAG_SECURE set.
     */
    private fun secure() = host.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0

    @Test
    fun videoConfigBuildsThePlayerThatTheJsMethodsDrive() {
        configure("""{"videoId":"5","token":"tok","isLandscape":true}""")
        // isLandscape true fires one ontogglescreen at setup; the full-screen click at the end
        // toggles back, giving true then false.
        assertEquals(listOf(true), details("ontogglescreen", "isLandscape"))
        assertEquals(listOf("STATE_PREPARED", "STATE_STARTED"), details("onplayerstatus", "playerStatus"))
        assertEquals(2, details("onplayingtimechange", "currentTime").last())
        component.pause()
        component.seekTo(30)
        component.setPlayRate(2f)
        component.play()
        idle(1)
        // After pause, seekTo(30) and rate 2, one second of play moves the time from 30 to 32.
        assertEquals(32, details("onplayingtimechange", "currentTime").last())
        component.setupOnlineVideo("6", "tok")
        component.destroy()
        // drop(2) skips the first prepared and started pair. What remains is pause, play,
        // setupOnlineVideo's prepare and start, and destroy's stop.
        assertEquals(listOf("STATE_PAUSED", "STATE_STARTED", "STATE_PREPARED", "STATE_STARTED", "STATE_STOPPED"),
                details("onplayerstatus", "playerStatus").drop(2))
        click(R.id.bjy_pb_full_screen_btn)
        assertEquals(listOf(true, false), details("ontogglescreen", "isLandscape"))
    }

    @Test
    fun onlyAFinishedDownloadPlays() {
        writeTask(host, "one", 1, "Downloading")
        writeTask(host, "two", 2, "Finish")
        // Video 1 is still downloading, so it fires onerror "-1". Video 3 has no task and fires a
        // second "-1". Video 2 is finished and only prepares, since autoplay is false.
        configure("""{"videoId":"1","autoplay":false}""")
        assertEquals(listOf("-1"), details("onerror", "code"))
        component.setupLocalVideo("3")
        component.setupLocalVideo("2")
        assertEquals(listOf("-1", "-1"), details("onerror", "code"))
        assertEquals(listOf("STATE_PREPARED"), details("onplayerstatus", "playerStatus"))
        component.play()
        // Playing the 60-second download for 60 seconds reaches its end, with duration 60 in the
        // last time events and a completed state.
        idle(60)
        assertEquals(listOf(60, 60), details("onplayingtimechange", "duration").takeLast(2))
        assertEquals("STATE_PLAYBACK_COMPLETED", details("onplayerstatus", "playerStatus").last())
    }

    @Test
    fun activityLifecyclePausesThePlayerUnlessBackgroundAudio() {
        configure("""{"videoId":"5","token":"tok"}""")
        component.onActivityResume()
        component.onActivityPause()
        // Without supportBackgroundAudio, onActivityPause pauses the player.
        assertEquals("STATE_PAUSED", details("onplayerstatus", "playerStatus").last())
        configure("""{"videoId":"5","token":"tok","supportBackgroundAudio":true}""")
        // Configuring again stops the old player before the new one prepares and starts. With
        // background audio, pause and stop leave it started, and only onActivityDestroy stops it.
        assertEquals(listOf("STATE_STOPPED", "STATE_PREPARED", "STATE_STARTED"), details("onplayerstatus", "playerStatus").takeLast(3))
        component.onActivityResume()
        component.onActivityPause()
        component.onActivityStop()
        assertEquals("STATE_STARTED", details("onplayerstatus", "playerStatus").last())
        component.onActivityDestroy()
        assertEquals("STATE_STOPPED", details("onplayerstatus", "playerStatus").last())
    }

    @Test
    fun externalAlbumClickReachesJs() {
        configure("""{"videoId":"5","token":"tok","showExternalAlbum":true}""")
        click(R.id.bjy_pb_album_btn)
        // With showExternalAlbum, the album button's click fires exactly one onexternalalbumclick
        // event.
        assertEquals(1, instance.firedEvents.count { it.type == "onexternalalbumclick" })
    }

    /**
     * Counts the application's receivers for the screenshot-finish action; the component holds one
     * after a granted screenshot and none after destroy.
     */
    private fun screenshotReceivers() = shadowOf(host.application).registeredReceivers.count { it.intentFilter.hasAction("com.bjy.ACTION_SCREENSHOT_FINISH") }

    @Test
    fun screenshotAsksConsentThenStoragePermission() {
        configure("""{"videoId":"5","token":"tok","screenShot":true,"screenRecording":false}""")
        // With this config the window starts secure. Clicking the screenshot button clears the
        // flag while consent is asked, and a canceled result sets it again.
        assertTrue(secure())
        click(R.id.bjy_pb_screenshot_btn)
        assertFalse(secure())
        component.onActivityResult(99, Activity.RESULT_CANCELED, null)
        assertTrue(secure())
        click(R.id.bjy_pb_screenshot_btn)
        // The click starts an activity for result with request code 99, the code that
        // onActivityResult is then given.
        assertEquals(99, shadowOf(host).nextStartedActivityForResult.requestCode)
        component.onActivityResult(99, Activity.RESULT_OK, Intent())
        idle(1)
        // Consent without WRITE_EXTERNAL_STORAGE shows the no-permission toast and restores
        // FLAG_SECURE.
        assertEquals(host.getString(com.baijiayun.uniplugin.videoplayer.R.string.live_no_write_permission), ShadowToast.getTextOfLatestToast())
        assertTrue(secure())
        shadowOf(host.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(R.id.bjy_pb_screenshot_btn)
        component.onActivityResult(99, Activity.RESULT_OK, Intent())
        idle(1)
        // With the permission granted, consent starts ScreenshotService and registers one
        // receiver, which destroy unregisters.
        assertEquals(ScreenshotService::class.java.name, shadowOf(host).nextStartedService.component!!.className)
        assertEquals(1, screenshotReceivers())
        component.destroy()
        assertEquals(0, screenshotReceivers())
        // destroy() is also called on a component that was never configured; the test passes only
        // if that does not throw.
        VideoPlayerViewComponent(instance, AbsVContainer(), AbsComponentData()).destroy()
    }
}
