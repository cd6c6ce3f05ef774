/*
 * Supplies a folder-based explorer branch limited to one object kind read from one table.
 * getSQLWhereClause appends a kind test to the folder clause from the superclass, and
 * createBranchDataSource copies kind and table into each new child instance.
 */
package com.torvevia.clientaction.qaaws.organise;

import com.torvevia.components.explorer.model.IBranchDataSource;
import com.torvevia.components.explorer.model.impl.DataNode;
import com.torvevia.components.explorer.model.impl.FolderBranchDataSource;

public class CmcUreAllDataSource extends FolderBranchDataSource {

	private static final long serialVersionUID = 1L;
	private String kind;
	private String table;
	
	public CmcUreAllDataSource(String objectkind, String fromTable) {
		super(new String[] {fromTable});

		kind = objectkind;
		table = fromTable;
	}
	
    public String getSQLWhereClause(DataNode parent)
    {
		StringBuffer sb = new StringBuffer();

        sb.append(super.getSQLWhereClause(parent));
        // AND is added only when the superclass clause is longer than " WHERE ", that is, when it
        // already holds a condition to join.
        if (sb.length() > " WHERE ".length()) {
        	sb.append(" AND ");
        }
        sb.append(" SI_KIND = '");
        sb.append(kind);
        sb.append("'");
        
        return sb.toString();
    }


	protected IBranchDataSource createBranchDataSource() {
		return new CmcUreAllDataSource(kind, table);
	}

}
