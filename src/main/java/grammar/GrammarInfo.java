/*
 * Holds one flag, complete, which starts out false.
 */
package grammar;

public class GrammarInfo {
    public boolean complete;
}
