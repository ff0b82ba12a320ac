/*
 * Pairs display text with the tag sent to the central; toString returns the text, so adapters that
 * call it show that text.
 */
package es.lorlatra.ambulanciascivera;

/**
 * Texto que muestran los spinners y las casillas, con la etiqueta que se envía.
 */
public class StringTag {

	private String _texto;
	private String _tag;

	public StringTag(String texto, String tag) {
		_texto = texto;
		_tag = tag;
	}

	public String getTag() {
		return _tag;
	}

	@Override
	public String toString() {
		return _texto;
	}
}
