package com.torvevia.clientaction.shared;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.faces.model.SelectItem;

/**
 * This class maintains the various data members and lists that are used to 
 * display the scheduling calendar and the client calendar.
 *
 */
public class CalendarData implements Serializable {
	
	private final List minutes = new ArrayList();
	
	private final List hours = new ArrayList();
	
	private final List amPmPeriods = new ArrayList();
	
	private String monthsJSON;
	
	private String weekdaysJSON;
	
	/**
	 * The three positions default to 2. init overwrites them from a formatted sample date, and any
	 * position it cannot detect stays 2.
	 */
	private int monthPosition = 2;
	
	private int dayPosition = 2;
	
	private int yearPosition = 2;
	
	private String dateFieldDelimeter = "/";
	
	private Date startDate;
	
	private Date endDate;
	
	/**
	 * The hour, minute and period defaults are replaced by the current time in init.
	 */
	private String startDateHour = "12";
	
	private String startDateMinute = "0";
	
	private String startDatePeriodId = "0";
	
	private String endDateHour = "12";
	
	private String endDateMinute = "0";
	
	private String endDatePeriodId = "0";
	
	private DateFormat dateInstance;
	
	private Locale pvl;
	
	/**
	 * This default pattern is replaced in the constructor by the locale's pattern.
	 */
	private String pattern = "dd/MM/yyyy";
	
	private boolean show24HourClock = false;
	
	private TimeZone timeZone;
	
	/**
	 * Constructs an instance of the <code>CalendarData</code> class. 
	 * 
	 * @param pvl the locale of the preferred view locale to display the data 
	 * @param zone the client's time zone
	 */
	public CalendarData(Locale pvl, TimeZone zone) {
		// The date strings are formatted and parsed with the locale pattern in the client's time
		// zone, not the server's.
		pattern = CalendarUtils.getDateFormatPattern(pvl);
		dateInstance = new SimpleDateFormat(pattern, pvl);
		timeZone = zone;
		dateInstance.setTimeZone(timeZone);
		this.pvl = pvl;
		// Both dates start at now, and only the date part is shown through the pattern.
		startDate = new Date();
		endDate = new Date();
		init();
	}
	
