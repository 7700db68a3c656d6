/*
 * Turns the last two characters of a user number into a nickname colour as a float array of hue in
 * degrees, saturation and brightness. getColor uses the tens digit (rounded up when the ones digit
 * is 5 or more) to pick a base hex colour from the palette. getRGBByString parses that colour,
 * RGB2HSV converts it, and standard2derive shifts hue, saturation and brightness by a step count
 * chosen from the remainder mod 5. Null, empty or non-numeric input yields all zeros.
 */
package com.baijiayun.liveuibase.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 昵称颜色算法
 */

public class ColorUtil {


    // 饱和度递增梯度1
    private final static float SATURATION_STEP1 = 0.16f;
    // 饱和度递增梯度2
    private final static float SATURATION_STEP2 = 0.05f;
    // 亮度递增梯度1
    private final static float BRIGHTNESS_STEP1 = 0.05f;
    // 亮度递增梯度2
    private final static float BRIGHTNESS_STEP2 = 0.15f;
    // 色相差
    private static int hueStep = 2;

    private final static int LIGHT_COLOR_COUNT = 5;
    private final static int DARK_COLOR_COUNT = 4;

    // 初始颜色20个
    private static String[] colors = new String[]{"#f5222d", "#fa541c", "#fa8c16", "#faad14",
            "#fadb14", "#a0d911", "#52c41a", "#13c2c2",
            "#1890ff", "#2f54eb", "#722ed1", "#eb2f96",
            "#833d41", "#835a3d", "#77833d", "#3d8379",
            "#3d6183", "#3f3d83", "#7f3d83", "#607d8d"
    };

    /**
     * Holds channels on a 0–255 scale as filled by getRGBByString; RGB2HSV rescales them in place.
     */
    static class RGB {
        protected float red;
        protected float green;
        protected float blue;

        /**
         * Divides the fields by 255 in place, so call it once per instance. V is the largest
         * channel, S is the spread over the maximum (0 for black), and H is a fraction of a full
         * turn in 0..1. Grey gives H 0. For example, #faad14 gives H≈0.111, S 0.92 and V≈0.98.
         */
        public HSV RGB2HSV() {
            red /= 255;
            blue /= 255;
            green /= 255;

            float maxVal = Math.max(red, Math.max(blue, green));
            float minVal = Math.min(red, Math.min(blue, green));
            float difVal = maxVal - minVal;

            HSV hsv = new HSV();

            hsv.V = maxVal;
            hsv.S = maxVal == 0.0f ? 0 : difVal / maxVal;

            if (maxVal == minVal) {
                hsv.H = 0;
            } else {
                if (maxVal == red) {
                    // When red is the maximum, adding 6 for green below blue keeps H non-negative
                    // before the division by 6.
                    hsv.H = (green - blue) / difVal + (green < blue ? 6 : 0);
                } else if (maxVal == blue) {
                    hsv.H = (red - green) / difVal + 4;
                } else if (maxVal == green) {
                    hsv.H = (blue - red) / difVal + 2;
                }
                hsv.H /= 6;
            }
            return hsv;
        }
    }

    static class HSV {
        protected float H;
        protected float S;
        protected float V;


        public HSV(float h, float s, float v) {
            H = h;
            S = s;
            V = v;
        }

        public HSV() {
        }

