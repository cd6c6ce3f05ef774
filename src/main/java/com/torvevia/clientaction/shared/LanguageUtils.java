package com.torvevia.clientaction.shared;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Helpers for multilingual info objects. Localized titles and descriptions are kept in property
 * bags (SI_LOC_NAMES, SI_LOC_DESCRIPTIONS) keyed by language. Localized copies are linked to their
 * master through MULTILANG_RELATION.
 */
public class LanguageUtils 
{

   // BO <CMC> specific data...
   public static final String SI_LOC_NAMES = "SI_LOC_NAMES";
   public static final String SI_LOC_DESCRIPTIONS = "SI_LOC_DESCRIPTIONS";
   public static final String SI_LOC_CHILD = "SI_LOC_CHILD";
   public static final String SI_LOC_LOCALE = "SI_LOC_ORIGINAL_LOCALE";
   /**
    * This relation name is put between single quotes inside the CHILDREN clause of the queries in
    * getLanguageCodes and getLocalizedObjectsIDStringList.
    */
   public static String MULTILANG_RELATION = "CrystalReport-CrystalReport(Loc)"; 

   /**
    * Obtain a property bag for a given property on an info object
    * 
    * @param infoObject current info object
    * @param property name of desired property
    * @return IProperties property bag for a given property on a given info object
    */
   private static IProperties getProperties(IInfoObject infoObject, String property)
   {
      if (infoObject == null || property == null)
         return null;

      // Returns null when either argument is null or the object lacks the property. Otherwise the
      // property value must be a property bag, or the cast below fails.
      IProperty props = infoObject.properties().getProperty(property);

      if (props == null)
         return null;

      return (IProperties)props.getValue();
   }

   /**
    * Find the property in a localized property bag that matches the given locale,
    * falling back to the master language code
    * 
    * @param properties localized property bag
    * @param locale the locale to match
    * @param masterLanguageCode language code of the master object, used as fallback
    * @return IProperty the matching property, or null
    */
   private static IProperty getPropertyFromLanguageCode(IProperties properties, Locale locale, String masterLanguageCode)
   {
      if (properties == null)
         return null;
         
      // Determine the SI_ID related to the language
      String language = locale.toString();

      // Try searching using the complete language code - ie. fr_FR       
      IProperty property = properties.getProperty(language);
      
      // If not found, and language code is not in xx format, search using only the first 2 letters - ie. fr
      if (property == null)
      {
         // Only the first attempt uses the full code. From here on, language is at most two
         // characters, and the key scan compares against it.
         if (language != null && language.length() > 2)
            language = language.substring(0, 2);
         property = properties.getProperty(language);
      }

      // If not found, iterate through the list of languages, comparing the first 2 letters (ie ENU = EN = en)
      if (property == null)
      {
         String str = null;
         Iterator iterator = properties.keySet().iterator();         
         while (iterator.hasNext())
         {
            Object key = iterator.next();
            // Keys are integer property IDs. idToName gives the language name, which is cut to two
            // letters, so a key named "ENU" matches locale "en".
            str = CePropertyID.idToName(((Integer)key).intValue()); 
            
            if (str.length() > 2) 
               str = str.substring(0, 2);

            if (str.equalsIgnoreCase(language))
            {
               property = properties.getProperty(key);
               // The first matching key wins, so keySet order decides between keys with the same
               // two-letter prefix.
               break;
            }
         }         
      }

      if (property == null && masterLanguageCode != null)
      {
         // Last resort is the entry for the object's original language, so a value is still found
         // when the locale has no translation.
         property = properties.getProperty(masterLanguageCode);
      }
      
      return property;
   }
   
   private static boolean getIsLocChild(IInfoObject infoObject)
   {
      if (infoObject == null)
         return false;

      // False for a null object or one without SI_LOC_CHILD. Otherwise the value must be a
      // Boolean.
      IProperty props = infoObject.properties().getProperty(SI_LOC_CHILD);
      if (props == null)
         return false;

      return ((Boolean)props.getValue()).booleanValue();
   }

