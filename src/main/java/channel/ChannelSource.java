/*
 * Declares an emptiness check and one operation that takes no arguments.
 */
package channel;

public interface ChannelSource {
    boolean isEmptyCheck();

    void unsupportedOpNoArgs();
}
