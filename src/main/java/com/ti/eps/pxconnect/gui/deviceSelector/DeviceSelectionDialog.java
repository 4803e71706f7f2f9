package com.ti.eps.pxconnect.gui.deviceSelector;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIAppResources;
import com.ti.eps.util.MarginBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * This dialog lists the available USB Devices and retrieve the PXDevice chosen. 
 * The PXDevice can then be accessed via the public call getChosenDevice().  
 */
public class DeviceSelectionDialog extends JDialog
{

	//<resources>
    static final TIAppResources RES = ResourceManagement.getRes();
    /**
     * Every key below is built on this prefix, so the resource bundle entries must use the same
     * prefix or the lookups here will not find them.
     */
    static final String RESBASE                  = "StreamSelectionDialog";
    static final String RES_USBNAME              = RESBASE + ".silverlink";
    static final String RES_USBFULLNAME          = RESBASE + ".silverlink_fullname";
    static final String RES_EXPLANATION          = RESBASE + ".explanation";
    static final String RES_SEARCHING            = RESBASE + ".searching";
    static final String RES_TITLE                = RESBASE + ".title";
    static final String RES_SELECT               = RESBASE + ".select";
    /**
     * Mnemonic keys append ".mnemonic" to the button key. Only the first character of the value is
     * used, and an empty value makes charAt(0) throw when the button panel is built.
     */
    static final String RES_SELECT_MN            = RES_SELECT + ".mnemonic";
    static final String RES_REFRESH              = RESBASE + ".refresh";
    static final String RES_REFRESH_MN           = RES_REFRESH + ".mnemonic";
    static final String RES_CANCEL               = RESBASE + ".cancel";
    static final String RES_CANCEL_MN            = RES_CANCEL + ".mnemonic";
    static final String RES_COL                  = RESBASE + ".column";
    static final String RES_COL_IPADDRESS        = RES_COL + ".ipaddress";
    static final String RES_COL_DEVICENAME       = RES_COL + ".devicename";
    //</resources>
    
    //USB Devices table columns
    static final String[] COL_NAMES = 
        new String[] {  RES.getString(RES_COL_DEVICENAME), RES.getString(RES_COL_IPADDRESS)}; 
    //Margin length
    static final int MARGIN = 10; 
	
    //Minimum dialog width
    int minWidth = 340;

    /**
     * Rejecting every edit keeps a double-click from opening a cell editor, so the click reaches
     * the table's mouse listener and accepts the row instead.
     */
    class NonEditableTableMode extends DefaultTableModel
    {
        public NonEditableTableMode(Object[] columnNames, int rowCount) {
            super(columnNames, rowCount);
        }
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    }
    //Table model to show USB Devices
    private DefaultTableModel m_modelDevices = new NonEditableTableMode(COL_NAMES, 0); 
    //Table to display USB Devices in the when dialog is displayed
    private JTable m_tableDevices = new JTable(m_modelDevices);
    //Enumerating USB Devices progress bar
    private JProgressBar m_prgbar = new JProgressBar();
    //Label explaining how USB Devices dialog works
    private JLabel m_explanation             = null; 
    //Label displaying when USB Devices enumeration is in progress
    private JLabel m_searchingLabel          = null; 
    
    //Holder for enumerated USB Devices
    private PXDevice[] m_devices; 
    //USB Device selected
    private PXDevice m_chosenDevice; 
    /**
     * This is null until a row has been accepted. Cancel and the window close button leave
     * whatever value was stored before.
     */
    public PXDevice getChosenDevice(){return m_chosenDevice;}
    
    //Refresh button
    private JButton mRefreshButton = null; 
    //Select button
    private JButton mSelectButton = null; 

    /**
     * DeviceSelectionDialog Constructor
     * @param parent - UI parent object is set to
     */
    public DeviceSelectionDialog(Frame parent)
    {
        super(parent);

        //app resources
        String TITLE             =  RES.getString(RES_TITLE);

        // The panels are stacked top to bottom in the order they are added below.
        Container pane = getContentPane();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        
        //Table for USB Devices
        pane.add(makeDataPane());
        //Progress bar for USB Devices enumeration
        pane.add(makeProgressPanel());
        //How to use explanation
        pane.add(makeExplanationPanel());
        //Buttons [Refresh][Select][Cancel]
        pane.add(makeButtonPanel());

        // pack() builds the layout first, then the size is fixed: (int)(340 * 1.1) = 374 pixels
        // wide and 250 high.
        pack();
        setSize((int)(minWidth * 1.1), 250);
        setTitle(TITLE);
        setLocationRelativeTo(parent);
        // Closing only hides the dialog, as close() does, so the same instance and its device list
        // can be shown again.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        // Because the dialog is modal, setVisible(true) blocks until the dialog is hidden, and
        // only then can getChosenDevice() be read.
        setModal(true);
    }

