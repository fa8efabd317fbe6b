package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): a change of a call's media.
 */
public class OnCallMediaStateParam {
}
