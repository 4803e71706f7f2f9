package com.ti.eps.pxconnect.gui;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;

/**
 * Routes the About and Quit items of the Mac application menu to the main frame.
 */
public class OSXAppAdapter implements AboutHandler, QuitHandler {

    private MainFrame mMainFrame = null;

    public OSXAppAdapter(MainFrame mainFrame) {
        mMainFrame = mainFrame;
    }

    public void registerMacOSXApplication() {
        Desktop.getDesktop().setAboutHandler(this);
        Desktop.getDesktop().setQuitHandler(this);
    }

    public void handleAbout(AboutEvent e) {
        mMainFrame.doAboutDialog();
    }

    /** exitApp ends the program unless the user cancels, in which case the quit is cancelled. */
    public void handleQuitRequestWith(QuitEvent e, QuitResponse response) {
        mMainFrame.exitApp();
        response.cancelQuit();
    }
}
