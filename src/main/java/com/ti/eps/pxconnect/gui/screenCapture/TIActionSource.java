/*
 * Keeps a list of ActionListeners and passes each fired event to every one of them in turn, on the
 * caller's thread.
 */
package com.ti.eps.pxconnect.gui.screenCapture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.EventListenerList;

/**
 * Sends action events to every listener added to it.
 */
public class TIActionSource {

	private EventListenerList mListeners = new EventListenerList();

	public void addActionListener(ActionListener listener) {
		mListeners.add(ActionListener.class, listener);
	}

	public void fireActionPerformed(ActionEvent e) {
		// getListeners returns a new array, so a listener added while firing is not called for
		// this event.
		for (ActionListener listener : mListeners.getListeners(ActionListener.class))
			listener.actionPerformed(e);
	}
}
