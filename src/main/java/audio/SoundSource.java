/*
 * A class with no fields or methods of its own.
 */
package audio;

public class SoundSource {
}
