package com.ti.eps.pxconnect.app;

import javax.swing.Icon;

/**
 * Extends raw Comparable, so compareTo receives an Object that implementers must cast. Methods
 * that query the device throw DeviceException, while the name and path accessors do not.
 */
public interface IPXFile extends Comparable
{
    String getName();
    String getDisplayName();
    String getRenameablePortionOfName();
    String getExtension();
    String getFullPath();
    String getParentPath();
    String getParentName();
    IPXDevice getDevice();

    boolean isFile()    throws DeviceException;
    boolean isFolder()  throws DeviceException;
    boolean doesExist() throws DeviceException;
    boolean isWritable() throws DeviceException;
    boolean isReadable() throws DeviceException;
    
    IPXFile[ ] listFiles() throws DeviceException;
    void copyFrom ( IPXFile sourceFile, PXStatus pxStatus ) throws DeviceException;

    long  getSize()     throws DeviceException;
    
    String [ ] getHierarchy( );
    Icon getIcon()  throws DeviceException;
    
    String getTypeString() throws DeviceException;
    
    // Create a folder with the path of this IPXFile.
    void mkDir() throws DeviceException;
    
    /**
     * Create a uniquely named child folder in this directory
     * @param pattern
     * @return Newly created child, directory.
     * @throws DeviceException
     */
    IPXFile mkUniqueChildDir(String pattern) throws DeviceException;
    
    // Deletes the file.
    void    delete()    throws DeviceException;
    
    /**
     * @param newName the new name of the file.
     */
    void    rename( String newName )   throws DeviceException;
    
    long getModifiedDate() throws DeviceException;
     
}
