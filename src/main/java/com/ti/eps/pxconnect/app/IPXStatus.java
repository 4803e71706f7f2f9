/*
 * Defines the read side of an operation's status (progress and error), plus a shared set of dotted
 * error key strings. Callers pass these strings as error values, as DeviceInfo does with the
 * install-OS keys through PXStatus.setError. Fields in an interface are static and final even
 * without the modifiers, so each key is a single shared constant.
 */
package com.ti.eps.pxconnect.app;

public interface IPXStatus
{
    /**
     * Says if an operation is in progress or not.
     */
    public boolean inProgress();
    
    /**
     * Returns the percentage of progress of the operation.
     */
    public int progressPercentage();
    
    /**
     * Determines if an error has occured during the execution of an operation that 
     * was monitored by this IPXStatus.
     */
    public boolean errorOccured( );

    /**
     * Gets the error message of the operation.
     */
    public String getError( );

    /**
     * General keys share the "Error." prefix, while the next two use "InternalError."; code that
     * groups keys by prefix has to account for both.
     */
    public static final String BAD_SEND_DESTINATION             = "Error.BadSendDestination";
    public static final String SEND_FOLDER_NOT_SUPPORTED        = "InternalError.CantSendFolder";
    public static final String MUST_COPY_TO_FOLDER              = "InternalError.MustCopyToFolder";
    public static final String OPERATION_CANCELLED              = "Error.OperationCancelled";
    public static final String DEVICE_NOT_CONNECTED             = "Error.DeviceNotConnected";
    public static final String MAKE_DIRECTORY_FAILED            = "Error.MakeDirectoryFailed";
    public static final String DEVICE_FILE_NOT_FOUND            = "Error.DeviceFileNotFound";
    public static final String DELETE_FILE_FAILED               = "Error.DeleteFileFailed";
    public static final String DEVICE_BAD_FILE_TYPE             = "Error.DeviceBadFileType";
    public static final String FILEOS_RULE_VIOLATED_TYPE        = "Error.FileOSRuleViolatedType";
    public static final String DEVICE_HIERARCHY_RULE            = "Error.DeviceHierarchyRule";
    public static final String DEVICE_FILE_IN_TOP_FOLDER        = "Error.DeviceFileInTopFolder";
    public static final String REMOVE_DIRECTORY_FAILED          = "Error.RemoveDirectoryFailed";
    public static final String RENAME_FAILED                    = "Error.RenameFailed";
    public static final String RENAME_BAD_CHARS                 = "Error.RenameBadChars";
    public static final String RENAME_PATH_TOO_LONG             = "Error.RenamePathTooLong";
    public static final String RENAME_ALREADY_EXISTS            = "Error.RenameAlreadyExists";
    public static final String RENAME_FAILED_ON_HOST            = "Error.RenameFailedOnHost";
    /**
     * Unlike the other rename keys, this one sits under a further "Error.Rename." level.
     */
    public static final String RENAME_MSG_DEVICE_DISK_FULL      = "Error.Rename.DeviceDiskFull";
    
    /**
     * Install-OS keys: DeviceInfo.getInstallOSError picks BATTERY_LOW, DISK_FULL, BUSY or BAD_FILE
     * from matching flag bits and falls back to DEVICENOTREADY.
     */
    public static final String INSTALL_OS_MSG_BAD_FILE          = "Error.DeviceInstallOS.BadFile";
    public static final String INSTALL_OS_MSG_BUSY              = "Error.DeviceInstallOS.Busy";
    public static final String INSTALL_OS_MSG_DISK_FULL         = "Error.DeviceInstallOS.DiskFull";
    public static final String INSTALL_OS_MSG_BATTERY_LOW       = "Error.DeviceInstallOS.BatteryLow";
    public static final String INSTALL_OS_MSG_DEVICENOTREADY    = "Error.DeviceInstallOS.DeviceNotReady";
    
    /**
     * Restore keys mirror the install-OS set under "Error.DeviceRestore." but have no bad-file
     * entry.
     */
    public static final String RESTORE_MSG_BUSY                 = "Error.DeviceRestore.Busy";
    public static final String RESTORE_MSG_DISK_FULL            = "Error.DeviceRestore.DiskFull";
    public static final String RESTORE_MSG_BATTERY_LOW          = "Error.DeviceRestore.BatteryLow";
    public static final String RESTORE_MSG_DEVICENOTREADY       = "Error.DeviceRestore.DeviceNotReady";
    
    /**
     * File-transfer keys live under "Error.DeviceFileXfer.", with Send, Get and Copy sub-levels
     * for path errors.
     */
    public static final String FILE_XFER_MSG_DEVICE_DISK_FULL   = "Error.DeviceFileXfer.DeviceDiskFull";
    public static final String FILE_XFER_MSG_HOST_IO_FAILED     = "Error.DeviceFileXfer.HostIOFailed";
    public static final String FILE_XFER_MSG_INVALID_FILENAME   = "Error.DeviceFileXfer.InvalidFilename";
    public static final String FILE_XFER_MSG_PERMISSION_DENIED  = "Error.DeviceFileXfer.PermissionDenied";
    public static final String FILE_XFER_MSG_BAD_PATH           = "Error.DeviceFileXfer.BadPath";
    public static final String FILE_XFER_MSG_SEND_BAD_PATH      = "Error.DeviceFileXfer.Send.BadPath";
    public static final String FILE_XFER_MSG_SEND_DEST_MISSING  = "Error.DeviceFileXfer.Send.DestMissing";
    public static final String FILE_XFER_MSG_GET_BAD_PATH       = "Error.DeviceFileXfer.Get.BadPath";
    public static final String FILE_XFER_MSG_COPY_BAD_PATH      = "Error.DeviceFileXfer.Copy.BadPath";
    public static final String FILE_XFER_MSG_PATH_TOO_LONG      = "Error.DeviceFileXfer.PathTooLong";
    public static final String FILE_XFER_MSG_TO_HOST_FAILURE    = "Error.DeviceFileXfer.ToHostFailure";
    /**
     * Despite its FILE_XFER constant name, this value lies outside the "Error.DeviceFileXfer."
     * namespace.
     */
    public static final String FILE_XFER_MSG_INTRAHOST_FAILURE  = "Error.IntraHostXferFailure";
    
    public static final String SCREEN_CAPTURE_FAILURE           = "Error.ScreenCaptureFailure";
    
    public static final String GENERIC_COMM_FAILURE             = "Error.GenericCommFailure";
    /**
     * The value's wording differs from the constant name, so trace uses of this key by its value
     * as well as its name.
     */
    public static final String HOST_FILE_INACCESSABLE           = "Error.CantAccessHostFolder";
    
}
