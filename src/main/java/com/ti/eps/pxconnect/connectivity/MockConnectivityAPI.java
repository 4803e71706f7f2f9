package com.ti.eps.pxconnect.connectivity;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceFileNotFoundException;
import com.ti.eps.pxconnect.app.DeviceFileXferException;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.MkDirException;
import com.ti.eps.pxconnect.app.PXStatus;
import com.ti.eps.pxconnect.app.rmDirException;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/** In memory mock implementation of IConnectivityAPI that keeps a fake
 *  device file system instead of talking to a real device
 */
public class MockConnectivityAPI implements IConnectivityAPI
{
  /**
   * Holds the status of the most recent transfer. Each transfer method replaces it on entry.
   */
  private PXStatus mStatus=null;
  
  /** Singleton class.  Get the single instance by calling getInstance() */
  private MockConnectivityAPI() {
    // Initialize the internal structures for keeping track of "files"
    for (int i=0;i<fileAndParent.length;i++) {
      // Instance field initializers run before the constructor body, so fileAndParent and
      // folderToFiles are already filled in here even though they are declared further down.
      // Entries are grouped by parent path, so "/documents/folder1" maps to its three child files.
      Vector vec=(Vector)folderToFiles.get(fileAndParent[i].parentFolderPath);
      if (vec==null) {
        vec=new Vector();
        vec.add(fileAndParent[i]);
        folderToFiles.put(fileAndParent[i].parentFolderPath, vec);
      } else
        vec.add(fileAndParent[i]);
    }
  }
  private static IConnectivityAPI sInstance=null;
  

  /** Singleton implementation.  Call this method to get the single instance */
  public static IConnectivityAPI getInstance() {
    // The instance is created on the first call and reused after that.
    if (null==sInstance) {
      sInstance=new MockConnectivityAPI();
    }
    return sInstance;
  }
  
  /** Bluetooth-specific method for setting the device on which this object will manipulate
   * @param deviceAddress address of the device on which this object will manipulate
   */
  public void setDeviceAddress(long deviceAddress) {
  }
  
  /** Returns the root directory to be used by PxForge to store user data.
   * For example, "/user/program"
   * Any directories below this can be deemed part of the user data. For 
   * example "/user/program/high_res_images" is valid user data directory.
   * Nothing outside of this directory is considered user data.
   * Therefore, "/user/system" is not user data because it's 
   * outside of the allowed user data location
   */
  public String getUserDataPath() {
    // This matches the seeded root entry "/documents", so the user data path exists in the mock
    // file system from the start.
    return "/documents";
  }


  /** Lists the contents of a directory, including folders and files
   * @param folderPath The full path of the directory to enumerate.
   * @return An array of FileAttributes if the call was successful 
   * or an array of length 0 otherwise.
   */
  public synchronized FileAttributes[] enumDirectory(String folderPath) {
    Vector vec=(Vector)folderToFiles.get(folderPath);
    // A missing folder and an empty folder both give a zero-length array, so callers cannot tell
    // them apart.
    if (null==vec)
      return new FileAttributes[0];
    FileAttributes retval[]=new FileAttributes[vec.size()];
    for (int i=0;i<vec.size();i++) {
      // A new FileAttributes is built per entry, and results come back in insertion order.
      FileAttributes attrs=new FileAttributes();
      FileAndParentFolder fileAndParent=(FileAndParentFolder)vec.get(i);
      attrs.setSize(fileAndParent.size);
      attrs.setIsFolder(fileAndParent.isFolder);
      attrs.setName(fileAndParent.fileName);
      retval[i]=attrs;
    }
    return retval;
  }
  
