package com.ti.eps.pxconnect.gui.util;

import com.ti.eps.pxconnect.util.ResourceManagement;

import javax.swing.JOptionPane;

/**
 * Base class that all IUserInfoAndPrompt implementors can use as a headstart.
 * If this doesn't work, implement the actual interface any way you need.
 */
public abstract class UserInfoAndPrompt implements IUserInfoAndPrompt {
   
    /** The default instance of this class. */
    public static IUserInfoAndPrompt mInstance = null;

    /** 
     * Abstract method to return the error title
     * @return String representing the error title
     */
    abstract public String getErrorTitle();

    /** 
     * Abstract method to return the warning title
     * @return String representing the warning title
     */
    abstract public String getWarningTitle();

    /** 
     * Abstract method to return the information title
     * @return String representing the information title
     */
    abstract public String getInfoTitle();

    /** 
     * Abstract method to return the prompt title
     * @return String representing the prompt title
     */
    abstract public String getPromptTitle();

    /** 
     * Abstract method to return the text for Yes
     * @return String representing the word for Yes
     */
    abstract public String getYesText();

    /** 
     * Abstract method to return the text for No
     * @return String representing the word for No
     */
    abstract public String getNoText();

    /** 
     * Abstract method to return the text for Yes to All
     * @return String representing the word for Yes to All
     */
    abstract public String getYesToAllText();

    /** 
     * Abstract method to return the text for Cancel
     * @return String representing the word for Cancel
     */
    abstract public String getCancelText();

    /**
     * Tells the GUI to display the specified error. Ideally, this should only be
     * done in exceptional cases.
     * @param message the error message to display
     */
    public void displayError(String message) {
        // DEFAULT_OPTION shows a single OK button, and its result is discarded.
        JOptionPane.showConfirmDialog(getMainFrame(), message, getErrorTitle(),
                JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Tells the GUI to display the specified information message. Use sparingly
     * since this is no fun
     * @param message the information message to display
     */
    public void displayInfo(String message) {
        // Like displayError, this shows only OK and ignores the result.
        JOptionPane.showConfirmDialog(getMainFrame(), message, getInfoTitle(),
                JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Tells the GUI to display the specified OK | Cancel prompt
     * @param message the message to display
     * @return 0 if OK, 2 if cancel
     */
    public int displayOKCancelPrompt(String message) {
        // JOptionPane's own codes are returned unchanged: 0 for OK, 2 for Cancel, and -1 when the
        // window is closed.
        return JOptionPane.showConfirmDialog(getMainFrame(), message,
                getPromptTitle(), JOptionPane.OK_CANCEL_OPTION);
    }
    
    /**
     * Tells the GUI to display the specified Yes | No prompt
     * @param message the message to display
     * @return 0 if Yes, 1 if No
     */
    public int displayYesNoPrompt(String message) {
        // And the silly Options array
        Object[] options = { getYesText(), getNoText() };

        // Actually show the confirmation dialog box
        return JOptionPane.showOptionDialog(getMainFrame(), message,
                getPromptTitle(), JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, options, options[1]);
    }

    /**
     * Tells the GUI to display the specified Yes | No | Cancel prompt
     * @param message the message to display
     * @return 0 if Yes, 1 if No, 2 if Cancel
     */
    public int displayYesNoCancelPrompt(String message) {
        // And the silly Options array
        Object[] options = { getYesText(), getNoText(), getCancelText() };

        // Actually show the confirmation dialog box
        return JOptionPane.showOptionDialog(getMainFrame(), message,
                getPromptTitle(), JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, options, options[1]);
    }

    /**
     * Tells the GUI to display the specified Yes | No Warning prompt
     * @param message the message to display
     * @return 0 if Yes, 1 if No
     */
    public int displayYesNoWarning(String message) {
        // And the silly Options array
        Object[] options = { getYesText(), getNoText() };

        // Actually show the confirmation dialog box
        return JOptionPane.showOptionDialog(getMainFrame(), message,
                getWarningTitle(), JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE, null, options, options[1]);
    }

    /**
     * Tells the GUI to display the specified Yes | YesAll | No | Cancel prompt
     * @param message the message to display
     * @return 0 if Yes, 3 if YesAll, 1 if No, 2 if Cancel
     */
    public int displayYesYesToAllNoCancelPrompt(String message) {
        // Create the buttons
        Object[] options = { getYesText(), getYesToAllText(), getNoText(),
                getCancelText() };

        // Show the dialog box
        int rc = JOptionPane.showOptionDialog(getMainFrame(), message,
                getPromptTitle(), JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

        // re-map to match display results
        if (rc == 0)
            rc = 0; // yes
        else if (rc == 1)
            rc = 3; // yes to all
        else if (rc == 2)
            rc = 1; // no
        else
            rc = 2; // cancel

        // showOptionDialog returns the index of the pressed button in options, or -1 when the
        // window is closed. The index is remapped so Yes to All is 3, which keeps Yes, No and
        // Cancel at their usual codes. For example, pressing the third button (No) returns 2,
        // which becomes 1. Closing the window falls through to Cancel (2). The focused default is
        // options[0], Yes.
        return rc;
    }
    
    /**
     * Tells the GUI to display the specified replace | replaceAll | skip | cancel prompt
     * @param message the message to display
     * @return 0 if Replace, 3 if Replace All, 1 if Skip, 2 if Cancel
     */
    public int displayReplaceReplaceAllSkipCancelPrompt(String message)
    {
        // Create the buttons
        Object[] options = {ResourceManagement.getRes().getString("ScreenCapture.Replace"),
                ResourceManagement.getRes().getString("ScreenCapture.ReplaceAll"),
                ResourceManagement.getRes().getString("ScreenCapture.Skip"),
                ResourceManagement.getRes().getString("ScreenCapture.Cancel")};
      
      // Show the dialog box
      int rc = JOptionPane.showOptionDialog(getMainFrame(),  
         message,
         getPromptTitle(),
         JOptionPane.YES_NO_CANCEL_OPTION,
         JOptionPane.INFORMATION_MESSAGE,
         null,
         options,
         options[2]
         );
      
      // re-map to match display results
      if (rc == 0)
         rc = 0; // Replace
      else if (rc == 1)
         rc = 3; // Replace All
      else if (rc == 2)
         rc = 1; // Skip
      else
         rc = 2; // Cancel
      
      // The remapping is the same as in the Yes to All prompt, and closing the window also gives
      // Cancel (2). The focused default is options[2], Skip, so pressing Enter skips.
      return rc;      
    }
        
    /**
     * Tells the GUI to display a file format popup
     * @param formats a String array of available formats to display
     * @return the name of the file format selected by the user
     */
    public String displayFileFormatPrompt (String[] formats) 
    {
       // The parent is null, so the dialog is placed on the screen, not over the main frame. An
       // empty formats array throws ArrayIndexOutOfBoundsException at possibleValues[0].
       Object[] possibleValues = formats;
       // focus defaults
       Object selectedValue = 
          JOptionPane.showInputDialog(
             null,
             ResourceManagement.getRes().getString("FormatOption.Label"),
             ResourceManagement.getRes().getString("FormatOption.Title"),
             JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
       // showInputDialog returns null on Cancel or close; otherwise it returns one of the given
       // strings.
       return (String)selectedValue;
    }

}
