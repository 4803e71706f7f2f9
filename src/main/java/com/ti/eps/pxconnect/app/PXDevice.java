/*
 * Represents one device reached through the shared connectivity API, identified by a numeric
 * address taken from a hex string, an IP or a host name. The serial number is read from the device
 * on first use and cached, and its first two characters select a handheld type name. Paths use '/'
 * and are joined by makeFullPath. The root comes from the API's user data path, or is an empty
 * path once the device is non-responsive.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.connectivity.IConnectivityAPI;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

public class PXDevice implements IPXDevice
{
	private static final String	separator	= "/";
	private static final String PHOENIX1_NAME = "TI-Nspire CAS+";
	private static final String PHOENIX2_NAME = "TI-Nspire";
	private static final String PHOENIX3_NAME = "TI-Nspire+";
	private static final String [] PHOENIX_NAMES = { PHOENIX1_NAME, PHOENIX2_NAME, PHOENIX3_NAME };
	private static final String [] TYPE_SUBSTRING_FROM_DEV_ID = { "0C", "0D", "0E" };
	/**
	 * Filled by the static block by pairing the two arrays index by index, so they must stay the
	 * same length.
	 */
	private static HashMap<String, String> sTypeSubstringTOPhoenixName = new HashMap<String, String>();
	private IPXFile mRoot = null;
	/**
	 * Only setNonResponsive changes this, and only from true to false.
	 */
	private boolean	mResponsive	= true;
	private long	mDeviceAddress = 0;
	private String	mIPAddress = "";
	private String	mDeviceID = "";

	public PXDevice(String ipAddress)
	{
		mIPAddress = ipAddress;
		long deviceAddress = 0;
		try
		{
			// A string without a dot is first tried as hex, e.g. "1A2B" gives 6699; a failed parse
			// or zero falls through to name resolution, which is how "localhost" is handled.
			if ( ipAddress.indexOf(".") == -1 ) {
				try {
					deviceAddress = Long.parseLong(ipAddress, 16);
				}
				catch (NumberFormatException nfe) {
					System.out.println("NFE exception:" + nfe.getMessage());
				}
			}
			if ( deviceAddress == 0 ) {
				InetAddress inetAddr = InetAddress.getByName(ipAddress);
				byte[] bytes = inetAddr.getAddress();
				deviceAddress = ( (bytes[0] & 0xFFL) << 24 );
				deviceAddress |= ( (bytes[1] & 0xFFL) << 16 );
				deviceAddress |= ( (bytes[2] & 0xFFL) << 8 );
				deviceAddress |= ( bytes[3] & 0xFFL );
				System.out.println("deviceAddress = "+bytes[0]+"."+bytes[1]+"."+bytes[2]+"."+bytes[3]);
			}
			System.out.println("deviceAddress as int: "+deviceAddress);
		}
		catch (UnknownHostException uhe)
		{
			System.out.println("Exception occured: "+uhe.getMessage());
		}
		mDeviceAddress = deviceAddress;	
	}
	public PXDevice(long address)
	{
		mDeviceAddress = address;
		mIPAddress = Long.toString(address);
	}

	public PXDevice()
	{
		this("localhost");
	}
	
	public String getDeviceID()
	{
		// A non-empty serial is cached; a null result is not, so a later call retries.
		if ( mDeviceID.length() > 0 )
			return mDeviceID;

		DeviceInfo devInfo = new DeviceInfo();
		IConnectivityAPI api = PXConnectApp.getInstance().getConnectAPI();
		// Repoints the shared API at this device as a side effect.
		api.setDeviceAddress( getDeviceAddress() );
		if ( ! api.isDeviceStillResponsive() )
			return null;
		
		try {
			api.getDeviceInfo( devInfo );
		}
		catch (DeviceException e) {
			return null;
		}

		mDeviceID = devInfo.getSerialNumber();
		return mDeviceID;
	}
	
	static {
		for ( int i = 0; i < PHOENIX_NAMES.length; i++ ) {
			sTypeSubstringTOPhoenixName.put( TYPE_SUBSTRING_FROM_DEV_ID[i], PHOENIX_NAMES[i] );
		}
	}
	
	public String getHandheldType()
	{
		String devID = getDeviceID();
		if ( devID != null ) {
			// Unknown two-character prefixes give an empty string, as does a null ID.
			String handheldTypeSubstring = devID.substring(0, 2).toUpperCase();
	
			String handheldTypeString = sTypeSubstringTOPhoenixName.get( handheldTypeSubstring );
			if ( null == handheldTypeString )
				return "";
			else
				return handheldTypeString;
		}
		else
			return "";
	}

	public long getDeviceAddress()
	{
		return mDeviceAddress;
	}

	public String getIPAddress()
	{
		return mIPAddress;
	}

	public String getSeparator()
	{
		return separator;
	}

	/**
	 * concatenates two args to form a full path
	 */
	public String makeFullPath(String parentFullPath, String fileName)
	{
		// Host separators become '/', and one '/' is added only when the parent lacks it: "a/b"
		// with "c" gives "a/b/c", "a/" gives "a/c".
		fileName = fileName.replace(PXHost.getInstance().getSeparator().charAt(0), separator.charAt(0));
		if (parentFullPath.endsWith(separator))
		{
			return parentFullPath + fileName;
		}
		else
		{
			return parentFullPath + separator + fileName;
		}
	}

	/**
	 * Returns the device's user data folder; an empty path is used when the
	 * device is non-responsive.
	 */
	public IPXFile getRoot()
	{
		if ( null == mRoot ) {
			if ( isNonResponsive() ) {
				mRoot = new PXFile(this, "");
			}
			else {
				new CouldTakeAwhile( new Runnable() {
					public void run() {
						try {
							mRoot = new PXFile(PXDevice.this, PXConnectApp.getInstance().getConnectAPI().getUserDataPath() );
						}
						catch (DeviceException e) {
							// A failed path lookup marks the device non-responsive and falls back
							// to an empty path.
							setNonResponsive();
							mRoot = new PXFile(PXDevice.this, "");
						}
					} } ).start();
			}
		}
		return mRoot;
	}

	public String getTypeName()
	{
		return "DEVICE";
	}

	public IPXFile getFile(String fullPath)
	{
		return new PXFile(this, fullPath);
	}

	public IPXFile getFile(String parentFullPath, String fileName)
	{
		return new PXFile(this, makeFullPath(parentFullPath, fileName));
	}

	public synchronized void setNonResponsive()
	{
		if (mResponsive == false)
			return;

		mResponsive = false;
	}

	public boolean isNonResponsive()
	{
		return !mResponsive;
	}
	
	public IPXFile getTempFolder() throws DeviceException
	{
		// The tmp folder sits beside the root, under its parent path, and is created when absent.
		IPXFile tempFolder = getFile( getRoot().getParentPath(), "tmp" );
		if ( ! tempFolder.doesExist() ) {
			tempFolder.mkDir();
		}
		return tempFolder;
	}
}
