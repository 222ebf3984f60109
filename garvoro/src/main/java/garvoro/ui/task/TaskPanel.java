/*
 * Shows one background Task as a row: its name, a progress bar, a state label and a Cancel button.
 * The panel registers as the task's property listener and turns each event into a change of the
 * row. Progress values make the bar determinate, and the time, cancel and exception events set the
 * label. The SwingWorker state DONE stops the bar and disables Cancel. An exception is also handed
 * to the main frame together with the task's name.
 */
package garvoro.ui.task;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker.StateValue;

import garvoro.ui.frame.MainJFrame;
import garvoro.ui.panel.Task;

/**
 * Line of the processes tab for one task: its name, progress, state and time,
 * and a button to cancel it.
 */
@SuppressWarnings("serial")
public class TaskPanel extends JPanel implements PropertyChangeListener {

	private final Task<?> task;
	private final MainJFrame parentFrame;
	private final JProgressBar progressBar = new JProgressBar(0, Task.MAX_PROGRESS);
	private final JLabel lbState = new JLabel("running");
	private final JButton btCancel = new JButton("Cancel");

	public TaskPanel(MainJFrame parentFrame, Task<?> task) {
		super(new BorderLayout(5, 0));
		this.parentFrame = parentFrame;
		this.task = task;
		setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		String name = task.getName().trim();
		// Line breaks become spaces so the name fits one label line, and the tool tip keeps the
		// full name.
		JLabel lbName = new JLabel(name.replace('\n', ' '));
		lbName.setToolTipText(name);
		add(lbName, BorderLayout.CENTER);
		JPanel east = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		// The bar stays indeterminate until the first progress event, since a task may never
		// report progress.
		progressBar.setIndeterminate(true);
		progressBar.setPreferredSize(new Dimension(120, progressBar.getPreferredSize().height));
		east.add(progressBar);
		east.add(lbState);
		// cancel(true) may interrupt the worker thread if it is running.
		btCancel.addActionListener(e -> task.cancel(true));
		east.add(btCancel);
		add(east, BorderLayout.EAST);
		// Keeps the row at its preferred height while letting it take any width.
		setMaximumSize(new Dimension(Integer.MAX_VALUE, getPreferredSize().height));
		task.addPropertyChangeListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String property = evt.getPropertyName();
		if (Task.TASK_PROGRESS.equals(property)) {
			progressBar.setIndeterminate(false);
			// The new value is read as an Integer, within the bar's range of 0 to
			// Task.MAX_PROGRESS.
			progressBar.setValue((Integer) evt.getNewValue());
		} else if (Task.TASK_TIME.equals(property)) {
			lbState.setText("done " + task.getTime());
		} else if (Task.TASK_CANCELED.equals(property)) {
			lbState.setText("canceled");
		} else if (Task.TASK_EXCEPTION.equals(property)) {
			lbState.setText("failed");
			parentFrame.handleException(task.getName(), (Exception) evt.getNewValue());
		} else if ("state".equals(property) && StateValue.DONE == evt.getNewValue()) {
			progressBar.setIndeterminate(false);
			btCancel.setEnabled(false);
		}
	}
}
