/*
 * Presents one open or save file dialog behind a single API. It uses an AWT FileDialog when the
 * constructor's isMac flag is true and a TIJFileChooser otherwise. Most setters only record a
 * value in a field, and showDialog pushes those values into the chosen dialog each time it runs,
 * so settings must be made before calling it. Filters go straight to the JFileChooser, or on the
 * Mac path they accumulate in one CustomFilenameFilter. The selectedFile field carries the last
 * approved file between calls and seeds the next dialog's initial selection.
 */
package com.ti.eps.pxconnect.util;

import com.ti.eps.pxconnect.gui.screenCapture.ImageFilter;
import com.ti.eps.pxconnect.gui.screenCapture.ImagePreview;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

public class TIFileChooser {
	
	/**
	 * Dialog type passed to the constructor; showDialog treats any type other than OPEN_DIALOG as
	 * a save on the Swing path, and any type other than SAVE_DIALOG as an open on the Mac path.
	 */
	public static int OPEN_DIALOG = 0;
	public static int SAVE_DIALOG = 1;
	/**
	 * These equal JFileChooser.APPROVE_OPTION and CANCEL_OPTION (0 and 1), which lets showDialog
	 * return the Swing chooser's result unchanged; that result can also be
	 * JFileChooser.ERROR_OPTION (-1).
	 */
	public static int APPROVE_OPTION = 0;
	public static int CANCEL_OPTION = 1;
	/**
	 * System property set to "false" just before the FileDialog is shown on the Mac path.
	 */
	private static final String NAV_PACKAGES = "apple.awt.use-file-dialog-packages";	
	
	private boolean isMac;
	private String parentDir;
	private int dialogType;
	private boolean multiSelection;
	private int file_selection_mode; // JFileChooser.FILES_ONLY, JFileChooser.DIRECTORIES_ONLY, JFileChooser.FILES_AND_DIRECTORIES
	private String title;
	private boolean acceptAllFilter;
	private CustomFileFilter customFileFilter;
	private CustomFilenameFilter customFilenameFilter;
	/**
	 * Last file set or approved; when a dialog is cancelled it keeps its previous value.
	 */
	private File selectedFile;
	boolean f_setFileFilter = false;
	private JFileChooser chooser;
	private String macApproveButtonText = ""; // "Open" or "Save";
	private ArrayList<String> extensions = null;
	private ArrayList<String> description = null;
	/**
	 * Text field found in the chooser's component tree at construction; stays null on the Mac path
	 * or if none is found.
	 */
	private JTextField fileNameField = null;

	
	/**
	 * Exactly one backend is built: on the Mac path chooser stays null, so getJFileChooser returns
	 * null and every method that touches chooser first checks isMac.
	 */
	public TIFileChooser(String parentDir, int dialogType, boolean isMac) {
		this.parentDir = parentDir;
		this.dialogType = dialogType;
		this.isMac = isMac;
		if (this.isMac) {
			customFilenameFilter = new CustomFilenameFilter();
		}
		else {
			chooser = new TIJFileChooser();
			// Must run after the chooser exists, since it walks the chooser's already built child
			// components.
			findFileNameField(chooser);
		}
	}
	
	// ---------------------------------------------------------
	// get the JFileChooser
	//
	public JFileChooser getJFileChooser() {
		return chooser;
	}

	// ---------------------------------------------------------
	// set FileFilter for non-Mac. Only 1 at a time (pass to JFileChooser)
	// setFileFilter(String, String, FileFilter) calls JFileChooser.setFileFilter(FileFilter)
	//
	public void setFileFilter(String extension, String description, FileFilter filter) {
		if (!this.isMac) {
			chooser.setFileFilter(filter);
		}
	}

	// ---------------------------------------------------------
	// set approve button text (only show on non-mac)
	//
	public void setApproveButtonText(String buttonText) {
		if (!this.isMac) {
			chooser.setApproveButtonText(buttonText);
		}
		else {
			macApproveButtonText = buttonText;
		}
	}
	
    public void setFileView(FileView view) {
		if (!this.isMac) {
			chooser.setFileView(view);
		}
    }

	public void setAccessory() {
		if (!this.isMac) {
			chooser.setAccessory(new ImagePreview(chooser));
		}
	}

