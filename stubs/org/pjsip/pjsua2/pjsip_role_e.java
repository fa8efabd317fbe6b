package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): which side of a dialog this end is.
 */
public enum pjsip_role_e {
    PJSIP_ROLE_UAC(0),
    PJSIP_ROLE_UAS(1);

    private final int value;

    pjsip_role_e(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }

    public static pjsip_role_e swigToEnum(int value) {
        for (pjsip_role_e item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No enum " + pjsip_role_e.class + " with value " + value);
    }
}
