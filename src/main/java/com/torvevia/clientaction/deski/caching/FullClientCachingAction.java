/*
 * Drives the caching options page for one object as a step of an action sequence. The target
 * object is loaded by its numeric id. If a delta store named by deltaId exists, its stored delta
 * is applied to the object and it rebuilds the sequence. Otherwise a new sequence is built from
 * the request, and a new delta store is created only when the sequence has more than one action.
 * The cmd parameter then decides the path. Submit writes the form's flags to the object and
 * commits, either the object at the last step or only the delta mid-sequence. Cancel deletes the
 * delta store. No cmd shows the form.
 */
package com.torvevia.clientaction.deski.caching;

import com.torvevia.clientaction.shared.Query;
import com.torvevia.clientaction.shared.TraversalLogic;
import com.torvevia.clientaction.shared.Utility;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientBase;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ActionSequence;
import com.torvevia.webutil.struts.CheckSessionAction;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FullClientCachingAction extends CheckSessionAction
{

  /**
   * Handles loading, submitting and cancelling the caching options page.
   */
  public ActionForward autoWrapPerform( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
    throws IOException, ServletException, SDKException
  {
    //-----------------------------------------------
    // retreive the delta
    //-----------------------------------------------
    TraversalLogic traversal = TraversalLogic.getInstance();
    IInfoStore infoStore = getInfoStore( request );
    IDeltaStore deltaStore = null;

    IInfoObject infoObject = null;

    // Integer.parseInt throws NumberFormatException when deltaId is missing or not numeric.
    IInfoObjects tempColl = traversal.getInfoObjects( infoStore, new int[]{Integer.parseInt( request.getParameter( "deltaId" ) )}, " SI_NAME, SI_CUID, SI_ID, SI_ACTION_SEQUENCE_PARAMETERS, SI_CUID2DELTA_MAP, SI_WEB_REQUEST_PARAMETERS, SI_DELTA_METAINFO " );
    IInfoObject temp = null;

    // With no match, temp stays null, which the code below treats as having no delta store.
    if( tempColl.size() > 0 )
    {
      temp = (IInfoObject)tempColl.get( 0 );
    }

    //-----------------------------------------------
    // retrieve the actual object
    //-----------------------------------------------

    // the object id is read as a number before it is placed in the query
    String objIdsParam = request.getParameter( "objIds" );
    int objId;
    try
    {
      // Parsing a null string throws NumberFormatException, so a missing objIds lands in the catch
      // too; " 42 " is trimmed and parsed to 42.
      objId = Integer.parseInt( objIdsParam == null ? null : objIdsParam.trim() );
    }
    catch( NumberFormatException e )
    {
      throw new SDKException.InvalidObjectID( objIdsParam );
    }

    // Because objId is an int, only its digits and sign reach the query text, giving for example
    // SI_ID='42'.
    Query userQry = new Query(
      "SI_ID, SI_CUID, SI_NAME, SI_SCHEDULEINFO, SI_PROCESSINFO, SI_COMPONENT, SI_PARENTID, SI_INSTANCE, SI_LAST_SUCCESSFUL_INSTANCE_ID, SI_SCHEDULE_STATUS, SI_OWNERID, SI_PROGID, SI_KIND, SI_UPDATE_TS, SI_FILES, SI_LOC_NAMES, SI_LOC_ORIGINAL_LOCALE",
      "CI_APPOBJECTS, CI_SYSTEMOBJECTS, CI_INFOOBJECTS",
      "SI_ID=" + "'" + objId + "'",
      null );

    IInfoObjects objs = traversal.getInfoObjects( infoStore, userQry );

    // An empty result ends in InvalidObjectID at the bottom of the method.
    if( objs.size() > 0 )
    {
      String cmd;
      infoObject = (IInfoObject)objs.get( 0 );
      cmd = request.getParameter( "cmd" );
      ActionSequence actionSeq = null;

      if( null != temp )
      {
        //-----------------------------------------------
        // instantiate action sequence and apply the delta
        //-----------------------------------------------
        deltaStore = (IDeltaStore)temp;
        // Deltas are stored per object CUID; null means no earlier step changed this object.
        String delta = deltaStore.getStoredDelta( infoObject.getCUID() );

        if( delta != null )
        {
          // Applying the delta makes edits from earlier steps visible on the object before this
          // step reads or changes it.
          infoObject.applyDelta( delta );
        }

        // actId and ctx are read through ActionHelper.getParameter with the delta store passed in.
        actionSeq = new ActionSequence( deltaStore, Integer.parseInt( ActionHelper.getParameter( request, temp, "actId" ) ), ActionHelper.getParameter( request, temp, "ctx" ) );
      }
      else
      {
        // instantiate action sequence
        actionSeq = new ActionSequence( Integer.parseInt( ActionHelper.getParameter( request, temp, "actId" ) ), ActionHelper.getParameter( request, temp, "ctx" ), infoStore,
                                        ActionHelper.parseObjIds( ActionHelper.getParameter( request, temp, "objIds" ) ), getProductLocale( request ) );

        // A sequence with more than one action needs somewhere to keep uncommitted edits between
        // pages.
        if( !actionSeq.isASingleAction() )
        {
          // a delta needs to be created
          IPluginInfo plugin = infoStore.getPluginMgr().getPluginInfo( "CrystalEnterprise.DeltaStore" );
          // The new delta store is added to tempColl, which is the collection committed
          // mid-sequence below.
          temp = tempColl.add( plugin );
          deltaStore = (IDeltaStore)temp;
          deltaStore.setParentID( infoStore.getSessionFolderID() );
          deltaStore.setTitle( "temp" + deltaStore.getID() );
          actionSeq.store( deltaStore, infoStore );
          // Saved now so that later requests can find it through deltaId.
          deltaStore.save();
        }
        else
        {
          // pass the object's last modified timestamp on to the page
          request.setAttribute( "ts", new Long( infoObject.getUpdateTimeStamp().getTime() ) );
        }
      }

      String contextPath = actionSeq.currentAction().getContextPath();
      String rpContextPath = ActionHelper.getContextPath( request, contextPath );
      // rpContext is the prefix before contextPath, e.g. "/web/app/x" with "/app/x" gives "/web";
      // rpContextPath must contain contextPath, or substring throws
      // StringIndexOutOfBoundsException.
      String rpContext = rpContextPath.substring( 0, rpContextPath.indexOf( contextPath ) );
      request.setAttribute( "contextPath", rpContextPath );
      request.setAttribute( "ctx", actionSeq.getContext() );
      request.setAttribute( "helpURL", actionSeq.currentAction().getHelpUrl() );

      // Built before cmd is checked, so on submit it already holds the posted or delta-stored
      // flags.
      FullClientCachingBean cachingForm = new FullClientCachingBean( request, deltaStore );

      //-----------------------------------------------
      // main flow
      //-----------------------------------------------

      if( "submit".equals( cmd ) )
      {
        // The timestamp check runs only without a delta store, that is, for a single action.
        if( null == deltaStore )
        {
          long updateTs = infoObject.getUpdateTimeStamp().getTime();
          long ts = Long.parseLong( request.getParameter( "ts" ) );

          // E.g. a page loaded at 1000 ms and submitted after the object changed to 2000 ms is
          // rejected.
          if( updateTs !=  ts )
          {
            throw new SDKException.OriginalObjectHasChanged( new Integer( infoObject.getID() ),
                                                             infoObject.getTitle(), infoObject.getKind() );
          }
        }

        //-----------------------------------------------
        // update infoobject
        //-----------------------------------------------
        saveCachingOptions( infoObject, cachingForm );
        //-----------------------------------------------
        // determine if this is the end of the sequence
        //-----------------------------------------------

        if( ( null == actionSeq.nextAction() ) && !"singlepage".equals( actionSeq.getContext() ) )
        {
          //the sequence is complete

          // commit the infoobject
          infoStore.commit( objs );

          if( deltaStore != null ){
          	// Once the object is committed, the stored delta is no longer needed.
          	deltaStore.deleteNow();
          }

          // done callback
          ActionHelper.onDoneOrCancelCallback( response, contextPath, "done", request.getParameter( "actId" ) );
        }
        else
        {
          //-----------------------------------------------
          // store the delta and commit
          //-----------------------------------------------
          // Mid-sequence, only the delta store is committed. The object is committed at the last
          // step, or here when a single action has no delta store.
          if( deltaStore != null )
          {
            // getDelta captures this step's uncommitted changes together with any applied earlier.
            String delta = infoObject.getDelta();
            // store delta for the object
            deltaStore.setDelta( infoObject.getCUID(), delta );
            // Only tempColl, which holds the delta store, is committed; the object itself stays
            // uncommitted.
            infoStore.commit( tempColl );
          }
          else
            infoStore.commit( objs );

          // redirect to the next action
          if( null != actionSeq.nextAction() )
          {
            // The next page's URL is rpContext followed by the next action's context path and URL.
            String nextActionUrl = ActionHelper.createActionUrl( rpContext +
              actionSeq.nextAction().getContextPath() +
              actionSeq.nextAction().getUrl(), null, request );
            ClientUtils.redirectToUrl( response, nextActionUrl, 0 );
          }
          else if( "singlepage".equals( actionSeq.getContext() ) )
          {
            Utility.callParentSubmitNext( response );
          }
        }
      }
      else if( "cancel".equals( cmd ) )
      {		  
        // Deleting the delta store throws away the edits stored by earlier steps.
        if( deltaStore != null ){
        	deltaStore.deleteNow();
        }
        ActionHelper.onDoneOrCancelCallback( response, contextPath, "cancel", request.getParameter( "actId" ) );
      }
      else
      {
        //default case initial loading of form
        if( ( null == cmd ) || "".equals( cmd ) || "continueSubmit".equals( cmd ) )
        {
          initCachingOptions( infoObject, request, cachingForm );
          request.setAttribute( "cachingForm", cachingForm );
          // The form reads its values from the cachingForm request attribute set just above.
          return mapping.findForward( "default" );
        }
      }
    }
    else
    {
      throw new SDKException.InvalidObjectID( request.getParameter( "objIds" ) );
    }

    // A null forward is returned after the code above has already written a redirect or a callback
    // to the response.
    return null;
  }

  /**
   * Init Caching Options
   *
   * @param infoObject
   * @param request
   * @param cachingForm
   * @throws SDKException
   */
  private void initCachingOptions( IInfoObject infoObject, HttpServletRequest request, FullClientCachingBean cachingForm )
    throws SDKException
  {
    // The three pre-cache flags come from the object's processing info, not from the request.
    IFullClientBase fullClientProcInfo = (IFullClientBase)Utility.getFullClientProcInfo( infoObject );

    cachingForm.setIsPreCacheXls( fullClientProcInfo.isPreCacheXLSEnabled() );
    cachingForm.setIsPreCacheHtml( fullClientProcInfo.isPreCacheHTMLEnabled() );
    cachingForm.setIsPreCachePdf( fullClientProcInfo.isPreCachePDFEnabled() );
  }

  /**
   * Save Caching Options
   *
   * @param infoObject
   * @param cachingForm
   * @throws SDKException
   */
  private void saveCachingOptions( IInfoObject infoObject, FullClientCachingBean cachingForm )
    throws SDKException
  {
    // Changes go only onto the in-memory object and are stored only when the caller commits.
    IFullClientBase fullClientProcInfo = (IFullClientBase)Utility.getFullClientProcInfo( infoObject );
    fullClientProcInfo.setPreCacheXLSEnabled( cachingForm.getIsPreCacheXls() );
    fullClientProcInfo.setPreCacheHTMLEnabled( cachingForm.getIsPreCacheHtml() );
    fullClientProcInfo.setPreCachePDFEnabled( cachingForm.getIsPreCachePdf() );
  }

}
