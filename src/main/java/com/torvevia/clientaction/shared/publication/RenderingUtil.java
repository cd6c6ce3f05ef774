package com.torvevia.clientaction.shared.publication;

import com.torvevia.webutil.Encoder;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

/**
 * Contains rendering helper methods.
 */
public class RenderingUtil
{
	private static final String TABLE_START = "<TABLE class=\"UREInnerTable\">\n"; //$NON-NLS-1$
	private static final String TABLE_END = "</TABLE>\n"; //$NON-NLS-1$
	
	private static final String CELL_START = "<tr class=\"UREInnerTableRow\"><td class=\"UREInnerTableCell\">\n"; //$NON-NLS-1$
	private static final String CELL_END = "</td></tr>\n"; //$NON-NLS-1$
	
	/**
	 * The same name fills both id ({0}) and name ({1}). Name and script are inserted as given, so
	 * callers must pass them already encoded.
	 */
	private static final String SELECT_START = "<SELECT class=\"UREComboBox\" id=\"{0}\" name=\"{1}\" onchange=\"{2}\">\n"; //$NON-NLS-1$
	private static final String SELECT_END = "</SELECT>\n"; //$NON-NLS-1$
	
	/**
	 * {0} appears twice, so an option's value and visible text are always the same encoded string.
	 */
	private static final String OPTION = "<OPTION value=\"{0}\">\n{0}\n</OPTION>\n"; //$NON-NLS-1$
	private static final String OPTION_SELECTED = "<OPTION selected value=\"{0}\">\n{0}\n</OPTION>\n"; //$NON-NLS-1$
	
	
	private static final String SPAN = "<SPAN class=\"URENormalText\">{0}</SPAN>"; //$NON-NLS-1$
	
	private RenderingUtil()
	{
	}
				
	public static String tableBegin()
	{
		return TABLE_START;
	}
	
	public static String tableEnd()
	{
		return TABLE_END;
	}
	
	public static String tableAddCell (final String contents)
	{
		final StringBuffer builder = new StringBuffer();
		builder.append (CELL_START);
		builder.append (contents);
		builder.append (CELL_END);
		return builder.toString();
	}
	
	/**
	 * Renders a combo box with the provided content and returns the result in html
	 * @param options all options to put in the combo box
	 * @param id the id of this combo box -will be the same as the name
	 * @param initialSelection the item to emphasize
	 */
	public static String renderComboBox (final List options,
								   		 final String id,
								   		 final String initialSelection)
	{
		// An empty onchange attribute is rendered when no script is given.
		return renderComboBox (options, id, initialSelection, ""); //$NON-NLS-1$
	}
	
	/**
	 * Renders a combo box with the provided content and returns the result in html
	 * @param options all options to put in the combo box
	 * @param name the name of this combo box -will be the same as the id
	 * @param initialSelection the item to emphasize
	 * @param onChangeScript the script to use in the onchange attribute
	 */
	public static String renderComboBox (final List options,
								   		 final String name,
								   		 final String initialSelection,
								   		 final String onChangeScript)
	{
		final StringBuffer builder = new StringBuffer();
		
		// A null list renders nothing. An empty list still renders an empty SELECT.
		if (options == null) {
			return ""; //$NON-NLS-1$
		}
		
		// The patterns contain no single quotes. MessageFormat treats a single quote as a quote
		// character, so adding one would need doubling.
		builder.append (MessageFormat.format (SELECT_START, name, name, onChangeScript));
		
		final Iterator optionsIter = options.iterator();
		while (optionsIter.hasNext()) {
			final String option = optionsIter.next().toString();
			// The comparison uses the raw option text before encoding. Every option equal to the
			// initial selection is marked selected.
			if (option.equals (initialSelection)) {
				builder.append (MessageFormat.format (OPTION_SELECTED, Encoder.encodeHTML (option))); 
			}
			else {
				builder.append (MessageFormat.format (OPTION, Encoder.encodeHTML(option))); 
			}
		}
		builder.append (SELECT_END);
		return builder.toString();
	}
	
	/**
	 * Render the passed in String as a SPAN tag with BO-CUI Style
	 * @param contents the String to surround by a SPAN tag.
	 */
	public static String renderNormalText(String contents)
	{
		// Contents are inserted without encoding.
		return MessageFormat.format (SPAN, contents);
	}

}
