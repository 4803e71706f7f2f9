package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.gui.util.LaunchDefaultBrowser;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Undecorated modal dialog showing the application's about information.
 */
public class AboutDialog extends JDialog {
	private static final long serialVersionUID = -7407821410914727980L;
	private static final Logger logger = Logger.getLogger(AboutDialog.class.getName());

	/* Container */
	protected Component bgComponent;
	protected Component appNameComponent;
	protected Component buildComponent;
	protected Component linkComponent;
	protected Component copyrightComponent;
	protected Component buttonsComponent;

	private String linkUrl;

	/* Buttons */
	protected JButton okButton;

	private Window window;

	/**
	 * Public Constructor.
	 * @param owner
	 */
	public AboutDialog(Frame owner) {
		// The empty prefix makes setData read the plain keys, such as "about.app".
		this(owner, "");
	}

	public AboutDialog(Frame owner, String applicationKeyPrefix) {
		// Modal, so setVisible(true) blocks the caller until the dialog is disposed.
		super(owner, true);
		// Kept only so init can centre the dialog over its owner.
		this.window = owner;
		init(applicationKeyPrefix);
	}

	public AboutDialog(Dialog owner) {
		this(owner, "");
	}

	public AboutDialog(Dialog owner, String applicationKeyPrefix) {
		super(owner, true);
		this.window = owner;
		init(applicationKeyPrefix);
	}

	/**
	 * Called from the constructors, so subclass overrides of initUI and the create methods run
	 * before the subclass's own field initializers.
	 */
	protected void init(String applicationKeyPrefix) {

		// Create the dialog, but don't show it yet
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Must come before pack(), which makes the dialog displayable; changing decoration after
		// that throws IllegalComponentStateException.
		setUndecorated(true);

		setName("About.Screen");

		// Create the gui
		initUI();

		// set the data for the screen
		setData(applicationKeyPrefix);

		// Set the default button
		getRootPane().setDefaultButton(okButton);

		// Resizes the dialog box to fit in the components
		pack();

		// Put the dialog in the middle of the parent frame
		setLocationRelativeTo(window);
	}

	/**
	 * Initializes the gui for the dialog box. Creates the ok button with its
	 * action and lays out the components over the background component.
	 */
	protected void initUI() {
		/* Create the buttons and attach the action */
		okButton = new JButton();
		// The button must exist before createButtonsPanel runs, because that panel adds okButton.
		okButton.addActionListener(new OKActionListener());

		// create the components of the dialog
		bgComponent = createBgComponent();
		appNameComponent = createAppNameComponent();
		buildComponent = createBuildComponent();
		linkComponent = createLinkComponent();
		copyrightComponent = createCopyrightComponent();
		buttonsComponent = createButtonsPanel();

		/** Create a new container */
		JPanel content = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;
		// Incremented before the first add, so row 0 holds no foreground component and only the
		// background covers it.
		gbc.gridy++;
		content.add(appNameComponent, gbc);
		gbc.gridy++;
		content.add(buildComponent, gbc);
		gbc.gridy++;
		// NONE keeps the link label at its preferred size, so the hand cursor and click area cover
		// only the text, not the whole row.
		gbc.fill = GridBagConstraints.NONE;
		gbc.weighty = .5;
		content.add(linkComponent, gbc);
		gbc.gridy++;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		content.add(copyrightComponent, gbc);
		gbc.gridy++;
		gbc.weighty = .5;
		content.add(buttonsComponent, gbc);
		// the background spans all rows, behind the other components
		gbc.gridy = 0;
		// Six rows cover the empty row 0 plus the five foreground rows 1 to 5.
		gbc.gridheight = 6;
		// Added last so it has the highest index; Swing paints higher indices first, so the image
		// stays behind the overlapping labels.
		content.add(bgComponent, gbc);

		/** set the container and dialog parameters */
		content.setBorder(BorderFactory.createEtchedBorder());

		// set the background of all of the panels
		content.setBackground(Color.white);
		getContentPane().add(content);
	}


	//-------------------------------------------------------------------------
	//                          Create the components
	//-------------------------------------------------------------------------
	/**
	 * Create background component -> generally a Graphics component
	 * @return the component
	 */
	protected Component createBgComponent() {
		return new JLabel();
	}

	/**
	 * Create Application name component -> generally a Graphics component
	 * @return a JLabel component with the app name as text.
	 */
	protected Component createAppNameComponent() {
		JLabel label = new JLabel("App Name");
		// The 200x135 preferred size sets the column width and the height of the first band even
		// though setAppName leaves the label text empty.
		label.setPreferredSize(new Dimension(200, 135));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setVerticalAlignment(SwingConstants.CENTER);
		return label;
	}

