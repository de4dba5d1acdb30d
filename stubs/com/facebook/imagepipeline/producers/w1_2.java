// Stand-in for Fresco's thread hand-off queue of producer tasks (shrunk name w1_2): only the members this project calls.
package com.facebook.imagepipeline.producers;

public interface w1_2 {
    void j(y0_2 task);

    void k(y0_2 task);
}