  /** Gets the size of the file or directory and whether it's 
   * a file or a directory
   * @param fullPath The full path of the file to query
   * @return A FileAttributes object, or null if the path doesn't exist
   */
  public synchronized FileAttributes getFileAttributes(String fullPath) {
    FileAttributes attrs=null;
    String folderPath=folderPath(fullPath);
    // The folder key lookup is case-sensitive. Only the final full path comparison below ignores
    // case.
    Vector vec=(Vector)folderToFiles.get(folderPath);
    for (int i=0;(null!=vec)&&(i<vec.size());i++) {
      FileAndParentFolder fileAndParent=(FileAndParentFolder)vec.get(i);
      if (fileAndParent.fullPath.equalsIgnoreCase(fullPath)) {
        attrs=new FileAttributes();
        attrs.setSize(fileAndParent.size);
        attrs.setIsFolder(fileAndParent.isFolder);
        // Only size and the folder flag are set here. The name is left unset, unlike in
        // enumDirectory().
        return attrs;
      }
    }
    return attrs;
  }
  
  /** Used internally to keep track of what files have already been
   * sent before. For example, this can be used to verify whether or
   * not sendFile() has successfully been called on a file with a particular 
   * path before. This can be useful for testing the Idle Sync feature,
   * for example
   */
  protected List mSentFileHistory=new ArrayList();
  /** Clear the sent file history. By clearing the history we 
   * don't have to track the history forever
   */
  public synchronized void clearSentFileHistory() {
    mSentFileHistory.clear();
  }
  /** Used internally to keep track of what files have already been
   * sent before. For example, this can be used to verify whether or
   * not sendFile() has successfully been called on a file with a particular 
   * path before. This can be useful for testing the Idle Sync feature,
   * for example
   * @return The List of files that were sent since the last call to clear()
   */
  public synchronized List getSentFileHistory() {
    // This returns the live list rather than a copy. clearSentFileHistory() empties what earlier
    // callers hold. getFile() and copyFile() also add their source paths.
    return mSentFileHistory;
  }
  
  /** Sends a file to the device
   * @param srcFullPath The full path of the source file on the host file system
   * @param destFullPath The fully qualified path to where the file should be copied on the device
   * @param status An PXStatus that will be updated periodically as the transfer gets
   *   closer to completion. See the PXStatus class for more details.
   */
  public synchronized void sendFile(final String srcFullPath,
                       final String destFullPath,
                       final PXStatus status)
                       throws DeviceException
  {
    mStatus=status;
    System.out.println("Mock sendFile() called.");
    // Ten steps of 20 ms report 0, 10, ..., 90 percent, about 200 ms in all. Interrupts are
    // swallowed. status must be non-null.
    for (int i=0;i<100;i+=10) {
      try { Thread.sleep(20);} catch (InterruptedException e) {}
      // A cancel returns without an exception and without recording anything in the history.
      if (mStatus.hasBeenCancelled()) {
        mStatus.setError("Error.OperationCancelled");
        return;
      }
      mStatus.setProgressPercentage(i);
    }
    // get the filename part from the destFullPath
    int slashIndex=destFullPath.lastIndexOf("/");
    String folderPath=destFullPath.substring(0,slashIndex);
    // The check runs only after the simulated delay, so a bad path fails after progress has
    // reached 90. The destination folder counts as existing only if it has its own entry in its
    // parent.
    if (getFileAttributes(folderPath)==null)  // dest folder doesn't exist
      throw new DeviceFileXferException("Error.DeviceFileXfer.BadPath");
    String fileName=destFullPath.substring(slashIndex+1);
    Vector vec=(Vector)folderToFiles.get(folderPath);
    // File.length() gives 0 for a host file that does not exist, so a missing source still creates
    // an entry of size 0.
    long fileSize=new File(srcFullPath).length();
    FileAndParentFolder fileAndParent=new FileAndParentFolder(fileName, folderPath, fileSize,false);
    if (vec==null) {
      vec=new Vector();
      vec.add(fileAndParent);
      folderToFiles.put(folderPath, vec);
    } else {
      // we don't allow overwrite for safety
      if (vec.indexOf(fileAndParent)==-1)
        vec.add(fileAndParent);
    }
    mStatus.setProgressPercentage(100);
    mSentFileHistory.add(srcFullPath);
  }
  
