package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXDevice;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXStatus;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Lists one folder of a device (the handheld or the computer): name with icon, size, type and
 * date, folders first. A double-click opens a folder. Files dragged out of it carry a
 * DeviceFileList; files dropped on it, from the desktop or a browser, are sent into the folder
 * dropped on, else into the folder shown.
 */
public class FileBrowser extends JPanel implements IRefreshable {

    private static final String[] COLUMN_KEYS = { "DeviceExplorer.Column.Name",
            "DeviceExplorer.Column.Size", "DeviceExplorer.Column.Type", "DeviceExplorer.Column.Date" };

    /** Bundle key of the label above the list; {0} is the path of the folder shown. */
    private String mTitleKey;
    private IPXFile mFolder;
    private IPXFile[] mFiles = new IPXFile[0];
    private JLabel mFolderLabel = new JLabel();
    private JTable mTable;
    private DateFormat mDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    private AbstractTableModel mModel = new AbstractTableModel() {
        public int getRowCount() {
            return mFiles.length;
        }

        public int getColumnCount() {
            return COLUMN_KEYS.length;
        }

        public String getColumnName(int column) {
            return ResourceManagement.getRes().getString(COLUMN_KEYS[column]);
        }

        public Class<?> getColumnClass(int column) {
            return (1 == column) ? Long.class : Object.class;
        }

        public Object getValueAt(int row, int column) {
            IPXFile file = mFiles[row];
            try {
                switch (column) {
                case 0:
                    return file;
                case 1:
                    // folders show no size
                    return file.isFolder() ? null : Long.valueOf(file.getSize());
                case 2:
                    return file.getTypeString();
                default:
                    // host drive roots have no date (-1)
                    long date = file.getModifiedDate();
                    return (date <= 0) ? null : mDateFormat.format(new Date(date));
                }
            } catch (DeviceException e) {
                return null;
            }
        }
    };

    /**
     * The list stays empty until the folder is opened or refreshed.
     */
    public FileBrowser(String titleKey, IPXFile folder) {
        super(new BorderLayout());
        mTitleKey = titleKey;
        mFolder = folder;

        mTable = new JTable(mModel);
        mTable.setShowGrid(false);
        mTable.setFillsViewportHeight(true);
        mTable.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
            protected void setValue(Object value) {
                IPXFile file = (IPXFile) value;
                setText(file.getDisplayName());
                try {
                    setIcon(file.getIcon());
                } catch (DeviceException e) {
                    setIcon(null);
                }
            }
        });

        mTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = mTable.rowAtPoint(e.getPoint());
                if (2 == e.getClickCount() && row >= 0) {
                    try {
                        if (mFiles[row].isFolder()) {
                            setFolder(mFiles[row]);
                        }
                    } catch (DeviceException dxe) {
                        displayError(dxe.getMessage());
                    }
                }
            }
        });

        mTable.setDragEnabled(true);
        mTable.setDropMode(DropMode.ON);
        mTable.setTransferHandler(new TransferHandler() {
            public int getSourceActions(JComponent c) {
                return COPY;
            }

            protected Transferable createTransferable(JComponent c) {
                IPXFile[] files = getSelectedFiles();
                return (0 == files.length) ? null : new DeviceFileList(files);
            }

            public boolean canImport(TransferSupport support) {
                // the files are copied, never moved away from where they came from
                if (support.isDrop() && (support.getSourceDropActions() & COPY) != 0) {
                    support.setDropAction(COPY);
                }
                return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
                        || support.isDataFlavorSupported(DeviceFileList.deviceFileListFlavor);
            }

            public boolean importData(TransferSupport support) {
                if (!canImport(support)) {
                    return false;
                }
                IPXFile destFolder = mFolder;
                if (support.isDrop()) {
                    int row = ((JTable.DropLocation) support.getDropLocation()).getRow();
                    try {
                        if (row >= 0 && mFiles[row].isFolder()) {
                            destFolder = mFiles[row];
                        }
                    } catch (DeviceException e) {
                        // the folder shown takes the files
                    }
                }
                SendProcessing.getInstance().doSendProcessing(support.getTransferable(), destFolder,
                        FileBrowser.this);
                return true;
            }
        });

        add(mFolderLabel, BorderLayout.PAGE_START);
        add(new JScrollPane(mTable), BorderLayout.CENTER);
    }

    public IPXFile getFolder() {
        return mFolder;
    }

    public void setFolder(IPXFile folder) {
        mFolder = folder;
        refresh();
    }

    /**
     * Opens the folder at the path on the device shown. The root is opened as the device's own
     * root object, which SendProcessing's folder rules tell apart by identity.
     */
    public void openPath(String path) {
        IPXDevice device = mFolder.getDevice();
        IPXFile root = device.getRoot();
        setFolder(path.equals(root.getFullPath()) ? root : device.getFile(path));
    }

    /**
     * Opens the parent folder; the device's root is as far up as it goes.
     */
    public void up() {
        String parentPath = mFolder.getParentPath();
        if (null != parentPath && !mFolder.equals(mFolder.getDevice().getRoot())) {
            openPath(parentPath);
        }
    }

    /**
     * Lists the folder again, sorted by IPXFile's order. A device that does not respond shows
     * nothing.
     */
    public void refresh() {
        mFolderLabel.setText(MessageFormat.format(ResourceManagement.getRes().getString(mTitleKey),
                mFolder.getFullPath()));
        IPXFile[] files = new IPXFile[0];
        if (!mFolder.getDevice().isNonResponsive()) {
            PXStatus status = new PXStatus();
            files = PXConnectApp.getInstance().dirListing(mFolder, status);
            if (status.errorOccured()) {
                displayError(status.getError());
            }
        }
        Arrays.sort(files);
        mFiles = files;
        mModel.fireTableDataChanged();
    }

    public IPXFile[] getSelectedFiles() {
        int[] rows = mTable.getSelectedRows();
        IPXFile[] files = new IPXFile[rows.length];
        for (int i = 0; i < rows.length; i++) {
            files[i] = mFiles[rows[i]];
        }
        return files;
    }

    /**
     * The list itself, which takes the focus for this browser.
     */
    JTable getTable() {
        return mTable;
    }

    /**
     * Shows the bundle's text for an error key, as the processing classes do.
     */
    static void displayError(String key) {
        PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(
                ResourceManagement.getRes().getString(key));
    }
}
