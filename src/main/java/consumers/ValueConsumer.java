/*
 * Declares one method that takes a bitmap as a plain Object.
 */
package consumers;

public interface ValueConsumer {
    void recycleBitmap(Object bitmap);
}
