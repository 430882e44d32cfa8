/*
 * Listener that AddsService implements and hands to AllAddsAPI, so fetched ad pages get stored.
 */
package com.obdatix.Interfaces;

public interface OnADDCompleted {
    void onAddCompleted();
}
