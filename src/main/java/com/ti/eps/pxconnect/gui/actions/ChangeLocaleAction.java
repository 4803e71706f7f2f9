/*
 * Lets the user pick the application language from a modal dialog and saves the choice as the
 * "locale" user property. The combo box lists the names in PHOENIX_LANGUAGES, and its selected
 * index picks a code from LOCALE_ABBREVIATIONS, so both arrays must keep the same order and
 * length. The dialog is built once on first use and then reused. Each time it is shown, the stored
 * property is reloaded to preselect the matching entry.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.util.EscapeDialog;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * User clicks on the change locale menu item.  
 */
public class ChangeLocaleAction extends ACAction {

	protected final static String ACTIONID = "changeLocale";
	private static final long   serialVersionUID = 1939404153889792641L;

	/**
	 * Created in the constructor, before the dialog exists, and reused by every showing of the
	 * dialog.
	 */
	private JComboBox mLocaleChooser;
	private EscapeDialog mDialog;
	/**
	 * Stays false until init has built the dialog, so action builds it only once.
	 */
	private boolean mBInitialized;
	
	MainFrame mParentFrame = null;
		
	/**
	 * Display names are looked up once, when the class is initialized; position i must name the
	 * language whose code is LOCALE_ABBREVIATIONS[i].
	 */
	private static final String PHOENIX_LANGUAGES[] = {  ResourceManagement.getRes().getString("locale.en"), ResourceManagement.getRes().getString("locale.da"), 
		ResourceManagement.getRes().getString("locale.de"),  ResourceManagement.getRes().getString("locale.fr"),
		ResourceManagement.getRes().getString("locale.it"),  ResourceManagement.getRes().getString("locale.no")};

	private static final String LOCALE_ABBREVIATIONS[] = {"en", "da", "de", "fr", "it", "no"};
	
	/**
	 * Constructor
	 * @param parentFrame
	 */
	public ChangeLocaleAction(MainFrame parentFrame) {
		super(ACTIONID, parentFrame);	

		mParentFrame = parentFrame;
		// initialize the locale chooser	
		mLocaleChooser = new JComboBox(PHOENIX_LANGUAGES);
		mLocaleChooser.setName("LocaleCB");
	}

	
	/* (non-Javadoc)
	 * @see com.ti.eps.pxconnect.gui.actionSupport.ACAction#action(java.awt.event.ActionEvent)
	 */
	@Override
	public void action(ActionEvent e) {
		if (!mBInitialized)
			init();
		showDialog();
	}

	private void init() {
		mDialog = new EscapeDialog(mParentFrame);
		mDialog.setModal(true);
		mDialog.setTitle(ResourceManagement.getRes().getString("changeLocaleDialog.title"));
		mDialog.setName("LocaleDialog");

		String description = ResourceManagement.getRes().getString("changeLocaleDialog.desc");
		JLabel descLabel = new JLabel(description);

		JPanel centerPanel = new JPanel();
		JLabel localeLabel = new JLabel(ResourceManagement.getRes().getString("changeLocaleDialog.localeLabel"));
		centerPanel.add(localeLabel);
		centerPanel.add(mLocaleChooser);

		Box box = Box.createHorizontalBox();
		
		// Quit app and store locale change
		JButton quitNowButton = new JButton(ResourceManagement.getRes().getString("changeLocaleDialog.quitAppNow"));
		quitNowButton.setName("QuitNowPB");
		quitNowButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mDialog.dispose();
				// The choice is saved before exitApp is called, so the new locale is stored before
				// the application quits.
				storeLocaleChange(mLocaleChooser.getSelectedIndex());
				mParentFrame.exitApp();
			}			
		});

		// defer app quit and store locale change
		JButton quitAppLaterButton = new JButton(ResourceManagement.getRes().getString("changeLocaleDialog.quitAppLater"));
		quitAppLaterButton.setName("QuitLaterPB");
		quitAppLaterButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				storeLocaleChange(mLocaleChooser.getSelectedIndex());
				// Hiding rather than disposing keeps the built dialog for the next invocation;
				// Cancel does the same without saving anything.
				mDialog.setVisible(false);
			}			
		});

		JButton cancelButton = new JButton(ResourceManagement.getRes().getString("changeLocaleDialog.cancel"));
		cancelButton.setName("CancelPB");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mDialog.setVisible(false);

			}			
		});

		// On Mac, Cancel goes at the left before the glue; on other platforms it follows the two
		// quit buttons at the right.
		if (PlatformManagement.isMac()) {
			box.add(cancelButton);			
		}
		box.add(Box.createHorizontalGlue());
		box.add(quitNowButton);
		box.add(quitAppLaterButton);
		if (!PlatformManagement.isMac()) {
			box.add(cancelButton);			
		}
			
		// Three rows: the description, the label with the chooser, and the button box.
		mDialog.setLayout(new GridLayout(3,1));
		
		mDialog.add(descLabel);
		mDialog.add(centerPanel);
		mDialog.add(box);

		mDialog.pack();
		mDialog.setLocationRelativeTo(mDialog.getParent());
		mBInitialized = true;
	}

	private void showDialog() {

		// set locale on chooser
		setLocale();
		
		mDialog.setVisible(true);


	}
	private void setLocale() {
		// Load the current user props
		UserPropertyManagement.loadUserProperties();
		int localeIndex = 0;
		String locale = UserPropertyManagement.getUserProperty("locale");
		for (int i = 0; i < LOCALE_ABBREVIATIONS.length; i++) {
			if (LOCALE_ABBREVIATIONS[i].equalsIgnoreCase(locale))
				localeIndex = i;
		}
		mLocaleChooser.setSelectedIndex(localeIndex);
		
	}
	
	public void storeLocaleChange(int selectedIndex) {
		// selectedIndex must lie between 0 and LOCALE_ABBREVIATIONS.length - 1; the code stored is
		// the one at the same position as the chosen display name.
		UserPropertyManagement.setUserProperty("locale",  LOCALE_ABBREVIATIONS[selectedIndex]);
	}
	
}
