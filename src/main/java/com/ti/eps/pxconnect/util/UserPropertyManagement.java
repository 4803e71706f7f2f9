/*
 * Keeps application and user settings in one static Properties table that every method shares.
 * Locale entries come from locale.properties two folders above the code location, and user entries
 * come from preferences.properties in the platform preferences folder. Each getter reloads its
 * file into the table before reading without clearing it, so a key removed from a file stays until
 * the process ends. Each setter writes the whole table, locale entries included, back to the
 * preferences file. A setter called before any load throws NullPointerException, because only the
 * load methods create the table.
 */
package com.ti.eps.pxconnect.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.Properties;

/******************************************************************************
 * UserPropertyManagement
 ******************************************************************************
 */
public class UserPropertyManagement 
{
	private static Properties s_properties = null; // properties (app and/or user)
	private static final String PREF_FILE_NAME = "preferences.properties";
	/**
	 * Starts and ends with a separator so it can sit between a base folder and a file name.
	 */
	private static final String APP_SUBFOLDER = (PlatformManagement.isMac() ? "/Texas Instruments/PXConnect/" : "\\Texas Instruments\\PXConnect\\"); 
	private static final String APP_TEMP_SUBFOLDER = APP_SUBFOLDER + "Temp\\";
	private static final String LOCALE_FILE_NAME = "locale.properties";
	

	/* loadLocaleProperties
	 *************************************************************/
	public static boolean loadLocaleProperties() 
	{
    	// Locale entries land in the same table as user preferences, so a same-named key loaded
    	// later overwrites the earlier value.
    	if (null == s_properties) 
    	{
    		s_properties = new Properties();
    	}
    	// Load defaults from a properties file    	
		try (FileInputStream in = new FileInputStream(getInstallPath() + LOCALE_FILE_NAME))
		{
			s_properties.load(in);
		}
		catch(Exception e)
		{
			// Any exception, a missing file included, gives false and leaves the table's earlier
			// contents in place.
			return false; // file not loaded properly
		}
		return true; // load succeeded
	}
	
	/* getLocaleProperty
	 *************************************************************/
	public static String getLocaleProperty(String propName) 
	{
		// The load result is ignored, so with a missing locale file this returns any value already
		// in the table, or null.
		loadLocaleProperties();
		return (String)s_properties.get(propName);
	}

	
	/* loadUserProperties (return T/F)
	 *************************************************************/
	public static boolean loadUserProperties() 
	{
    	if (null == s_properties) 
    	{
    		s_properties = new Properties();
    	}
    	// Load defaults from a properties file    	
		try (FileInputStream in = new FileInputStream(PlatformManagement.getApplicationPreferencesFolder() + PREF_FILE_NAME))
		{
			s_properties.load(in);
		}
		catch(IOException e) 
		{
			return false; // User file not loaded properly
		}
		return true; // load succeeded
	}

	
	/* storeUserProperties (return T/F)
	 *************************************************************/
	public static boolean storeUserProperties() 
	{
		if (null == s_properties) 
		{
			return false;
		}
		// Attempt to save the user properly to the proper directory and file
		try 
		{
			File prefFile = new File(PlatformManagement.getApplicationPreferencesFolder() + PREF_FILE_NAME);
			// Folders and file are only created here when the parent folder is missing; if it
			// exists, FileOutputStream creates the file itself.
			if (false == prefFile.exists()) 
			{
				if (false == prefFile.getParentFile().exists()) // directory itself
				{
					if (false == prefFile.getParentFile().mkdirs())
					{
						return false;
					}
	
					if (false == prefFile.exists())
					{
						if (false == prefFile.createNewFile())
						{
							return false;
						}
					}
				}
			}
			try (FileOutputStream out = new FileOutputStream(prefFile))
			{
				// With a null header only the timestamp comment line is written before the
				// entries.
				s_properties.store(out, null);
			}
		}
		catch(IOException e) 
		{
			return false;
		}
		return true;
	}
	
	
	/* setUserProperty
	 *************************************************************/	
	public static void setUserProperty(String propName, String value) 
	{
		s_properties.put(propName, value);
		// The save result is ignored, so a failed write is not reported and the value lives only
		// in memory.
		storeUserProperties();
	}
	
	
	/* getUserProperty
	 *************************************************************/
	public static String getUserProperty(String propName) 
	{
		loadUserProperties();
		return (String)s_properties.get(propName);
	}

	
	/* getString
	 *************************************************************/
	public static String getString(String propName, String defaultValue) 
	{
		String value = getUserProperty(propName);
		if(value == null) value = defaultValue;
		return value;
	}
	

