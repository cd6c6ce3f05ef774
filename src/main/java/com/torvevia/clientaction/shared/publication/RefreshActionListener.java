/*
 * Acts only on repository explorer Refresh events. It finds the PersonalizationSharedBean stored
 * in the HTTP session under "personCRBean" and has it rebuild its internal model from the current
 * request. Each check that fails (wrong event type, non-servlet request, missing or wrongly typed
 * bean) returns quietly without throwing.
 */
package com.torvevia.clientaction.shared.publication;

import com.torvevia.jsf.explorer.event.IRepositoryExplorerEvent;

import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.servlet.http.HttpServletRequest;

/**
 * An ActionListener that listens to REFRESH events and refreshes the current PersonalizationSharedBean's
 * internal model, which ensures that the view state in the bean is accurate.
 */
public class RefreshActionListener implements ActionListener
{
	public void processAction (final ActionEvent event)
		throws AbortProcessingException
	{
		if (!(event instanceof IRepositoryExplorerEvent)) {
			return;
		}
		final IRepositoryExplorerEvent reEvent = (IRepositoryExplorerEvent) event;
		final IRepositoryExplorerEvent.EventTypeEnum type = reEvent.getType();
		// Any explorer event other than Refresh is ignored.
		if (type != IRepositoryExplorerEvent.EventTypeEnum.Refresh) {
			return;
		}
		final FacesContext context = FacesContext.getCurrentInstance();
		final Object reqObject = context.getExternalContext().getRequest();
		// The external context's request need not be a servlet request, and only a servlet request
		// gives access to the session.
		if (!(reqObject instanceof HttpServletRequest)) {
			return;
		}
		final HttpServletRequest request = (HttpServletRequest) reqObject;
		// getSession() with no arguments creates a session if none exists, in which case the
		// attribute is null.
		final Object bean = request.getSession().getAttribute ("personCRBean");
		// instanceof is false for null as well, so a missing bean is covered here too.
		if (!(bean instanceof PersonalizationSharedBean)) {
			return;
		}
		((PersonalizationSharedBean) bean).updateInternalModel (request);
	}
}