	/**
	 * Initializes all of the lists and date variables that are used on the schedule page.
	 * It also initializes the data as follows:
	 * Default start date/stop date is the current date
	 * Default start date/stop date hour is derived from the current hour.
	 * Default start date/stop date minute is the current minute.
	 * Default start date/stop date period id should be set to either morning (AM) or 
	 * afternoon (PM) based on the current time of day.
	 */
	private void init() {
		// The calendar uses the client zone, so the default hour, minute and period are the
		// client's local time.
		GregorianCalendar gCal = new GregorianCalendar(timeZone);
		show24HourClock = CalendarUtils.doesLocaleUse24HourClock(pvl);
		DateFormatSymbols localDateSymbols = new DateFormatSymbols(pvl);
		String[] amPmStrings = localDateSymbols.getAmPmStrings();
		amPmPeriods.clear();
		// Period IDs "0" and "1" index the AM and PM strings. The getters that build dates treat
		// anything other than "0" as PM.
		amPmPeriods.add(new SelectItem("0", amPmStrings[0]));
		amPmPeriods.add(new SelectItem("1", amPmStrings[1]));
		
		// Hours 12 to 23 select PM.
		if(gCal.get(Calendar.HOUR_OF_DAY) > 11) {
			startDatePeriodId = "1";
			endDatePeriodId = "1";
		}
		String[] months = localDateSymbols.getMonths();
		// getMonths has 13 entries for the Gregorian calendar, the last one empty, and all of them
		// are copied into the JSON array.
		StringBuffer buffer = new StringBuffer("[");
		String delimetor = "";        	
		for(int i=0; i<months.length; i++) {
			buffer.append(delimetor).append("\"").append(months[i]).append("\"");
			delimetor = ",";
		}
		buffer.append("]");
		monthsJSON = buffer.toString();
		String[] weekdays = localDateSymbols.getShortWeekdays();
		StringBuffer weekdayBuffer = new StringBuffer("[");
		String weekdayDelimiter = "";
		// This starts at 1 because index 0 of getShortWeekdays is unused. The result has 7 names,
		// beginning with Sunday.
		for(int i=1; i<weekdays.length; i++) {
			weekdayBuffer.append(weekdayDelimiter).append("\"").append(weekdays[i]).append("\"");
			weekdayDelimiter = ",";
		}
		weekdayBuffer.append("]");
		weekdaysJSON = weekdayBuffer.toString();

        //Setting up month day and year positions
        Calendar cal = Calendar.getInstance(this.timeZone);
        // year 5, November 22: year, month and day start with distinct digits
        cal.set( 5, 10, 22 );
        // Month 10 is November (months are zero-based). With dd/MM/yyyy the sample reads
        // "22/11/0005": day first, year last, month left at 2. With yyyy-MM-dd it reads
        // "0005-11-22": year first, day last.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, pvl);
        sdf.setTimeZone(this.timeZone);
        //this date is the date for month, day, year are distinguish.                
        String format = sdf.format( new Date(cal.getTimeInMillis()) ); 
        
        // process format to get delimeter            
        int index = 0;
        // This requires the formatted sample to contain a character that is not a letter or digit
        // before its end.
        while(true == Character.isLetterOrDigit(format.charAt(index)))
           ++index;
        // Only the first separator character is kept, for example "/" from "22/11/0005".
        dateFieldDelimeter = format.substring(index, index+1);
        
        // process format to get date format order
        switch(format.charAt(0)){
        // The first character identifies the leading field: '0' for the zero-padded year 5, '1'
        // for month 11, '2' for day 22. A leading month name matches none of these.
        case '0':
            yearPosition = 1;
            break;
        case '1':
            monthPosition = 1;
            break;
            
        case '2':
            dayPosition = 1;
            break;
        default:
            break;
        }

        // The last character identifies the trailing field: '1' for month 11, '2' for day 22, '5'
        // for year 5.
        switch(format.charAt(format.length()-1)){
        case '1':
            monthPosition = 3;
            break;
            
        case '2':
            dayPosition = 3;
            break;
            
        case '5':
            yearPosition = 3;
            break;
        default:
            break;
        }
		
		//Setting up hour's select
		int hourAdjustment = 0;
		// A 12-hour clock lists 01 to 12, so values are shifted by one. A 24-hour clock lists 00
		// to 23.
		int numHours = 24;
		if(!show24HourClock) {
			hourAdjustment = 1;
			numHours = 12;
		}
		for(int i=0; i<numHours; i++) {
			// Zero-padding stops at i < 9 for the 12-hour clock because the shown value is i + 1.
			if((show24HourClock && (i < 10)) || (!show24HourClock && (i < 9))) {
				hours.add(new SelectItem(new StringBuffer().append("0").append(String.valueOf(i + hourAdjustment)).toString()));
			} else {
				hours.add(new SelectItem(String.valueOf(i + hourAdjustment)));
			}
		}
		
		//just change the display if the locale uses a 24 hour time format
		int currentHour = gCal.get(Calendar.HOUR_OF_DAY);
		// The current hour is converted to the locale's clock form, so it matches one of the hour
		// options above.
		startDateHour = CalendarUtils.getLocaleAdjustedHourString(currentHour, pvl);
		endDateHour = startDateHour;
		
		//Setting up minutes's select
		for(int i=0; i<60; i++) {

			// Minutes are always two digits, "00" to "59", so the padded current minute below
			// matches an option value.
			if(i <= 9) {
				minutes.add(new SelectItem(new StringBuffer().append("0").append(String.valueOf(i)).toString()));
			} else {
				minutes.add(new SelectItem(String.valueOf(i)));    				
			}
		}
		
		int currentMin = gCal.get(Calendar.MINUTE);
		if(currentMin < 10)
			startDateMinute = new StringBuffer().append("0").append(String.valueOf(currentMin)).toString();
		else
			startDateMinute = String.valueOf(currentMin);
		endDateMinute = startDateMinute;		
	}
	
	/**
	 * Gets the list of months (translated into the preferred view locale) as a
	 * JSON string. This string is used to dynamically populate the scheduling calendar 
	 * combo box.
	 * 
	 * @return the JSON String with the list of months.
	 */
	public String getMonthsJSON() {
		return monthsJSON;
	}
	
	/**
	 * Sets the JSON String with the list of months (usually in the locale's language).
	 * 
	 * @param monthsJSON the list of months 
	 */
	public void setMonthsJSON(String monthsJSON) {
		this.monthsJSON = monthsJSON;
	}
	
	/**
	 * Gets the list of short week days (translated into the preferred view locale) as a
	 * JSON string. This string is used to dynamically populate the scheduling calendar 
	 * combo box.
	 * 
	 * @return the JSON String with the list of week days.
	 */
	public String getWeekdaysJSON() {
		return weekdaysJSON;
	}
	
