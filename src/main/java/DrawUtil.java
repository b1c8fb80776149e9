import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class DrawUtil {
	public static Font font = Font.getDefaultFont();

	public static int lineHeight = font.getHeight();

	// Width of one Chinese character, the unit of the ranking table's columns.
	public static int charWidth = font.charWidth('国');

	/**
	 * True only when the rectangles share area; touching edges, such as x1 + w1 == x2, do not
	 * count.
	 */
	public static final boolean hitTest(int x1, int y1, int w1, int h1,
			int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	// Chinese text has no spaces, so a line may break between any two characters.
	public static final String[] wrapText(String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		// End starts at 1, so every line keeps at least one character even when that character is
		// wider than the width.
		for (int end = 1; end < text.length(); end++) {
			// Measures start through end inclusive, then breaks before end.
			if (font.substringWidth(text, start, end + 1 - start) > width) {
				lines.addElement(text.substring(start, end));
				start = end;
			}
		}
		// The rest is always the last line; empty text gives one empty line.
		lines.addElement(text.substring(start));
		return toArray(lines);
	}

	// The pieces between the separators; null for a null or empty text.
	public static final String[] split(String text, String separator) {
		if (text == null || text.length() == 0) {
			return null;
		}
		Vector pieces = new Vector();
		int start = 0;
		for (int at; (at = text.indexOf(separator, start)) >= 0; start = at
				+ separator.length()) {
			pieces.addElement(text.substring(start, at));
		}
		// A trailing separator gives a last empty piece: "a|" with "|" gives "a" and "".
		pieces.addElement(text.substring(start));
		return toArray(pieces);
	}

	private static String[] toArray(Vector vector) {
		String[] array = new String[vector.size()];
		vector.copyInto(array);
		return array;
	}
}
