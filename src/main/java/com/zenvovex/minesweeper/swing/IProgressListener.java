package com.zenvovex.minesweeper.swing;

/** Observes progress updates from a callable task. */
interface IProgressListener {
    /**
     * Invoked when the task reports a new progress value.
     *
     * @param newProgress the new progress value for the task
     */
    public void onProgressChanged(int newProgress);
}
