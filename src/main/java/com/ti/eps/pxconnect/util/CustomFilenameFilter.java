package com.ti.eps.pxconnect.util;

import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import javax.swing.JFileChooser;

/**
 * A convenience implementation of FilenameFilter that filters out all files except
 * for those type extensions that it knows about.  
 */
public class CustomFilenameFilter implements FilenameFilter
{
	/** the list of acceptable file extensions to filter for*/
	private ArrayList<String> extensions = null;
	
	/** the list of acceptable file descriptors to show users*/
	private ArrayList<String> descriptions = null;
	
	/** the currently selected extension */
	private String mSelectedExt = "";
	
	/** the currently mapped description */
	private String mSelectedDesc = "";

	/** Determines the kinds of files displayed */
	private int mFileSelectionMode = JFileChooser.FILES_AND_DIRECTORIES;
	
	/**
	 * Creates a file filter with no extensions yet
	 */
	public CustomFilenameFilter()
	{
		extensions = new ArrayList<String>();
		descriptions = new ArrayList<String>();
	}

	/**
	 * Creates a file filter that accepts files with the given extension.   
	 * Example: new CustomFileFilter("jpg", "JPEG Images")
	 * @param extension the file extension to accept.  Note that the "."
	 * before a extension is not needed.  If a null element is provided, it's ignored.
	 * @param description the description fo the file type.
	 */
	public CustomFilenameFilter(String extension, String description)
	{
		this();
		if (extension!=null)
		{
			addExtension(extension);
		}
		if (description!=null)
		{
			addDescription(description);
		}
	}

	//---- abstract java.io.FilenameFilter method as List Filter-------
	/** Return true if this file should be shown in the file
	 * chooser list, false if it shouldn't.
	 * We accept files with the desired extension
	 * @param filedir directory or files we are currently looking at
	 * @param name file we are evaluating
	 * @return boolean true if this is a file we can display, false if not
	 */
	public boolean accept(File filedir, String name)
	{
		// The name is resolved against filedir so isDirectory checks the real entry, not a path
		// relative to the working directory.
		File file = new File(filedir, name);
		
		// Include all directories at first
		if(file.isDirectory()){
			return true;
		}
		// Could be a legal file extension. 
		String fileext = SupportedFileTypes.getFileExtension( file.getName() );

		if (fileext != null)
		{
			// This lowercasing matches addExtension, which stores lowercase, so "JPG" and "jpg" on
			// disk both match.
			fileext = fileext.toLowerCase(); // file system neutral way to filter
		}

		// If the file name has an extension and that extension is in 
		// our list, allow it.  
		if ( fileext != null && extensions.contains(fileext) )
		{
			return true;
		}

		return false;
	}


	/**
	 * set the filename filter each time a type is selected in the file dialog
	 * @param ext extension of the selected file type for the file dialog
	 */
	public void setExtension(String ext)
	{
		// The description is looked up from ext as given, with no lowercasing, so a mixed-case ext
		// matches nothing and leaves the old description in place.
		mSelectedExt = ext;
		setDescription(ext);
	}
	
	/**
	 * selects the description that belongs to the given extension
	 * @param ext extension of the selected file type for the file dialog
	 */
	public void setDescription(String ext)
	{
		// sanity check on arrays
		if (descriptions==null)
		{
			return;
		}
		
		// lookup file type
		for(int i=0; i<extensions.size(); i++)
		{
			// Extensions and descriptions are paired by index. With no match, mSelectedDesc is
			// unchanged. A matching extension with no description at that index sets it to "".
			// With duplicate extensions, the last match wins.
			if (ext.equals(extensions.get(i)))
			{
				try {
					// extract description with matched index
					mSelectedDesc = descriptions.get(i);
				} catch (IndexOutOfBoundsException e) {
					mSelectedDesc = "";
				}
			}
		}
	}

	/**
	 * Add the given extension to the list of acceptable file types.  Note that all
	 * extensions are not case sensitive.
	 * @param extension the extension to add to that list
	 */
	public void addExtension(String extension)
	{
		if (extensions == null)
		{
			extensions = new ArrayList<String>();
		}
		// Extensions are stored lowercase so matching ignores case; a null extension throws here.
		extensions.add(extension.toLowerCase());
	}

	/**
	 * gets file extensions
	 * @return file extensions associated with user prompts
	 */
	public String[] getExtensions()
	{
		// This returns a new array, so changing it does not affect the filter.
		int size = extensions.size();
		String[] extArray = new String [size];
		for (int i=0; i<size; i++)
		{
			extArray[i] = extensions.get(i);
		}
		return extArray;
	}
	
	
	/**
	 * gets file descriptions
	 * @return file descriptions associated with user prompts
	 */
	public String[] getDescriptions()
	{
		int size = descriptions.size();
		String[] descArray = new String [size];
		for (int i=0; i<size; i++)
		{
			descArray[i] = descriptions.get(i);
		}
		return descArray;
	}
	
	/**
	 * Add the given description to the list of file type descriptions.
	 * @param desc the description to add
	 */
	public void addDescription(String desc)
	{
		if (descriptions==null)
		{
			descriptions = new ArrayList<String>();
		}
		descriptions.add(desc);
		
	}
	
	/**
	 * getDescription gets the description used to
	 * describe this file filter.
	 */
	public String getDescription()
	{
		return mSelectedDesc;
	}

	/**
	 * sets the file selection mode
	 * @param mode int restriction applied on file type selection
	 */
	public void setFileSelectionMode(int mode)
	{
		mFileSelectionMode = mode;
	}	
}
