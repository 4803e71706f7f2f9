package com.ti.eps.pxconnect.connectivity;

/**
 * One enumerated device, filled by the native library: its numeric address.
 */
public class DeviceAttributes
{
    private long mAddr = 0;

    public long getAddr()
    {
        return mAddr;
    }

    public void setAddr(long addr)
    {
        mAddr = addr;
    }
}
