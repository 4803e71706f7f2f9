/*
 * Holds the single application-wide state: the connectivity API, the user prompt helper, the
 * connected device and the listeners told about status changes. Device operations follow one
 * pattern. They stop early with an error key when the connected device is already marked
 * non-responsive. Otherwise they call the API or file object and turn any DeviceException into an
 * error on the caller's PXStatus, marking the device non-responsive when the cause is a lost
 * connection. updateStatus then reports that loss to listeners once per connection. setConnectAPI
 * and connect must run before any device operation.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.connectivity.DeviceAttributes;
import com.ti.eps.pxconnect.connectivity.IConnectivityAPI;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.util.ArrayList;

import javax.swing.event.EventListenerList;

/**
 * Implementation of IPXConnectApp. It is used by all other parts of the
 * application. State data is maintained here in a way that gives full knowledge
 * to all other parts of the application...often by means of a broadcast
 * listening paradigm.
 */
public class PXConnectApp implements IPXConnectApp
{
	/**
	 * Set by connect; the device operations below dereference it, so connect has to run first.
	 */
	private PXDevice					mConnectedDevice			= null;
	static private IPXConnectApp		sApp						= null;
	private IConnectivityAPI			mConnectAPI					= null;
	private IUserInfoAndPrompt			mUserInfoAndPrompt			= null;
	private EventListenerList			listenerList				= new EventListenerList();
	/**
	 * Whether fireDeviceNonResponsive already ran for the current device; connect clears it so
	 * each newly connected device can be reported once.
	 */
	private boolean						mDeviceReportedAsNonResponsive	= false;

	private PXConnectApp()
	{
		// empty
	}

	public static IPXConnectApp getInstance()
	{
		// Created on the first request; later calls return the same instance.
		if (null == sApp)
		{
			sApp = new PXConnectApp();
		}

		return sApp;
	}

	public void setConnectAPI(IConnectivityAPI connectAPI)
	{
		this.mConnectAPI = connectAPI;
	}

	public IConnectivityAPI getConnectAPI()
	{
		return mConnectAPI;
	}

	public void setUserInfoAndPrompt(IUserInfoAndPrompt userInfoAndPrompt)
	{
		this.mUserInfoAndPrompt = userInfoAndPrompt;
	}

	public IUserInfoAndPrompt getUserInfoAndPrompt()
	{
		return mUserInfoAndPrompt;
	}

	public synchronized void connect(PXDevice device)
	{
		mConnectedDevice = device;
		// Clearing the flag lets a failure of the new device be announced again, and the next line
		// points the API at this device so later API calls go to it.
		mDeviceReportedAsNonResponsive = false;
		mConnectAPI.setDeviceAddress(mConnectedDevice.getDeviceAddress());
	}

	/**
	 * Returns an object type that behaves as a device, but represents the host
	 */
	public IPXDevice hostAsDevice()
	{
		return PXHost.getInstance();
	}

	public synchronized PXDevice connectedDevice()
	{
		return mConnectedDevice;
	}

	public void copyFile(IPXFile file, IPXFile newParent, PXStatus status)
	{
		try
		{
			newParent.copyFrom(file, status);
		}
		catch (DeviceException e)
		{
			status.setError(e.getMessage());
		}
	}

	public IPXFile[] dirListing(IPXFile folder, PXStatus status)
	{
		// Starts as an empty array so an exception or a null listing still gives an empty array;
		// the result is never null.
		IPXFile[] files = new IPXFile[0];
		try
		{
			files = folder.listFiles();
		}
		catch (DeviceException e)
		{
			status.setError(e.getMessage());
		}

		if (null == files)
		{
			files = new IPXFile[0];
		}
		return files;
	}

	public void renameFile(IPXFile file, String newNameMinusExtension, PXStatus status)
	{
		try
		{
			file.rename(newNameMinusExtension);
		}
		catch (DeviceException e)
		{
			status.setError(e.getMessage());
		}
	}

	public IPXFile mkUniqueChildDir(IPXFile parentFolder, String prefix, PXStatus status)
	{
		// Stays null when the directory could not be made, with the reason set on status.
		IPXFile newDir = null;
		try
		{
			newDir = parentFolder.mkUniqueChildDir(prefix);
		}
		catch (DeviceException e)
		{
			status.setError(e.getMessage());
		}

		return newDir;
	}

	public PXDevice[] enumerateConnectedDevices()
	{
		/** reading saved values for calculator names. If no such entries, or empty value do DHCP
		 * 		for device IDs */
		boolean doDHCP = ( UserPropertyManagement.getString("Device", "").equals("") );
		if ( doDHCP ) {
			IConnectivityAPI api = getConnectAPI();
			DeviceAttributes[] devicesAttrs = api.enumDevices();
			ArrayList<PXDevice> devices = new ArrayList<PXDevice>();
			for ( int i = 0; i < devicesAttrs.length; i++ )
			{
				// getDeviceID contacts each device; one that is unresponsive or whose info read
				// fails returns null and is left out.
				PXDevice pxdev = new PXDevice( devicesAttrs[i].getAddr() );
				if ( pxdev.getDeviceID() != null )
				{
					devices.add( pxdev );
				}
			}
			// getDeviceID() points the API at each device it reads: point it back at the
			// connected one, which stays connected until the user chooses another.
			api.setDeviceAddress( connectedDevice().getDeviceAddress() );
			return devices.toArray( new PXDevice[devices.size()] );
		}
		else
		{
			/** getting values stored through key Device (default values AC10C865;AC10C866) */
			String devicePropertyVal = UserPropertyManagement.getString("Device", "AC10C865;AC10C866");
			// One PXDevice per ';'-separated entry, e.g. "a;b" gives two devices.
			String [] ipNames = devicePropertyVal.split(";");
			PXDevice [] devices = new PXDevice [ ipNames.length ];
			for (int i = 0; i < ipNames.length; i++ )
			{
				try
				{
					// Pauses 500 ms before each entry, so two entries take about a second; an
					// interrupt only ends that pause early.
					Thread.sleep(500);
				}
				catch (InterruptedException ex)
				{
				}
				devices[i] = new PXDevice(ipNames[i]);
			}
			return devices;
		}
	}

