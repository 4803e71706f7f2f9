// Stand-in for the Windows look and feel, which this platform's JDK lacks: a plain Metal look
// and feel under the name ApplicationMain installs, so its font and inset tweaks find their keys.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class WindowsLookAndFeel extends MetalLookAndFeel {
}
