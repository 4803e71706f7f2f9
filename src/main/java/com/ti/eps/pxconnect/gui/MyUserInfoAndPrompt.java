package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.gui.util.UserInfoAndPrompt;
import com.ti.eps.pxconnect.util.ResourceManagement;

import javax.swing.JFrame;

/**
 * Gives UserInfoAndPrompt the main frame as dialog parent, plus localized titles and button
 * labels. Each getter reads the resource on every call instead of keeping the text.
 */
public class  MyUserInfoAndPrompt extends UserInfoAndPrompt {
	
	// Singleton main frame, so message prompts
	// have a good parent
	private JFrame mFrame = null;
	
	// Simple constructor that establishes the parent for 
	// message prompts
	public MyUserInfoAndPrompt(JFrame frame) {
		mFrame = frame;
	}

	// Get singleton main frame
	public JFrame getMainFrame() {
		return mFrame;
	}
	
	// Titles and button texts are taken from the
	// localizable resources
	public String getErrorTitle() {
		return ResourceManagement.getRes().getString("Error.Title");
	}

	public String getInfoTitle() {
		return ResourceManagement.getRes().getString("Information.Title");
	}

	public String getWarningTitle() {
		return ResourceManagement.getRes().getString("Warning.Title");
	}

	public String getPromptTitle() {
		return ResourceManagement.getRes().getString("Prompt.Title");
	}

	public String getCancelText() {
		return ResourceManagement.getRes().getString("Prompt.Cancel");
	}

	public String getNoText() {
		return ResourceManagement.getRes().getString("Prompt.No");
	}

	public String getYesText() {
		return ResourceManagement.getRes().getString("Prompt.Yes");
	}

	public String getYesToAllText() {
		return ResourceManagement.getRes().getString("Prompt.YesToAll");
	}

}
