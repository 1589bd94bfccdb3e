package com.brinedor.starcamera.commonview;

/**
 * States shared by the camera and the result screens.
 */
public class EnumState {

    /** Self-timer delay of the camera. */
    public enum TimeState {
        TIME_NONE, TIME_1, TIME_2, TIME_3, TIME_5
    }

    /** Share targets of the result screen. */
    public enum ShareState {
        /**
         * Names are saved through toString, so renaming a constant makes saved values no longer
         * match.
         */
        WECHAT, FACEBOOK, INSTAGRAM, SINA, TWITTER, QQ, LINE, MOMENT, MORE;

        /** The state whose toString() is the given name; null for none. */
        public static ShareState toEnum(String name) {
            // A null or unknown name matches nothing and gives null.
            for (ShareState state : values()) {
                if (state.toString().equals(name)) {
                    return state;
                }
            }
            return null;
        }
    }
}
