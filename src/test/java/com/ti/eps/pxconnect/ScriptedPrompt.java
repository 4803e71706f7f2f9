/*
 * Stands in for the user during tests. Every error, info and prompt message is appended to shown
 * in call order. Each prompt pops its reply from answers. Titles and button texts are fixed
 * strings, the main frame is whatever frame holds, and the file-format prompt returns format.
 */
package com.ti.eps.pxconnect;

import com.ti.eps.pxconnect.gui.util.UserInfoAndPrompt;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.JFrame;

/**
 * The tests' prompt: records every message it is shown and answers questions from a script
 * (0, the first button, when the script is empty).
 */
public class ScriptedPrompt extends UserInfoAndPrompt {

    public final List<String> shown = new ArrayList<String>();
    /**
     * Tests queue replies before calling the code under test; poll takes from the head, so replies
     * are used in the order they were offered.
     */
    public final Deque<Integer> answers = new ArrayDeque<Integer>();
    public String format = null;
    public JFrame frame = null;

    public JFrame getMainFrame() { return frame; }
    public String getErrorTitle() { return "Error"; }
    public String getWarningTitle() { return "Warning"; }
    public String getInfoTitle() { return "Info"; }
    public String getPromptTitle() { return "Prompt"; }
    public String getYesText() { return "Yes"; }
    public String getNoText() { return "No"; }
    public String getYesToAllText() { return "Yes to all"; }
    public String getCancelText() { return "Cancel"; }

    public void displayError(String message) { shown.add(message); }
    public void displayInfo(String message) { shown.add(message); }

    /**
     * Every question prompt goes through here, so question messages land in shown just as error
     * and info messages do.
     */
    private int answer(String message) {
        shown.add(message);
        // An empty queue answers 0, so a test that scripts nothing always gets the first button.
        return answers.isEmpty() ? 0 : answers.poll();
    }

    public int displayOKCancelPrompt(String message) { return answer(message); }
    public int displayYesNoPrompt(String message) { return answer(message); }
    public int displayYesNoCancelPrompt(String message) { return answer(message); }
    public int displayYesNoWarning(String message) { return answer(message); }
    public int displayYesYesToAllNoCancelPrompt(String message) { return answer(message); }
    public int displayReplaceReplaceAllSkipCancelPrompt(String message) { return answer(message); }

    /**
     * Ignores the formats offered and returns null unless a test has set format.
     */
    public String displayFileFormatPrompt(String[] formats) { return format; }
}
