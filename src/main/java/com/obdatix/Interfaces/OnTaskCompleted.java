/*
 * Listener that UploadService implements and passes to UploadSnapshotAPI to move on to the next
 * snapshot.
 */
package com.obdatix.Interfaces;

public interface OnTaskCompleted {
    void onTaskCompleted();
}