    /**
     * Clear table, disable refresh and select buttons,
     * enumerate all USB Devices connected to system, 
     * add USB devices on connection order as rows to table, 
     * enable buttons.
     */
    public void enumDevices()
    {
    	//Disable buttons to prevent enumerated USB Device selection/reenumeration.
    	//USB Device selection/reenumeration can not occur while enumeration is occuring.
    	mRefreshButton.setEnabled(false);
        // This needs the buttons from makeButtonPanel(), so it must not run before the constructor
        // has finished.
        mSelectButton.setEnabled(false);

        //Set progress bar to indeterminate and clear table
        m_prgbar.setIndeterminate(true);
        m_explanation.setVisible(false);
        m_searchingLabel.setVisible(true);
        // Old rows are cleared first so that row index i still matches m_devices[i] after
        // re-enumeration.
        m_modelDevices.setRowCount(0);
        m_prgbar.setValue(0);
        m_prgbar.setMinimum(0);
        // A maximum of 1 only matters while the bar is indeterminate; it is replaced by the
        // device count once the search returns.
        m_prgbar.setMaximum(1);

        //Enumerate on a worker thread
    	new Thread(){
    		// The enumeration runs off the calling thread, so a Refresh click returns at once
    		// while the search is in progress.
    		public void run(){
    	        
    			
            //Enumerate USB Devices 
            m_devices = PXConnectApp.getInstance().enumerateConnectedDevices();
            
            //Reenable buttons (Refresh/Select) 
            SwingUtilities.invokeLater(new Runnable(){
            	// The table is filled and both buttons re-enabled on the event thread, as Swing
            	// requires, once the search has returned.
            	public void run(){
                    //Set progress bar to determinate - set max value as number of devices found
                    m_prgbar.setIndeterminate(false);
                    // With no devices the maximum becomes 0 here; populateListModel() then
                    // resets it to 1 so the bar shows full.
                    m_prgbar.setMaximum(m_devices.length);
                    //Add enumerated devices to table
                    populateListModel();
                    mRefreshButton.setEnabled(true);
                    mSelectButton.setEnabled(true);
            	}
            });
    		}
    	}.start();
    }
    
    /**
     * Called when dialog is closed  
     */
    public void dispose()
    {
        // Only delegates to JDialog. Hiding the dialog through close() does not call this.
        super.dispose();
    }

