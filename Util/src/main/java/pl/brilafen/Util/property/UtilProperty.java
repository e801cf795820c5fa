package pl.brilafen.Util.property;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import org.openide.nodes.PropertySupport;

/**
 * Klasa wspomagająca pobieranie metod get z argumentami
 *
 * @param <E> typ obiektu
 */
public class UtilProperty<E> extends PropertySupport.Reflection {

	protected final ResourceBundle bundle;
	protected final Class valueType;
	protected final String field;
	protected final String fieldName;
	protected PropertyEditor pe = null;
	protected boolean read = true;
	protected boolean write = false;

	/**
	 * Konstruktor - tworzy na podstawie zadanych parametrów.
	 *
	 * @param obj obiekt
	 * @param bundle bundle do obsługi nazw pol
	 * @param valueType typ klucza
	 * @param field pole, metoda
	 * @param fieldName etykieta
	 * @param pe edytor
	 * @param read wlaczenie do wyswietlania
	 * @param write mozesz edytowac
	 *
	 * @throws NoSuchMethodException
	 */
	public UtilProperty(E obj, ResourceBundle bundle, Class valueType, String field, String fieldName, PropertyEditor pe, boolean read, boolean write) throws NoSuchMethodException {
		// The superclass looks up the accessors for field on obj's class, so a wrong field name
		// fails construction with NoSuchMethodException.
		super(obj, valueType, field);
		this.bundle = bundle;
		this.valueType = valueType;
		this.field = field;
		this.fieldName = fieldName;
		// Without a given editor, a CommonPropertyEditor with an empty value is used, and that
		// editor offers no custom editor.
		this.pe = pe != null ? pe : new CommonPropertyEditor();
		this.read = read;
		this.write = write;
	}

	/**
	 * Konstruktor - tworzy na podstawie zadanych parametrów.
	 *
	 * @param obj obiekt
	 * @param valueType typ klucza
	 * @param field pole, metoda
	 * @param fieldName etykieta
	 * @param pe edytor
	 * @param read wlaczenie do wyswietlania
	 * @param write mozesz edytowac
	 *
	 * @throws NoSuchMethodException
	 */
	public UtilProperty(E obj, Class valueType, String field, String fieldName, PropertyEditor pe, boolean read, boolean write) throws NoSuchMethodException {
		// Constructors that take no bundle fall back to the shared Bundle.BUNDLE for label lookup.
		this(obj, Bundle.BUNDLE, valueType, field, fieldName, pe, read, write);
	}

	/**
	 * Konstruktor - tworzy na podstawie zadanych parametrów.
	 *
	 * @param obj obiekt
	 * @param valueType typ klucza
	 * @param field pole, metoda
	 * @param pe edytor
	 * @param read wlaczenie do wyswietlania
	 * @param write mozesz edytowac
	 *
	 * @throws NoSuchMethodException
	 */
	public UtilProperty(E obj, Class valueType, String field, PropertyEditor pe, boolean read, boolean write) throws NoSuchMethodException {
		// The field name doubles as the label, so it also serves as the bundle key and the
		// property name.
		this(obj, valueType, field, field, pe, read, write);
	}

	/**
	 * Konstruktor - tworzy na podstawie zadanych parametrów.
	 *
	 * @param obj obiekt
	 * @param valueType typ klucza
	 * @param field pole, metoda
	 * @param fieldName etykieta
	 * @param read wlaczenie do wyswietlania
	 * @param write mozesz edytowac
	 *
	 * @throws NoSuchMethodException
	 */
	public UtilProperty(E obj, Class valueType, String field, String fieldName, boolean read, boolean write) throws NoSuchMethodException {
		this(obj, valueType, field, fieldName, null, read, write);
	}

