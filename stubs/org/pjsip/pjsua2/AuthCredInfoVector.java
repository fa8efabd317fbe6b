package org.pjsip.pjsua2;

import java.util.ArrayList;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): the credentials of an account.
 */
public class AuthCredInfoVector extends ArrayList<AuthCredInfo> {
}
