// Stand-in for the portal's list component: a root whose rows are a paging result's current page.
package com.torvevia.explorer.jdbc;

import com.torvevia.components.explorer.model.IPagingResult;
import com.torvevia.components.explorer.ui.CommunicationModeEnum;
import com.torvevia.components.explorer.ui.impl.RootNode;

public class JDBCRootNode extends RootNode
{
    private static final long serialVersionUID = 1L;

    public JDBCRootNode(IPagingResult result, CommunicationModeEnum mode)
    {
        super((String) null, (String) null);
        setPagingResult(result);
    }
}
