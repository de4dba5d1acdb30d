/*
 * Tests MultiTypeHolder and TaggedHolder in two areas. The first is BER-style byte output and its
 * size helpers, captured in a ByteArrayOutputStream through written. The second is
 * polynomial-vector arithmetic modulo Q, built from a ParameterSet. Expected bytes are built with
 * bytes, which takes ints so that values above 127 can be written as hex.
 */
package app;

import app.functions.NullTripleFunction;
import app.multi.MultiTypeHolder;
import base.Polynomial;
import encoding.Encodable;
import encoding.EncodedValue;
import media.cache.TaggedHolder;
import org.junit.Test;
import params.ParameterSet;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.function.Consumer;

import static org.junit.Assert.*;

public class EncodingPolynomialTest {
    /**
     * The modulus used by the floorMod residues that check the transform round trip.
     */
    private static final int Q = 8380417;

    private static byte[] written(Consumer<MultiTypeHolder> write) {
        var out = new ByteArrayOutputStream();
        write.accept(new MultiTypeHolder(0, out));
        return out.toByteArray();
    }

    private static byte[] bytes(int... values) {
        var b = new byte[values.length];
        for (var i = 0; i < b.length; i++) {
            // The cast keeps the low 8 bits, so 0x9F becomes the signed byte -97.
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void writesBer() {
        // A tag number below 31 folds into the first byte: 0xA0 | 5 = 0xA5.
        assertArrayEquals(bytes(0xA5), written(w -> w.writeTag(0xA0, 5)));
        // The number 200 needs the long form: 0x80 | 0x1F = 0x9F, then 200 = 1·128 + 72 gives the
        // base-128 digits 0x81 (continuation bit set) and 0x48.
        assertArrayEquals(bytes(0x9F, 0x81, 0x48), written(w -> w.writeTag(0x80, 200)));
        // The length 5 fits the short form; 300 = 0x012C takes 0x82, meaning two length bytes
        // follow, then 0x01 and 0x2C.
        assertArrayEquals(bytes(0x05, 0x82, 0x01, 0x2C), written(w -> { w.writeLength(5); w.writeLength(300); }));
        // The flag decides whether tag 4 is written: true gives 4,2,1,2 and false gives only
        // 2,1,2.
        assertArrayEquals(bytes(4, 2, 1, 2, 2, 1, 2), written(w -> {
            w.writeBytesField(4, true, bytes(1, 2));
            w.writeBytesField(4, false, bytes(1, 2));
        }));
        var value = new EncodedValue(4, bytes(7));
        Encodable encodable = () -> value;
        assertArrayEquals(bytes(4, 1, 7, 4, 1, 7, 4, 1, 7), written(w -> {
            w.writeMessage(value);
            w.writeMessageList(new EncodedValue[]{value});
            w.writeMessageArray(new Encodable[]{encodable});
        }));
        // The set is written with indefinite length 0x80 and closed by two zero bytes.
        assertArrayEquals(bytes(0x31, 0x80, 4, 1, 7, 4, 1, 7, 0, 0),
                written(w -> w.writeMessageSet(true, 0x31, new Encodable[]{encodable, encodable})));
        // All three writers append to the same stream, in call order.
        assertArrayEquals(bytes(1, 2, 3), written(w -> {
            w.writeByte(1);
            w.outputWriter().writeByte(2);
            w.messageWriter().writeByte(3);
        }));
    }

    @Test
    public void sizesMatchWhatIsWritten() {
        assertEquals(1, MultiTypeHolder.lengthHeaderSize(127));
        assertEquals(2, MultiTypeHolder.lengthHeaderSize(200));
        assertEquals(3, MultiTypeHolder.lengthHeaderSize(300));
        // One tag byte, three length bytes and 300 content bytes make 304.
        assertEquals(304, MultiTypeHolder.encodedSize(300, true));
        assertEquals(written(w -> w.writeLength(300)).length, MultiTypeHolder.lengthHeaderSize(300));
        // Tag numbers up to 30 fit in the first byte; 31 needs one extra byte and 200 needs two.
        assertEquals(1, MultiTypeHolder.varint7Length(30));
        assertEquals(2, MultiTypeHolder.varint7Length(31));
        assertEquals(3, MultiTypeHolder.varint7Length(200));
        assertEquals(written(w -> w.writeTag(0x80, 200)).length, MultiTypeHolder.varint7Length(200));
    }

    private static int[] coefficients(Object polynomials, int index) {
        return (int[]) ((Polynomial[]) polynomials)[index].value;
    }

    @Test
    public void polynomialVectorArithmetic() {
        var vector = new MultiTypeHolder(new ParameterSet(2));
        var low = new MultiTypeHolder(new ParameterSet(2));
        // c aliases the stored coefficient array, so writes through it change vector before reduce
        // runs.
        var c = coefficients(vector.value, 1);
        c[0] = 10000000;
        c[1] = -5;
        vector.reduce();
        // 10000000 - 8380417 = 1619583.
        assertEquals(1619583, coefficients(vector.value, 1)[0]);
        vector.normalizeSigned();
        // -5 is moved to Q - 5 = 8380412.
        assertEquals(8380412, coefficients(vector.value, 1)[1]);
        c = coefficients(vector.value, 0);
        c[0] = 10000;
        c[1] = 4097;
        // The asserts show a split by 8192: 10000 = 1·8192 + 1808 and 4097 = 1·8192 - 4095, with
        // the high parts staying in vector and the low parts going to low.
        vector.roundCopy(low);
        assertArrayEquals(new int[]{1, 1}, java.util.Arrays.copyOf(coefficients(vector.value, 0), 2));
        assertArrayEquals(new int[]{1808, -4095}, java.util.Arrays.copyOf(coefficients(low.value, 0), 2));
        assertTrue(vector.toString().startsWith("[0 [1, 1, 0"));
        assertTrue(vector.toString().contains(",\n1 ["));
    }

    @Test
    public void inverseTransformUndoesForwardTransform() {
        var matrix = new TaggedHolder(new ParameterSet(2));
        var random = new Random(1);
        var input = new int[2][];
        for (var i = 0; i < 2; i++) {
            var c = coefficients(matrix.value, i);
            for (var j = 0; j < 256; j++) {
                // nextInt(2Q - 1) gives 0 to 2Q - 2, so the coefficients span -(Q - 1) to Q - 1.
                c[j] = random.nextInt(2 * Q - 1) - (Q - 1);
            }
            // Copied before the in-place forward transform overwrites them.
            input[i] = c.clone();
        }
        matrix.forwardTransform();
        var vector = new MultiTypeHolder(14, matrix.value);
        vector.reduce();
        vector.inverseTransform();
        for (var i = 0; i < 2; i++) {
            for (var j = 0; j < 256; j++) {
                // The round trip is checked up to a factor of 2^32 mod Q. Both sides are compared
                // as residues, so signs don't matter.
                var expected = Math.floorMod((long) input[i][j] << 32, Q);
                assertEquals(expected, Math.floorMod(coefficients(vector.value, i)[j], Q));
            }
        }
        assertTrue(matrix.toString().startsWith("\n[Inner Matrix 0 ["));
        assertTrue(matrix.toString().contains(",\nInner Matrix 1 ["));
    }

    @Test
    public void nullFunctionIgnoresItsArguments() {
        assertNull(NullTripleFunction.INSTANCE.apply("a", 1, new Object()));
    }
}
