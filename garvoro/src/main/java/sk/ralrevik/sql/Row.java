/*
 * Holds one result row as a positional list of column values, filled either by add calls or
 * pre-sized from a column list and later filled with set. Reads at or past the end return null,
 * and writes past the end are ignored, so a row must already have a slot before set can fill it.
 * getString turns String or StringObject values into text, optionally through a charset.
 */
package sk.ralrevik.sql;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import sk.ralrevik.table.Column;

public class Row {
	/**
	 * Stays -1 until setRowIndex assigns a position.
	 */
	private int rowIndex = -1;
	private List<Object> values = null;
	
	/**
	 * Initializes an empty row with the given initial capacity
	 * @param length initial capacity of the row
	 */
	public Row(int length) {
		values = new ArrayList<Object>(length);
	}

	/**
	 * Creates one slot per column, in list order. Calendar columns start with the current time
	 * from Calendar.getInstance and every other type starts as null, so set can later fill any
	 * slot; length is only the initial capacity.
	 */
	public Row(int length, List<Column> columns) {
		values = new ArrayList<Object>(length);
		Column column;
		for (Iterator<Column> iterator = columns.iterator(); iterator.hasNext();) {
			column = iterator.next();
			try {
				if (BigDecimal.class.equals(column.getClazz())) {
					values.add(null);
				} else if (BigInteger.class.equals(column.getClazz())) {
					values.add(null);
				} else if (Calendar.class.equals(column.getClazz())) {
					values.add(Calendar.getInstance());
				} else if (Integer.class.equals(column.getClazz())) {
					values.add(null);
				} else if (Byte.class.equals(column.getClazz())) {
					values.add(null);
				} else {
					values.add(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void add(Object object) {
		values.add(object);
	}
	
	public Object get(int index) {
		if (values != null && index < values.size()) {
			return values.get(index);
		} else {
			return null;
		}
	}

	public String getString(int index) {
		return getString(index, null);
	}
	
	/**
	 * Values that are neither String nor StringObject, numbers included, give null rather than
	 * their text. A String is encoded with the platform default charset and decoded again with the
	 * given one, while a StringObject receives the charset's name.
	 */
	private String getStringValue(int index, Charset charset) {
		String result;
		if (values != null && index < values.size()) {
			Object object = values.get(index);
			if (object instanceof String){
				result = (String) values.get(index);
				if (result != null) {
					if (charset != null)
						result = new String(result.getBytes(), charset);
				}
			} else if (object instanceof StringObject){
				if (charset != null)
					result = ((StringObject)object).getValue(charset.toString());
				else
					result = ((StringObject)object).toString();
			} else {
				result = null;
			}
			
			return result;
		} else {
			return null;
		}
	}
	
	public String getString(int index, Charset charset) {
		return getStringValue(index, charset);
	}
	
	/**
	 * Does nothing when index is at or past size, so this never grows the row.
	 */
	public void set(int index, Object value) {
		if (values != null && index < values.size()) {
			values.set(index, value);
		}
	}

	public int size() {
		if (values != null) {
			return values.size();
		} else {
			return 0;
		}
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
}
