/*
 * Holds static helpers for a video SDK: scaling and rotating bitmaps, fitting a target video size
 * to a source aspect ratio with even sides, mapping a rotation enum to degrees from the
 * auto-rotate setting, display rotation and camera facing, and dumping the device's H.264 codecs
 * as JSON. The methods share no state and need no call order; matchSizeRatio relies on
 * filterOddValue for even dimensions.
 */
package org.jaltavia.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.view.Surface;

import com.baijiayun.Size;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;
import org.jaltavia.webrtc.sdk.util.Utils;

public class BRTCUtility {

    /**
     * Halves both sides, then turns the result 90 degrees clockwise, so a 400x300 bitmap becomes
     * 150x200; the last argument turns on bilinear filtering.
     */
    public static Bitmap rotateBitmap(Bitmap origin) {
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f); //长和宽放大缩小的比例
        matrix.postRotate(90);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(),
                origin.getHeight(), matrix, true);
    }

    public static String getSdkVersion() {
        // Returns a fixed literal; nothing reads it from build settings.
        return "3.2.14";
    }

    /**
     * 奇数值加一，使其成为偶数
     */
    public static int filterOddValue(int value) {
        // Only positive odd values match, since Java's remainder keeps the sign: 7 becomes 8,
        // while -3 gives -1 here and is returned unchanged.
        if (value % 2 == 1) {
            value += 1;
        }

        return value;
    }

    /**
     * 按源尺寸的宽高比调整目标尺寸，宽高均取偶数
     */
    public static Size matchSizeRatio(Size src, Size dst) {
        double ratio = (double) src.width / src.height;
        if (ratio > 1) {      //横向
            int maxSide = Math.max(src.width, src.height);
            // For src 1280x720 (ratio 1.78) and dst 1920x1080, the long side is capped to 1280,
            // giving 1280x720; for dst 640x480 it stays 640 and the else branch gives 640x360.
            int dstLongSide = Math.min(dst.width, maxSide);
            // A target wider than the source is capped to the source.
            if (dstLongSide < dst.width) {
                int dstShortSide = Math.min(
                        (int) (dstLongSide / ratio),
                        Math.min(dst.height, src.height));
                dst.setSize(
                        BRTCUtility.filterOddValue(dstLongSide),
                        BRTCUtility.filterOddValue(dstShortSide));
            } else {
                dst.setSize(
                        BRTCUtility.filterOddValue(dst.width),
                        BRTCUtility.filterOddValue((int) (dst.width / ratio))
                );
            }
        } else {
            // Also taken for square sources; here the cap starts from height, e.g. src 720x1280
            // (ratio 0.5625), dst 480x640: 640 high, width min(360, 480, 720) = 360, giving
            // 360x640.
            int maxSide = Math.min(src.width, src.height);
            int dstShortSide = Math.min(dst.height, maxSide);
            int dstLongSide = Math.min((int) (dstShortSide * ratio), Math.min(dst.width, src.width));
            dst.setSize(
                    BRTCUtility.filterOddValue(dstLongSide),
                    BRTCUtility.filterOddValue(dstShortSide)
            );
        }

        return dst;
    }

    /**
     * 校验视频View 类型是否为{@link BRTCAdaptCanvas}
     *
     * @return true 是指定的View，false：不是指定的
     */
    public static boolean checkVideoViewType(BRTCVideoView videoView) {
        return videoView instanceof BRTCAdaptCanvas;
    }

    /**
     * 根据自动旋转开关、屏幕方向和前后摄像头，把旋转枚举换算成角度
     */
    public static int convertBRTCVideoRotationToInt(Context context,
                                                    boolean isFront,
                                                    BRTCDef.BRTCVideoRotation brtcVideoRotation) {
        // Reads the system auto-rotate switch and current display rotation on each call, so the
        // result follows the device state at call time.
        boolean mIsOrientationEnabled = Utils.isAutoRotateOn(context);
        int currentOrientation = Utils.getDisplayRotation(context);

        switch (brtcVideoRotation) {
            case BRTCVideoRotation_90:
                return mIsOrientationEnabled ? 0 : 90;
            case BRTCVideoRotation_180:
                if (mIsOrientationEnabled) {
                    // Front
                    if (isFront) {
                        return currentOrientation == Surface.ROTATION_0 ? 270 : 90;
                    }
                    return currentOrientation == Surface.ROTATION_0 ? 90 : 270;
                } else {
                    // With auto-rotate off, only a display at ROTATION_90 depends on the camera:
                    // front gives 90, back 270; every other display rotation gives 180.
                    if (currentOrientation == Surface.ROTATION_90) {
                        return isFront ? 90 : 270;
                    } else {
                        return 180;
                    }
                }
            case BRTCVideoRotation_270:
                return mIsOrientationEnabled ? 0 : 270;
            // Any other enum constant maps to 0 degrees.
            default:
                return 0;
        }
    }

    /**
     * Returns {"video_avc":[...]} with one object per codec type entry equal to "video/avc"
     * ignoring case, or an empty string when none match.
     */
    public static String getAvcMediaCodecInfo() {
        String videoAvcInfo = "";
        MediaCodecList allCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] infos = allCodecList.getCodecInfos();
        JsonObject mediaCodecesInfo = new JsonObject();
        JsonArray avcCodecsInfo = new JsonArray();
        for (MediaCodecInfo info : infos) {
            if (info == null) {
                continue;
            }
            String[] types = info.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase("video/avc")) {
                    JsonObject codecInfo = new JsonObject();
                    codecInfo.addProperty("name", info.getName());
                    MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type);
                    if (capabilities != null) {
                        codecInfo.addProperty("maxInstances", capabilities.getMaxSupportedInstances());
                        StringBuilder support = new StringBuilder();
                        for (int num : capabilities.colorFormats) {
                            // Each color format is written as hex with a trailing separator, so
                            // format 21 appears as "0x15, ".
                            support.append("0x").append(Integer.toHexString(num)).append(", ");
                        }
                        codecInfo.addProperty("colorFormats", support.toString());
                    }
                    codecInfo.addProperty("isSoftwareOnly", info.isSoftwareOnly());
                    codecInfo.addProperty("isHardwareAccelerated", info.isHardwareAccelerated());
                    avcCodecsInfo.add(codecInfo);
                }
            }
        }
        if (avcCodecsInfo.size() > 0) {
            mediaCodecesInfo.add("video_avc", avcCodecsInfo);
            videoAvcInfo = new Gson().toJson(mediaCodecesInfo);
        }
        return videoAvcInfo;
    }

}