    public String getFileFilter() {
    	if (!this.isMac) {
    		if (chooser.getFileFilter() == null) {
    			return null;
    		}
			return chooser.getFileFilter().getDescription();
		}
		return customFilenameFilter.getDescription();
	}

	/**
	 * Depth-first walk; each JTextField found overwrites the field, so the last one in traversal
	 * order wins, and text fields themselves are not searched inside.
	 */
	private void findFileNameField(JComponent container){
		if (this.isMac) {
			return;
		}
		int i = 0;
		int count = 0;
		if(!this.isMac){
			//count refreshed because of recursive call to this method
			count = container.getComponentCount(); 
			for(i = 0; i < count; i++){
				if(container.getComponent(i) instanceof JTextField){
					fileNameField = (JTextField)container.getComponent(i);
				}
				else if(container.getComponent(i) instanceof JComponent){
					JComponent jc = (JComponent)container.getComponent(i);
					findFileNameField(jc); //recursively find the textfield
				}
			}
		}
	}

	public void setFileNameField(String text){
		if (this.isMac) {
			return;
		}
		if(fileNameField != null) {
			// Silently does nothing when no text field was found.
			fileNameField.setText(text);
		}
	}
	
	public JTextField getFileNameField() {
		return fileNameField;
	}

	/**
	 * Adds both listeners to every JComboBox under container without descending into the combo
	 * boxes; calling it twice registers the listeners twice, and it does nothing on the Mac path.
	 */
	public void recursiveAddComboBoxActionListener(ActionListener listener, FocusListener focusListener, JComponent container){
		int i = 0;
		int count = 0;
		if ( !this.isMac ) {
			count = container.getComponentCount(); //refreshed because of recursive call to this method
			for(i = 0; i < count; i++){
				if(container.getComponent(i) instanceof JComboBox){
					JComboBox cb = (JComboBox)container.getComponent(i);
					cb.addActionListener(listener);
					cb.addFocusListener(focusListener);
				}
				else if(container.getComponent(i) instanceof JComponent){
					JComponent jc = (JComponent)container.getComponent(i);
					recursiveAddComboBoxActionListener(listener, focusListener, jc); 
				}
			}
		}
	}

	public void setMultiSelectionEnabled(boolean enabled) {
		multiSelection = enabled;
	}

	public void setDialogTitle(String title) {
		this.title = title;
	}

	public void setFileSelectionMode(int mode) {
		this.file_selection_mode = mode;
		// The Swing path applies the mode only in showDialog; the Mac path forwards it to the
		// filename filter at once.
		if ( this.isMac ) customFilenameFilter.setFileSelectionMode(mode);
	}

	public void setAcceptAllFileFilterUsed(boolean accept) {
		acceptAllFilter = accept;
	}



	// --------------------------------------------------------------
	// Add a file extension to compare along with its description
	public void addFilter(String extension, String description) {
		// On the Mac path all filters merge into the single filename filter; on the Swing path
		// each call adds a separate choosable filter.
		if (this.isMac) {
			customFilenameFilter.addExtension(extension);
			customFilenameFilter.addDescription(description);
		}
		else {
			chooser.addChoosableFileFilter(new CustomFileFilter(extension, description));
		}
	}

	public ImageFilter addImageFileFilter(String description) {
		// Maps a format name to one or two dot-prefixed extensions, each paired with the same
		// combined description; for example "jpg" adds ".jpeg" and ".jpg", while an unrecognised
		// name adds nothing. Callers must handle the null returned on this path.
		if (this.isMac) {
			if (description.equals("gif")) {
				customFilenameFilter.addExtension(".gif");
				customFilenameFilter.addDescription("*.gif, *.jpg, *.jpeg, *.tif, *.tiff, *.png");
			}
			else if (description.equals("jpeg") || description.equals("jpg")) {
				customFilenameFilter.addExtension(".jpeg");
				customFilenameFilter.addDescription("*.gif, *.jpg, *.jpeg, *.tif, *.tiff, *.png");
				customFilenameFilter.addExtension(".jpg");
				customFilenameFilter.addDescription("*.gif, *.jpg, *.jpeg, *.tif, *.tiff, *.png");
			}
			else if (description.equals("tif") || description.equals("tiff")) {
				customFilenameFilter.addExtension(".tif");
				customFilenameFilter.addDescription("*.gif, *.jpg, *.jpeg, *.tif, *.tiff, *.png");
				customFilenameFilter.addExtension(".tiff");
				customFilenameFilter.addDescription("*.gif, *.jpg, *.jpeg, *.tif, *.tiff, *.png");
			}
			else if (description.equals("png")) {
				customFilenameFilter.addExtension(".png");
				customFilenameFilter.addDescription("*.gif, *.jpg, *.jpeg, *.tif, *.tiff, *.png");
			}
			return null;
		}
		ImageFilter imageFilter = new ImageFilter(description);
		chooser.addChoosableFileFilter(imageFilter);
		return imageFilter;
	}
		