	/**
	 * Konstruktor - tworzy na podstawie zadanych parametrów.
	 *
	 * @param obj obiekt
	 * @param bundle bundle do obsługi nazw pol
	 * @param valueType typ klucza
	 * @param field pole, metoda
	 * @param fieldName etykieta
	 * @param read wlaczenie do wyswietlania
	 * @param write mozesz edytowac
	 *
	 * @throws NoSuchMethodException
	 */
	public UtilProperty(E obj, ResourceBundle bundle, Class valueType, String field, String fieldName, boolean read, boolean write) throws NoSuchMethodException {
		this(obj, bundle, valueType, field, fieldName, null, read, write);
	}

	/**
	 * Konstruktor - tworzy na podstawie zadanych parametrów.
	 *
	 * @param obj obiekt
	 * @param valueType typ klucza
	 * @param field pole, metoda
	 * @param read wlaczenie do wyswietlania
	 * @param write mozesz edytowac
	 *
	 * @throws NoSuchMethodException
	 */
	public UtilProperty(E obj, Class valueType, String field, boolean read, boolean write) throws NoSuchMethodException {
		this(obj, valueType, field, field, null, read, write);
	}

	/**
	 * Konstruktor - tworzy na podstawie zadanych parametrów.
	 *
	 * @param obj obiekt
	 * @param valueType typ klucza
	 * @param field pole, metoda
	 * @param fieldName etykieta
	 * @param pe edytor
	 *
	 * @throws NoSuchMethodException
	 */
	public UtilProperty(E obj, Class valueType, String field, String fieldName, PropertyEditor pe) throws NoSuchMethodException {
		// Constructors without read and write flags default to visible and read-only.
		this(obj, valueType, field, fieldName, pe, true, false);
	}

	/**
	 * Konstruktor - tworzy na podstawie zadanych parametrów.
	 *
	 * @param obj obiekt
	 * @param valueType typ klucza
	 * @param field pole, metoda
	 * @param fieldName etykieta
	 *
	 * @throws NoSuchMethodException
	 */
	public UtilProperty(E obj, Class valueType, String field, String fieldName) throws NoSuchMethodException {
		this(obj, valueType, field, fieldName, null, true, false);
	}

	/**
	 * Konstruktor - tworzy na podstawie zadanych parametrów.
	 *
	 * @param obj obiekt
	 * @param valueType typ klucza
	 * @param field pole, metoda
	 *
	 * @throws NoSuchMethodException
	 */
	public UtilProperty(E obj, Class valueType, String field) throws NoSuchMethodException {
		this(obj, valueType, field, field, null, true, false);
	}

	/**
	 * Konstruktor - tworzy na podstawie zadanych parametrów.
	 *
	 * @param obj obiekt
	 * @param bundle bundle
	 * @param valueType typ klucza
	 * @param field pole, metoda
	 *
	 * @throws NoSuchMethodException
	 */
	public UtilProperty(E obj, ResourceBundle bundle, Class valueType, String field) throws NoSuchMethodException {
		this(obj, bundle, valueType, field, field, null, true, false);
	}

	@Override
	public Object getValue() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		return super.getValue();
	}

	@Override
	public String getName() {
		// The property name is the label, not the field, so two properties with the same label
		// also share a name.
		return fieldName;
	}

	//--------------------------------------------------------------------------
	private String getFieldName() {
		try {
			// The label is the bundle key. A missing key, or any other lookup failure, falls back
			// to the raw label.
			return bundle.getString(fieldName);
		}
		catch (Exception ex) {
			return fieldName;
		}
	}

	//--------------------------------------------------------------------------
	@Override
	public String getDisplayName() {
		return getFieldName();
	}

	//--------------------------------------------------------------------------
	@Override
	public String getShortDescription() {
		// The tooltip shows the same text as the display name.
		return getFieldName();
	}

	//--------------------------------------------------------------------------
	@Override
	public PropertyEditor getPropertyEditor() {
		return pe;
	}

	@Override
	public boolean isHidden() {
		// A property that cannot be read is also hidden from the sheet.
		return !read;
	}

	@Override
	public boolean canRead() {
		return read;
	}

	@Override
	public boolean canWrite() {
		// Editability comes only from the write flag, not from the accessors the superclass found.
		return write;
	}
}
