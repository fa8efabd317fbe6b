package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): operations on a call's video stream.
 */
public enum pjsua_call_vid_strm_op {
    PJSUA_CALL_VID_STRM_NO_OP(0),
    PJSUA_CALL_VID_STRM_ADD(1),
    PJSUA_CALL_VID_STRM_REMOVE(2),
    PJSUA_CALL_VID_STRM_CHANGE_DIR(3),
    PJSUA_CALL_VID_STRM_CHANGE_CAP_DEV(4),
    PJSUA_CALL_VID_STRM_START_TRANSMIT(5),
    PJSUA_CALL_VID_STRM_STOP_TRANSMIT(6),
    PJSUA_CALL_VID_STRM_SEND_KEYFRAME(7);

    private final int value;

    pjsua_call_vid_strm_op(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }

    public static pjsua_call_vid_strm_op swigToEnum(int value) {
        for (pjsua_call_vid_strm_op item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No enum " + pjsua_call_vid_strm_op.class + " with value " + value);
    }
}