  /** Retrieves a file from the device
   * @param srcFullPath The full path of the source file on the device file system
   * @param destFullPath The full path on the host where the file should be created
   * @param status An PXStatus that will be updated periodically as the transfer gets
   *   closer to completion. See the PXStatus class for more details.
   */
  public synchronized void getFile(final String srcFullPath,
                      final String destFullPath,
                      final PXStatus status)
                      throws DeviceException
  {
    mStatus=status;
    System.out.println("Mock getFile() called");
    for (int i=0;i<100;i+=10) {
      try { Thread.sleep(20);} catch (InterruptedException e) {}
      if (mStatus.hasBeenCancelled()) {
        mStatus.setError("Error.OperationCancelled");
        return;
      }
      mStatus.setProgressPercentage(i);
    }
    // get the filename part from the srcFullPath
    int slashIndex=srcFullPath.lastIndexOf("/");
    String folderPath=srcFullPath.substring(0,slashIndex);
    String fileName=srcFullPath.substring(slashIndex+1);
    Vector vec=(Vector)folderToFiles.get(folderPath);
    // A missing source folder only prints a message. Progress still reaches 100 and the path is
    // still recorded, with no exception.
    if (vec==null) {
      // doesn't exist
      System.out.println("Mock getFile() - file "+srcFullPath+" doesn't exist on device");
    } else {
      FileAndParentFolder fileAndParent=null;
      for (int i=0;(i<vec.size())&&(fileAndParent==null);i++) {
        FileAndParentFolder current=(FileAndParentFolder)vec.get(i);
        if (current.fileName.equals(fileName)) {
          fileAndParent=current;
        }
      }
      // Want to write a file to the destination folder
      File destFile=new File(destFullPath);
      if (destFile.exists()) {
        // we don't allow overwrite for safety
        System.out.println("Mock getFile() didn't overwrite existing file for safety");
      } else {
        // createNewFile() makes an empty host file. No content is written.
        try { destFile.createNewFile(); } catch (IOException e) {
          e.printStackTrace();
          // Host I/O failures are reported as a transfer error.
          throw new DeviceFileXferException("Error.DeviceFileXfer.HostIOFailed");
        }
      }
    }
    mStatus.setProgressPercentage(100);
    mSentFileHistory.add(srcFullPath);
  }

  /** Copies a file on the device to another location
   * @param srcFullPath The full path of the source file on the device file system
   * @param destFullPath The full path on the device where the file should be copied
   * @param status An PXStatus that will be updated periodically as the transfer gets
   *   closer to completion. See the PXStatus class for more details.
   */
  public synchronized void copyFile(final String srcFullPath,
                       final String destFullPath,
                       final PXStatus status)
  {
    mStatus=status;
    System.out.println("Mock copyFile() called.");
    // get the filename part from the destFullPath
    int slashIndex=destFullPath.lastIndexOf("/");
    // Neither the source nor the destination folder is checked. The copy always has size 0, and a
    // new folder key is created if needed.
    String folderPath=destFullPath.substring(0,slashIndex);
    String fileName=destFullPath.substring(slashIndex+1);
    Vector vec=(Vector)folderToFiles.get(folderPath);
    long fileSize=0;
    FileAndParentFolder fileAndParent=new FileAndParentFolder(fileName, folderPath,fileSize,false);
    if (vec==null) {
      vec=new Vector();
      vec.add(fileAndParent);
      folderToFiles.put(folderPath, vec);
    } else {
      // we don't allow overwrite for safety
      if (vec.indexOf(fileAndParent)==-1)
        vec.add(fileAndParent);
    }
    mStatus.setProgressPercentage(100);
    mSentFileHistory.add(srcFullPath);
  }
  
  
  /** Creates a folder
   * @param dirFullPath The full path of the folder on the device file system
   */
  public synchronized void mkDir(final String dirFullPath)
                    throws DeviceException
  {
    System.out.println("Mock mkDir() called.");
    // get the filename part from the dirFullPath
    int slashIndex=dirFullPath.lastIndexOf("/");
    String folderPath=dirFullPath.substring(0,slashIndex);
    String fileName=dirFullPath.substring(slashIndex+1);
    // The parent folder need not exist. A new key is created for it, but no entry for the parent
    // itself is added.
    Vector vec=(Vector)folderToFiles.get(folderPath);
    long fileSize=0;
    FileAndParentFolder fileAndParent=new FileAndParentFolder(fileName, folderPath, fileSize, true);
    if (vec==null) {
      vec=new Vector();
      vec.add(fileAndParent);
      folderToFiles.put(folderPath, vec);
    } else {
      // we don't allow overwrite for safety
      if (vec.indexOf(fileAndParent)!=-1)
        throw new MkDirException();
      vec.add(fileAndParent);
    }
  }

