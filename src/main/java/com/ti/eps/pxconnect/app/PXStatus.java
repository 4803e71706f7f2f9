/*
 * Thread-safe record of an operation's progress, error and cancellation, written by the code doing
 * the work and polled by others; every method is synchronized on the instance. Recording an error
 * also sets progress to 100, so inProgress turns false and a failed operation looks finished to
 * pollers.
 */
package com.ti.eps.pxconnect.app;

/**
 * Encapsulates status of operations
 */
public class PXStatus implements IPXStatus
{

    private boolean mErrorOccured = false;

    private String mErrorString = "";

    private int mProgressPercentage = 0;

    private boolean mHasBeenCancelled = false;

    public PXStatus()
    {
        // nothing to do
    }

    /**
     * Creates a status that is already finished with this error.
     */
    public PXStatus(String errorString)
    {
        setError(errorString);
    }

    public synchronized void setErrorOccured()
    {
        mErrorOccured = true;
        setProgressPercentage(100);
    }

    public synchronized boolean errorOccured()
    {
        return mErrorOccured;
    }

    public synchronized void setError(String errorString)
    {
        mErrorString = errorString;
        setErrorOccured();
    }

    public synchronized String getError()
    {
        return mErrorString;
    }

    public synchronized boolean inProgress()
    {
        // Any value of 100 or more counts as done.
        return progressPercentage() < 100;
    }

    public synchronized void setProgressPercentage(int percentage)
    {
        mProgressPercentage = percentage;
    }

    public synchronized int progressPercentage()
    {
        return mProgressPercentage;
    }

    /**
     * Only sets the flag; the working code must poll hasBeenCancelled to stop.
     */
    public synchronized void cancel()
    {
        mHasBeenCancelled = true;
    }

    public synchronized boolean hasBeenCancelled()
    {
        return mHasBeenCancelled;
    }
}
