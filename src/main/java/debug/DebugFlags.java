package debug;

/**
 * Debug switches. enabled turns on the network request and header logging of OkCoreNetClient.
 */
public class DebugFlags {
    /**
     * volatile, so a switch flipped on one thread is seen by the network client on another.
     */
    public static volatile boolean enabled = false;
}
