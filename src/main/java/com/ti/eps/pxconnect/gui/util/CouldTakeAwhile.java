package com.ti.eps.pxconnect.gui.util;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.util.ResourceManagement;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * This class encapsulates logic for displaying a modal progress dialog in the
 * event that some process is hanging the user interface or more specifically
 * the Swing thread.  This class can be used for processes that can (most times)
 * run quickly, but in the occasional case can cause the GUI stop responding and
 * block the Swing thread indefinitely.
 * <p>
 * To use, instantiate this guy with the appropriate parameters and invoke the
 * start() method.  You can instantiate and use the class more than once.
 * <p>
 * Example:
 * <code>
 * 
 * strcertfilename = CheckBox(); // Might block Swing thread forever
 *  
 * </code>
 *  
 * Becomes:
 * <code>
 * 
 * String[] filename = new String[0]; 
 * 
 * CouldTakeAwhile ctw = new CouldTakeAwhile(new Runnable() {
 *    public void run() {
 *       filename[0] = CheckBox(); // Might be a while to return
 *    }
 * });
 * 
 * ctw.start();
 * String strcertfilename = filename[0];
 * 
 * </code>
 *  
 * <p>
 * By default, the dialog will not be displayed unless the Runnable takes more
 * than 2 seconds to complete.
 * <p>
 * There is a constructor that allows you to pass in a parameter that controls
 * how long it takes before the dialog is displayed.
 */
public class CouldTakeAwhile {
   /** The default # seconds until the dialog is displayed (2) */
   static public int DEFAULT_DIALOG_DELAY = 2;
   
   /** The actual dialog to display */
   private ProgressDialog dlg = null;

   /** The runnable to run in the background while the dialog is displayed */
   private Runnable mRunnable = null;
   
   /** Flag that indicates whether the Runnable is done running */
   private boolean mDoneRunning = false;

   /** What the Runnable threw on the worker thread, rethrown by start() */
   private volatile RuntimeException mFailure = null;
   
   /** The main frame (or dialog) used as the dialog parent */
   private JFrame mMainFrame = null;
   
   /** # of seconds to wait until the dialog is displayed */
   private int mSecondsUntilDialog = 0;
   
   /** The title of the dialog if it makes it to be displayed */
   private String mTitle;

   /** The message displayed if the dialog makes it to be displayed */
   private String mMessage;
   
   /**
    * Constructor that allows the caller to specify the main frame as well as
    * the # of seconds to wait before displaying the dialog (put in case the
    * default of 2 seconds wasn't so good for a given case).
    */
   public CouldTakeAwhile(JFrame mainFrame, String title, String message,
         int secondsUntilDialog, Runnable runnable) {
      // Nothing is checked here; a null runnable only fails once start() runs it.
      mRunnable = runnable;
      mMainFrame = mainFrame;
      mSecondsUntilDialog = secondsUntilDialog;
      mTitle = title;
      mMessage = message;
   }
   
   /**
    * Constructor that allows the caller to specify the main frame as well as
    * the # of seconds to wait before displaying the dialog (put in case the
    * default of 2 seconds wasn't so good for a given case).  This constructor
    * is the same as the other one with the default title and message taken
    * from the resources.
    */
   public CouldTakeAwhile(JFrame mainFrame, int secondsUntilDialog, Runnable runnable) {
      this(mainFrame, ResourceManagement.getRes().getString("CouldTakeAwhile.Title"),
            ResourceManagement.getRes().getString("CouldTakeAwhile.Message"),
            secondsUntilDialog, runnable);
   }
      
   /**
    * Constructor that follows the most general use where the caller provides
    * the Runnable to run and default values are used for the rest.
    */
   public CouldTakeAwhile(Runnable runnable) {
      // The parent frame is looked up now, when the object is built, not when start() runs.
      this(PXConnectApp.getInstance().getUserInfoAndPrompt().getMainFrame(),DEFAULT_DIALOG_DELAY, runnable);
   }
   
   /**
    * Starts the process by running the Runnable on a background thread while
    * the current thread waits and, if necessary, displays the modal progress
    * dialog.
    * <p>
    * Don't call this method twice!
    */
   public void start() {
      
      // Really only works when this gets called from the event dispatch thread!!
      if (SwingUtilities.isEventDispatchThread())
      {
         // Run the Runnable on another thread; this thread watches
         // for it to finish and shows the dialog if it takes too long
         Thread t = new Thread() {
            // The worker runs the caller's code, then hides the dialog if start() created one,
            // then marks the run as done.
            public void run() {
               try {
                  // The finally block runs even if the Runnable throws. The dialog still closes,
                  // and start() rethrows the exception to its caller.
                  mRunnable.run();
               } catch (RuntimeException e) {
                  mFailure = e;
               } finally {
                  // This uses the same monitor as the block in start() that creates the dialog.
                  // Either the dialog exists before this check, or mDoneRunning is set before
                  // start() decides whether to create it.
                  synchronized (CouldTakeAwhile.this) {
                     if (dlg != null) {
                        // A modal dialog's setVisible(true) blocks until it is hidden. Hiding it
                        // before it is shown would leave it open for good, so wait until it
                        // reports visible.
                        while (!dlg.isVisible()) {
                           try {
                              Thread.sleep(50);
                           } catch (InterruptedException e) {
                              // Happy not to be interrupted. Don't care.
                           }
                        }
                        // The hide is queued on the event dispatch thread, which keeps pumping
                        // events inside the modal setVisible(true) call.
                        SwingUtilities.invokeLater(new Runnable() {
                           public void run() {
                              dlg.setVisible(false);
                           }
                        });
                     }
                     mDoneRunning = true;
                  }
               }
            }
         };
   
         // The worker starts before the wait, so the delay counts from when the Runnable begins.
         t.start();
   
         // 20 checks of 50 ms make one second, so the default delay of 2 gives 40 checks. A delay
         // of 0 or less skips the wait entirely.
         int timesToCheck = 20 * mSecondsUntilDialog; // Every 50 ms
         
         // Kind of a lousy way of checking for the finish, but oh well,
         // it is cheap. I don't want to mess around with synchronized
         // objects.
         for (int i = 0; !mDoneRunning && i < timesToCheck; i++) {
            try {
               Thread.sleep(50);
            } catch (InterruptedException e) {
               // Happy not to be interrupted. Don't care.
            }
         }
         
         // This pairs with the worker's finally block, so the dialog is never created after the
         // worker has already checked for it.
         synchronized (this) {
            if (!mDoneRunning) {
               dlg = new ProgressDialog(mMainFrame, true, 0, 100);
               dlg.setTitle(mTitle);
               dlg.setMessage(mMessage);
               dlg.setIndeterminate(true);
            }
         }
         // Once the dialog exists, mDoneRunning cannot turn true before this point, because the
         // worker first waits for the dialog to be visible. This modal call blocks until the
         // worker hides the dialog, so start() returns only after the Runnable ends.
         if (!mDoneRunning) {
            dlg.setVisible(true);
         }
         if (mFailure != null) {
            throw mFailure;
         }
      }
      else {
         // Off the event dispatch thread the Runnable runs inline with no dialog and blocks the
         // caller.
         mRunnable.run();
         System.out.println("COULD TAKE AWHILE CALLED ON A BACKGROUND THREAD");
      }
   }   
}
