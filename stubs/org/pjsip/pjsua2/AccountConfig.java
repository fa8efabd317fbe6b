/*
 * Holds an account's identity, registration, credential, proxy, ICE and video settings and saves
 * them in one AccountConfig container. Unlike pjsua2, which saves every field of the account
 * configuration, this stub reads and writes only the fields listed here, so registerOnAdd and the
 * render device are neither saved nor restored.
 */
package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): an account's identity, registrar, credentials, NAT and video settings; saved to
 * and read from a {@link JsonDocument}.
 */
public class AccountConfig extends PersistentObject {
    private String idUri = "";
    private final AccountRegConfig regConfig = new AccountRegConfig();
    private final AccountSipConfig sipConfig = new AccountSipConfig();
    private final AccountNatConfig natConfig = new AccountNatConfig();
    private final AccountVideoConfig videoConfig = new AccountVideoConfig();

    public String getIdUri() {
        return idUri;
    }

    public void setIdUri(String idUri) {
        this.idUri = idUri;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }

    public AccountNatConfig getNatConfig() {
        return natConfig;
    }

    public AccountVideoConfig getVideoConfig() {
        return videoConfig;
    }

    @Override
    public void readObject(ContainerNode node) {
        ContainerNode acc = node.readContainer("AccountConfig");
        idUri = acc.readString("idUri");
        regConfig.setRegistrarUri(acc.readString("registrarUri"));
        regConfig.setTimeoutSec(acc.readInt("timeoutSec"));
        sipConfig.getAuthCreds().clear();
        ContainerNode creds = acc.readArray("authCreds");
        while (creds.hasUnread()) {
            ContainerNode cred = creds.readContainer("authCred");
            sipConfig.getAuthCreds().add(new AuthCredInfo(cred.readString("scheme"), cred.readString("realm"),
                    cred.readString("username"), cred.readInt("dataType"), cred.readString("data")));
        }
        sipConfig.setProxies(acc.readStringVector("proxies"));
        natConfig.setIceEnabled(acc.readBoolean("iceEnabled"));
        videoConfig.setAutoShowIncoming(acc.readBoolean("autoShowIncoming"));
        videoConfig.setAutoTransmitOutgoing(acc.readBoolean("autoTransmitOutgoing"));
        videoConfig.setDefaultCaptureDevice(acc.readInt("defaultCaptureDevice"));
    }

    @Override
    public void writeObject(ContainerNode node) {
        ContainerNode acc = node.writeNewContainer("AccountConfig");
        acc.writeString("idUri", idUri);
        acc.writeString("registrarUri", regConfig.getRegistrarUri());
        acc.writeInt("timeoutSec", (int) regConfig.getTimeoutSec());
        ContainerNode creds = acc.writeNewArray("authCreds");
        for (AuthCredInfo info : sipConfig.getAuthCreds()) {
            ContainerNode cred = creds.writeNewContainer("authCred");
            cred.writeString("scheme", info.getScheme());
            cred.writeString("realm", info.getRealm());
            cred.writeString("username", info.getUsername());
            cred.writeInt("dataType", info.getDataType());
            cred.writeString("data", info.getData());
        }
        acc.writeStringVector("proxies", sipConfig.getProxies());
        acc.writeBoolean("iceEnabled", natConfig.getIceEnabled());
        acc.writeBoolean("autoShowIncoming", videoConfig.getAutoShowIncoming());
        acc.writeBoolean("autoTransmitOutgoing", videoConfig.getAutoTransmitOutgoing());
        acc.writeInt("defaultCaptureDevice", videoConfig.getDefaultCaptureDevice());
    }
}
