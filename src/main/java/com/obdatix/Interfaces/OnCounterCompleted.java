/*
 * Single no-argument callback that tells an implementer some work has finished.
 */
package com.obdatix.Interfaces;

public interface OnCounterCompleted {
    void onCounterCompleted();
}
