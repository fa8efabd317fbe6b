package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): an account's credentials and outbound proxies.
 */
public class AccountSipConfig {
    private AuthCredInfoVector authCreds = new AuthCredInfoVector();
    private StringVector proxies = new StringVector();

    public AuthCredInfoVector getAuthCreds() {
        return authCreds;
    }

    public void setAuthCreds(AuthCredInfoVector authCreds) {
        this.authCreds = authCreds;
    }

    public StringVector getProxies() {
        return proxies;
    }

    public void setProxies(StringVector proxies) {
        this.proxies = proxies;
    }
}
