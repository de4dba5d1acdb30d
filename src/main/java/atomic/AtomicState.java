/*
 * Holds one volatile CreationState that UPDATER can compare-and-set without locks; Utils.atomicOf
 * creates instances.
 */
package atomic;

import lifecycle.CreationState;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A creation state that is read and replaced atomically through UPDATER.
 */
public class AtomicState {
    /**
     * newUpdater looks up the field by the name "state" and needs it to be volatile, so renaming
     * the field or dropping volatile fails when this class initializes.
     */
    public static final AtomicReferenceFieldUpdater<AtomicState, CreationState> UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(AtomicState.class, CreationState.class, "state");

    public volatile CreationState state;

    public AtomicState(CreationState state) {
        this.state = state;
    }
}
