/*
 * Starts a new order whose text comes from a text file the user picks. setSourceFile shows a file
 * chooser that opens in the folder stored in module preferences, and actionPerformed stores the
 * chosen file's folder back. Files over 30 lines are rejected with an error dialog. Otherwise the
 * file is read into one string, existing orders windows are brought forward, and the string is
 * passed to a new OrdersNewTopComponent.
 */
package pl.brilafen.OrdersNew.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JFileChooser;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.NbPreferences;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import pl.brilafen.OrdersNew.Bundle;
import pl.brilafen.OrdersNew.OrdersNewTopComponent;
import pl.brilafen.Util.Logger;
import pl.brilafen.Util.csv.BrilafenFileFilter;
import pl.brilafen.Util.csv.Util;

/**
 * Class makes new order from source text file.
 * 
 */
@ActionID(category = "Orders", id = "pl.brilafen.OrdersNew.Actions.NewOrderActionFromTemplate")
@ActionRegistration(displayName = "#CTL_NewOrderActionFromTemplate")
@ActionReference(path = "Actions/Orders/NewFromTemplate", position = 0)
@SuppressWarnings("all")
public final class NewOrderActionFromTemplate implements ActionListener {

	private JFileChooser jFileChooser;
	/**
	 * Reset to null at the start of every setSourceFile call, so a file from an earlier run is
	 * never reused.
	 */
	private File sourceFile;

	@Override
	public void actionPerformed(ActionEvent e) {
		// setSourceFile leaves sourceFile null when the dialog is cancelled.
		setSourceFile();
		if(sourceFile!=null){
			String content = "";
			try{
				// The chooser's next start directory is the folder of the chosen file.
				String sourceDir = sourceFile.getParent();
				NbPreferences.forModule(NewOrderActionFromTemplate.class).put("sourceDir", sourceDir);
				// This count both caps the file size and limits where the read loop below adds
				// separators.
				int fileLineCount = Util.getLines(sourceFile);
				// wywalenie komunkatu jeżeli ilośc linii przekracza 30
				if(fileLineCount>30){
					NotifyDescriptor.Message message = new NotifyDescriptor.Message(Bundle.BUNDLE.getString("fileToBig"), NotifyDescriptor.ERROR_MESSAGE);
					DialogDisplayer.getDefault().notify(message);
					return;
				}
				FileInputStream fis = new FileInputStream(sourceFile);
				DataInputStream in = new DataInputStream(fis);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String line;
				int i = 0;
				while ((line = br.readLine()) != null) {
					content+=line;
					// A separator is added only between counted lines. With fileLineCount 3 and
					// lines a, b, c, the content is a, separator, b, separator, c, with no
					// trailing separator.
					if(i<fileLineCount-1)
						content+=System.getProperty("line.separator");
					i++;
				}
				br.close();
			}catch (IOException ioe){
				// The error is logged and shown by the platform, and no window opens with the
				// content read before it.
				Logger.getInstance().logError("", ioe);
				return;
			}
			// Reached only after the whole file was read. Existing orders windows are activated
			// first, so the new window ends up active.
			for(Mode m:WindowManager.getDefault().getModes()){
				for(TopComponent tc:WindowManager.getDefault().getOpenedTopComponents(m)){
					if(tc==WindowManager.getDefault().findTopComponent("OrdersViewTopComponent")||
						tc==WindowManager.getDefault().findTopComponent("OrdersNewTopComponent")){
						tc.requestActive();
					}
				}
			}
			TopComponent win = new OrdersNewTopComponent(content);
			win.open();
			win.requestActive();
		}
	}
	
	private void setSourceFile(){
		sourceFile = null;
		// The chooser is rebuilt on every call, with the stored folder as its start directory, and
		// only files can be selected.
		String sourceDir = NbPreferences.forModule(NewOrderActionFromTemplate.class).get("sourceDir", "");
		jFileChooser = new JFileChooser(sourceDir);
		jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jFileChooser.addChoosableFileFilter(new BrilafenFileFilter(".txt", Bundle.BUNDLE.getString("txt")));
		jFileChooser.addChoosableFileFilter(null);
		if (jFileChooser.showDialog(null, Bundle.BUNDLE.getString("choose")) == JFileChooser.APPROVE_OPTION){
			File file = jFileChooser.getSelectedFile();
			// If the approved path is not an existing regular file, sourceFile stays null and the
			// action does nothing.
			if (!file.isFile())
				return;
			else
				sourceFile = file;
		}
	}
}