	public void installOS(String[] filePathArray, PXStatus status)
	{
		// Stops once the device has been marked non-responsive, with the same error key the other
		// device calls use.
		if (connectedDevice().isNonResponsive())
		{
			status.setError("Error.DeviceNotConnected");
			return;
		}
		try
		{
			getConnectAPI().installOS(filePathArray, status);
		}
		catch (DeviceException e)
		{
			status.setError(e.getMessage());
			// A lost connection marks the device non-responsive, so later calls stop at the check
			// above and updateStatus can announce it.
			if (e instanceof DeviceNotConnectedException)
			{
				connectedDevice().setNonResponsive();
			}
			return;
		}

	}

	public BufferedImage getScreenCaptureImage(PXStatus status)
	{
		if (connectedDevice().isNonResponsive())
		{
			status.setError("Error.DeviceNotConnected");
			return null;
		}

		BufferedImage image = null;
		try
		{
			IConnectivityAPI conAPI = getConnectAPI();

			DeviceInfo devInfo = new DeviceInfo();
			// Uses its own status, so errors from the info read never reach the caller, who sees
			// only the capture failure below when a dimension comes back zero.
			getDeviceInfo(devInfo, new PXStatus());
			if (devInfo.getImageBitsPerPixel() == 0 || devInfo.getImageHeight() == 0 || devInfo.getImageWidth() == 0)
			{
				status.setError("Error.ScreenCaptureFailure");
				return null;
			}

			image = new BufferedImage(devInfo.getImageWidth(), devInfo.getImageHeight(), BufferedImage.TYPE_BYTE_GRAY);
			DataBufferByte databuf = (DataBufferByte) image.getRaster().getDataBuffer();
			// The gray image's backing array, one byte per pixel, so writing it fills the image
			// directly.
			byte[] dataBytes = databuf.getData();

			// each display byte holds two 4-bit pixels; expand them to one gray byte each
			byte[] display_data_array = conAPI.getDeviceDisplayDataArray(dataBytes.length / 2, status);
			try {
				for (int i = 0; i < display_data_array.length; i++)
				{
					// The high nibble stays in place for the first pixel and the low nibble moves
					// up for the second: 0xA5 gives 0xA0 then 0x50.
					dataBytes[i * 2] = (byte) (display_data_array[i] & 0xF0);
					dataBytes[i * 2 + 1] = (byte) ((display_data_array[i] & 0x0F) * 0x10);
				}
			}
			catch (Exception e) {}
			return image;
		}
		catch (DeviceException e)
		{
			status.setError(e.getMessage());
			if (e instanceof DeviceNotConnectedException)
			{
				connectedDevice().setNonResponsive();
			}
			return null;
		}

	}

	/**
	 * Get the device info data structure
	 * 
	 * @param devInfo
	 *            device info data structure
	 * @param status
	 *            receives the error, if any
	 */
	public void getDeviceInfo(DeviceInfo devInfo, PXStatus status)
	{
		if (connectedDevice().isNonResponsive())
		{
			status.setError("Error.DeviceNotConnected");
			return;
		}
		try
		{
			getConnectAPI().getDeviceInfo(devInfo);
		}
		catch (DeviceException e)
		{
			status.setError(e.getMessage());
			if (e instanceof DeviceNotConnectedException)
			{
				connectedDevice().setNonResponsive();
			}
			return;
		}
	}

	public void checkDeviceStillResponsive()
	{
		if (connectedDevice().isNonResponsive())
			return;

		// Polls the API only while the device is still thought responsive; once marked, it stays
		// marked.
		if (!getConnectAPI().isDeviceStillResponsive())
		{
			connectedDevice().setNonResponsive();
		}
	}

	public void updateStatus()
	{
		UpdateStatusListener[] listeners = listenerList.getListeners(UpdateStatusListener.class);
		for (int i = 0; i < listeners.length; i++)
		{
			listeners[i].updateStatus();
		}

		// The non-responsive event fires at most once per connected device, on the first update
		// after the device is marked.
		if (connectedDevice().isNonResponsive() && !mDeviceReportedAsNonResponsive)
		{
			mDeviceReportedAsNonResponsive = true;
			fireDeviceNonResponsive();
		}
	}

	public void addUpdateStatusListener(UpdateStatusListener listener)
	{
		listenerList.add(UpdateStatusListener.class, listener);
	}

	public void removeUpdateStatusListener(UpdateStatusListener listener)
	{
		listenerList.remove(UpdateStatusListener.class, listener);
	}

	public void addDeviceNonResponsiveListener(DeviceNonResponsiveListener listener)
	{
		listenerList.add(DeviceNonResponsiveListener.class, listener);
	}

	public void removeDeviceNonResponsiveListener(DeviceNonResponsiveListener listener)
	{
		listenerList.remove(DeviceNonResponsiveListener.class, listener);
	}

	private void fireDeviceNonResponsive()
	{
		DeviceNonResponsiveListener[] listeners = listenerList.getListeners(DeviceNonResponsiveListener.class);
		for (int i = 0; i < listeners.length; i++)
		{
			listeners[i].deviceNonResponsive();
		}
	}
}
