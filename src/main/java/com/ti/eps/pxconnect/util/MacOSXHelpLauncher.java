package com.ti.eps.pxconnect.util;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Launches help in the Mac OS X Help Viewer
 *
 */
class MacOSXHelpLauncher extends HelpLauncher
{
	private static final String helpCmd = "open -b com.apple.HelpViewer ";
    /**
     * This is passed as the resource type to pathForResource.
     */
    private static final String helpExt = "html";

    /**
     * get HelpFile from a specific OSX location
     * @param parentFolder string representing relative resource location of help
     * @param helpName resource name of the help file
     * @param helpExt extension of the help file
     * @return File of help content
     */
    public static File getHelpFile( String parentFolder, String helpName, String helpExt)
    {
        try
        {
            // The class is loaded by reflection so this code compiles and loads where the class is
            // missing. There the exception is caught and null is returned.
            Class NSBundleClass = java.lang.ClassLoader.getSystemClassLoader().loadClass("com.apple.cocoa.foundation.NSBundle");

            // Get the NSBundle declared methods mainBundle and pathForResource
            Method mainBundleMethod = NSBundleClass.getDeclaredMethod("mainBundle");
            Method pathForResourceMethod = NSBundleClass.getDeclaredMethod("pathForResource", String.class, String.class, String.class);

            // Correct path is Contents/Resources
            Object mainBundle = mainBundleMethod.invoke(NSBundleClass);
            // parentFolder names a subdirectory of the bundle's resources. If the lookup gives
            // null, toString() throws, which is caught and returns null.
            Object helpPath = pathForResourceMethod.invoke(mainBundle, helpName, helpExt, parentFolder);

            return new File(helpPath.toString());

        } catch (Exception exp) {

                System.out.println( exp );
        }
        
        return null;       
    }
    
	/** Launch Mac OSX help viewer <br>
	 * @param parentFolder the current working directory
	 * @param helpName name of the file storing the help */
    public void launch( final File parentFolder, final String helpName )
    {
        // Get from application bundle resources as relative path as a thread
        new Thread()
        {
            // This runs on its own thread so the bundle lookup and process start do not block the
            // caller.
            public void run()
            {
               // Only the last path element of parentFolder is used.
               File helpFile =  getHelpFile(parentFolder.getName(), helpName, helpExt);
               
                try
                {                                
                    // Invoke MAC OSX HelpViewer From Java; the path is passed
                    // as a single argument so spaces in it are kept
                    Runtime runtime = Runtime.getRuntime();
                    // If helpFile is null, the NullPointerException here is caught and printed
                    // below.
                    runtime.exec(new String[] { "open", "-b", "com.apple.HelpViewer",
                            helpFile.getAbsolutePath() });
                    
                } catch( Exception exp ) {
                    
                    System.out.println( "error launching help: "+exp );
                }
            }
            
        }.start();	
    }
}