   /**
    * Method verifies whether all values of the given language property bag are already IDs
    * rather than CUIDs. Uses assumption that all entries have the same form at the same time.
    * 
    * @param in_languagePropertyBag
    * @return true if the bag is non-empty and every value is an Integer ID
    */
   private static boolean isAlreadyConvertedToID (IProperties in_languagePropertyBag)
   {
      // A null or empty bag counts as not converted. A single non-Integer value makes the result
      // false.
      if (in_languagePropertyBag != null && in_languagePropertyBag.size() > 0)
      {        
         Iterator it = in_languagePropertyBag.keySet().iterator();
         Object l_key;

         while (it.hasNext())
         {
            l_key = it.next();               
            if (!(in_languagePropertyBag.getProperty(l_key).getValue() instanceof java.lang.Integer))
               return false;
         }
         return true;
      }
      return false;
   }

   /**
    * Method replaces the CUID values of the given property bag with the matching object IDs.  
    * 
    * @param in_languagePropertyBag
    * @return the same property bag, with CUIDs replaced by IDs where found
    */
   private static IProperties convertCUIDsToIDs (IProperties in_languagePropertyBag, IInfoStore in_infoStore)
   {
	  // Values are cast to String below, so when this block runs every value must be a CUID
	  // string. The bag is changed in place and is also the return value.
	  if (in_languagePropertyBag != null && in_languagePropertyBag.size() > 0 && (!isAlreadyConvertedToID(in_languagePropertyBag)))
	  {        
            
            // Just fetch names here for the CUIDs provided
            String l_sQuery = "SELECT SI_CUID, SI_ID FROM CI_INFOOBJECTS WHERE SI_CUID IN (";
           
            Iterator it = in_languagePropertyBag.keySet().iterator();
            while (it.hasNext())
			{
               Object key = it.next();
               // Each CUID is quoted, with its own single quotes doubled. Example: values A and B
               // give "... WHERE SI_CUID IN ('A', 'B')".
               l_sQuery += "'" + LogicUtils.QuoteObjectProp((String)in_languagePropertyBag.getProperty(key).getValue()) + "'";
			   if (it.hasNext())
			   {
                  l_sQuery += ", ";
			   }
            }

		   l_sQuery += ")";

           IInfoObjects l_objs;
           try
           {
              l_objs = in_infoStore.query(l_sQuery);

              // For each returned object, every bag entry holding that object's CUID is
              // overwritten with its integer ID. Entries whose CUID matched no object keep the
              // string.
              for (int i = 0; i < l_objs.size(); i++)
              {
                 Iterator it_bag = in_languagePropertyBag.keySet().iterator();
                    Integer ID = new Integer(((IInfoObject)l_objs.get(i)).getID());
                    String CUID = ((IInfoObject)l_objs.get(i)).getCUID();
                 while (it_bag.hasNext())
                 {
                    Object key = it_bag.next();
                    Object bag_value = in_languagePropertyBag.getProperty(key).getValue();
                       if (bag_value instanceof String && CUID.equals((String)bag_value))
                       {
                          in_languagePropertyBag.setProperty(key, ID); //overrides CUID with ID...
                       }
                 }
              }
		   }
           catch (Exception SDKex)
           {
              // pass through
	   }
       }
       // On any exception the bag is returned with only the entries already replaced, possibly
       // none.
       return in_languagePropertyBag;
   }
   
   /**
    * Obtain the List of localized titles for an info object
    * 
    * @param infoObject current info object
    * @return IProperties the localized titles info object
    */
   public static IProperties getLocalizedTitles(IInfoObject infoObject)
   {
       return getProperties(infoObject, SI_LOC_NAMES);
   }

   /**
    * Obtain the List of localized descriptions for an info object
    * 
    * @param infoObject current info object
    * @return IProperties the localized descriptions info object
    */
   public static IProperties getLocalizedDescriptions(IInfoObject infoObject)
   {
       return getProperties(infoObject, SI_LOC_DESCRIPTIONS);
   }

