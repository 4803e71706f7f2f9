package com.ti.eps.pxconnect.util;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.util.FilePathValidator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * A JFileChooser whose Cancel button responds to Enter, and which checks the path before accepting
 * a selection.
 */
class TIJFileChooser extends JFileChooser {
	
	/**
	 * generated serial version UID
	 */
	private static final long serialVersionUID = 1L;
	private String cancelButtonText = "Cancel";
	
    /**
     * Instantiates a new TIJ file chooser.
     */
    public TIJFileChooser() {
		// Make the Enter key cancel the dialog while the Cancel button has focus.
		try {
			// super() has already built the component tree, so the button can be searched for
			// here. The match is by text, so the label must come from the same look-and-feel key.
			cancelButtonText = UIManager.getString("FileChooser.cancelButtonText");
			final JButton cancel = findCancelButton(this);
			cancel.getActionMap().put("force-cancel", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					cancelSelection();			
				}
			});		
			KeyStroke enterKeys = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);	
			cancel.getInputMap(JComponent.WHEN_FOCUSED).put(enterKeys, "force-cancel");	
		}
		catch (Throwable t) {
			// Do nothing: just can't fix Enter key if no Cancel button
		}
	}

	/**
	 * Recursively searches the component tree for the Cancel button.
	 *
	 * @param comp the component to search
	 * @return the Cancel button, or null if not found
	 */
	private JButton findCancelButton(JComponent comp) {
		if (null == comp) {
			return null;
		}
		// The search does not go into a JButton's children, only into non-button containers.
		if (comp instanceof JButton) {
			JButton btn = (JButton)comp;
			String btnText = btn.getText();
			if ((btnText != null) && btnText.equals(cancelButtonText)) {
				return btn;
			}
		}
		else {
    		Component[] children = comp.getComponents();
			JButton button = null;
    		for (int i = 0; i < children.length; i++) {
				if (children[i] instanceof JComponent) {
					button = findCancelButton((JComponent)children[i]);
					if (button != null) {
						return button;
					}
				}
			}
		}
		return null;
	}

    /**
     * Validates the selected path before approving the selection.
     */
   @Override
	public void approveSelection() {
		FilePathValidator filePathValidator = new FilePathValidator(getSelectedFile());
		
		//File exists and contains no illegal characters
		if ( this.getSelectedFile().exists() && filePathValidator.isIllegalName() == false  )
		{
			super.approveSelection();
		}
		else
		{
			if (filePathValidator.isPathLengthValid() && filePathValidator.isFileNameLengthValid()) {
				if (!filePathValidator.isNameValid()) {
					PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(
							ResourceManagement.getRes().getString("Error.SavePathInvalid"));
				} 
				else {
					super.approveSelection();
				}
			} 
			else {
				PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getRes().getString("Error.SavePathTooLong"));
			}
		}
	}
}
