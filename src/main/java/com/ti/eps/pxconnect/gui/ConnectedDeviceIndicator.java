package com.ti.eps.pxconnect.gui;

import javax.swing.JLabel;

/**
 * Shows the ID of the connected device, or the text for nothing connected.
 */
public class ConnectedDeviceIndicator extends JLabel {
}
