/*
 * Builds HTML fragments as strings for personalization cells: an inner table with one cell per
 * row, a select box and a styled text span, with option values HTML-encoded.
 */
package com.torvevia.clientaction.shared.personalization;

import com.torvevia.webutil.Encoder;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

public class RenderingUtil {

	// rendering Strings
	private static final String TABLE_START = "<TABLE class=\"UREInnerTable\">\n";
	private static final String TABLE_END = "</TABLE>\n";
	private static final String CELL_START = "<tr class=\"UREInnerTableRow\"><td class=\"UREInnerTableCell\">\n";
	private static final String CELL_END = "</td></tr>\n";
	private static final String SELECT_START = "<SELECT class=\"UREComboBox\" id=\"{0}\" name=\"{1}\" onchange=\"{2}\">\n";
	private static final String SELECT_END = "</SELECT>\n";
	/**
	 * {0} appears twice, so the same encoded text serves as both the value attribute and the
	 * visible label.
	 */
	private static final String OPTION = "<OPTION value=\"{0}\">\n{0}\n</OPTION>\n";
	private static final String OPTION_SELECTED = "<OPTION selected value=\"{0}\">\n{0}\n</OPTION>\n";
	private static final String SPAN = "<SPAN class=\"URENormalText\">{0}</SPAN>";

	// utility class can't be instantiated
	private RenderingUtil() {
	}

	public static String tableBegin() {
		return TABLE_START;
	}

	public static String tableEnd() {
		return TABLE_END;
	}

	public static String tableAddCell(String contents) {
		StringBuffer builder = new StringBuffer();
		builder.append(CELL_START);
		builder.append(contents);
		builder.append(CELL_END);
		return builder.toString();
	}

	public static String renderComboBox(List options, String id, String initialSelection) {
		// Delegates with an empty onchange script.
		return renderComboBox(options, id, initialSelection, "");
	}

	public static String renderComboBox(List options, String name, String initialSelection, String onChangeScript) {
		StringBuffer builder = new StringBuffer();
		// A null list produces an empty string rather than an empty select element.
		if (options == null) {
			return "";
		}
		// The name fills both the id and name attributes, and the script goes into onchange
		// exactly as passed.
		builder.append(MessageFormat.format(SELECT_START, new Object[] { name, name, onChangeScript }));
		Iterator optionsIter = options.iterator();

		while (optionsIter.hasNext()) {
			String option = optionsIter.next().toString();
			// Matching uses the raw toString text before encoding, so a null initialSelection
			// marks nothing selected, and every option equal to it is marked. For options [East,
			// West] with "West", only West gets the selected attribute.
			if (option.equals(initialSelection)) {
				builder.append(MessageFormat.format(OPTION_SELECTED, new Object[] { Encoder.encodeHTML(option) }));
			} else {
				builder.append(MessageFormat.format(OPTION, new Object[] { Encoder.encodeHTML(option) }));
			}
		}

		builder.append(SELECT_END);

		return builder.toString();
	}

	public static String renderNormalText(String contents) {
		// The contents are placed inside the span without encoding.
		return MessageFormat.format(SPAN, new Object[] { contents });
	}

}
