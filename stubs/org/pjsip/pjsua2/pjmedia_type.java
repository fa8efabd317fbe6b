package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): media kinds of a call.
 */
public enum pjmedia_type {
    PJMEDIA_TYPE_NONE(0),
    PJMEDIA_TYPE_AUDIO(1),
    PJMEDIA_TYPE_VIDEO(2),
    PJMEDIA_TYPE_APPLICATION(3),
    PJMEDIA_TYPE_UNKNOWN(4);

    private final int value;

    pjmedia_type(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }

    public static pjmedia_type swigToEnum(int value) {
        for (pjmedia_type item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No enum " + pjmedia_type.class + " with value " + value);
    }
}