  /** Deletes a file
   * @param fullPath The full path of the file on the device to be deleted
   */
  public synchronized void delete(final String fullPath)
                 throws DeviceException
  {
    System.out.println("Mock delete() called.");
    // get the filename part from the fullPath
    int slashIndex=fullPath.lastIndexOf("/");
    String folderPath=fullPath.substring(0,slashIndex);
    String fileName=fullPath.substring(slashIndex+1);
    Vector vec=(Vector)folderToFiles.get(folderPath);
    long fileSize=0;
    FileAndParentFolder fileAndParent=new FileAndParentFolder(fileName, folderPath, fileSize, false);
    int index=-1;
    if (vec==null) {
      // A missing folder and a missing entry both raise DeviceFileNotFoundException.
      throw new DeviceFileNotFoundException();
    } else {
      if ( (index=vec.indexOf(fileAndParent)) != -1)
      {
        vec.remove(index);
        return;
      }  
    }
    throw new DeviceFileNotFoundException();
  }

  /** Renames a file.
  * Same as copy() + delete() except that both arguments specify the same folder
  * @param  fullPath The full path of the file on the device to be renames
  * @param  newName  current filename will change to this name
  */
  public void rename(final String fullPath, final String newName)
            throws DeviceException
  {
    // get the filename part from the fullPath
    int i = fullPath.lastIndexOf('/');

    // Only paths with a slash after index 0 are handled. For "/x", or a path with no slash,
    // nothing happens and nothing is thrown. Example: "/documents/a.txt" with "b.txt" gives
    // "/documents/b.txt".
    if (i>0)
    {
      String fullPathMinusFilename = fullPath.substring(0, i+1);
      String newFullPath = fullPathMinusFilename + newName;
      // Renaming to the same name is a no-op.
      if (!fullPath.equals(newFullPath)) 
      {
        // This method is not synchronized, so copyFile() and delete() lock separately and another
        // call can run between them. If delete() throws, the copy remains.
        copyFile(fullPath, newFullPath, new PXStatus());
        delete(fullPath);
      }
    }
  }
  
  /** Deletes a folder
   * @param fullPath The full path of the folder on the device to be deleted
   */
  public synchronized void rmDir(final String fullPath)
                 throws DeviceException
  {
    System.out.println("Mock rmDir() called.");
    // The checks run in order: the path exists, it is a folder, and it has no children. Each
    // failure throws before anything is removed.
    FileAttributes attrs=getFileAttributes(fullPath);
    if (attrs==null)
      throw new DeviceFileNotFoundException();
    if (!attrs.isFolder())
      throw new rmDirException();
    if (enumDirectory(fullPath).length!=0)
      throw new rmDirException();
    // get the filename part from the fullPath
    int slashIndex=fullPath.lastIndexOf("/");
    String parentFolderPath=fullPath.substring(0,slashIndex);
    String folderName=fullPath.substring(slashIndex+1);
    Vector vec=(Vector)folderToFiles.get(parentFolderPath);
    long fileSize=0;
    FileAndParentFolder fileAndParent=new FileAndParentFolder(folderName, parentFolderPath, fileSize, true);
    int index=-1;
    if (vec==null) {
      throw new DeviceFileNotFoundException();
    } else {
      if ( (index=vec.indexOf(fileAndParent)) != -1)
      {
        vec.remove(index);
        return;
      }  
    }
    throw new DeviceFileNotFoundException();
  }

