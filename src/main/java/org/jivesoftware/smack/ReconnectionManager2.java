package org.jivesoftware.smack;

import com.aldaza.utils.Md5Encode2;
import com.aldaza.utils.OkhttpUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.util.Async;

/**
 * Manages the automatic reconnection process.
 * <p>
 * A manager for a connection is obtained by {@link #getInstanceFor(org.jivesoftware.smack.AbstractXMPPConnection)}.
 * Note some restrictions:
 * <ul>
 * <li>The automatic reconnection mechanism is disabled by default.</li>
 * <li>A manual disconnect (disconnect) will never trigger the automatic reconnection mechanism.
 * <li>A failed reconnection may be cancelled with {@link #abortPossiblyRunningReconnection()}.</li>
 * </ul>
 * 
 */
public final class ReconnectionManager2 {

    private static final Logger LOGGER = Logger.getLogger(ReconnectionManager2.class.getName());

    private static final Map<AbstractXMPPConnection, ReconnectionManager2> INSTANCES = new WeakHashMap<AbstractXMPPConnection, ReconnectionManager2>();

    private final Set<ReconnectionListener> reconnectionListeners = new CopyOnWriteArraySet<ReconnectionListener>();

    private final int randomBase = new Random().nextInt(13) + 2;

    // Delay in seconds between reconnection attempts for the FIXED_DELAY policy
    private volatile int fixedDelay = defaultFixedDelay;

    private volatile ReconnectionPolicy reconnectionPolicy = defaultReconnectionPolicy;
    private final WeakReference<AbstractXMPPConnection> weakRefConnection;
    private final Runnable reconnectionRunnable;
    private boolean automaticReconnectEnabled = false;
    private Thread reconnectionThread;
    boolean done = false;

    private String userName;
    private String passWord;
    private String serviceId;
    private String agentId;


    static {
        XMPPConnectionRegistry.addConnectionCreationListener(new ConnectionCreationListener() {
            @Override
            public void connectionCreated(XMPPConnection connection) {
                if (!(connection instanceof AbstractXMPPConnection)) {
                    return;
                }
                ReconnectionManager2.getInstanceFor((AbstractXMPPConnection) connection);
            }
        });
    }

    public enum ReconnectionPolicy {
        RANDOM_INCREASING_DELAY,
        FIXED_DELAY,
    }

    private static boolean enabledPerDefault = false;
    private static int defaultFixedDelay = 15;
    private static ReconnectionPolicy defaultReconnectionPolicy = ReconnectionPolicy.RANDOM_INCREASING_DELAY;

    /**
     * Returns the ReconnectionManager for a connection. It'll either create and register a new one
     * or get the already created manager.
     * 
     * @param connection
     * @return the ReconnectionManager for a connection.
     */
    public static synchronized ReconnectionManager2 getInstanceFor(
                    AbstractXMPPConnection connection) {
        ReconnectionManager2 manager = INSTANCES.get(connection);

        if (manager == null) {
            manager = new ReconnectionManager2(connection);
            INSTANCES.put(connection, manager);
        }

        return manager;
    }

    /**
     * Globally enables automatic reconnection per default. Calling this method will enable
     * automatic reconnection for managers created afterwards.
     */
    public static void setEnabledPerDefault(boolean enabledPerDefault) {
        ReconnectionManager2.enabledPerDefault = enabledPerDefault;
    }


    public void setBangwo8Fields(String userName, String passWord, String serviceId, String agentId){
        this.userName = userName;
        this.passWord = passWord;
        this.serviceId = serviceId;
        this.agentId = agentId;
    }
    /**
     * Returns <code>true</code> if automatic reconnection will be performed as a default setting.
     * 
     * @return <code>true</code> if automatic reconnection will be performed as a default setting.
     */
    public static boolean getEnabledPerDefault() {
        return enabledPerDefault;
    }

    /**
     * Sets the amount of time (in seconds) to delay between reconnection attempts.
     * This will also cause the reconnectionPolicy to be set to FIXED_DELAY
     * If you're interested in changing the delay for an individual manager instance
     * @see #setFixedDelay(int)
     * @see #setReconnectionPolicy(ReconnectionPolicy)
     * 
     * @param seconds the amount of time in seconds to delay between reconnection attempts.
     */
    public static void setDefaultFixedDelay(int seconds) {
        defaultFixedDelay = seconds;
        setDefaultReconnectionPolicy(ReconnectionPolicy.FIXED_DELAY);
    }

