package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXFile;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The files dragged out of a file browser: a list of IPXFile that is its own transfer data under
 * deviceFileListFlavor. It never leaves this program.
 */
public class DeviceFileList extends ArrayList<IPXFile> implements Transferable {

    public static final DataFlavor deviceFileListFlavor = new DataFlavor(
            DataFlavor.javaJVMLocalObjectMimeType + ";class=" + DeviceFileList.class.getName(),
            "Device file list");

    public DeviceFileList(IPXFile[] files) {
        super(Arrays.asList(files));
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { deviceFileListFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return deviceFileListFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return this;
    }
}