   /**
    * Obtain the master object and its localized children with their SI_LOC_ORIGINAL_LOCALE attribute
    * 
    * @param id id of the master object
    * @param infoStore info store to query
    * @return IInfoObjects the master and localized objects, or null on failure
    */
   public static IInfoObjects getLanguageCodes(int id, IInfoStore infoStore)
   {
      try
      {
         if (infoStore == null)
            return null;

         // Create query to get master and all localized child objects
         String sQuery = "SELECT SI_ID, SI_LOC_ORIGINAL_LOCALE FROM CI_INFOOBJECTS WHERE " +
            "CHILDREN(\"SI_NAME='" + MULTILANG_RELATION + "'\", \"SI_ID=" + id + "\") or SI_ID=" + id;

         // Returns the master (SI_ID=id) plus its children along MULTILANG_RELATION, each with
         // SI_LOC_ORIGINAL_LOCALE. The result is null on a null store or any query failure.
         IInfoObjects parentObjects = infoStore.query(sQuery);
         
         return parentObjects;           
      }
      catch (Exception ex)
      {
      }
   
      return null;
   }

   /**
    * Obtain the ID of the localized object matching the given locale
    * 
    * @param id id of the master object
    * @param infoStore info store to query
    * @param locale the locale used to find a matching object
    * @return int the ID of the matching localized object, or id if none matches
    */
   public static int getLocalizedObjectID(int id, IInfoStore infoStore, Locale locale)
   {
      if (infoStore == null || locale == null)
         return id;

      IInfoObjects parentObjects = getLanguageCodes(id, infoStore);
      // With no store, no locale or no results, the given id is returned unchanged.
      if (parentObjects == null || parentObjects.size() <= 0)
         return id;

      // Now cycle through the list of parent objects    
      IInfoObject infoObject;
      for (Iterator it = parentObjects.iterator(); it.hasNext(); )
      {
         infoObject = (IInfoObject)it.next();
         String languageCode = getLanguageCode(infoObject);

         // The first object whose original locale matches wins, master included. The object's code
         // is passed first, so an object coded "fr" matches locale fr_FR.
         if (isMatch(languageCode, locale.toString()))
         {
            return infoObject.getID();
         }
      }   
      
      return id;
   }
   
   /**
    * Obtain the localized title for an info object
    * 
    * @param infoObject current info object
    * @param locale the locale used to find a matching title
    * @return String the localized title
    */
   public static String getLocalizedTitle(IInfoObject infoObject, Locale locale)
   {
      if (infoObject == null)
         return null;

      String originalLanguageCode = getLanguageCode(infoObject);
      IProperty titleProp = getPropertyFromLanguageCode(getLocalizedTitles(infoObject), locale, originalLanguageCode);

      // With no matching entry, or no SI_LOC_NAMES bag at all, the plain title is returned.
      if (titleProp == null)
         return infoObject.getTitle();
      
      return (String)titleProp.getValue();
   }
   
   /**
    * Obtain the LocalizedTitle for this objectID
    * 
    * @param objId objectID
    * @param currentLocale the locale used to find a matching title
    * @return String the localizedTitle for this object
    */
   public static String getLocalizedTitle(int objId, Locale currentLocale, IInfoStore infoStore)
   {
      String title = "";
      if (null != infoStore)
      {
         // SI_LOC_NAMES and SI_LOC_ORIGINAL_LOCALE feed the lookup, and SI_NAME the fallback
         // title. The result is "" when the store is null, the query fails or no object has this
         // ID.
         String query = "SELECT SI_ID, SI_NAME, SI_LOC_NAMES, SI_LOC_ORIGINAL_LOCALE FROM CI_INFOOBJECTS " +
            "WHERE SI_ID=" + objId;

         IInfoObjects infoObjects = null;
         try
         {
            infoObjects = infoStore.query(query);            
         }
         catch (SDKException SDKex)
         {
            // pass through ok...
         }

         if (null != infoObjects && infoObjects.size() > 0)
         {
            IInfoObject infoObject = (IInfoObject)infoObjects.get(0);
            title = getLocalizedTitle(infoObject,currentLocale);
         }
      }
      return title;
   }
   
