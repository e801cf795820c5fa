/*
 * Asks, during an import, whether a file line whose phone number is already stored should replace
 * the stored contact. showQuestion is the only way to build the panel, because the constructor is
 * private. It fills the panel from the stored contact, the contact read from the line and the
 * line's group name, then shows it as a modal yes/no question. It then writes the check box into
 * the shared static ContactReader.replicate, which ImportFromFilePanel.run clears at the start of
 * each import.
 */
package pl.brilafen.ContactsPort;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import pl.brilafen.ContactsPort.parsers.ContactReader;
import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.contacts.Contactgroup;

/**
 * The import's question about a phone number that is already in the contacts: overwrite the
 * existing contact with the line of the file, or skip the line.
 */
public final class OverrideQuestion extends JPanel {

	private JCheckBox chReplicate;
	private JLabel lExisting;
	private JLabel lExistingValue;
	private JLabel lFromFile;
	private JLabel lFromFileValue;
	private JLabel lGroups;
	private JLabel lGroupsValue;
	private JLabel lQuestion;
	private JLabel lTarget;
	private JLabel lTargetValue;

	/**
	 * Fills the value labels; the stored contact's group names are joined with ", ", so groups A
	 * and B show as "A, B" and a contact with no groups shows an empty label.
	 */
	private OverrideQuestion(Contact existing, Contact fromFile, String groupName) {
		initComponents();
		lExistingValue.setText(existing.toString());
		String groups = "";
		for (Contactgroup cg : existing.getGroups()) {
			// The separator is added only once some text has been written, so the first name gets
			// no leading comma.
			groups += (groups.equals("") ? "" : ", ") + cg.getGroupname();
		}
		lGroupsValue.setText(groups);
		lFromFileValue.setText(fromFile.toString());
		// Lines without a group column go to the default group.
		lTargetValue.setText(groupName == null || groupName.equals("") ? Bundle.BUNDLE.getString("OverrideQuestion.defaultGroup") : groupName);
	}

	/**
	 * Yes overwrites the existing contact (true), No or closing skips the line (false). The check
	 * box makes the import reuse this answer for the remaining duplicates.
	 */
	public static boolean showQuestion(Contact existing, Contact fromFile, String groupName) {
		OverrideQuestion panel = new OverrideQuestion(existing, fromFile, groupName);
		NotifyDescriptor nd = new NotifyDescriptor.Confirmation(panel, Bundle.BUNDLE.getString("OverrideQuestion.title"), NotifyDescriptor.YES_NO_OPTION, NotifyDescriptor.QUESTION_MESSAGE);
		Object answer = DialogDisplayer.getDefault().notify(nd);
		// This is read after notify returns, so the final state of the check box is kept whichever
		// way the dialog was closed, No and closing the window included.
		ContactReader.replicate = panel.chReplicate.isSelected();
		return answer == NotifyDescriptor.YES_OPTION;
	}

	private void initComponents() {
		lQuestion = new JLabel(Bundle.BUNDLE.getString("OverrideQuestion.lQuestion.text"));
		lExisting = new JLabel(Bundle.BUNDLE.getString("OverrideQuestion.lExisting.text"));
		lExistingValue = new JLabel();
		lGroups = new JLabel(Bundle.BUNDLE.getString("OverrideQuestion.lGroups.text"));
		lGroupsValue = new JLabel();
		lFromFile = new JLabel(Bundle.BUNDLE.getString("OverrideQuestion.lFromFile.text"));
		lFromFileValue = new JLabel();
		lTarget = new JLabel(Bundle.BUNDLE.getString("OverrideQuestion.lTarget.text"));
		lTargetValue = new JLabel();
		chReplicate = new JCheckBox(Bundle.BUNDLE.getString("OverrideQuestion.chReplicate.text"));

		// Two columns pair each caption with its value under the question, with the check box
		// last; larger gaps set the stored contact's rows apart from the file's rows.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(lQuestion).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(lExisting).addComponent(lGroups).addComponent(lFromFile).addComponent(lTarget)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(lExistingValue).addComponent(lGroupsValue).addComponent(lFromFileValue).addComponent(lTargetValue))).addComponent(chReplicate)).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(lQuestion).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lExisting).addComponent(lExistingValue)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lGroups).addComponent(lGroupsValue)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lFromFile).addComponent(lFromFileValue)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lTarget).addComponent(lTargetValue)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(chReplicate).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}
}