	public int showDialog(Frame frame) {
		int returnVal = CANCEL_OPTION;
		String filename = null;
		String directory = null;
		if (this.isMac) {
			int mode = 0;
			String name;
			if (this.dialogType == TIFileChooser.SAVE_DIALOG) {
				mode = FileDialog.SAVE;
				name = "Save Dialog";
			}
			else {
				mode = FileDialog.LOAD;
				name = "Open Dialog";
			}
			FileDialog fd = new FileDialog(frame, this.title, mode); 
			fd.setName(name);
			// Only the name of selectedFile is used here, so a file chosen earlier in another
			// folder opens in parentDir with just its name filled in.
			fd.setDirectory(this.parentDir); 
			if (selectedFile != null) {
				fd.setFile(selectedFile.getName());
			}
			fd.setFilenameFilter(customFilenameFilter);
			System.setProperty(NAV_PACKAGES, "false" );
			fd.setVisible(true);
			// getFile returns null when the user cancels, which is how cancel is detected on this
			// path.
			filename = fd.getFile();
			if ( filename != null ) {
				directory = fd.getDirectory();
				selectedFile = new File(directory + File.separator + filename);
				returnVal = APPROVE_OPTION;
			}
			else {
				returnVal = CANCEL_OPTION; // 1
			}
		}
		else {
			// All stored settings are reapplied before every show, so setters called between
			// dialogs take effect on the next one; a null selectedFile clears the chooser's
			// selection.
			chooser.setCurrentDirectory(new File(this.parentDir));
			chooser.setMultiSelectionEnabled(false); // Only select 1
			chooser.setDialogTitle(this.title);
			chooser.setAcceptAllFileFilterUsed(this.acceptAllFilter);
			chooser.setFileSelectionMode(this.file_selection_mode);
			chooser.setSelectedFile(selectedFile);
			if (this.dialogType == TIFileChooser.OPEN_DIALOG) {
				chooser.setName("OpenDialog");
				returnVal = chooser.showOpenDialog(frame);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					selectedFile = chooser.getSelectedFile();
				}
			}
			else { // SAVE_DIALOG
				chooser.setName("SaveDialog");
				returnVal = chooser.showSaveDialog(frame);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					selectedFile = chooser.getSelectedFile();
				}
			}
		}
		return returnVal;
	}
	
	//////////////////////////////////////////////////////
	// Extension and description lists
	//////////////////////////////////////////////////////
	
	// add a single extension to extensions
	public void addExtension(String extension) {
		// The list is created on the first call and stays null until then; values are stored
		// lowercased.
		if (this.extensions == null) {
			this.extensions = new ArrayList<String>();
		}
		this.extensions.add(extension.toLowerCase()); // to be safe
	}
	
	// add a single descriptions to descriptions
	public void addDescription(String desc) {
		if (this.description == null) {
			this.description = new ArrayList<String>();
		}
		this.description.add(desc.toLowerCase()); // to be safe
	}
	
	public File getSelectedFile() {
		// On the Mac path this is the file from the last approved dialog or setSelectedFile; on
		// the Swing path it is whatever the chooser currently holds.
		if (this.isMac) {
			return selectedFile;
		}
		return chooser.getSelectedFile();
	}
	
	public File getCurrentDirectory() {
		if (!this.isMac) {
			return chooser.getCurrentDirectory();
		}
		// The Mac path keeps no current directory.
		return null;
	}
	
	public void setSelectedFile(File selectedFile) {
		if (!this.isMac) {
			chooser.setSelectedFile(selectedFile);
		}
		// Stored on both paths so the next showDialog starts from it.
		this.selectedFile = selectedFile;
	}
}
