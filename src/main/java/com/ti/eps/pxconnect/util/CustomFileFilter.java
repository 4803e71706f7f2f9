package com.ti.eps.pxconnect.util;

import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * A convenience implementation of FileFilter that filters out all files except
 * for those type extensions that it knows about.
 */
public class CustomFileFilter extends FileFilter {

   /** the list of acceptable file extensions */
   private ArrayList<String> extensions = null;

   /** the full description of this filter */
   private String description = null;

   /** Creates a file filter with no extensions yet */
   public CustomFileFilter() {
      extensions = new ArrayList<String>();
   }

   /**
    * Creates a file filter that accepts files with the given extensions.
    * Example: new CustomFileFilter("jpg","JPEG Images")
    * 
    * @param extension each file (String) extension to accept. Note that the "."
    *           before a extension is not needed. If a null element is provided,
    *           it's ignored.
    * @param description the description of the file type.
    */
   public CustomFileFilter(String extension, String description) {
      // A null argument is skipped, so description stays null.
      if (extension != null) {
         addExtension(extension);
      }
      if (description != null) {
         setDescription(description);
      }
   }

   // ----- abstract javax.swing.filechooser.FileFilter methods -----
   /**
    * Return true if this file should be shown in the directory pane, false if
    * it shouldn't.
    * 
    * @param file File passing in a file that will be accepted or not
    * 
    * @return boolean telling if we like this file
    */
   public boolean accept(File file) {
      // Directories are always accepted so the chooser can still move into folders.
      if (file.isDirectory()) {
         return true;
      }
      // Could be a legal file extension.
      String fileext = SupportedFileTypes.getFileExtension(file.getName());

      // If the file name has an extension and that extension is in
      // our list, allow it.
      if (fileext != null && extensions.contains(fileext)) {
         // The extension is compared exactly as it was added; there is no case folding in this
         // class.
         return true;
      }

      return false;
   }

   /**
    * Add the given extension to the list of acceptable file types.
    * 
    * @param extension the String extension to add to that list
    */
   public void addExtension(String extension) {
      if (extensions == null) {
         extensions = new ArrayList<String>();
      }
      // Duplicates are kept; this is harmless because accept() only uses contains().
      extensions.add(extension);
   }

   /**
    * setDescription sets the description of this file filter.
    * 
    * @param desc the String used to describe this file filter
    */
   public void setDescription(String desc) {
      description = desc;
   }

   /**
    * getDescription gets the description used to describe this file filter.
    * 
    * @return the String used to describe this file filter
    */
   public String getDescription() {
      return description;
   }
}