	/**
	 * Sets the week days as a String in JSON format.
	 * @param weekdaysJSON the JSon String representation of the week days
	 */
	public void setWeekdaysJSON(String weekdaysJSON) {
		this.weekdaysJSON = weekdaysJSON;
	}
	
	/**
	 * Gets the position of the month that is to be displayed on the calendar. The possible
	 * choices are 1, 2 or 3.
	 *  
	 * @return the position of the month on the calendar
	 */
	public int getMonthPosition() {
		return monthPosition;
	}

	/**
	 * Sets the position of the month on the calendar
	 * @param monthPosition the position of the month on the calendar. The possible choices are 1, 2 or 3.  
	 */
	public void setMonthPosition(int monthPosition) {
		this.monthPosition = monthPosition;
	}

	/**
	 * Gets the position of the day on the calendar
	 * @return the position of the day on the calendar 
	 */
	public int getDayPosition() {
		return dayPosition;
	}

	/**
	 * Sets the position of the day on the calendar.
	 * @param dayPosition the position of the day on the calendar. The possible choices are 1, 2 or 3. 
	 */
	public void setDayPosition(int dayPosition) {
		this.dayPosition = dayPosition;
	}

	/**
	 * Gets the position of the year on the calendar.
	 * @return the position of the year on the calendar.
	 */
	public int getYearPosition() {
		return yearPosition;
	}

	/**
	 * Sets the position of the year on the scheduling calendar. The possible positions
	 * are 1, 2 or 3.
	 * 
	 * @param yearPosition the position of the year on the scheduling calendar   
	 */
	public void setYearPosition(int yearPosition) {
		this.yearPosition = yearPosition;
	}

	/**
	 * Gets the character set for the date field separator. (For instance, a slash like "/" or a dash "-".)
	 * @return the separator character
	 */
	public String getDateFieldDelimeter() {
		return dateFieldDelimeter;
	}

	/**
	 * Sets the character separator to use to delimit the fields in the date
	 */
	public void setDateFieldDelimeter(String dateFieldDelimeter) {
		this.dateFieldDelimeter = dateFieldDelimeter;
	}

	/**
	 * Gets the start date as a <code>java.util.Date</code> object. The client's time zone is used.
	 * 
	 * @return the start date
	 */
	public Date getStartDateAsDate() {
		String amPm = "AM";
		if(!startDatePeriodId.equals("0"))
			amPm = "PM";
		
		// The date string, hour, minute and period are combined in the client's time zone.
		return CalendarUtils.constructDateTime(getStartDate(), pattern, startDateHour, startDateMinute, amPm, show24HourClock, dateInstance.getTimeZone());
	}
	
	/**
	 * Gets the start date as a string.
	 * @return the start date string
	 */
	public String getStartDate() {
		return dateInstance.format(startDate);
	}

	/**
	 * Sets the start date to be used for scheduling.
	 * 
	 * @param aDate the start date.
	 */
	public void setStartDate(String aDate) {
		try {
			// Unparseable input leaves the previous date, which is initially today.
			// SimpleDateFormat is lenient by default, so out-of-range fields roll over.
			startDate = dateInstance.parse(aDate);
		} catch (ParseException e) {
			//There is nothing that we can do about an improperly formatted date
		}
	}

	/**
	 * Gets the ending date for scheduling.
	 * @return the ending date of the scheduling process
	 */
	public Date getEndDateAsDate() {
		String amPm = "AM";
		if(!endDatePeriodId.equals("0"))
			amPm = "PM";

		return CalendarUtils.constructDateTime(getEndDate(), pattern, endDateHour, endDateMinute, amPm, show24HourClock, dateInstance.getTimeZone());
	}
	
	/**
	 * Gets the ending date string for scheduling.
	 * @return the ending date of the scheduling process
	 */
	public String getEndDate() {
		return dateInstance.format(endDate);
	}

	/**
	 * Sets the ending date to be used for scheduling.
	 * @param endDate the ending date to use for scheduling 
	 */
	public void setEndDate(String endDate) {
		try {
			// As with the start date, unparseable input keeps the previous end date.
			this.endDate = dateInstance.parse(endDate);
		} catch (ParseException e) {
			//There is nothing that we can do about an improperly formatted date
		}
	}