   /**
    * Obtain the localized description for an info object
    * 
    * @param infoObject current info object
    * @param locale the locale used to find a matching description
    * @return String the localized description
    */
   public static String getLocalizedDescription(IInfoObject infoObject, Locale locale)
   {
      if (infoObject == null)
         return null;

      String originalLanguageCode = getLanguageCode(infoObject);
      IProperty descriptionProp = getPropertyFromLanguageCode(getLocalizedDescriptions(infoObject), locale, originalLanguageCode);

      if (descriptionProp == null)
         return infoObject.getDescription();

      return (String)descriptionProp.getValue();
   }

   /**
    * Obtain info object from a list with languages
    * 
    * @param reports current list of info objects
    * @return IInfoObject the parent report to the localized list of reports provided
    */
   public static IInfoObject getParentLocalizedObject(IInfoObjects reports)
   {
      IInfoObject parent = null;
      if (reports != null)
      {
         // Returns the first object carrying localized titles or descriptions, or null if none
         // does.
         for (Iterator it = reports.iterator(); it.hasNext();)
         {
            IInfoObject item = (IInfoObject)it.next();
            if (isLocalizedParentObject(item))
               return item;
         }
      }

      return parent;
   }

   /**
    * Translate the titles based on the specified Locale
    * 
    * @param objects current list of info objects
    * @param locale the locale used to find a matching title
    * @return IInfoObjects translated titles
    */
   public static IInfoObjects translateTitles(IInfoObjects objects, Locale locale)
   {
      if (objects != null)
      {
         for (Iterator it = objects.iterator(); it.hasNext();)
         {
            IInfoObject item = (IInfoObject)it.next();
            // Titles are replaced in place on the given objects, and the same collection is
            // returned.
            item.setTitle(getLocalizedTitle(item, locale));
         }
      }

      return objects;
   }

   /***************************************************************************
    * Methods for evaluting localized INFOObjects
    **************************************************************************/
    
   /**
    * isLocalizedObject method
    * 
    * @param infoObject IInfoObject to check against
    * @return boolean returns true if the object is a localized child or a localized parent
    */
   public static boolean isLocalizedObject(IInfoObject infoObject)
   {
      return isLocalizedChildObject(infoObject) || isLocalizedParentObject(infoObject);
   }

   /**
    * isLocalizedChildObject method
    * 
    * @param infoObject IInfoObject to check against
    * @return boolean returns true if the current object is a localized child
    */
   public static boolean isLocalizedChildObject(IInfoObject infoObject)
   {
      return getIsLocChild(infoObject);
   }
   
   /**
    * isLocalizedParentObject method
    * 
    * @param infoObject IInfoObject to check against
    * @return boolean returns true if the current object has localized titles or descriptions
    */
   public static boolean isLocalizedParentObject(IInfoObject infoObject)
   {
      // An object counts as a localized parent when either bag is present, even if it is empty.
      return (getLocalizedTitles(infoObject) != null || getLocalizedDescriptions(infoObject) != null);
   }
  
   /**
    * Method takes two language code string representation and compares them as Locales: xx_XX or xx.
    * Uses following rules:  
    *  1. Full language code match 
    *  2. If partial language format is used for one of locales, only language have to match 
    *  
    * @param languageCode1
    * @param languageCode2
    * @return true if the language codes match
    */
   public static boolean isMatch (String languageCode1, String languageCode2)
   {
      // The test is not symmetric. ("fr", "fr_FR") matches by rule 2 and ("fr_CA", "fr_FR") by the
      // last test, but ("fr_FR", "fr") does not match. A null on either side never matches.
      if (languageCode1 != null && languageCode2 != null)
      {
          // full languageCode matches
         if (languageCode1.equalsIgnoreCase(languageCode2))
            return true;

	     // partial code matches
         else if (languageCode2.length() > 2 && languageCode2.substring(0, 2).equalsIgnoreCase(languageCode1))
            return true;
		 else if (languageCode1.length() > 2 && languageCode2.length() > 2 && 
                 (languageCode2.substring(0, 2).equalsIgnoreCase(languageCode1.substring(0, 2))))
		    return true;
      }
	  return false;
   }

