package com.ti.eps.pxconnect.util;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * ResourceManagement provides centralized management of resources within the project (such
 * as Strings, Images). This also provides convenience and flexibility
 * should any of the resources need to change to a location or name.
 */
public class ResourceManagement {
    private static final String APP_NAME = "pxconnect";
    public static final String RESOURCE_PATH = "/resources/";
    public static final String IMAGE_PATH = "/resources/images/";
    
    /** The application resources for the current locale. */
    protected static TIAppResources s_resources = null;
    
    

    static {
       // Resources are built for the default locale in effect when the class loads.
       s_resources = new TIAppResources(getAPP_NAME(), Locale.getDefault());
    }

    //device_name_length and serial_num_length must not be bigger than 8 Characters (00 to FF)
    public static final int hardware_version_length = 4;
    public static final int os_version_length = 4;
    public static final int serial_num_length = 8;
    public static final int device_name_length = 8;
    
    /** constructor */
    private ResourceManagement() {
      
    }

    /** get Resources */
    public static TIAppResources getRes() {
       // If the getRes method happens to be called
       // before the locale has been determined,
       // this will be wrong. In that case we will
       // read in the locale and reinstantiate the properties
       // so it matches the current default locale.
       if ((s_resources == null) ||
           (s_resources.getLocale() != Locale.getDefault()))
       {
          // Locales are compared by identity, not equals(), so any different default Locale object
          // triggers a reload.
          s_resources = new TIAppResources(getAPP_NAME(), Locale.getDefault());
       }

       return s_resources;
    }

    /**
     * Shortens message property to not overflow fixed width gui messages
     * @param messageProperty the property file value to reference
     * @param parms the message formatted parameters
     * @return short message limiting length of strings to 45 characters
     */
    public static String getFormattedString(String messageProperty, Object[] parms) {
        // The caller's array is changed in place. A 50-character string becomes its first 45
        // characters plus "...", 48 in all. A null parms array throws.
        for (int i = 0; i < parms.length; i++) {
            if (parms[i] instanceof String) {
                String string = (String) parms[i];
                if (string.length() > 45) {
                    parms[i] = string.substring(0,45)+"...";
                }
            }
        }
        // MessageFormat rules apply to the property text; for example, single quotes mark quoted
        // text and are not shown.
        return MessageFormat.format(getRes().getString(messageProperty), parms);
    }

    /**
     * @param key property file key
     * @return the property value for the key
     */
    public static String getString(final String key) {
        return getRes().getString(key);
    }
    
    /**
     * @return String containing the name of this application. 
     */
    public static String getAPP_NAME() {
       return APP_NAME;
    }

}