	/* setInteger
	 *************************************************************/
	public static void setInteger(String propName, int value) 
	{
		s_properties.put(propName, Integer.toString(value));
		storeUserProperties();
	}

	
	/* getInteger
	 *************************************************************/
	public static int getInteger(String propName, int defaultValue) 
	{
		loadUserProperties();
		int value = defaultValue; // default
		try {
			// A missing key makes parseInt see null and throw NumberFormatException, as does text
			// like "5 " or "abc", so each such case returns defaultValue.
			value = Integer.parseInt((String)s_properties.get(propName));
		} catch (NumberFormatException exc) {}
		return value;
	}

	
	/* setIntArray
	 *************************************************************/
	public static void setIntArray(String propName, int[] value) 
	{
		// Comma separated list of int values
		String str = "";
		// Example: {3, -1, 7} becomes "3,-1,7"; an empty array becomes "", which getIntArray reads
		// back as a zero length array.
		for(int i = 0; i < value.length; i++) {
			if(i > 0) str += ",";
			str += value[i];
		}
		setUserProperty(propName, str);
	}

	
	/* getIntArray
	 *************************************************************/
	public static int[] getIntArray(String propName) 
	{
		// Comma separated list of int values
		String str = getUserProperty(propName);
		if(null == str || str.isEmpty()) return new int[0]; // Zero length array
		// Any non-integer token throws NumberFormatException to the caller.
		String[] splitStr = str.split(",");
		int[] intVals = new int[splitStr.length];
		for(int i = 0; i < splitStr.length; i++) {
			intVals[i] = Integer.parseInt(splitStr[i]);
		}
		return intVals;
	}
	
	
	/* getUserDataPath
	 *************************************************************/
	public static String getUserDataPath()
	{
		// Optional system property; when set it replaces the home-based folder.
		String path = System.getProperty("user.appdata.path");
		String fullPath = "";
		
		if (null == path)	// No appdata path property, build it from the home directory
		{
			String applicationData = (PlatformManagement.isMac()? "" : "\\Application Data");
			fullPath = System.getProperty("user.home") + applicationData + APP_SUBFOLDER;
		}
		else
		{
			fullPath = path + APP_SUBFOLDER;
		}
		
		// Create the directories if they don't exist yet
		File file = new File(fullPath);
		if (false == file.exists())
		{
			// The result of mkdirs is ignored, so the path is returned even if the folders could
			// not be created.
			file.mkdirs();
		}
		
		return fullPath;
	}

	/*
	 * getInstallPath
	 *************************************************************/
	public static String getInstallPath() 
	{
		String localePath;
		
		Class appClass = UserPropertyManagement.class;
		ProtectionDomain pDomain = appClass.getProtectionDomain();
		CodeSource codeSource = pDomain.getCodeSource();
		URL libURL = codeSource.getLocation();
		
		File file = new File(URI.create(libURL.toString()));
		// two levels above the code location
		localePath = file.getParentFile().getParent() + File.separatorChar;
		
		// Example: code loaded from /opt/app/lib/app.jar gives "/opt/app/", with a trailing
		// separator so a file name can be appended directly.
		return localePath;
	}
}
