package com.ti.eps.pxconnect.util;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/******************************************************************************
WindowsHelpLauncher

*****************************************************************************
 */
class WindowsHelpLauncher extends HelpLauncher 
{
	private static final String helpCmd = "hh";
	private static final String helpExt = ".chm";
	private static final boolean explicitLocale = true; // select based on app locale

	/**
	 * The suffix is always added because explicitLocale is true. Example: "Guide" with French
	 * gives "Guide_fr.chm".
	 */
	public static File getHelpFile(File parentFolder, String helpName, Locale locale)
	{
		String localeSuffix = "";
		if(explicitLocale) localeSuffix = "_" + locale.getLanguage();
		return new File(parentFolder, helpName + localeSuffix + helpExt);
	}
	

	@Override
	public void launch(File parentFolder, String helpName) 
	{
		File helpFile = getHelpFile(parentFolder, helpName, Locale.getDefault());
		if(!helpFile.exists())
		{
			// English is the fallback. If it is also missing, hh is still run with that path.
			helpFile = getHelpFile(parentFolder, helpName, Locale.ENGLISH);
		}
		Runtime runtime = Runtime.getRuntime(); //Returns the runtime object associated with the current Java application. 
		try {
			//	run hh.exe to open the chm file; the path is passed as a single argument so spaces in it are kept
			runtime.exec(new String[] { helpCmd, helpFile.getAbsolutePath() });
		} catch (IOException e) {
			System.out.println( "error launching help: "+e );
		}
	}
}
