/*
 * Base for Swing panels that move contact data through a text file: subclasses pick a file with
 * the preset chooser, check it with validateForm, and report results through the static dialog
 * helpers. All dialog texts are looked up in the shared bundle by key. startProgress must run
 * before incrementProgress or finishProgress, since those two use the handle it creates. The group
 * list is filled from the contacts lookup, with temporary groups left out.
 */
package pl.brilafen.ContactsPort;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Lookup;
import org.openide.util.LookupListener;
import org.openide.util.NbPreferences;

import pl.brilafen.ContactsManagement.ContactgroupListModel;
import pl.brilafen.ContactsManagement.ContactsLookupManagement;
import pl.brilafen.Jpa.contacts.Contactgroup;
import pl.brilafen.Util.csv.BrilafenFileFilter;

public abstract class CommonIOPanel extends JPanel implements LookupListener,Runnable{
	
	protected ProgressHandle ph;
	protected File file = null;
	protected File dir = null;
	protected String format = "";
	protected ContactgroupListModel cglm;
	protected Lookup.Result<Contactgroup> result;
	/**
	 * Stored under this class's module, so every subclass shares the same preference node.
	 */
	protected final Preferences pref = NbPreferences.forModule(CommonIOPanel.class);
	
	protected JFileChooser getJFileChooser() {
		JFileChooser jFileChooser1 = new JFileChooser();
		// A null dir makes JFileChooser fall back to the user's default directory.
		jFileChooser1.setCurrentDirectory(dir);
		jFileChooser1.setFileSelectionMode(JFileChooser.FILES_ONLY);
		FileFilter ffCsv = new BrilafenFileFilter(".csv,.txt", Bundle.BUNDLE.getString("txtFile"));
		jFileChooser1.addChoosableFileFilter(ffCsv);
		// Adding the filter and also selecting it makes .csv and .txt files the first view.
		jFileChooser1.setFileFilter(ffCsv);
		return jFileChooser1;
	}

	/**
	 * cglm must be set before this call; temporary groups are dropped before the model is
	 * refilled.
	 */
	protected void setAvailableContactsgroup(JList listGroup) {
		Lookup lookup = ContactsLookupManagement.getInstance().getLookup();
		Collection<? extends Contactgroup> cgColl = lookup.lookupAll(Contactgroup.class);
		List<Contactgroup> cgList1 = new ArrayList<Contactgroup>();
		for (Contactgroup cgTemp : cgColl) {
			if(!cgTemp.isTemp()) {
				cgList1.add(cgTemp);
			}
		}
		cglm.setData(cgList1);
		listGroup.repaint();
                listGroup.updateUI();
	}   
        
	protected String getDefaultDir() {
		JFileChooser fr = new JFileChooser();
		FileSystemView fw = fr.getFileSystemView();
		// Adds the separator so callers can append a file name, e.g. /docs becomes /docs/.
		return fw.getDefaultDirectory().getAbsolutePath() + File.separator;
	}
	
	protected boolean validateForm() {
		if (file == null) {
			showErrorMessage("fileNotDefined");
			return false;
		} else if (file.isDirectory()) {
			showErrorMessage("isNotAFile");
			return false;			
		}
		return true;
	}
	
	public static void showErrorMessage(String message) {
		showMessage(message, NotifyDescriptor.ERROR_MESSAGE);
	}

	public static void showInfoMessage(String message) {
		showMessage(message, NotifyDescriptor.INFORMATION_MESSAGE);
	}

	/**
	 * message is a bundle key, not display text; any type other than ERROR_MESSAGE gets the
	 * information title.
	 */
	public static void showMessage(String message, int type) {		
		NotifyDescriptor.Confirmation nd = new NotifyDescriptor.Confirmation(Bundle.BUNDLE.getString(message), type == NotifyDescriptor.ERROR_MESSAGE ? Bundle.BUNDLE.getString("error") : Bundle.BUNDLE.getString("information"), NotifyDescriptor.DEFAULT_OPTION,
				type);
		DialogDisplayer.getDefault().notify(nd);
	}
	
	protected void startProgress(String message, int size) {
		ph = ProgressHandleFactory.createHandle(message);
		ph.start(size);
	}
		
	protected void incrementProgress(int i) {
		ph.progress(i);
	}
	
	protected void finishProgress() {
		ph.finish();
	}
	
}
