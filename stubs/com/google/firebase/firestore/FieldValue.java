// Stand-in for Firebase Firestore's FieldValue: the increment sentinel, applied by the in-memory
// database when the write is stored.
package com.google.firebase.firestore;

/**
 * Only increment exists here; Firestore's FieldValue also has delete, serverTimestamp, arrayUnion
 * and arrayRemove.
 */
public abstract class FieldValue {

    FieldValue() {
    }

    /** Adds to the stored number; a missing or non-number field becomes the operand. */
    public static FieldValue increment(long delta) {
        return new Increment(delta);
    }

    /** Adds to the stored number; a missing or non-number field becomes the operand. */
    public static FieldValue increment(double delta) {
        return new Increment(delta);
    }

    /** The value to store in place of this sentinel, given the value stored before (or null). */
    abstract Object applyTo(Object previous);

    private static final class Increment extends FieldValue {
        private final Number delta;

        Increment(Number delta) {
            this.delta = delta;
        }

        @Override
        Object applyTo(Object previous) {
            if (!(previous instanceof Number)) {
                return delta;
            }
            if (previous instanceof Long && delta instanceof Long) {
                return (Long) previous + (Long) delta;
            }
            return ((Number) previous).doubleValue() + delta.doubleValue();
        }
    }
}
