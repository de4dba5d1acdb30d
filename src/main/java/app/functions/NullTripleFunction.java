/*
 * A three-argument function that ignores all its arguments and always returns null.
 */
package app.functions;

import core.TripleFunction;

public final class NullTripleFunction implements TripleFunction {
    /**
     * The class holds no state, so this one shared instance can serve every caller.
     */
    public static final NullTripleFunction INSTANCE = new NullTripleFunction();

    @Override
    public Object apply(Object first, Object second, Object third) {
        return null;
    }
}
