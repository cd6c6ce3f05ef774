/*
 * Supplies an explorer branch with the query text for QaaWS objects. The table list with
 * CI_APPOBJECTS goes to the base class, and getSQLWhereClause builds the WHERE part from a fixed
 * kind test followed by the base class's filter, search and extra clauses. createBranchDataSource
 * makes each child branch a fresh instance of this class.
 */
package com.torvevia.clientaction.qaaws.organise;

import com.torvevia.components.explorer.model.IBranchDataSource;
import com.torvevia.components.explorer.model.impl.BaseBranchDataSource;
import com.torvevia.components.explorer.model.impl.DataNode;

public class AllQaaWSBranchDataSource extends BaseBranchDataSource {
	
	private static final String [] TABLES = { "CI_APPOBJECTS" };
	
	public AllQaaWSBranchDataSource() {
		super(TABLES);
	}
	
	protected IBranchDataSource createBranchDataSource() {
		return new AllQaaWSBranchDataSource();
	}
	
	public String getSQLWhereClause(DataNode parent) {
		StringBuffer sql = new StringBuffer();
		sql.append(" WHERE SI_KIND = 'QaaWS'");
		String filter = getFilterWhereSubclause();
		if (filter.length() > 0) {
			sql.append(filter);
		}
		String search = getSearchWhereSubclause();
		if (search.length() > 0) {
			// The search subclause is wrapped in parentheses so that any OR inside it stays bound
			// to this AND and cannot widen the kind test.
			sql.append(" AND (").append(search).append(")");
		}
		String additionalWhereClause = getAdditionalWhereClause();
		if ((null != additionalWhereClause) && (additionalWhereClause.length() > 0)) {
			sql.append(" AND (").append(additionalWhereClause).append(")");
		}

		return sql.toString();
	}		


}
