package com.ti.eps.pxconnect.gui.util;

import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * <p>Renders a dialog to display the progress of a task in your code.  It is
 * intended to keep the user informed about what's happening to get more properly
 * informed feedback rather than just staring at the cursor hoping something happens.
 */
public class ProgressDialog extends JDialog {
   
   /**
    * Status bar that displays the progress.  Applicable only when not in
    * indeterminate mode
    */ 
   protected JProgressBar m_progbar = new JProgressBar();
   
   /** The value to display on the status bar */
   protected int m_progress = 0;
   
   /** The label where the messages are displayed */
   protected JLabel m_messageLabel = new JLabel();
   
   /** Flag that determines whether or not this status is cancelable */
   protected boolean m_cancelable = false;

   /** Flag that indicates whether someone pressed Cancel */
   protected volatile boolean m_beenCanceled = false;
   
   /** The cancel button if applicable */
   protected JButton m_cancelBtn = null;
   
   /** The image (if any) to use */
   protected ImageIcon m_image = null;
   
   /**
    * Creates the progress dialog with the specified parameters
    * @param parent the parent frame
    * @param modal boolean telling if this is modal (for now, kind of an
    * assumption any way
    * @param min the minimum value of the range for progress
    * @param max the maximum value of the range for progress
    */
   public ProgressDialog(Frame parent, boolean modal,int min, int max) {
      // With modal true, setVisible(true) blocks the caller until the dialog is hidden.
      super(parent, modal);
      
      m_progbar.setMinimum(min);
      m_progbar.setMaximum(max);
      // The bar starts indeterminate whatever min and max are. Callers must call
      // setIndeterminate(false) before values from setProgress show.
      m_progbar.setIndeterminate(true);

      // Only the size changes; the family and style of the label's default font are kept.
      m_messageLabel.setFont(m_messageLabel.getFont().deriveFont(12.f));

      // The layout keeps 10-pixel margins around the message, which the glue holds to the left,
      // with the bar beneath it.
      Box hBox = Box.createHorizontalBox();
      hBox.add(Box.createHorizontalStrut(10));

      Box vBox = Box.createVerticalBox();
      vBox.add(Box.createVerticalStrut(10));
      Box hBox2 = Box.createHorizontalBox();
      hBox2.add(m_messageLabel);
      hBox2.add(Box.createHorizontalGlue());
      vBox.add(hBox2);
      vBox.add(Box.createVerticalStrut(10));
      vBox.add(m_progbar);
      vBox.add(Box.createVerticalStrut(10));

      hBox.add(vBox);
      hBox.add(Box.createHorizontalStrut(10));

      getContentPane().add(hBox, BorderLayout.CENTER);
      
      // I rather like this as a general size
      setSize(450,150);
      setResizable(false);
      // This comes after setSize so the centering over the parent uses the final size.
      setLocationRelativeTo(parent);
      // Do nothing on close
      setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
   }
   
   /**
    * Sets the value to use for the progress bar
    * @param max the maximum value to use in the range
    */
   public void setMaximum(int max) {
      m_progbar.setMaximum(max);
   }
   
   /**
    * Sets whether or not the dialog gives a cancel button.
    * @param cancelable boolean passing the decision
    */
   public void setCancelable(boolean cancelable) {
      // This is read only when the dialog is shown; changing it afterwards adds or removes no
      // button.
      m_cancelable = cancelable;
   }

   /**
    * Enables/disables cancel button.
    * @param enable boolean passing the decision
    */
   public void enableCancelButton(boolean enable) {
      // The button exists only after setVisible(true) with cancelable set. Before that this does
      // nothing.
      if (m_cancelBtn!=null) {
         m_cancelBtn.setEnabled(enable);
      }
   }

   /**
    * Sets the message that is displayed beside the progress bar
    * @param message the text message
    */
   public void setMessage(String message) {
      m_messageLabel.setText(message);
   }
   
   /**
    * Toggles whether the progress bar is in indeterminate mode (not showing an
    * actual progress value).
    * @param newValue true if you are indeterminate, false if not
    */
   public void setIndeterminate(boolean newValue) {
      m_progbar.setIndeterminate(newValue);
   }
   
   /**
    * Allows the caller to pass in an image to the dialog (good way to include
    * an icon or another graphic in the process
    * @param image the image to display in the dialog
    */
   public void setImage(ImageIcon image) {
      // Like the cancel flag, the image is read only when the dialog is shown.
      m_image = image;
   }
   
   /**
    * Sets the progress bar to the specified value
    * @param progress the new value for the progress bar
    */
   public void setProgress(int progress) {
      // The field is updated at once, so getProgress sees the new value. The bar reads the field
      // later on the event dispatch thread, so rapid calls may show only the latest value.
      m_progress = progress;
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            m_progbar.setValue(m_progress);
         }
      });
   }

   /**
    * Returns the current value of the progress bar
    * @return int value currently displayed
    */
   public int getProgress() {
      return m_progress;
   }

   /**
    * Tells if the operation was canceled.
    * @return boolean true if cancelled, false if not
    */
   public boolean hasBeenCanceled() {
      return m_beenCanceled;
   }

   /** 
    * Overridden so that we can add the image and the cancel button if necessary
    * @param b boolean telling if the dialog is to be visible or not
    */
   public void setVisible(boolean b)
   {
      // Each call with true builds new panels, and a new button when cancelable, so m_cancelBtn
      // always refers to the newest button.
      if (b)
      {
         if (m_image != null)
         {
            JPanel panel = new JPanel();
            panel.add(new JLabel(m_image));
            getContentPane().add(panel, BorderLayout.NORTH);
         }
         
         if (m_cancelable)
         {
            JPanel panel = new JPanel();
            m_cancelBtn = new JButton(ResourceManagement.getRes().getString("Prompt.Cancel"));
            panel.add(m_cancelBtn);
            getContentPane().add(panel, BorderLayout.SOUTH);
            m_cancelBtn.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent event) {
                  // Cancel only sets a flag and does not hide the dialog. The running task must
                  // poll hasBeenCanceled() and stop itself.
                  m_beenCanceled = true;
                  m_cancelBtn.setEnabled(false);
                  m_cancelBtn.setText(ResourceManagement.getRes().getString("Prompt.Cancelling"));
               }
            });
         }
      }
      // The panels are added before this call so they are in place when the dialog is laid out.
      // For a modal dialog this call blocks.
      super.setVisible(b);
   }
}