   public static String getLanguageCode(IInfoObject infoObject)
   {
      String langCode = null;
      // infoObject must not be null. The result is null when SI_LOC_ORIGINAL_LOCALE is absent.
      IProperty langCodeProp = infoObject.properties().getProperty(SI_LOC_LOCALE);
      if (langCodeProp != null)
         langCode = (String)langCodeProp.getValue();
      return langCode;
   }

   /**
    * Set the localized title property of the current infoObject
    * 
    * @param infoObject current info object
    * @param title new title added
    * @param infoStore used to retrieve the infoObject from the server
    * @param locale the locale whose title is set
    */
   public static boolean setLocalizedTitle(IInfoObject infoObject, String title, IInfoStore infoStore, Locale locale)
   {
      if (infoObject == null || title == null)
         return false;

      // Localized objects keep a title per language in SI_LOC_NAMES. Other objects have only the
      // plain title.
      if (isLocalizedObject(infoObject))
      {
         // Determine the localProperty associated with the current locale
         String originalLanguageCode = getLanguageCode(infoObject);
         IProperty localeProperty = getPropertyFromLanguageCode(getLocalizedTitles(infoObject), locale, originalLanguageCode);

         if (localeProperty != null)
         {
            // The plain title is changed only while it shows this locale's value, which keeps the
            // two in step.
            if (infoObject.getTitle().equals((String)localeProperty.getValue()))
               infoObject.setTitle(title);
               
            // If this infoObject is derived from the location infoObject (ie ProgID), 
            // then be sure to update the real Localized object 
            // if and only if the language code of the property returned by getLocalizedTitle(infoObject, locale)
            // does not match the language code of the current infoObject

            String progID = null;
            
            try
            {
               progID = infoObject.getProgID();
            }
            catch (SDKException ex)
            {
               // the call to getProgID may fail, so we ignore this exception
            }
            if (progID == null || (progID != null && progID.equals(CePropertyID.SI_PROGID)))
            {
               // cool = we found either an unpersisted object (ProgID is null) OR
               // the correct ProgID from the server
               if (!isMatch(CePropertyID.idToName(localeProperty.getID()), getLanguageCode(infoObject)))
               {
                  //infoStore may be null in which case we will not be able to check for the related
                  //objects 
                  if (infoStore != null)
                  {
                     int currLocalizedID = infoObject.getID();
                     int localizedID = getLocalizedObjectID(currLocalizedID, infoStore, locale);
                     // getLocalizedObjectID returns the given ID when no copy matches, so equal
                     // IDs mean there is no separate object to update.
                     if (localizedID != currLocalizedID)
                     {
                        TraversalLogic traversalLogic = TraversalLogic.getInstance();
                  
                        IInfoObject locObject = null;
                        try
                        {
                           locObject = traversalLogic.getInfoObject(infoStore, localizedID, "SI_NAME");
                        }
                        catch(SDKException ex)
                        {
                           // if the object couldn't be retrieved go forward...
                        }
                        if (locObject != null && locObject.getTitle().equals((String)localeProperty.getValue()))
                          locObject.setTitle(title);                     
                     }
                  }
               }
            }
            //set it!
            localeProperty.setValue(title);

            // Returns true once an entry for the locale exists, even if the value did not change.
            // Returns false below when the object is localized but has no entry for this locale.
            return true;
         }
      
         return false;
      }

      // Check for title change...
      if (!(infoObject.getTitle().equals(title)))
      {
         // For non-localized objects, true is returned only when the title actually differs.
         infoObject.setTitle(title);
         return true;
      } 

      return false;
   }

