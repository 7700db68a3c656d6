package com.baijiayun.liveuibase.base;

/** Constants shared by the rooms' parts. */
public class BaseUIConstant {

    /**
     * What a picked file is uploaded as; the value is the request code of the pick, so the room
     * activity's result tells which upload it answers.
     */
    public enum UploadType {
        /**
         * The codes must stay distinct, as valueOf(int) returns the first match.
         */
        Document(10001), Image(10002), Homework(10003);

        private final int value;

        UploadType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Whether some upload type has this request code. */
        public static boolean containsValue(int value) {
            // Anything other than these three request codes gives false.
            return valueOf(value) != null;
        }

        /** The upload type of this request code, or null. */
        public static UploadType valueOf(int value) {
            // This overloads the enum's valueOf(String). An unknown code gives null rather than an
            // exception.
            for (UploadType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