  /** OS Installation Methods*************************************************** */  
  /** Installs the OS on the device. The mock implementation does nothing.
    * @param  filePathArray  Array of paths for FW files needed to be downloaded to flash.
    * @param status An PXStatus that will be updated periodically as the transfer gets
    *   closer to completion. See the PXStatus class for more details.
    */
  public synchronized void installOS(final String[] filePathArray, 
                                                final PXStatus status) {
    // As this is just a mockup, it will do nothing for now.
    System.out.println("For now installOS does nothing!");
  }
  
  /** Returns a generated byte pattern in place of the device frame buffer.
   * @return A byte array
   * @throws DeviceException
   */
  public synchronized byte[] getDeviceDisplayDataArray(final int size,
                                                          final PXStatus status)
                                            throws DeviceException       {
    byte data_array[]=new byte[size];
    for (int i=0;i<data_array.length;i++)
      data_array[i]=(byte)((i%255)-127);
    return data_array;
  }
  /** Reads the devices version information.
   * @return A byte array with major version at [0], minor version at[1],
   * point version at[2] and build version at [3]
   * @throws DeviceException
   */
  public synchronized byte[] getDeviceHardwareVersion()
                                            throws DeviceException       {
    byte hardware_ver[]=new byte[ResourceManagement.hardware_version_length];
    for (int i=0;i<hardware_ver.length;i++)
      hardware_ver[i]=0;
    return hardware_ver;
  }
  
  /** Fills in fixed information (memory, battery level and display info) for the mock device.
   * @param devInfo The object to fill in
   * @throws DeviceException
   */
  public void getDeviceInfo(DeviceInfo devInfo)
                               throws DeviceException {
    // This method is not synchronized. It only writes fixed values into devInfo.
    devInfo.setTotalMemoryKB(64000);
    devInfo.setAvailableMemoryKB(32000);
    devInfo.setBatteryLevel(100);
    devInfo.setImageBitsPerPixel(4);
    devInfo.setImageWidth(320);
    devInfo.setImageHeight(240);
    // The display size in bytes follows from the values above: 320 * 240 pixels * 4 bits / 8 =
    // 38400.
    devInfo.setDisplaySize(38400);
  }  

  /** Returns true if the device seems to still be working
   * If the device is gone false is returned
   */
  public boolean isDeviceStillResponsive() {
    return true;
  }
  
  /**
   * fullPath must contain a "/". With none, lastIndexOf returns -1 and substring throws
   * StringIndexOutOfBoundsException. The same rule applies to every method that splits a path this
   * way.
   */
  private String folderPath(final String fullPath) {
    // remove file from fullPath
    int slashIndex=fullPath.lastIndexOf("/");
    return fullPath.substring(0,slashIndex);
  }
  
  /**
   * Seed file system. The root entry "documents" has parent "", so its fullPath is "/documents"
   * and it is stored under the key "". getFileAttributes("/documents") finds it there, which lets
   * sendFile() accept destinations such as "/documents/x.txt".
   */
  FileAndParentFolder[] fileAndParent={
    new FileAndParentFolder("documents", "", 0, true),
    new FileAndParentFolder("file1.txt", "/documents", 100,false),
    new FileAndParentFolder("file2.txt", "/documents", 200,false),
    new FileAndParentFolder("file3.txt", "/documents", 300,false),
    new FileAndParentFolder("folder1", "/documents", 0,true),
    new FileAndParentFolder("child11.txt", "/documents/folder1", 1000,false),
    new FileAndParentFolder("child12.txt", "/documents/folder1", 2000,false),
    new FileAndParentFolder("child13.txt", "/documents/folder1", 3000,false),
    new FileAndParentFolder("folder2", "/documents", 0,true),
    new FileAndParentFolder("child11.txt", "/documents/folder2", 11000,false),
    new FileAndParentFolder("child22.txt", "/documents/folder2", 22000,false)
  };
  /** A data structure to keep track of all the folders and what files they contain */
  protected HashMap folderToFiles=new HashMap();

	@Override
	public DeviceAttributes[] enumDevices() {
		// The mock reports no devices.
		return new DeviceAttributes[0];
	}
  
}
