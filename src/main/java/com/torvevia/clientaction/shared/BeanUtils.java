package com.torvevia.clientaction.shared;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public final class BeanUtils {
	
	/**
	 * The resource bundle name from which all string are to be retrieved.
	 */
    public static final String RESOURCE_BUNDLE= "com.torvevia.clientaction.shared.ARResources";
    
    /**
     * <code>IS_FORM_SUBMIT_STRING</code> is the name of the field that is checked to see if a
     * I/O type page has actually had form fields updated.
     */
    public static final String IS_FORM_SUBMIT_STRING = "isFormSubmit";

    /**
     * <code>TRUE_STRING</code> is the value of the form submit field that marks a submitted form.
     */
    public static final String TRUE_STRING = "true";
    
	//private constructor so that this can never be instantiated.
	private	BeanUtils() {
		
	}
	
	/**
	 * Returns a boolean value based on whether the form submit string was found in the request
	 * @param req the <type>HttpServletRequest</type>
	 * @return a boolean value based on whether the form submit string was found in the request.
	 */
	public static boolean isFormSubmit(final HttpServletRequest req) {
	    // Calling equalsIgnoreCase on the constant makes a missing parameter (null) give false.
	    // "TRUE" and "True" also count as a submit.
	    return TRUE_STRING.equalsIgnoreCase(req.getParameter(IS_FORM_SUBMIT_STRING));
	}
	
	

	/**
	 * Utility method to convert a Collection of
	 * Strings or Numbers to a comma delimeted string of values. The String values in the
	 * collection are appended as is. The Number values are converted to Strings using
	 * Number.toString();
	 * 
	 * @param docIds
	 *            the Collection for conversion
	 * @return a string of IDs (Could be CUIDs or SIIDs) delimeted by commas
	 */
	public static String makeIds(Collection docIds) {
		// An empty collection gives "". For example, [3, "a1"] gives "3,a1". A null element throws
		// from toString().
		String ids = "";
		Iterator itr = docIds.iterator();
		while (itr.hasNext()) {
			ids = ids + itr.next().toString();
			if (itr.hasNext()) {
				ids = ids + ",";
			}
		}
		return ids;
	}

	/**
	 * Utility method to convert an int array
	 * to a comma delimited string of doc ids.
	 * 
	 * @param docIds
	 *            An array of ints, each representing a valid Document ID
	 * @return a string of IDs delimited by commas
	 */
	public static String makeIds(int[] docIds) {
		// {1, 2, 3} gives "1,2,3". An empty array gives "".
		String ids = "";
		for (int i = 0; i < docIds.length; i++) {
			ids = ids + docIds[i];
			if (i + 1 < docIds.length) {
				ids = ids + ",";
			}
		}
		return ids;
	}

}
