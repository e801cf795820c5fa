/*
 * Lets the user pick a contacts file and then imports it line by line. The constructor builds the
 * widgets, restores the last folder from the importDir preference and shows the dialog.
 * setSourceFile fills the inherited file and dir fields, and run reads, parses and saves each line
 * through a CsvContactReader. Lines that fail go to the reader's error file, and a single summary
 * message at the end gives the counts.
 */
package pl.brilafen.ContactsPort;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.LookupEvent;

import pl.brilafen.ContactsManagement.ContactsLookupManagement;
import pl.brilafen.ContactsPort.parsers.ContactReader;
import pl.brilafen.ContactsPort.parsers.CsvContactReader;
import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Util.Logger;

/**
 * Import dialog reading contacts from a semicolon-separated file. The constructor shows the dialog
 * itself; a valid OK starts the import on a new thread.
 */
public final class ImportFromFilePanel extends CommonIOPanel {

	private JButton bSetImport;
	private JLabel lFormatImport;
	private JLabel lPathImport;
	private JTextField tfPathImport;

	public ImportFromFilePanel() {
		initComponents();
		dir = new File(pref.get("importDir", getDefaultDir()));
		DialogDescriptor desc = new DialogDescriptor(this, Bundle.BUNDLE.getString("importContactsFromFile"));
		// notify blocks until the dialog closes; an OK that fails validateForm shows the same
		// dialog again, and any other answer ends the loop without importing.
		while (DialogDisplayer.getDefault().notify(desc) == DialogDescriptor.OK_OPTION) {
			if (validateForm()) {
				// The import runs on a new thread through this panel's run method, and the loop
				// ends as soon as that thread has started.
				Thread thread = new Thread(this);
				thread.start();
				break;
			}
		}
	}

	private void initComponents() {
		lPathImport = new JLabel();
		tfPathImport = new JTextField();
		bSetImport = new JButton();
		lFormatImport = new JLabel();

		lPathImport.setText(Bundle.BUNDLE.getString("ImportFromFilePanel.lPathImport.text"));
		// The field is read-only, so the path can only come from the chooser and matches the file
		// field.
		tfPathImport.setEditable(false);
		bSetImport.setText(Bundle.BUNDLE.getString("ImportFromFilePanel.bSetImport.text"));
		bSetImport.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				setSourceFile();
			}
		});
		lFormatImport.setText(Bundle.BUNDLE.getString("ImportFromFilePanel.lFormatImport.text"));

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(lPathImport).addGroup(layout.createSequentialGroup().addComponent(tfPathImport, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(bSetImport, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)).addComponent(lFormatImport)).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(lPathImport).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(tfPathImport, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(bSetImport)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(lFormatImport).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}

	/**
	 * Lets the user pick the file and remembers its folder for the next import.
	 */
	private void setSourceFile() {
		JFileChooser chooser = getJFileChooser();
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			file = chooser.getSelectedFile();
			// If the chosen file has no parent folder, the stored importDir keeps its old value.
			dir = file.getParentFile();
			if (dir != null) {
				pref.put("importDir", dir.getAbsolutePath());
			}
			tfPathImport.setText(file.getAbsolutePath());
		}
	}

	/**
	 * Imports the file line by line: a line that fails goes to the error report with its number,
	 * a read contact is saved into its group.
	 */
	public void run() {
		// The "apply to the rest" answer of OverrideQuestion holds for one import only.
		ContactReader.replicate = false;
		CsvContactReader reader;
		try {
			reader = new CsvContactReader(file);
		} catch (FileNotFoundException fnfe) {
			Logger.getInstance().logError("Error: " + fnfe.getMessage(), fnfe);
			showErrorMessage("fnfe");
			return;
		} catch (IOException ioe) {
			Logger.getInstance().logError("Error: " + ioe.getMessage(), ioe);
			showErrorMessage("ioe");
			return;
		}
		// The progress total is the reader's size, and each step reports how many lines are done,
		// failed lines included.
		startProgress(Bundle.BUNDLE.getString("importContactsFromFile"), reader.size());
		int lineNo = 0;
		int imported = 0;
		int errors = 0;
		while (reader.hasNext()) {
			Object line = reader.next();
			// Lines are numbered from 1 and every line counts, blank ones too, so the number in
			// the error file matches the line in the source file.
			lineNo++;
			try {
				reader.parseLine(line, false);
				Contact c = reader.getContact();
				// A line that yields a null contact counts neither as imported nor as an error.
				if (c != null) {
					reader.saveContact(c, reader.getContactgroup());
					imported++;
				}
			} catch (Exception ex) {
				// For example, an empty fifth line is written as "5:  - " followed by the
				// exception message.
				reader.writeErrorLine(lineNo + ": " + line + " - " + ex.getMessage());
				errors++;
			}
			incrementProgress(lineNo);
		}
		// The reader is closed before the summary, which names its error file.
		reader.close();
		finishProgress();
		// ContactsLookupManagement is told about the change once per import, after all the saves.
		ContactsLookupManagement.getInstance().registerChange();
		String text;
		int type;
		// With no errors the message gets only the imported count; otherwise it gets the imported
		// count, the error count and the error file's path as arguments 0, 1 and 2.
		if (errors == 0) {
			text = MessageFormat.format(Bundle.BUNDLE.getString("succesfullyImported"), imported);
			type = NotifyDescriptor.INFORMATION_MESSAGE;
		} else {
			text = MessageFormat.format(Bundle.BUNDLE.getString("importedWithErrors"), imported, errors, reader.getErrorFile().getAbsolutePath());
			type = NotifyDescriptor.WARNING_MESSAGE;
		}
		DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(text, Bundle.BUNDLE.getString("information"), NotifyDescriptor.DEFAULT_OPTION, type));
	}

	public void resultChanged(LookupEvent le) {
		// The dialog lists no groups; the groups come from the file.
	}
}