    /**
     * Sets the default policy for how reconnection attempts are spaced out across time.
     * If you're interested in changing the delay for an individual manager instance
     * @see #setReconnectionPolicy(ReconnectionPolicy)
     * @param reconnectionPolicy the reconnection policy to use by default
     */
    public static void setDefaultReconnectionPolicy(ReconnectionPolicy reconnectionPolicy) {
        defaultReconnectionPolicy = reconnectionPolicy;
    }

    /**
     * Creates a new ReconnectionManager for an XMPPConnection.
     * 只能自动重连适用
     * @param connection the current connection.
     */
    private ReconnectionManager2(final AbstractXMPPConnection connection) {
        weakRefConnection = new WeakReference<AbstractXMPPConnection>(connection);

        reconnectionRunnable = new Runnable() {

            /**
             * Holds the current number of reconnection attempts
             */
            private int attempts = 0;

            /**
             * Returns the time delay until the next reconnection attempt.
             * 
             * @return the time delay in seconds
             */
            private int timeDelay() {
                attempts++;
                switch (reconnectionPolicy) {
                case FIXED_DELAY:
                    return fixedDelay;
                case RANDOM_INCREASING_DELAY:
                    break;
                default:
                    throw new AssertionError("Unknown reconnection policy " + reconnectionPolicy);
                }
                int remainingSeconds;
                if (attempts > 13) {
                    remainingSeconds = randomBase * 6 * 5; // between 1 and 7 minutes
                } else if (attempts > 7) {
                    remainingSeconds = randomBase * 6; // between 12 and 84 seconds
                } else {
                    remainingSeconds = randomBase; // between 2 and 14 seconds
                }

                return remainingSeconds;
            }

            public void run() {
                AbstractXMPPConnection connection = weakRefConnection.get();
                if (connection == null) {
                    return;
                }

                attempts = 0;
                // The process will try to reconnect until the connection is established or
                // the user cancel the reconnection process {@link
                // XMPPConnection#disconnect()}
                while (isReconnectionPossible(connection)) {
                    // Find how much time we should wait until the next reconnection
                    int remainingSeconds = timeDelay();
                    // Sleep until we're ready for the next reconnection attempt. Notify
                    // listeners once a second
                    while (remainingSeconds > 0) {
                        if (!isReconnectionPossible(connection)) {
                            // Connection was closed, reconnected or reconnection was disabled
                            return;
                        }
                        try {
                            Thread.sleep(1000);
                            remainingSeconds--;
                            for (ReconnectionListener listener : reconnectionListeners) {
                                listener.reconnectingIn(remainingSeconds);
                            }
                        } catch (InterruptedException e) {
                            LOGGER.log(Level.FINE,
                                            "Reconnection Thread was interrupted, aborting reconnection mechanism",
                                            e);
                            return;
                        }
                    }
                    // Notify listeners that a reconnection attempt is about to happen
                    for (ReconnectionListener listener : reconnectionListeners) {
                        listener.reconnectingIn(0);
                    }

                    if (!isReconnectionPossible(connection)) {
                        return;
                    }

                    try {
                        connection.connect();
                    } catch (SmackException.AlreadyConnectedException e) {
                        LOGGER.log(Level.FINER,
                                        "Connection was already connected on reconnection attempt",
                                        e);
                    } catch (SmackException | IOException | XMPPException e) {
                        for (ReconnectionListener listener : reconnectionListeners) {
                            listener.reconnectionFailed(e);
                        }
                        continue;
                    } catch (InterruptedException e) {
                        LOGGER.log(Level.FINE,
                                        "Reconnection Thread was interrupted, aborting reconnection mechanism",
                                        e);
                        return;
                    }
                    try {
                        String randomNumber = OkhttpUtil.getInstance().getRandomNumberFromPhpServer();
                        String md5String = null;
                        try {
                            md5String = Md5Encode2.encode(Md5Encode2.encode(passWord) + randomNumber);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String randomPassWord = OkhttpUtil.getInstance().getRandomPassWordFromPhPServer(userName, agentId, serviceId, md5String);
                        connection.login(userName, randomPassWord);
                    } catch (SmackException.AlreadyLoggedInException e) {
                        LOGGER.log(Level.FINER,
                                        "Reconnection not required, was already logged in",
                                        e);
                    } catch (SmackException | IOException | XMPPException e) {
                        for (ReconnectionListener listener : reconnectionListeners) {
                            listener.reconnectionFailed(e);
                        }
                        connection.instantShutdown();
                        continue;
                    } catch (InterruptedException e) {
                        LOGGER.log(Level.FINE,
                                        "Reconnection Thread was interrupted, aborting reconnection mechanism",
                                        e);
                        return;
                    }
                    // Stop reconnect attempts
                    return;
                }
            }

        };

        if (getEnabledPerDefault()) {
            enableAutomaticReconnection();
        }
    }

    /**
     * Adds a new reconnection listener to listen for reconnections.
     * 
     * @param listener  A reconnection listener.
     * @return true if the listener was not already added.
     */
    public boolean addReconnectionListener(ReconnectionListener listener) {
        return reconnectionListeners.add(listener);
    }

    /**
     * Removed an already registered reconnection listener.
     * 
     * @param listener  A reconnection listener.
     * @return true if the listener was found.
     */
    public boolean removeReconnectionListener(ReconnectionListener listener) {
        return reconnectionListeners.remove(listener);
    }

    /**
     * Sets the amount of time (in seconds) to delay between reconnection attempts.
     * This will also cause the reconnectionPolicy to be set to FIXED_DELAY
     * @see #setReconnectionPolicy(ReconnectionPolicy)
     * @param seconds the amount of time in seconds to delay between reconnection attempts.
     */
    public void setFixedDelay(int seconds) {
        this.fixedDelay = seconds;
        setReconnectionPolicy(ReconnectionPolicy.FIXED_DELAY);
    }

    /**
     * Sets the policy for how reconnection attempts are spaced out across time.
     * @param reconnectionPolicy the reconnection policy to use
     */
    public void setReconnectionPolicy(ReconnectionPolicy reconnectionPolicy) {
        this.reconnectionPolicy = reconnectionPolicy;
    }

    /**
     * Enables the reconnection mechanism and starts listening for disconnections.
     * 
     */
    public synchronized void enableAutomaticReconnection()  {
        if (automaticReconnectEnabled) {
            return;
        }

        XMPPConnection connection = weakRefConnection.get();
        if (connection == null) {
            throw new IllegalStateException("Connection instance no longer available");
        }
        connection.addConnectionListener(connectionListener);
        automaticReconnectEnabled = true;
    }

    /**
     * Disables the reconnection mechanism and stops listening for disconnections.
     * 
     */
    public synchronized void disableAutomaticReconnection()  {
        if (!automaticReconnectEnabled) {
            return;
        }
        XMPPConnection connection = weakRefConnection.get();
        if (connection == null) {
            throw new IllegalStateException("Connection instance no longer available");
        }
        connection.removeConnectionListener(connectionListener);
        automaticReconnectEnabled = false;
    }

    /**
     * Returns true if the reconnection mechanism is enabled.
     * 
     * @return true if automatic reconnections are allowed.
     */
    public synchronized boolean isAutomaticReconnectEnabled() {
        return automaticReconnectEnabled;
    }

    /**
     * Returns true if the connection was not closed manually, is disconnected and reconnection is enabled.
     * 
     * @param connection  the connection you want to check.
     * @return true if a reconnection attempt may be made.
     */
    private boolean isReconnectionPossible(XMPPConnection connection) {
        return !done && !connection.isConnected() && isAutomaticReconnectEnabled();
    }

    /**
     * The ConnectionListener to listen for connection events.
     */
    private final ConnectionListener connectionListener = new AbstractConnectionListener() {

        @Override
        public void connectionClosed() {
            done = true;
        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            done = false;
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            done = false;
            if (!isAutomaticReconnectEnabled()) {
                return;
            }
            // A conflict stream error is not followed by a reconnection
            if (e instanceof XMPPException.StreamErrorException) {
                StreamError streamError = ((XMPPException.StreamErrorException) e).getStreamError();
                if (StreamError.Condition.conflict.equals(streamError.getCondition())) {
                    return;
                }
            }
            reconnect();
        }
    };

    /**
     * Starts a reconnection mechanism if it was configured that way.
     */
    private synchronized void reconnect() {
        final AbstractXMPPConnection connection = weakRefConnection.get();

        if (connection == null) {
            LOGGER.fine("Connection is null, will not reconnect");
            return;
        }

        if (reconnectionThread != null && reconnectionThread.isAlive()) {
            return;
        }

        reconnectionThread = Async.go(reconnectionRunnable, "Smack Reconnection Manager (" + connection.getConnectionCounter() + ")");
    }


    public synchronized void abortPossiblyRunningReconnection() {
        if (reconnectionThread == null) {
            return;
        }

        reconnectionThread.interrupt();

        reconnectionThread = null;
    }

    public boolean isReconnectionThreadAlive() {
        Thread thread = reconnectionThread;
        return thread != null && thread.isAlive();
    }

}
