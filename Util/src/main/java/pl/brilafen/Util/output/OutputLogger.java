package pl.brilafen.Util.output;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.Writer;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.windows.IOColorLines;
import org.openide.windows.IOColorPrint;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;

import pl.brilafen.Util.Logger;

/**
 * Klasa umożliwiająca wypisywanie na okno logów.
 *
 */
public class OutputLogger extends Writer {

	private final InputOutput io;
	/** Styl błędu */
	public static final int ERROR = 0;
	/** Styl ostrzeżenia */
	public static final int WARNING = 1;
	/** Styl komunikatu */
	public static final int INFO = 2;
	/** Styl normalny */
	public static final int OUTPUT = 3;
	private boolean enabled = true;
	private boolean selectable = true;

	/**
	 * Konstruktor.
	 *
	 * @param title tytuł okna logów
	 */
	public OutputLogger(String title) {
		io = IOProvider.getDefault().getIO(title, new Action[]{new LeftAction()});
	}

	/**
	 * Czy logowanie jest włączone.
	 *
	 * @return true jeżeli tak, false w innym razie
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Włączenie/wyłączene logowania.
	 *
	 * @param enabled true jeżeli włączone, false w innym razie
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Czy okno będzie zaznaczane po wypisaniu komunikatu.
	 *
	 * @return true jeżeli tak, false w innym razie
	 */
	public boolean isSelectable() {
		return selectable;
	}

	/**
	 * Ustawienie czy po wypisaniu komunikatu na logu okno będzie zaznaczane.
	 *
	 * @param selectable true jeżeli tak, false w innym razie
	 */
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * Zaznacznie okna z logiem.
	 */
	public void select() {
		io.select();
	}

	/**
	 * Wypisanie komunikatu o błędzie.
	 *
	 * @param message komunikat
	 */
	public void printlnError(String message) {
		printMessage(message, ERROR, true);
	}

	/**
	 * Wypisanie komunikatu ostrzegawczego.
	 *
	 * @param message komunikat
	 */
	public void printlnWarning(String message) {
		printMessage(message, WARNING, true);
	}

	/**
	 * Wypisanie komunikatu informacyjnego.
	 *
	 * @param message komunikat
	 */
	public void printlnInfo(String message) {
		printMessage(message, INFO, true);
	}

	/**
	 * Wypisanie komunikatu zwyczajnego bez znaku nowej linii.
	 *
	 * @param message komunikat
	 */
	public void printOutput(String message) {
		printMessage(message, OUTPUT, false);
	}

	/**
	 * Wypisanie komunikatu zwyczajnego ze znakiem nowej linii.
	 *
	 * @param message komunikat
	 */
	public void printlnOutput(String message) {
		printMessage(message, OUTPUT, true);
	}

	/**
	 * Wypisanie zadanego komunikatu.
	 *
	 * @param message komunikat
	 * @param type styl komunikatu
	 * @param newLine czy dołączyć na końcu znak nowej linii
	 */
	public void printMessage(String message, int type, boolean newLine) {
		// Null messages and a disabled logger are dropped here, before selection, so the window is
		// not brought forward for them.
		if (message == null || !enabled) {
			return;
		}

		// When selectable is set, every print selects the window first, including each chunk
		// written through the Writer methods.
		if (selectable) {
			select();
		}

		try {
			if (newLine) {
				// A type other than ERROR, WARNING, INFO or OUTPUT matches no case and prints
				// nothing, but the window has already been selected.
				switch (type) {
					case ERROR:
						IOColorLines.println(io, message, Color.RED);
						break;
					case WARNING:
						IOColorLines.println(io, message, Color.ORANGE);
						break;
					case INFO:
						IOColorLines.println(io, message, Color.GRAY);
						break;
					case OUTPUT:
						IOColorLines.println(io, message, Color.BLACK);
						break;
				}
			} else {
				switch (type) {
					case ERROR:
						IOColorPrint.print(io, message, Color.RED);
						break;
					case WARNING:
						IOColorPrint.print(io, message, Color.ORANGE);
						break;
					case INFO:
						IOColorPrint.print(io, message, Color.GRAY);
						break;
					case OUTPUT:
						IOColorPrint.print(io, message, Color.BLACK);
						break;
				}
			}
		} catch (IOException ex) {
			// Print failures are passed to Logger with an empty message and are not rethrown to
			// the caller.
			Logger.getInstance().logError("", ex);
		}
	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException {
		// Text written through the Writer always uses the OUTPUT style with no added newline, so
		// any line breaks must be in the characters themselves.
		printOutput(new String(cbuf, off, len));
	}

	/**
	 * Nothing is buffered in this class, so there is nothing to flush.
	 */
	@Override
	public void flush() throws IOException {
	}

	@Override
	public void close() {
		try {
			// Failures on close are only reported, because close() declares no IOException.
			io.closeInputOutput();
		} catch (Exception ioe) {
			Exceptions.printStackTrace(ioe);
		}
	}

	/**
	 * Klasa pomocnicza.
	 */
	class LeftAction extends AbstractAction {
		private final static String SMALL_ICON_PATH = "pl/brilafen/Util/resources/document.png";

		public LeftAction() {
			super("clear", ImageUtilities.loadImageIcon(SMALL_ICON_PATH, false));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				// Empties the log window. Reset failures are only reported.
				io.getOut().reset();
			} catch (IOException ex) {
				Exceptions.printStackTrace(ex);
			}
		}
	}
}