	/**
	 * Create the build information component
	 * @return a JLabel component with the build info as text.
	 */
	protected Component createBuildComponent() {
		JLabel label = new JLabel("Build");
		// The width of 10 is nominal; fill BOTH stretches the label to the column width set by
		// wider components.
		label.setPreferredSize(new Dimension(10, 25));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setVerticalAlignment(SwingConstants.TOP);
		return label;
	}    	

	/**
	 * Create the link component, which opens the link url in the browser when clicked
	 * @return a JLabel component with the link.
	 */
	protected Component createLinkComponent() {
		final JLabel label = new JLabel("Link");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setVerticalAlignment(SwingConstants.CENTER);
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		label.setForeground(Color.BLACK);
		label.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				label.setForeground(Color.BLUE);
			}

			public void mouseExited(MouseEvent e) {
				label.setForeground(Color.BLACK);
			}

			// Fires on release, which Swing delivers to the label where the press started even if
			// the pointer has moved off it. linkUrl is read at click time, so a later setLink
			// changes the target.
			public void mouseReleased(MouseEvent e) {
				logger.info("About Link Clicked");
				LaunchDefaultBrowser.launchDefaultBrowser(linkUrl);
			}
		});
		return label;
	}

	/**
	 * Create the copyright component
	 * @return a JLabel component with the copyright text.
	 */
	protected Component createCopyrightComponent() {
		JLabel label = new JLabel("Info");
		label.setPreferredSize(new Dimension(10, 50));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setVerticalAlignment(SwingConstants.CENTER);
		return label;
	}

	/**
	 * Create the buttons panel
	 * @return a transparent panel holding the ok button
	 */
	protected Component createButtonsPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		panel.add(okButton);

		// remove border/background from the panel
		panel.setOpaque(false);
		panel.setPreferredSize(new Dimension(10, 55));

		return panel;
	}

	/**
	 * Fills the ui components with the resource strings for the given key prefix.
	 */
	private void setData(String applicationKeyPrefix) {
		// retrieve the strings needed for the dialog box

		Icon bgIcon = UIUtilities.createImageIcon("genericAbout(400x400).png");
		// Every key is the prefix followed by a fixed suffix, e.g. prefix "X." reads
		// "X.about.app".
		String appName = ResourceManagement.getRes().getString(applicationKeyPrefix + "about.app");
		String buildText = getBuildInfo(applicationKeyPrefix);
		String copyright = ResourceManagement.getRes().getString(applicationKeyPrefix + "about.copyright");



		String okText = ResourceManagement.getRes().getString(applicationKeyPrefix + "about.ok");
		String linkText = ResourceManagement.getRes().getString(applicationKeyPrefix + "about.link.text");
		// This local shadows the field; the field is set only through setLink.
		String linkUrl = ResourceManagement.getRes().getString(applicationKeyPrefix + "about.link.url");

		// set the strings on the components
		setOkText(okText);
		// All texts and the icon are set before init calls pack(), so the packed size fits them.
		setBgIcon(bgIcon);
		setAppName(appName);
		setBuild(buildText);
		setCopyright(copyright);
		setLink(linkText, linkUrl);

		((JLabel) buildComponent).setToolTipText(buildText);
	}

	// -------------------------------------------------------------------------
	// Set/Get
	// -------------------------------------------------------------------------
	public void setOkText(String text) {
		okButton.setText(text);
	}

	/**
	 * The setters cast to JLabel, so a subclass overriding a create method must still return a
	 * JLabel or get a ClassCastException.
	 */
	public void setBgIcon(Icon bgIcon) {
		((JLabel) bgComponent).setIcon(bgIcon);
	}

	public void setAppName(String htmlText) {
		((JLabel) appNameComponent).setText("");
	}

	public void setBuild(String htmlText) {
		((JLabel) buildComponent).setText(htmlText);
	}

	public void setLink(String linkText, String linkUrl) {
		((JLabel) linkComponent).setText(linkText);
		this.linkUrl = linkUrl;
	}

	public void setCopyright(String htmlText) {
		((JLabel) copyrightComponent).setText(htmlText);
	}

	protected String getBuildInfo(String applicationKeyPrefix) {
		// Get out the version information
		String major = ResourceManagement.getString("version.major");
		String minor = ResourceManagement.getString("version.minor");
		String iteration = ResourceManagement.getString("version.iteration");

		// E.g. "2", "1" and "7" give "2.1.7".
		String buildInfo = major + "." + minor + "." + iteration;

		// The same HTML string also becomes the build label's tooltip in setData.
		buildInfo = "<html><center><font size=4><b>" + buildInfo + "</b></font></center>" + "</html>";
		return buildInfo;
	}

	// -------------------------------------------------------------------------
	// Action Listeners
	// -------------------------------------------------------------------------
	/**
	 * Listener for the ok button. Disposes of the dialog window
	 */
	private class OKActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Disposing releases the dialog's native resources and returns control to the blocked
			// setVisible caller.
			dispose();
		}
	}

}
