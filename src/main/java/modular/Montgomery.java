/*
 * The static initializer builds q^-1 mod 2^32 and the twiddle table. reduce then serves Montgomery
 * multiplication: reducing the product of two values in Montgomery form gives a result that stays
 * in that form.
 */
package modular;

/**
 * Arithmetic modulo q = 8380417 in Montgomery form with R = 2^32.
 */
public final class Montgomery {
    public static final int Q = 8380417;
    // q^-1 modulo 2^32.
    private static final int QINV;
    /**
     * Powers of a primitive 512th root of unity in Montgomery form, in bit-reversed order of the
     * exponent, centered around 0: the twiddle factors of the 256-point transform.
     */
    public static final int[] ZETAS = new int[256];

    static {
        var inv = Q;
        // Newton's iteration, with int overflow giving arithmetic mod 2^32. An odd q is its own
        // inverse mod 8, and each step doubles the number of correct low bits from those 3, so
        // five steps go past the 32 needed.
        for (var i = 0; i < 5; i++) {
            inv *= 2 - Q * inv;
        }
        QINV = inv;
        // The first x whose ((q - 1) / 512)th power has order exactly 512, that is whose 256th power is -1.
        long root = 0;
        for (var x = 2L; root == 0; x++) {
            // r^512 = x^(q-1) = 1, so finding r^256 = -1 shows that the order of r is exactly 512.
            var r = pow(x, (Q - 1) / 512);
            if (pow(r, 256) == Q - 1) {
                root = r;
            }
        }
        for (var k = 0; k < 256; k++) {
            // Integer.reverse(k) >>> 24 reverses the low 8 bits of k, so k = 1 uses exponent 128.
            // Shifting by 32 and reducing mod q converts the power to Montgomery form, and a power
            // below q shifted by 32 still fits in a long.
            var z = (int) ((pow(root, Integer.reverse(k) >>> 24) << 32) % Q);
            // Centering keeps each entry within about plus or minus q/2.
            ZETAS[k] = z > Q / 2 ? z - Q : z;
        }
    }

    private Montgomery() {
    }

    private static long pow(long base, int exponent) {
        var result = 1L;
        // base is reduced first, and every product is of two values below q, so it stays under
        // 2^46 and nothing overflows.
        for (base %= Q; exponent > 0; exponent >>= 1, base = base * base % Q) {
            if ((exponent & 1) != 0) {
                result = result * base % Q;
            }
        }
        return result;
    }

    // For |a| < 2^31 q, gives a value congruent to a * 2^-32 modulo q, with |result| < q.
    public static int reduce(long a) {
        // The int cast keeps the low 32 bits of a, and t is chosen so that t*q matches a in those
        // bits. The difference then has 32 zero low bits, and the shift divides exactly. For a =
        // 2^32, t = 0 and the result is 1; for a = q, t = 1 and the result is 0.
        var t = (int) a * QINV;
        return (int) ((a - (long) t * Q) >> 32);
    }
}