   /**
    * Set the localized description property of the current infoObject
    * 
    * @param infoObject current info object
    * @param description new description added
    * @param infoStore used to retrieve the infoObject from the server
    * @param locale the locale whose description is set
    */
   public static boolean setLocalizedDescription(IInfoObject infoObject, String description, IInfoStore infoStore, Locale locale)
   {
      if (infoObject == null || description == null)
         return false;


      if (isLocalizedObject(infoObject))
      {
         IProperties properties = getLocalizedDescriptions(infoObject);
         // With no description bag yet, one is built from the title bag, holding an empty
         // description for every title language. This needs an info store and at least one title.
         if (properties == null)
         {
            IProperties nameProperties = getLocalizedTitles(infoObject);

            if (nameProperties != null && nameProperties.size() > 0 && infoStore != null)
            {
               // Create an empty description for every language that has a title
               properties = infoStore.newPropertyCollection(); 
               for(Iterator it = nameProperties.keySet().iterator(); it.hasNext();)
               {
                  Object key = it.next();
                  IProperty lang = nameProperties.getProperty(key);
                  String langName = CePropertyID.idToName(lang.getID());
                  // The new bag is keyed by language name, taken from each title property's ID
                  // with idToName.
                  properties.setProperty(langName, "");
               }
               if (properties.size() > 0)
               {
                  infoObject.properties().setProperty(SI_LOC_DESCRIPTIONS, properties);
               }
            }
         }

         // Determine the localProperty associated with the current locale
         String originalLanguageCode = getLanguageCode(infoObject);
         // The bag is read back from the object so the one just stored is used. If none was
         // stored, this is null and the method returns false.
         IProperty localeProperty = getPropertyFromLanguageCode(getLocalizedDescriptions(infoObject), locale, originalLanguageCode);

         if (localeProperty != null)
         {
            // Check for description change
            if (infoObject.getDescription().equals((String)localeProperty.getValue()))
               infoObject.setDescription(description);
               
            // If this infoObject is derived from the location infoObject (ie ProgID), 
            // then be sure to update the real Localized object 
            // if and only if the language code of the property returned by getLocalizedDescription(infoObject, locale)
            // does not match the language code of the current infoObject

            String progID = null;
            
            try
            {
               progID = infoObject.getProgID();
            }
            catch (SDKException ex)
            {
               // the call to getProgID may fail, so we ignore this exception
            }
            if (progID == null || (progID != null && progID.equals(CePropertyID.SI_PROGID)))
            {
               // cool = we found either an unpersisted object (ProgID is null) OR
               // the correct ProgID from the server
               if (!isMatch(CePropertyID.idToName(localeProperty.getID()), getLanguageCode(infoObject)))
               {
                  //infoStore may be null in which case we will not be able to check for the related
                  //objects 
                  if (infoStore != null)
                  {
                     int currLocalizedID = infoObject.getID();
                     int localizedID = getLocalizedObjectID(currLocalizedID, infoStore, locale);
                     if (localizedID != currLocalizedID)
                     {
                        TraversalLogic traversalLogic = TraversalLogic.getInstance();
                  
                        IInfoObject locObject = null;
                        try
                        {
                           locObject = traversalLogic.getInfoObject(infoStore, localizedID, "SI_DESCRIPTION");
                        }
                        catch(SDKException ex)
                        {
                           // if the object couldn't be retrieved go forward...
                        }
                        // Same rule as for titles: the copy's description is replaced only while
                        // it still holds the old localized value.
                        if (locObject != null && locObject.getDescription().equals((String)localeProperty.getValue()))
                          locObject.setDescription(description);                        
                     }
                  }
               }
            }
            // set it!
            localeProperty.setValue(description);

            return true;
         }

         return false;
      }

      // Check for description change...
      if (!(infoObject.getDescription().equals(description)))
      {
         infoObject.setDescription(description);
         return true;
      } 

      return false;
   }

