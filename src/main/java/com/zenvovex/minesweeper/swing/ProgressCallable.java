package com.zenvovex.minesweeper.swing;

/** A callable task that reports progress that it makes. */
interface ProgressCallable<T> {
    /**
     * The task reports progress to the listener while running. Any exception reaches the caller.
     */
    public T call(IProgressListener progressListener) throws Exception;
}
