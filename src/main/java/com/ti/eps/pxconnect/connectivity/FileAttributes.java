package com.ti.eps.pxconnect.connectivity;

/**
 * Attributes of one file on the device, filled by the native library or the mock.
 */
public class FileAttributes
{
    private String mName = "";
    private long mSize = 0;
    private boolean mIsFolder = false;
    /** Modification date in seconds since the epoch. */
    private long mDate = 0;

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public long getSize()
    {
        return mSize;
    }

    public void setSize(long size)
    {
        mSize = size;
    }

    public boolean isFolder()
    {
        return mIsFolder;
    }

    public void setIsFolder(boolean isFolder)
    {
        mIsFolder = isFolder;
    }

    public long getDate()
    {
        return mDate;
    }

    public void setDate(long date)
    {
        mDate = date;
    }
}
