/*
 * Responds to repository explorer refresh events by asking the personalization bean in the HTTP
 * session to rebuild its internal model from the current request. Each guard returns quietly, so
 * other event types, non-servlet requests and a missing or foreign session attribute do nothing.
 */
package com.torvevia.clientaction.shared.personalization;

import com.torvevia.jsf.explorer.event.IRepositoryExplorerEvent;

import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.servlet.http.HttpServletRequest;

public class RefreshActionListener implements ActionListener {

	public void processAction(ActionEvent event) throws AbortProcessingException {
		if (!(event instanceof IRepositoryExplorerEvent)) {
			return;
		}
		if (((IRepositoryExplorerEvent) event).getType() != IRepositoryExplorerEvent.EventTypeEnum.Refresh) {
			return;
		}

		Object request = FacesContext.getCurrentInstance().getExternalContext().getRequest();
		if (!(request instanceof HttpServletRequest))
			return;
		// The no-argument getSession() creates a session if none exists, so this lookup then finds
		// no bean and returns.
		Object bean = ((HttpServletRequest) request).getSession().getAttribute("personBean");
		if (!(bean instanceof PersonalizationBean)) {
			return;
		}

		((PersonalizationBean) bean).updateInternalModel((HttpServletRequest) request);

	}
}