    /**
     * Build table for USB Devices
     * @return Formatted table with double click listener to accept devices
     */
    JComponent makeDataPane()
    {
        m_tableDevices.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        m_tableDevices.setShowGrid(false);
        m_tableDevices.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_tableDevices.setColumnSelectionAllowed(false);
        m_tableDevices.setRowSelectionAllowed(true);
        m_tableDevices.getTableHeader().setReorderingAllowed(false);

        //Add listener
        m_tableDevices.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                
                // Clicks on a single row arrive one at a time, so only a double-click accepts the
                // device.
                if (e.getClickCount() > 1)
                    acceptSelectedDevice();
            }
        });
        
        JScrollPane scrlpane = new JScrollPane(m_tableDevices);
        // The viewport takes the table's background so the empty area below the last row looks
        // like part of the table.
        scrlpane.getViewport().setBackground(m_tableDevices.getBackground());
        return MarginBox.createMarginBox(scrlpane, MARGIN);
    }

    /**
     * Set dialog's visibility to false.
     */
    private void close()
    {
        // This hides the dialog without disposing it; m_chosenDevice and m_devices are kept.
        setVisible(false);
    }

    /**
     * Build progress panel that is drawn as the list of devices is enumerated
     * @return formatted progress panel
     */
    private JComponent makeProgressPanel()
    {
        //app resource
        String SEARCHING = RES.getString(RES_SEARCHING);

        Box panel = Box.createHorizontalBox();
        //label when enumerating
        m_searchingLabel = new JLabel(SEARCHING);
        panel.add(m_searchingLabel);
        panel.add(Box.createHorizontalGlue());
        //actual progress bar
        panel.add(m_prgbar);
        
        return MarginBox.createHMarginBox(panel, MARGIN);
    }

    /**
     * Build explanation panel
     * 
     * @return formatted explanation panel
     */
    private JComponent makeExplanationPanel()
    {
    	//app resource
        String EXPLANATION = RES.getString(RES_EXPLANATION);

        Box panel = Box.createHorizontalBox();
        m_explanation = new JLabel(EXPLANATION, JLabel.LEFT);
        // An X alignment of 1.0 lines up the label's right edge with the other panels in the
        // vertical BoxLayout.
        m_explanation.setAlignmentX(Component.RIGHT_ALIGNMENT);
        panel.setAlignmentX(Component.RIGHT_ALIGNMENT);

        panel.add(m_explanation);
        return MarginBox.createMarginBox(panel, MARGIN);
    }

    /**
     * Building of Refresh, Select, and Cancel buttons
     * @return formatted panel containing the Refresh, Select, and Cancel buttons
     */
    private JComponent makeButtonPanel()
    {
    	//app resources
        String SELECT      = RES.getString(RES_SELECT);
        String SELECT_MN   = RES.getString(RES_SELECT_MN);
        String REFRESH     = RES.getString(RES_REFRESH);
        String REFRESH_MN  = RES.getString(RES_REFRESH_MN);
        String CANCEL      = RES.getString(RES_CANCEL);
        String CANCEL_MN   = RES.getString(RES_CANCEL_MN);

        Box panel = Box.createHorizontalBox();

        // Refresh button to begin/reeanumerate USB Devices connected
        mRefreshButton = new JButton(REFRESH);
        mRefreshButton.setMnemonic(REFRESH_MN.charAt(0));
        mRefreshButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){enumDevices();}});
        //Add refresh button to panel
        panel.add(mRefreshButton);
        panel.add(Box.createHorizontalGlue());

        // Select button accepts the selected device from the list and closes the dialog
        {
            mSelectButton = new JButton(SELECT);
            mSelectButton.setMnemonic(SELECT_MN.charAt(0));
            mSelectButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){acceptSelectedDevice();}});
            //Add select button to panel
            panel.add(mSelectButton);
        }
        // Cancel button closes the dialog
        {
            JButton btn = new JButton(CANCEL);
            btn.setMnemonic(CANCEL_MN.charAt(0));
            btn.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){close();}});
            //Add cancel button to panel
            panel.add(btn);
        }

        return MarginBox.createMarginBox(panel, MARGIN);
    }

    /**
     * Stores the selected device from the table of available devices
     * and closes the dialog.
     */
    private void acceptSelectedDevice()
    {
        int idxSel = m_tableDevices.getSelectedRow();
        // This rejects "no selection" (-1) and any row beyond the current device list. Rows are
        // added in array order, so the row index is also the array index.
        if(idxSel < 0 || idxSel >= m_devices.length)
            return;

        m_chosenDevice = m_devices[idxSel];
        close();
    }

    /**
     * Add name and ip address information to each row in the devices table
     */
    synchronized void populateListModel()
    {
        // The value starts at 0, set by enumDevices(), and goes up by one per row, so the bar
        // reaches full when the last row is added.
        m_prgbar.setMaximum(m_devices.length);
        
        for(int idx=0; idx < m_devices.length; idx++)
        {           
            //Add device to table - address and name
            String address = m_devices[idx].getDeviceID();            
            String name = m_devices[idx].getHandheldType();
            m_modelDevices.addRow(new String[]{name, address});
            m_prgbar.setValue(m_prgbar.getValue() + 1);
        }
        
        if(m_devices.length > 0){           
            //Hide instructions - devices enumerated
            m_explanation.setVisible(false);
        }
        else{
        	
        	//No devices enumerated - maximize progress bar and display
        	//instructions
            m_explanation.setVisible(true);
            // With zero devices a maximum and value of 1 show a completed bar next to the
            // instructions.
            m_prgbar.setMaximum(1);
            m_prgbar.setValue(1);
        }
        
        //Hide searching label
        m_searchingLabel.setVisible(false);
                       
        //Select first Device detected
        ListSelectionModel selModel = m_tableDevices.getSelectionModel();
        selModel.clearSelection();
        // Row 0 is selected even when the table is empty. In that case acceptSelectedDevice() gets
        // 0 with a zero-length array and returns without choosing anything.
        selModel.addSelectionInterval(0, 0);
    }
}
