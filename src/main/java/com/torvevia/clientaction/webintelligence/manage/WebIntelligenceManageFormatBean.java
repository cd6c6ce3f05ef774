/*
 * Holds one format's font style, underline and strikethrough flags and foreground and background
 * colours, and moves them between a plugin format object, HTTP request parameters and CSS preview
 * strings. init finds the format whose data option matches and copies its values in,
 * updateFromParameters overwrites them from a submitted form, and updateFormat writes them back to
 * a format object. The font style is kept here as a name but is exchanged with the format as an
 * index into fontStyle. The two CSS getters render the current values for a sample and the box
 * around it.
 */
package com.torvevia.clientaction.webintelligence.manage;

import com.torvevia.sdk.plugin.desktop.webintelligence.IWebIntelligence;
import com.torvevia.sdk.plugin.desktop.webintelligence.IWebTDCFormat;
import com.torvevia.sdk.plugin.desktop.webintelligence.IWebTDCFormats;
import com.crystaldecisions.sdk.exception.SDKException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class WebIntelligenceManageFormatBean  
{

	/**
	 * The index order here is the format's integer font selection in both directions, so 0 is
	 * regular and 3 is italicBold; "default" has no entry.
	 */
	public static final String fontStyle[] = {"regular","bold","italic","italicBold"};
	
	// members
	private int dataOption;
	/**
	 * Filled by init with five names, "default" first; its order differs from fontStyle, so a
	 * position in this list is not a format index.
	 */
	private List fonts;
	/**
	 * Starts empty, which matches no style, so no font rules are produced until it is set.
	 */
	private String fontSelection			= "";
	
	private boolean chkUnderline;
	private boolean chkStrikethrough;
	
	private boolean chkForeDefault;
	private int foreRed;	// 0-255 foreground color
	private int foreGreen;
	private int foreBlue;
	
	private boolean chkBackDefault;
	private int backRed;	// 0-255 background color
	private int backGreen;
	private int backBlue;

	// constructor: creates the empty fonts list
	public WebIntelligenceManageFormatBean()
	{
		// init clears and refills this same list object, so a reference obtained from getFonts
		// stays current.
		fonts = new ArrayList();
	}
	
	// get accessors
	public List getFonts() { return fonts; }
	public String getFontSelection() { return fontSelection; }
	
	/**
	 * Linear search by name: "bold" gives 1, while "default", the empty string or any unknown name
	 * gives -1.
	 */
	private int getIntFontSelection() 
	{
		for (int i=0; i<fontStyle.length; i++)
		{
			if (fontSelection.equals(fontStyle[i]))
				return i;
		}
		return -1;
	}
	public boolean getChkUnderline() { return chkUnderline; }
	public boolean getChkStrikethrough() { return chkStrikethrough; }
	
	public boolean getChkForeDefault() { return chkForeDefault; }
	public int getForeRed() { return foreRed; }	// 0-255 foreground color
	public int getForeGreen() { return foreGreen; }
	public int getForeBlue() { return foreBlue; }
	
	public boolean getChkBackDefault() { return chkBackDefault; }
	public int getBackRed() { return backRed; }	// 0-255 background color
	public int getBackGreen() { return backGreen; }
	public int getBackBlue() { return backBlue; }
		
	// setaccessors
	public void setFontSelection(String inVal) { fontSelection = inVal; }
	
	/**
	 * Out-of-range values such as -1 are ignored, which leaves the previous name in place rather
	 * than clearing it.
	 */
	private void setIntFontSelection(int inVal) 
	{
		if (inVal>=0 && inVal<fontStyle.length)
			fontSelection = fontStyle[inVal];
	}
	public void setChkUnderline(boolean inVal) { chkUnderline = inVal; }
	public void setChkStrikethrough(boolean inVal) { chkStrikethrough = inVal; }
	
	public void setChkForeDefault(boolean inVal) { chkForeDefault = inVal; }
	public void setForeRed(int inVal) { foreRed = inVal; }	// 0-255 foreground color
	public void setForeGreen(int inVal) { foreGreen = inVal; }
	public void setForeBlue(int inVal) { foreBlue = inVal; }
	
	public void setChkBackDefault(boolean inVal) { chkBackDefault = inVal; }
	public void setBackRed(int inVal) { backRed = inVal; }	// 0-255 background color
	public void setBackGreen(int inVal) { backGreen = inVal; }
	public void setBackBlue(int inVal) { backBlue = inVal; }
	
	// CSS for sample 
	public String getSampleCssStyle() 
	{
		// A ticked default flag wins over any stored RGB values and gives black text on white;
		// otherwise, with foreRed 255 and the other two 0, this adds color:rgb(255, 0, 0);.
		String CSS = "width:120;text-align:center;"; 
		// foreground color
		if (chkForeDefault)
			CSS += "color:rgb(0,0,0);";
		else
			CSS += new StringBuffer().append("color:rgb(").append(foreRed).append(", "). append(foreGreen).append(", ").append(foreBlue).append(");").toString();
		
		// background color
		if (chkBackDefault)
			CSS += "background-color:rgb(255,255,255);";
		else
			CSS += new StringBuffer().append("background-color:rgb(").append(backRed).append(", "). append(backGreen).append(", ").append(backBlue).append(");").toString();
		
		// font  style
		//   the "default" font setting is rendered like "regular"
		if (fontSelection.equals("default") ||
			fontSelection.equals("regular"))
		{
			// A name outside the five known ones, including the initial empty string, matches no
			// branch and adds no font rules.
			CSS += "font-weight:normal;";
			CSS += "font-style:normal;";
		}
		else if (fontSelection.equals("bold"))
		{
			CSS += "font-weight:bold;";
			CSS += "font-style:normal;";
		}
		else if (fontSelection.equals("italic"))
		{
			CSS += "font-weight:normal;";
			CSS += "font-style:italic;";
		}
		else if (fontSelection.equals("italicBold"))
		{
			CSS += "font-weight:bold;";
			CSS += "font-style:italic;";
		}
		
		// text decoration
		String txtDeco = "";
		// Each chosen decoration adds a word and a trailing space, so both together give
		// text-decoration:underline line-through ; and neither adds no rule at all.
		txtDeco	+= chkUnderline ? "underline " : "";
		txtDeco	+= chkStrikethrough ? "line-through " : "";
		
		if (!txtDeco.equals(""))
			CSS += "text-decoration:" + txtDeco + ";";
		

		return CSS;
	}
	
	// CSS for background
	public String getSampleBgCssStyle() 
	{
		// Uses the same background choice as the sample style, framed by a one-pixel dark grey
		// solid border.
		String CSS = "border-style:solid;border-width:1px;border-color:rgb(66,66,66);"; 

		// background color
		if (chkBackDefault)
			CSS += "background-color:rgb(255,255,255);";
		else
			CSS += new StringBuffer().append("background-color:rgb(").append(backRed).append(", "). append(backGreen).append(", ").append(backBlue).append(");").toString();

		return CSS;
	}
	
	// set from plugin
	public boolean init(IWebIntelligence webiPlugin, int dataOption) throws SDKException
	{
		// cache value
		this.dataOption = dataOption;
		
		IWebTDCFormat format;
		
		// On failure only the cached data option has changed; the caller learns of it through the
		// false return and a line on standard error.
		if (webiPlugin == null)
		{
			System.err.println("(webiPlugin == null)");
			return false;
		}
		
		// get format
		format = getFormat(webiPlugin, dataOption);
		// getFormat matches against the cached field rather than its parameter, so the assignment
		// above must come first.
		if (format == null)
		{
			System.err.println("(format == null)");
			return false;
		}
		
		// reset  fonts
		fonts.clear();
		
		// Clearing first means repeated calls to init don't duplicate the names.
		fonts.add(new String("default"));
		fonts.add(new String("regular"));
		fonts.add(new String("italic"));
		fonts.add(new String("bold"));
		fonts.add(new String("italicBold"));
		
		// the rest
		setIntFontSelection(format.getFontSelection());
		// Colour values are copied exactly as the format gives them, with no check against the
		// 0-255 range.
		chkUnderline			= format.getChkUnderline();
		chkStrikethrough		= format.getChkStrikethrough();
		chkForeDefault			= format.getChkForeDefault();
		foreRed					= format.getForeRed();
		foreGreen				= format.getForeGreen();
		foreBlue				= format.getForeBlue();
		chkBackDefault			= format.getChkBackDefault();
		backRed					= format.getBackRed();
		backGreen				= format.getBackGreen();
		backBlue				= format.getBackBlue();
	
		return true;
	}
	
	// write values into the format
	public boolean updateFormat(IWebTDCFormat format) throws SDKException
	{
		// A "default" or unknown name is written as -1, since getIntFontSelection has no index for
		// it.
		format.setFontSelection(getIntFontSelection());
		format.setChkUnderline(chkUnderline);
		format.setChkStrikethrough(chkStrikethrough);
		format.setChkForeDefault(chkForeDefault);
		format.setForeRed(foreRed);
		format.setForeGreen(foreGreen);
		format.setForeBlue(foreBlue);
		format.setChkBackDefault(chkBackDefault);
		format.setBackRed(backRed);
		format.setBackGreen(backGreen);
		format.setBackBlue(backBlue);

		return true;
	}
	
	// update from request
	public boolean updateFromParameters(HttpServletRequest request) throws SDKException
	{
		String param = null;
		
		// selected font
		param = request.getParameter("listFonts");
		// A missing list parameter keeps the current name, while any value that is present is
		// stored as given, even one that matches no style.
		if (param!=null)	
			setFontSelection(param);
		
		// Browsers submit a checkbox only when it is ticked, with the value "on", so an absent box
		// clears the flag.
		param = request.getParameter("chkUnderln");
		setChkUnderline("on".equals(param));
		
		param = request.getParameter("chkStrikethr");
		setChkStrikethrough("on".equals(param));
		
		
		param = request.getParameter("chkForeDefault");
		setChkForeDefault("on".equals(param));
		
		// The flag was set just above, so colours are read only when the default box is unticked;
		// otherwise the stored RGB values stay. Integer.parseInt throws NumberFormatException on
		// non-numeric text.
		if (!chkForeDefault)
		{
			param = request.getParameter("foreR");
			if (param!=null)	setForeRed(Integer.parseInt(param));
			param = request.getParameter("foreG");
			if (param!=null)	setForeGreen(Integer.parseInt(param));
			param = request.getParameter("foreB");
			if (param!=null)	setForeBlue(Integer.parseInt(param));
		}
		
		// Same pattern as the foreground: the flag is set first and then decides whether backR,
		// backG and backB are read.
		param = request.getParameter("chkBackDefault");
		setChkBackDefault("on".equals(param));
		
		if (!chkBackDefault)
		{
			param = request.getParameter("backR");
			if (param!=null)	setBackRed(Integer.parseInt(param));
			param = request.getParameter("backG");
			if (param!=null)	setBackGreen(Integer.parseInt(param));
			param = request.getParameter("backB");
			if (param!=null)	setBackBlue(Integer.parseInt(param));
		}
		
		return true;
	}
	
	// get format
	private IWebTDCFormat getFormat(IWebIntelligence webiPlugin, int option) throws SDKException
	{
		IWebTDCFormats formats = webiPlugin.getFormats();
		// Logs the collection's string form to standard error on every lookup.
		System.err.println(new StringBuffer().append("formats =").append(formats).toString());

		Iterator iteratorFormats = formats.iterator();
		IWebTDCFormat format = null;
		
		// find format for selected data option
		while (iteratorFormats.hasNext() )
		{	
			format = (IWebTDCFormat) iteratorFormats.next(); 
	
			// Returns the first format with a matching data option, so any later match is never
			// reached.
			if (format.getDataOption() == dataOption)
				return format;
		}
		
		// If nothing matches, null is returned.
		return null; 
	}
	
	// page heading
	public String getHeading() 
	{
		// Always empty, so this bean supplies no heading text.
		return "";
	}
	
}
