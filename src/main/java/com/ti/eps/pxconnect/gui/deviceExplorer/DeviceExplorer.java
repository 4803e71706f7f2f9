/*
 * Builds the explorer tab from two FileBrowser panels, host computer on the left and connected
 * device on the right, under a toolbar of ACAction buttons. A focus listener on both tables keeps
 * mActiveBrowser at the browser last used; delete, rename, new folder and up act on it, while send
 * and get move one side's selection into the folder the other side shows. The host folder is
 * restored from a user property at construction and saved by persistUserSettings; refresh relists
 * both sides and follows a change of connected device.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.PXHost;
import com.ti.eps.pxconnect.app.PXStatus;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.actionSupport.ACButton;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

/**
 * The device explorer tab: the computer's files beside those of the connected device, with
 * commands to send and get files, delete, rename, make a folder, go up and refresh. Delete,
 * rename, new folder and up act on the browser that last had the focus.
 */
public class DeviceExplorer extends JPanel {

    // User properties
    private static String USER_PROPERTY_HOST_FOLDER = "hostFolder";

    protected MainFrame mMainFrame = null;
    protected FileBrowser mHostBrowser;
    protected FileBrowser mDeviceBrowser;
    /**
     * Target of delete, rename, new folder and up; it starts as the device browser, so those act
     * on the device until a table first gains focus.
     */
    protected FileBrowser mActiveBrowser;

    public DeviceExplorer(MainFrame mainFrame) {
        super(new BorderLayout());
        mMainFrame = mainFrame;

        mHostBrowser = new FileBrowser("DeviceExplorer.HostFolder", PXHost.getInstance().getRoot());
        mDeviceBrowser = new FileBrowser("DeviceExplorer.DeviceFolder",
                PXConnectApp.getInstance().connectedDevice().getRoot());
        mActiveBrowser = mDeviceBrowser;

        FocusAdapter focusTracker = new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                // Only the two tables carry this listener, so anything other than the host table
                // means the device browser.
                mActiveBrowser = (e.getComponent() == mHostBrowser.getTable()) ? mHostBrowser
                        : mDeviceBrowser;
            }
        };
        mHostBrowser.getTable().addFocusListener(focusTracker);
        mDeviceBrowser.getTable().addFocusListener(focusTracker);

        JToolBar toolBar = new JToolBar();
        toolBar.setRollover(true);
        toolBar.add(new ACButton(new ACAction("ExplorerSend", mainFrame) {
            public void action(ActionEvent e) {
                send(mHostBrowser, mDeviceBrowser);
            }
        }));
        toolBar.add(new ACButton(new ACAction("ExplorerGet", mainFrame) {
            public void action(ActionEvent e) {
                send(mDeviceBrowser, mHostBrowser);
            }
        }));
        toolBar.addSeparator();
        toolBar.add(new ACButton(new ACAction("ExplorerDelete", mainFrame) {
            public void action(ActionEvent e) {
                DeleteProcessing.getInstance().doDeleteProcessing(mActiveBrowser.getSelectedFiles(),
                        mActiveBrowser);
            }
        }));
        toolBar.add(new ACButton(new ACAction("ExplorerRename", mainFrame) {
            public void action(ActionEvent e) {
                rename();
            }
        }));
        toolBar.add(new ACButton(new ACAction("ExplorerNewFolder", mainFrame) {
            public void action(ActionEvent e) {
                PXStatus status = new PXStatus();
                // Errors come back through status rather than as exceptions; the list is refreshed
                // either way, so whatever the call did still shows.
                PXConnectApp.getInstance().mkUniqueChildDir(mActiveBrowser.getFolder(),
                        ResourceManagement.getRes().getString("DeviceExplorer.NewFolderPrefix"), status);
                if (status.errorOccured()) {
                    FileBrowser.displayError(status.getError());
                }
                mActiveBrowser.refresh();
            }
        }));
        toolBar.addSeparator();
        toolBar.add(new ACButton(new ACAction("ExplorerUp", mainFrame) {
            public void action(ActionEvent e) {
                mActiveBrowser.up();
            }
        }));
        toolBar.add(new ACButton(new ACAction("ExplorerRefresh", mainFrame) {
            public void action(ActionEvent e) {
                // A device found unplugged lists nothing, and the status update reports it
                PXConnectApp.getInstance().checkDeviceStillResponsive();
                refresh();
                PXConnectApp.getInstance().updateStatus();
            }
        }));

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mHostBrowser, mDeviceBrowser);
        // A weight of 0.5 gives each browser half of any extra width when the window is resized.
        splitPane.setResizeWeight(0.5);
        add(toolBar, BorderLayout.PAGE_START);
        add(splitPane, BorderLayout.CENTER);

        // Load user settings from previous session, which lists the computer's folder
        mHostBrowser.openPath(UserPropertyManagement.getString(USER_PROPERTY_HOST_FOLDER,
                mHostBrowser.getFolder().getFullPath()));
        // FileBrowser starts with an empty list; openPath above fills the host side through
        // setFolder, and this fills the device side.
        mDeviceBrowser.refresh();
    }

    /**
     * Lists both browsers again. The device browser opens the root of a newly connected device.
     */
    public void refresh() {
        PXDevice device = PXConnectApp.getInstance().connectedDevice();
        // Compared by identity: a different PXDevice object means another connection, so the
        // browser jumps to that device's root instead of relisting a folder of the old one.
        if (mDeviceBrowser.getFolder().getDevice() != device) {
            mDeviceBrowser.setFolder(device.getRoot());
        } else {
            mDeviceBrowser.refresh();
        }
        // The host side is relisted whatever happened to the device side.
        mHostBrowser.refresh();
    }

    public void persistUserSettings() {
        // Read back in the constructor, where the host root's path is the default, so a first run
        // opens the root.
        UserPropertyManagement.setUserProperty(USER_PROPERTY_HOST_FOLDER,
                mHostBrowser.getFolder().getFullPath());
    }

    public FileBrowser getDeviceFileBrowser() {
        return mDeviceBrowser;
    }

    /**
     * Sends the selection of one browser into the folder shown by the other.
     */
    protected void send(FileBrowser from, FileBrowser to) {
        IPXFile[] files = from.getSelectedFiles();
        // An empty selection sends nothing; the destination is always the folder shown by the
        // other browser, never a selected row, unlike a drop onto a folder row.
        if (files.length > 0) {
            SendProcessing.getInstance().doSendProcessing(files, to.getFolder(), to);
        }
    }

    /**
     * Asks for a new name for the one selected item, offering the part of its name that may
     * change.
     */
    protected void rename() {
        IPXFile[] files = mActiveBrowser.getSelectedFiles();
        // Zero or several selected items do nothing, since the dialog offers one name.
        if (1 != files.length) {
            return;
        }
        String newName = (String) JOptionPane.showInputDialog(mMainFrame,
                ResourceManagement.getFormattedString("RenameFile.Message",
                        new String[] { files[0].getDisplayName() }),
                ResourceManagement.getRes().getString("RenameFile.Title"), JOptionPane.QUESTION_MESSAGE,
                null, null, files[0].getRenameablePortionOfName());
        // showInputDialog returns null when the user cancels, which leaves the file alone.
        if (null != newName) {
            PXStatus status = new PXStatus();
            PXConnectApp.getInstance().renameFile(files[0], newName, status);
            if (status.errorOccured()) {
                FileBrowser.displayError(status.getError());
            }
            mActiveBrowser.refresh();
        }
    }
}
