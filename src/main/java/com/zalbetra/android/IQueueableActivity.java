package com.zalbetra.android;

/**
 * The main activity's two ways to run work: on the UI thread through a shared queue, or on the GL
 * thread through Queue.
 */
public interface IQueueableActivity {

	void QueueUITask(Runnable r);

	void QueueUITask(Runnable r, long delaymilliseconds);

	void Queue(Runnable r);
}
