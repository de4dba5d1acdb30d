/*
 * Starts as the zero polynomial, 256 zero coefficients whatever the parameter set, and toString
 * prints the coefficient array.
 */
package base;

import params.ParameterSet;

import java.util.Arrays;

/**
 * A polynomial of 256 coefficients modulo q = 8380417; value holds the coefficient array.
 */
public class Polynomial {
    public Object value;

    public Polynomial(ParameterSet params) {
        value = new int[256];
    }

    @Override
    public String toString() {
        return Arrays.toString((int[]) value);
    }
}
