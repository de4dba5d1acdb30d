/*
 * Stores count as given; the size of 256 per polynomial is not part of it.
 */
package params;

/**
 * The sizes of a polynomial vector or matrix: count polynomials of 256 coefficients.
 */
public class ParameterSet {
    public final int count;

    public ParameterSet(int count) {
        this.count = count;
    }
}