        /**
         * 返回梯度之后的HSV
         */
        public HSV standard2derive(int shift, boolean darker) {
            // H is expected in degrees. hueStep is in degrees per shift step.
            HSV derive = new HSV();

            // Hues from 60 to 240 move opposite to all others. For example, H 39.9, lighter, shift
            // 1 gives 37.9, rounded to 38.
            if (this.H >= 60 && this.H <= 240) {
                if (darker) {
                    // 带青色的渐变偏暖
                    derive.H = this.H - hueStep * shift;
                } else {
                    derive.H = this.H + hueStep * shift;
                }
            } else {
                if (darker) {
                    derive.H = this.H + hueStep * shift;
                } else {
                    derive.H = this.H - hueStep * shift;
                }
            }
            // 色相回绕到 [0, 360)
            if (derive.H < 0) {
                derive.H += 360;
            } else if (derive.H >= 360) {
                derive.H -= 360;
            }
            // The hue is wrapped first and then rounded to whole degrees.
            derive.H = (int) Math.round(derive.H);
            // 减淡颜色饱和度
            if (darker) {
                derive.S = this.S - SATURATION_STEP1 * shift;
            } else if (shift == 4) {
                derive.S = this.S + SATURATION_STEP1;
            } else {
                derive.S = this.S + SATURATION_STEP2 * shift;
            }


            // 减淡颜色饱和度上下限
            if (derive.S > 1) {
                derive.S = 1;
            }
            //特殊情况
            if (darker && shift == 5 && derive.S > 0.1) {
                derive.S = (float) 0.1;
            }
            if (derive.S < 0.06) {
                derive.S = (float) 0.06;
            }
            // Rounds to two decimals half-up, e.g. 0.92 + 0.05 = 0.97.
            derive.S = BigDecimal.valueOf(derive.S).setScale(2, RoundingMode.HALF_UP).floatValue();


            // 减淡颜色亮度
            if (darker) {
                // Brightness rises 0.05 per step when darker and falls 0.15 per step otherwise,
                // e.g. 0.98 becomes 0.83 for lighter shift 1.
                derive.V = this.V + BRIGHTNESS_STEP1 * shift;
            } else {
                derive.V = this.V - BRIGHTNESS_STEP2 * shift;
            }
            // 减淡颜色亮度上下限
            if (derive.V > 1) {
                derive.V = 1;
            }
            derive.V = BigDecimal.valueOf(derive.V).setScale(2, RoundingMode.HALF_UP).floatValue();
            return derive;
        }

    }


    public static float[] getColor(String userNumber){

        float[] rgbResult = new float[3];
        // Returns the zero array {0, 0, 0} for no input.
        if(userNumber == null || userNumber.equals("")){
            return rgbResult;
        }

        // A single digit is padded so the two-character substring below cannot go out of bounds.
        if(userNumber.length() == 1){
            userNumber = "0"+userNumber;
        }

        String twoNumber = userNumber.substring(userNumber.length()-2);
        int last2Number;
        int colorN; // 一级颜色
        int shift; // 偏移量
        HSV hsv;
        try {
            last2Number = Integer.parseInt(twoNumber);
        }
        catch (Exception e){
            // Non-numeric trailing characters also yield the zero array.
            return rgbResult;
        }
        // 1-10渐变颜色定义
        // 1，2，3，4，5饱和度明度递增的偏暖颜色（深色）
        if(last2Number%10 >= 5){
            last2Number += 10;
        }
        colorN = last2Number / 10;
        String initColor = colors[colorN];

        // Remainder 0 gives darker shift 2, 1 gives darker shift 1, 2 gives darker shift 0, 3
        // gives lighter shift 1 and 4 gives lighter shift 2.
        last2Number %= 5;
        boolean darker; // false 浅色，true深色
        if(last2Number + 3 <= 5){
            darker = true; // 深色
            shift = 5 - (last2Number + 3);
        }
        else {
            darker = false;
            shift = last2Number - 2;
        }
        RGB rgb = getRGBByString(initColor);
        hsv = rgb.RGB2HSV();
        // The hue fraction is scaled to degrees before deriving.
        HSV derivation = new HSV(hsv.H * 360, hsv.S, hsv.V).standard2derive(shift, darker);
        rgbResult[0] = derivation.H;
        rgbResult[1] = derivation.S;
        rgbResult[2] = derivation.V;
        return rgbResult;
    }
    private static RGB getRGBByString(String colorString) {
        RGB rgb = new RGB();
        // getNumericValue maps the hex letters a–f to 10–15, so "#f5222d" gives red 15*16+5 = 245.
        // Lowercase "#rrggbb" strings are assumed.
        rgb.red = Character.getNumericValue(colorString.charAt(1)) * 16 + Character.getNumericValue(colorString.charAt(2))* 1;
        rgb.green = Character.getNumericValue(colorString.charAt(3)) * 16 + Character.getNumericValue(colorString.charAt(4))* 1;
        rgb.blue = Character.getNumericValue(colorString.charAt(5))*16 + Character.getNumericValue(colorString.charAt(6))*1;
        return rgb;
    }
}
