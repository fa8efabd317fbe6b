package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): the library's version.
 */
public class Version {

    public String getFull() {
        return "2.8-standin";
    }
}
