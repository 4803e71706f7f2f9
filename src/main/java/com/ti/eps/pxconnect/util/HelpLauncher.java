package com.ti.eps.pxconnect.util;

import java.io.File;

public abstract class HelpLauncher
{
	/** Get platform specific HelpLauncher */
	public static HelpLauncher getOSHelpLauncher()
	{
		// Lowercasing makes the substring checks below ignore case.
		String osName = System.getProperty("os.name").toLowerCase();
		
		// Apple OS is launched from a bundle 
		if( osName.indexOf( "mac os x" ) != -1)
		{
			return new MacOSXHelpLauncher();
		} // Windows platform launcher
		else if( osName.indexOf( "windows" ) != -1 )
		{
			return new WindowsHelpLauncher();
		} 
		// Any other platform gets null, so callers must check before calling launch.
		return null; 
	}

	/**
	 *  Necessary for each platform to launch native help viewer
	 * @param parentFolder the current working directory
	 * @param helpName name of the file storing the help
	 */
    public abstract void launch( File parentFolder, String helpName );
}
