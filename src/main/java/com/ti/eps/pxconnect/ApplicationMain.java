/*
 * Starts the desktop client. main applies a stored locale choice on the calling thread, then
 * queues the rest of startup onto the Swing event thread. That queued block sets the look and
 * feel, fonts, dialog strings and tab insets in UIManager, registers a frameless prompt and stops
 * on Intel Macs. It then wires the connectivity API into the PXConnectApp singleton and builds and
 * shows MainFrame. The locale is set first because later resource and dialog-string lookups use
 * the default locale, and the UIManager changes come before frame creation so new components pick
 * them up.
 */
package com.ti.eps.pxconnect;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.connectivity.ConnectivityAPI;
import com.ti.eps.pxconnect.connectivity.MockConnectivityAPI;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.MyUserInfoAndPrompt;
import com.ti.eps.pxconnect.gui.OSXAppAdapter;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.Insets;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class ApplicationMain
{
    private static final String Arial = "Arial";
    
    public static void main( String[ ] args )
    {
        // Runs before any Swing work, so the default locale is already in place when resources and
        // the Swing dialog bundle are read.
        overrideLocale();
        
        SwingUtilities.invokeLater( new Runnable( )
        {
            public void run( )
            {
                try
                {
                    // On systems other than Mac the Windows look and feel is installed before the
                    // font changes, because initPLAFFonts reads and rewrites the fonts of whatever
                    // look and feel is current.
                    if (!PlatformManagement.isMac())
                    {
                        UIManager.setLookAndFeel(new WindowsLookAndFeel());
                    }
                    ApplicationMain.initPLAFFonts();
                    ApplicationMain.initCommonDialogStrings();
                    ApplicationMain.initLAFTweaks();

                    // A prompt with no parent frame is registered first so the
                    // unsupported-platform error below can be shown before MainFrame exists; it is
                    // replaced once the frame is built.
                    PXConnectApp.getInstance().setUserInfoAndPrompt(new MyUserInfoAndPrompt(null));

                    if (PlatformManagement.isIntel() && PlatformManagement.isMac()) 
                    {
                        IUserInfoAndPrompt infoAndPrompt = PXConnectApp.getInstance().getUserInfoAndPrompt(); 
                
                        String message = ResourceManagement.getRes().getString("MACTELNotSupported");
                        infoAndPrompt.displayError(message);
                        
                        // Exits with status 1 after the error dialog, so no API or frame is
                        // created on an Intel Mac.
                        System.exit(1);
                    }

                    //create our api, switch to mock for development 
                    boolean useRealAPI = true;
                    if(useRealAPI)
                        PXConnectApp.getInstance().setConnectAPI(ConnectivityAPI.getInstance());
                    else
                        PXConnectApp.getInstance().setConnectAPI(MockConnectivityAPI.getInstance());
                        
                    MainFrame mainFrame = new MainFrame( );
                    
                    //Now that mainFrame exists, pass it to the MyUserInfoAndPrompt
                    PXConnectApp.getInstance().setUserInfoAndPrompt(new MyUserInfoAndPrompt(mainFrame));
                    
                    // Closing the main window ends the whole process.
                    mainFrame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
                    
                    mainFrame.setVisible(true);

                    if( PlatformManagement.isMac( ) )
                    {
                        // The Mac application adapter is registered only on Mac and only after the
                        // frame is visible, and it is handed the frame it acts on.
                        OSXAppAdapter osxAppAdapter = new OSXAppAdapter(mainFrame);
                        osxAppAdapter.registerMacOSXApplication();
                    }

                }
                catch( Exception e )
                {
                    // Any exception in the startup block is printed and swallowed, so the event
                    // thread carries on and the window may be absent or only partly set up.
                    System.out.println( "Exception caught in main: " + e );
                    e.printStackTrace( );
                }
            }
        } );

    }

    protected static void overrideLocale(){
        // A locale code saved as a user property wins. Otherwise a numeric index from the locale
        // property is mapped to a language code and saved as the user property, so the next start
        // takes the first branch; for example, index 3 maps to "de". A non-numeric value, or an
        // index outside 1 to 6 that leaves localeStr null so new Locale throws, ends in the empty
        // catch with the default locale unchanged.
        String localeStr = UserPropertyManagement.getUserProperty("locale");
        if(null != localeStr)
        {
            Locale.setDefault(new Locale(localeStr));
        } else
        if(null != UserPropertyManagement.getLocaleProperty("locale"))
        {
            try
            {
                int localeIdx = Integer.parseInt(UserPropertyManagement.getLocaleProperty("locale"));
                if(localeIdx == 1)
                    localeStr = "en";
                else
                if(localeIdx == 2)
                    localeStr = "da";
                else
                if(localeIdx == 3)
                    localeStr = "de";
                else
                if(localeIdx == 4)
                    localeStr = "fr";
                else
                if(localeIdx == 5)
                    localeStr = "it";
                else
                if(localeIdx == 6)
                    localeStr = "no";
                // User properties are loaded before the mapped code is written back with
                // setUserProperty.
                UserPropertyManagement.loadUserProperties();
                Locale.setDefault(new Locale(localeStr));
                UserPropertyManagement.setUserProperty("locale", localeStr);
            } catch (Exception e){}
        }                        
    }
    
    /**
     * Swaps only the family to Arial for eight component types, keeping each one's style and size
     * from the current look and feel.
     */
    private static void initPLAFFonts() 
    {
      //change font family for common components to Arial
      changeFontFamilyForUIProperty("TextField", Arial);
      changeFontFamilyForUIProperty("Label", Arial);
      changeFontFamilyForUIProperty("List", Arial);
      changeFontFamilyForUIProperty("TabbedPane", Arial);
      changeFontFamilyForUIProperty("TextPane", Arial);
      changeFontFamilyForUIProperty("Tree", Arial);
      changeFontFamilyForUIProperty("Menu", Arial);
      changeFontFamilyForUIProperty("Table", Arial);

    }
    
    private static void initLAFTweaks() 
    {
    	// Sets the padding around each tab title: 2 above and below, 5 left and right.
    	UIManager.put("TabbedPane.tabInsets", new Insets(2, 5, 2, 5));
    }
        
    private static void changeFontFamilyForUIProperty(String UIPropertyName,
                                                      String familyName) {

                // Passes false, so the point size stays as the look and feel defined it.
                changeFontFamilyForUIProperty(UIPropertyName, familyName, false);
    }

    private static void changeFontFamilyForUIProperty(String UIPropertyName,
                                                     String familyName,
                                                     boolean increaseFontSize) {
              // Builds the UIManager key as the name plus ".font", so "Label" becomes
              // "Label.font"; that key must already hold a FontUIResource in the current defaults.
              // With increaseFontSize true, a 12-point bold font becomes 13-point bold Arial;
              // otherwise it becomes 12-point bold Arial. Wrapping the result in FontUIResource
              // keeps it marked as a look-and-feel default.
              String fontPropertyName = UIPropertyName + ".font";
              FontUIResource origFont = (FontUIResource) UIManager.get(fontPropertyName);
              UIManager.put(fontPropertyName,
                                          new FontUIResource(familyName, origFont.getStyle(),
                                                             origFont.getSize() + (increaseFontSize ? 1 : 0))); 
                                            
   }
    
    private static void initCommonDialogStrings()
    {
        // Adds the bundle "resources/SwingResources" to the UIDefaults lookup, so keyed strings
        // for standard Swing dialogs can come from it, resolved against the default locale set
        // earlier.
        UIManager.getDefaults().addResourceBundle( "resources/SwingResources" );
    }
}