	/**
	 * Gets the starting date hour for scheduling. For regions that display in 12 hour clock mode, 
	 * the <code>getStartDatePeriodId</code> method should be used to determine whether or not this is a.m. 
	 * or p.m.
	 *  
	 * @return the starting date hour in the Preferred View Locale's time
	 */
	public String getStartDateHour() {
		return startDateHour;
	}

	/**
	 * Sets the starting date hour to be used for scheduling.  
	 * @param startDateHour the starting date hour in the Preferred View Locale's time
	 */
	public void setStartDateHour(String startDateHour) {
		this.startDateHour = startDateHour;
	}

	/**
	 * Gets the starting date minute for scheduling
	 * @return the starting date minute value
	 */
	public String getStartDateMinute() {
		return startDateMinute;
	}

	/**
	 * Sets the start date minute value to use for scheduling.
	 * @param startDateMinute the start date minute value to use for scheduling
	 */
	public void setStartDateMinute(String startDateMinute) {
		this.startDateMinute = startDateMinute;
	}

	/**
	 * Gets the starting date period ID (morning (AM) or afternoon (PM)) value for scheduling.
	 * @return the period ID value
	 */
	public String getStartDatePeriodId() {
		return startDatePeriodId;
	}

	/**
	 * Sets the starting date period ID to be used for scheduling
	 * @param startDatePeriodId the starting date period ID to be used for scheduling 
	 */
	public void setStartDatePeriodId(String startDatePeriodId) {
		this.startDatePeriodId = startDatePeriodId;
	}

	/**
	 * Gets the ending date hour used for scheduling
	 * @return the ending date hour used for scheduling
	 */
	public String getEndDateHour() {
		return endDateHour;
	}

	/**
	 * Sets the ending date hour used for scheduling.
	 * @param endDateHour the ending date hour for scheduling
	 */
	public void setEndDateHour(String endDateHour) {
		this.endDateHour = endDateHour;
	}

	/**
	 * Gets the ending date minute for scheduling.
	 * @return the ending date minute
	 */
	public String getEndDateMinute() {
		return endDateMinute;
	}

	/**
	 * Sets the ending date minute to use for scheduling.
	 * @param endDateMinute the ending date minute to use for scheduling
	 */
	public void setEndDateMinute(String endDateMinute) {
		this.endDateMinute = endDateMinute;
	}

	/**
	 * Gets the ending period ID (morning (AM) or afternoon (PM)) for scheduling.
	 * @return the ending period ID for scheduling
	 */
	public String getEndDatePeriodId() {
		return endDatePeriodId;
	}

	/**
	 * Sets the ending period ID for scheduling.
	 * @param endDatePeriodId the ending period ID to use for scheduling
	 */
	public void setEndDatePeriodId(String endDatePeriodId) {
		this.endDatePeriodId = endDatePeriodId;
	}

	/**
	 * Gets a list of <code>javax.faces.model.SelectItem</code> objects representing the
	 * minutes (00..59)
	 * @return the list of <code>javax.faces.model.SelectItem</code> objects representing the
	 * minutes (00..59)
	 */
	public List getMinutes() {
		return minutes;
	}
	
	/**
	 * Gets a list of <code>javax.faces.model.SelectItem</code> objects
	 * representing the hours (00..23, or 01..12 for a 12 hour clock)
	 * 
	 * @return the list of <code>javax.faces.model.SelectItem</code> objects
	 *         representing the hours
	 */
	public List getHours() {
		return hours;
	}

	/**
	 * Gets a list of <code>javax.faces.model.SelectItem</code> objects
	 * representing the morning (AM) and afternoon (PM) values.
	 * 
	 * @return the list of <code>javax.faces.model.SelectItem</code> objects
	 *         representing the morning (AM) and afternoon (PM) values.
	 */
	public List getAmPmPeriods() {
		return amPmPeriods;
	}
	
	/**
	 * Gets the string representation of the scheduler's date pattern.
	 * 
	 * @return the scheduler's date pattern
	 */
	public String getPattern() {
		// This reads the pattern back from the formatter, which was built from the locale pattern.
		// setPattern has no effect on it.
		return ((SimpleDateFormat)dateInstance).toPattern();
	}

	/**
	 * This method intentionally does nothing; the pattern is derived from the locale.
	 */
	public void setPattern(String pattern) {
	}
	
	/**
	 * Gets whether or not a 12 or 24 hour time format is being used. <code>false</code>
	 * denotes a 12 hour time format.
	 * 
	 * @return whether or not a 12 or 24 hour time format is being used
	 */
	public boolean getShow24HourClock() {
		return show24HourClock;
	}
}
