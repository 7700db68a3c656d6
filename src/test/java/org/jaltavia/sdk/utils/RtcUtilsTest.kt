/*
 * Robolectric tests of BRTCUtility's static helpers and of the HTTPS client builder in HttpsUtils.
 * Each test feeds fixed inputs and checks the exact result. The inputs are sizes and a bitmap, the
 * auto-rotate system setting with a rotation, codecs registered in Robolectric's codec list, and
 * the built client's TLS settings. Settings and codecs are written into the Robolectric
 * environment before the call that reads them.
 */
package org.jaltavia.sdk.utils

import android.graphics.Bitmap
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import com.baijiayun.Size
import org.jaltavia.sdk.BRTCDef.BRTCVideoRotation
import org.jaltavia.sdk.BRTCVideoView
import org.jaltavia.sdk.adapter.BRTCAdaptCanvas
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
class RtcUtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun sizesAreEvenAndKeepTheSourceRatio() {
        // An odd value is rounded up to the next even one, 5 to 6; -1 comes back unchanged.
        assertEquals(6, BRTCUtility.filterOddValue(5))
        assertEquals(-1, BRTCUtility.filterOddValue(-1))
        // The 1280x720 source keeps its 16:9 ratio at the 640 target width: 640 × 720 / 1280 =
        // 360.
        val landscape = BRTCUtility.matchSizeRatio(Size(1280, 720), Size(640, 480))
        assertEquals(listOf(640, 360), listOf(landscape.width, landscape.height))
        // A target larger than the source gives the source size, 640x360, not 1920x1080.
        val capped = BRTCUtility.matchSizeRatio(Size(640, 360), Size(1920, 1080))
        assertEquals(listOf(640, 360), listOf(capped.width, capped.height))
        // Height is bound by the 720 target: the width is 720 × 720 / 1280 = 405, which is odd, so
        // the expected 406 is that value rounded up to even.
        val portrait = BRTCUtility.matchSizeRatio(Size(720, 1280), Size(1280, 720))
        assertEquals(listOf(406, 720), listOf(portrait.width, portrait.height))
        // For a 1280x720 bitmap, the expected result swaps the sides and halves each: 360x640.
        val rotated = BRTCUtility.rotateBitmap(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888))
        assertEquals(listOf(360, 640), listOf(rotated.width, rotated.height))
        assertTrue(BRTCUtility.checkVideoViewType(BRTCAdaptCanvas(context)))
        assertFalse(BRTCUtility.checkVideoViewType(BRTCVideoView(context)))
        assertEquals("3.2.14", BRTCUtility.getSdkVersion())
    }

    @Test
    fun rotationFollowsAutoRotateAndCamera() {
        // With auto-rotate off, each rotation comes back as its own degrees, whatever the boolean.
        Settings.System.putInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        assertEquals(90, BRTCUtility.convertBRTCVideoRotationToInt(context, true, BRTCVideoRotation.BRTCVideoRotation_90))
        assertEquals(180, BRTCUtility.convertBRTCVideoRotationToInt(context, true, BRTCVideoRotation.BRTCVideoRotation_180))
        assertEquals(0, BRTCUtility.convertBRTCVideoRotationToInt(context, true, BRTCVideoRotation.BRTCVideoRotation_0))
        // With auto-rotate on, the results shift: with true, 270 gives 0 and 180 gives 270; with
        // false, 180 gives 90.
        Settings.System.putInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        assertEquals(0, BRTCUtility.convertBRTCVideoRotationToInt(context, true, BRTCVideoRotation.BRTCVideoRotation_270))
        assertEquals(270, BRTCUtility.convertBRTCVideoRotationToInt(context, true, BRTCVideoRotation.BRTCVideoRotation_180))
        assertEquals(90, BRTCUtility.convertBRTCVideoRotationToInt(context, false, BRTCVideoRotation.BRTCVideoRotation_180))
    }

    @Test
    fun codecInfoListsOnlyAvcCodecs() {
        // An AVC video decoder and an AAC audio decoder are registered. The result must name only
        // the AVC one, with its colour format 0x7f420888 (COLOR_FormatYUV420Flexible) written in
        // hex and followed by a comma and a space.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720))
                        .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible))
                        .build())
                .build())
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2)).build())
                .build())
        val info = BRTCUtility.getAvcMediaCodecInfo()
        // The result string is the assertion message, so a failure shows it.
        assertTrue(info, info.contains("\"name\":\"avc.decoder\"") && info.contains("0x7f420888, ") && !info.contains("aac"))
    }

    @Test
    fun httpsClientUsesThePlatformTrustAndHostnameVerifier() {
        // The built client must have an SSL socket factory. Its hostname verifier must be the very
        // object HttpsURLConnection uses by default.
        val client = HttpsUtils.getX509TrustHttpsClientBuilder().build()
        assertNotNull(client.sslSocketFactory())
        assertSame(HttpsURLConnection.getDefaultHostnameVerifier(), client.hostnameVerifier())
    }
}
