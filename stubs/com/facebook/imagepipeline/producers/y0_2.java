// Stand-in for Fresco's producer task (shrunk name y0_2): a Runnable.
package com.facebook.imagepipeline.producers;

public interface y0_2 extends Runnable {
}
