package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.PXStatus;
import com.ti.eps.pxconnect.app.UpdateStatusListener;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.actionSupport.ACButton;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.util.ResourceManagement;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A class which encompass's all of the various indicators for connectivity
 * status: memory in use, the connected device and a button to launch the
 * device picker.
 */
public class ConnectionStatusPane extends JPanel implements UpdateStatusListener {
    //*************************************************************************
    //********************** Member Data **************************************
    //*************************************************************************

    /** The battery level indicator */
    private BatteryIndicator mBatteryIndicator          = null; 

    /** The memory in use indicator */
    private MemoryIndicator mMemoryIndicator            = null;

    /** The button to launch the device picker */
    private ACButton mLaunchDevicePicker                = null;

    /** A pointer to the main frame */
    private MainFrame mMainFrame                        = null;

    private ConnectedDeviceIndicator mConnectedDevice = null;

	//*************************************************************************
    //**************************** Constructor ********************************
    //*************************************************************************

    /**
     * Creates a new instance of ConnectionStatusPane
     */
    public ConnectionStatusPane(MainFrame mainFrame) {

        // Set the pointer to the main frame
        mMainFrame              = mainFrame;

        // Set the layout for the panel
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));


        this.add(Box.createHorizontalStrut(10));

        // Battery indicator (created but not added to the panel)
        mBatteryIndicator = new BatteryIndicator();
        // Each glue takes an equal share of spare width, spreading the groups across the bar.
        this.add(Box.createHorizontalGlue());


        this.add(Box.createHorizontalStrut(5));
        // Memory indicator
        this.add(new JLabel(ResourceManagement.getRes().getString("ConnectionStatus.Memory")));
        this.add(Box.createHorizontalStrut(5));
        mMemoryIndicator = new MemoryIndicator();
        this.add(mMemoryIndicator);

        this.add(Box.createHorizontalGlue());
        this.add(Box.createHorizontalStrut(5));
        this.add(new JLabel(ResourceManagement.getRes().getString("ConnectionStatus.ConnectedDeviceLabel")));
        this.add(Box.createHorizontalStrut(5));
        mConnectedDevice = new ConnectedDeviceIndicator();

        this.add(mConnectedDevice);

        // Put of the part that lets you launch the device picker
        // A horizontal glue so the picker gets right justified
        this.add(Box.createHorizontalGlue());
        this.add(Box.createHorizontalStrut(5));
        // The main frame must already hold the select-device action when this pane is built.
        ACAction selectDeviceAction = mMainFrame.getSelectDeviceAction();

		
        // Create the launch button from the action container
        // so that it has an icon and some lovely text.
        mLaunchDevicePicker = new ACButton(selectDeviceAction);
        this.add(mLaunchDevicePicker);

        this.add(Box.createHorizontalStrut(10));
        
        // Registered first and then refreshed once, so the panel shows the current state before
        // the first update notification.
        PXConnectApp.getInstance().addUpdateStatusListener(this);
        updateStatus();
    }

	public void updateStatus() {
		// Final so the Runnable can fill it; both branches below read from this same object.
		final DeviceInfo devInfo = new DeviceInfo();
		CouldTakeAwhile takeAwhile = new CouldTakeAwhile(new Runnable() {

			public void run() {
				PXConnectApp.getInstance().getDeviceInfo(devInfo, new PXStatus());
			}

		});
		takeAwhile.start();
		PXDevice connectedDevice = PXConnectApp.getInstance().connectedDevice();
		// For a non-responsive device, memory in use drops to 0 and the battery to unknown; the
		// last total memory is left as it was.
		if (connectedDevice.isNonResponsive()) {
			setMemInUse(0);
			setBatteryLevel(BatteryIndicator.BATTERY_UNKNOWN);
			mConnectedDevice.setText(ResourceManagement.getRes().getString("ConnectionStatus.NothingConnected"));
		}
		else {
			// The long KB values are cast to int, which truncates them above Integer.MAX_VALUE KB.
			setTotalMem((int)devInfo.getTotalMemoryKB());
			// In use is total minus available, e.g. 2048 KB total and 512 KB available shows 1536
			// KB.
			setMemInUse((int)(devInfo.getTotalMemoryKB()-devInfo.getAvailableMemoryKB()));
			setBatteryLevel(devInfo.getBatteryLevel());
			mConnectedDevice.setText(connectedDevice.getDeviceID());
		}
	}

    //*************************************************************************
    //********************** Other Operations *********************************
    //*************************************************************************

    /**
     * Sets the amount of memory on the connected device
     * @param memInKByte The total memory in KBytes
     */
    public void setTotalMem(int memInKByte) {
        mMemoryIndicator.setTotalMem(memInKByte);
    }

    /**
     * Sets the amount of memory in use on the connected device in KB
     * @param memInKByte The memory in kilobytes
     */
    public void setMemInUse(int memInKByte) {
        mMemoryIndicator.setMemInUse(memInKByte);
    }

    /**
     * Sets the battery level on the Battery Indicator
     * @param batteryLevel The new battery level to display
     */
    public void setBatteryLevel(int batteryLevel) {
        mBatteryIndicator.setLevel(batteryLevel);
    }

    public void setConnectedDevice(String device) {
    	mConnectedDevice.setText(device);
    }


}