   /**
    * Build a comma separated list of the IDs of the master object and its localized children
    * 
    * @param id id of the master object
    * @param infoStore info store to query
    * @return String comma separated list of IDs, empty if none found
    */
   public static String getLocalizedObjectsIDStringList(int id, IInfoStore infoStore)
   {
      String list = "";
         
      try
      {
         if (infoStore == null)
            return list;

         // Create query to get master and all localized child objects
         String sQuery = "SELECT SI_ID FROM CI_INFOOBJECTS WHERE " +
            "CHILDREN(\"SI_NAME='" + MULTILANG_RELATION + "'\", \"SI_ID=" + id + "\") or SI_ID=" + id;

         // Example result: "12, 34, 56", with master and children in query order. The result is
         // empty on a null store, no results or any failure.
         IInfoObjects infoObjects = infoStore.query(sQuery);
         if (infoObjects.size() > 0)
         {
            for (Iterator it = infoObjects.iterator(); it.hasNext();)
            {
               IInfoObject item = (IInfoObject)it.next();

               // Append comma if needed
               if (list.length() != 0)
                  list += ", ";

               list += item.getID();
            }
         }
         
      }
      catch (Exception ex)
      {
      }
   
      return list;
   }

    /**
     * Retrieve the language description for the languageCode.
     * 
     * @param languageCode
     * @param locale locale of the resource bundle
     * @return languageDescription
     */
    public static String getLanguageDescription(String languageCode, Locale locale)
    {
        String languageDescription = languageCode;

        // The bundle is loaded before the argument check, so a missing bundle throws
        // MissingResourceException even for null or short codes.
        ResourceBundle resourceBundle = ResourceBundle.getBundle(
                "com.crystaldecisions.client.logic.LogicResources", locale);

        // Codes shorter than two characters, and any language not listed below, come back
        // unchanged.
        if (languageCode == null || languageCode.length() < 2)
            return languageDescription;

        // Region-specific Chinese codes, written with underscore or hyphen, are tested before the
        // generic ZH branch, which would otherwise catch them.
        if (languageCode.toUpperCase().equals("ZH_CN")
                || languageCode.toUpperCase().equals("ZH-CN"))
        {
            languageDescription = resourceBundle.getString("language.chinese.simplified");
        }
        else if (languageCode.toUpperCase().equals("ZH_TW")
                || languageCode.toUpperCase().equals("ZH-TW"))
        {
            languageDescription = resourceBundle.getString("language.chinese.traditional");
        }
        else if (languageCode.substring(0, 2).toUpperCase().equals("EN"))
        {
            languageDescription = resourceBundle.getString("language.english");
        }

        else if (languageCode.substring(0, 2).toUpperCase().equals("FR"))
        {
            languageDescription = resourceBundle.getString("language.french");
        }
        else if (languageCode.substring(0, 2).toUpperCase().equals("DE"))
        {
            languageDescription = resourceBundle.getString("language.german");
        }
        else if (languageCode.substring(0, 2).toUpperCase().equals("JA"))
        {
            languageDescription = resourceBundle.getString("language.japanese");
        }
        else if (languageCode.substring(0, 2).toUpperCase().equals("IT"))
        {
            languageDescription = resourceBundle.getString("language.italian");
        }
        else if (languageCode.substring(0, 2).toUpperCase().equals("KO"))
        {
            languageDescription = resourceBundle.getString("language.korean");
        }
        else if (languageCode.substring(0, 2).toUpperCase().equals("ZH"))
        {
            languageDescription = resourceBundle.getString("language.chinese");
        }
        else if (languageCode.substring(0, 2).toUpperCase().equals("ES"))
        {
            languageDescription = resourceBundle.getString("language.spanish");
        }
        else if (languageCode.substring(0, 2).toUpperCase().equals("PT"))
        {
            languageDescription = resourceBundle.getString("language.portuguese");
        }
        else if (languageCode.substring(0, 2).toUpperCase().equals("NL"))
        {
            languageDescription = resourceBundle.getString("language.dutch");
        }

        return languageDescription;
    }
}
