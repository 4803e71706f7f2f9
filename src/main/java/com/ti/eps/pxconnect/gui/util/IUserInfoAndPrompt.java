package com.ti.eps.pxconnect.gui.util;

import javax.swing.JFrame;

/**
 * Shows messages and asks questions of the user. The int results are JOptionPane's option
 * values, as UserInfoAndPrompt returns them.
 */
public interface IUserInfoAndPrompt {

    JFrame getMainFrame();

    String getErrorTitle();

    String getWarningTitle();

    String getInfoTitle();

    String getPromptTitle();

    String getYesText();

    String getNoText();

    String getYesToAllText();

    String getCancelText();

    void displayError(String message);

    void displayInfo(String message);

    int displayOKCancelPrompt(String message);

    int displayYesNoPrompt(String message);

    int displayYesNoCancelPrompt(String message);

    int displayYesNoWarning(String message);

    int displayYesYesToAllNoCancelPrompt(String message);

    int displayReplaceReplaceAllSkipCancelPrompt(String message);

    String displayFileFormatPrompt(String[] formats);
}
