package org.pjsip.pjsua2;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): a SIP account. The registrar is this
 * process: registering answers at once through {@link #onRegState(OnRegStateParam)} (200 with the
 * configured expiry, or expiry 0 when unregistering) and lists the account under the user part of
 * its id URI. Calls to a registered user reach its {@link #onIncomingCall(OnIncomingCallParam)}
 * (see {@link Call}); instant messages sent to it (see {@link #sendInstantMessage(String, String, String)})
 * reach its {@link #onInstantMessage(OnInstantMessageParam)} on a worker thread.
 * <p>
 * The inboxes of the registered users are kept in the JVM's system properties under
 * {@link #INBOXES_KEY}, as plain JDK types (a {@code Map<String, BiConsumer<String, String>>} from
 * user to (from URI, body)), so that a sender loaded by another class loader (the backend
 * replacement under Robolectric) reaches them too.
 */
public class Account {
    public static final String INBOXES_KEY = "org.pjsip.pjsua2.inboxes";

    /** Registered accounts of this class loader, by user. */
    private static final Map<String, Account> registered = new ConcurrentHashMap<>();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "pjsua-worker");
        thread.setDaemon(true);
        return thread;
    });
    private static int nextId;

    private int id = -1;
    private AccountConfig config;
    private boolean regActive;
    private final BiConsumer<String, String> inbox = (fromUri, body) -> worker.execute(() -> {
        Endpoint.log(4, "MESSAGE from " + fromUri + " to " + config.getIdUri());
        onInstantMessage(new OnInstantMessageParam(fromUri, config.getIdUri(), "text/plain", body));
    });

    @SuppressWarnings("unchecked")
    private static Map<String, BiConsumer<String, String>> inboxes() {
        Properties properties = System.getProperties();
        synchronized (properties) {
            Object map = properties.get(INBOXES_KEY);
            if (map == null) {
                map = new ConcurrentHashMap<String, BiConsumer<String, String>>();
                properties.put(INBOXES_KEY, map);
            }
            return (Map<String, BiConsumer<String, String>>) map;
        }
    }

    /**
     * Sends a SIP MESSAGE to the account registered for toUser in this JVM. Returns false (404)
     * when no account is registered for that user.
     */
    public static boolean sendInstantMessage(String fromUri, String toUser, String body) {
        BiConsumer<String, String> target = inboxes().get(toUser);
        if (target == null) {
            return false;
        }
        target.accept(fromUri, body);
        return true;
    }

    /** "sip:alice@host:5060" and "\"A\" <sip:alice@host>" give "alice". */
    static String userOf(String uri) {
        String s = uri == null ? "" : uri;
        int lt = s.indexOf('<');
        if (lt >= 0) {
            s = s.substring(lt + 1);
        }
        if (s.startsWith("sip:")) {
            s = s.substring(4);
        }
        int at = s.indexOf('@');
        return at >= 0 ? s.substring(0, at) : "";
    }

    static Account findRegistered(String user) {
        return registered.get(user);
    }

    static void unregisterAll() {
        for (Account account : registered.values()) {
            account.drop();
        }
    }

    static void reregisterAll() {
        for (Account account : registered.values()) {
            account.setRegistration(true);
        }
    }

    /**
     * Creates the account, or applies a new config to it when it exists. It registers at once when
     * the config names a registrar and registers on add.
     */
    public void create(AccountConfig cfg) {
        create(cfg, false);
    }

    public synchronized void create(AccountConfig cfg, boolean makeDefault) {
        if (cfg.getIdUri() == null || !cfg.getIdUri().startsWith("sip:")) {
            throw new IllegalArgumentException("invalid id URI: " + cfg.getIdUri());
        }
        if (id < 0) {
            synchronized (Account.class) {
                id = nextId++;
            }
        }
        drop();
        config = cfg;
        if (hasRegistrar() && cfg.getRegConfig().getRegisterOnAdd()) {
            setRegistration(true);
        }
    }

    public void modify(AccountConfig cfg) {
        create(cfg);
    }

    private boolean hasRegistrar() {
        return config.getRegConfig().getRegistrarUri() != null && !config.getRegConfig().getRegistrarUri().isEmpty();
    }

    private void drop() {
        if (regActive) {
            regActive = false;
            String user = userOf(config.getIdUri());
            registered.remove(user, this);
            inboxes().remove(user, inbox);
        }
    }

    /**
     * Registers (renew) or unregisters the account; the answer comes at once through onRegState.
     */
    public void setRegistration(boolean renew) {
        pjsip_status_code code = pjsip_status_code.PJSIP_SC_OK;
        int expiration = 0;
        synchronized (this) {
            if (config == null) {
                throw new IllegalStateException("account not created");
            }
            if (!hasRegistrar()) {
                throw new IllegalStateException("account has no registrar");
            }
            String user = userOf(config.getIdUri());
            drop();
            if (renew) {
                if (user.isEmpty()) {
                    code = pjsip_status_code.PJSIP_SC_NOT_FOUND;
                } else {
                    regActive = true;
                    registered.put(user, this);
                    inboxes().put(user, inbox);
                    expiration = (int) config.getRegConfig().getTimeoutSec();
                }
            }
        }
        Endpoint.log(3, "registration of " + config.getIdUri() + ": " + code.swigValue() + ", expires " + expiration);
        onRegState(new OnRegStateParam(code, code == pjsip_status_code.PJSIP_SC_OK ? "OK" : "Not Found", expiration));
    }

    public AccountInfo getInfo() {
        if (config == null) {
            throw new IllegalStateException("account not created");
        }
        return new AccountInfo(id, config.getIdUri(), regActive, regActive ? (int) config.getRegConfig().getTimeoutSec() : 0);
    }

    AccountConfig getConfig() {
        return config;
    }

    public int getId() {
        return id;
    }

    public boolean isValid() {
        return config != null;
    }

    public synchronized void shutdown() {
        if (config != null) {
            drop();
        }
    }

    public void delete() {
        shutdown();
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    public void onInstantMessage(OnInstantMessageParam prm) {
    }
}
