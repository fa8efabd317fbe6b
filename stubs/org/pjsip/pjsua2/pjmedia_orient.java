package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): orientations of a video device.
 */
public enum pjmedia_orient {
    PJMEDIA_ORIENT_UNKNOWN(0),
    PJMEDIA_ORIENT_NATURAL(1),
    PJMEDIA_ORIENT_ROTATE_90DEG(2),
    PJMEDIA_ORIENT_ROTATE_180DEG(3),
    PJMEDIA_ORIENT_ROTATE_270DEG(4);

    private final int value;

    pjmedia_orient(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }

    public static pjmedia_orient swigToEnum(int value) {
        for (pjmedia_orient item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No enum " + pjmedia_orient.class + " with value " + value);
    }
}
