// Stand-in for the publisher's recipient provider that reads a Webi or FullClient document: its
// sources are the document's data providers as the report engine opens them; a source's
// recipients are the rows of its entry in the document's STANDIN_DATA_PROVIDERS array (its
// STANDIN_ROWS array, each row a bag of column name = value; the first row's names, in order, are
// the columns), given as a javax.sql.rowset CachedRowSet of text columns. The filter keeps the rows
// whose column contains the keyword, ignoring case. A context without a source name reads the
// first source.
package com.torvevia.publisher.dynamicrecipients.Internal;

import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.torvevia.publisher.dynamicrecipients.IDataProvider;
import com.torvevia.publisher.dynamicrecipients.IDataProviderContext;
import com.torvevia.publisher.dynamicrecipients.IRecipientFilter;
import com.torvevia.publisher.exception.PublishingException;
import com.torvevia.rebean.wi.DataProviders;
import com.torvevia.rebean.wi.DocumentInstance;
import com.torvevia.rebean.wi.ReportEngine;
import com.torvevia.rebean.wi.ReportEngines;
import com.torvevia.standin.repository.InfoObject;
import com.torvevia.standin.repository.Session;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

public class DocumentDataProvider implements IDataProvider, Serializable
{
    private static final long serialVersionUID = 1L;

    private static DocumentInstance open(IDataProviderContext context) throws PublishingException
    {
        try
        {
            Session session = (Session) context.getEnterpriseSession();
            InfoObject doc = session.repository().get(context.getDocumentID(), session.getUserInfo().getUserID());
            ReportEngines engines = (ReportEngines) session.getService("ReportEngines");
            ReportEngine engine = (ReportEngine) engines.getService(doc != null && "FullClient".equals(doc.getKind())
                ? ReportEngines.ReportEngineType.FC_REPORT_ENGINE : ReportEngines.ReportEngineType.WI_REPORT_ENGINE);
            return engine.openDocument(context.getDocumentID());
        }
        catch (Exception e)
        {
            throw new PublishingException("The document " + context.getDocumentID() + " cannot be read: " + e.getMessage(), e);
        }
    }

    public List getSources(IDataProviderContext context) throws PublishingException
    {
        DocumentInstance doc = open(context);
        DataProviders dps = doc.getDataProviders();
        List sources = new ArrayList();
        for (int i = 0; i < dps.getCount(); i++)
            sources.add(dps.getItem(i));
        doc.closeDocument();
        return sources;
    }

    public ResultSet getRecipients(IDataProviderContext context) throws PublishingException
    {
        DocumentInstance doc = open(context);
        PropertyBag all = doc.infoObject().bag().getPropertyBag("STANDIN_DATA_PROVIDERS");
        doc.closeDocument();
        String name = context.getSourceName();
        PropertyBag source = null;
        for (int i = 1; all != null && i <= all.arraySize() && source == null; i++)
        {
            PropertyBag dp = all.getPropertyBag(String.valueOf(i));
            if (name == null || name.isEmpty() || name.equals(dp.getString("SI_NAME")))
                source = dp;
        }
        if (source == null)
            throw new PublishingException("The document " + context.getDocumentID() + " has no source " + name);
        PropertyBag rows = source.getPropertyBag("STANDIN_ROWS");
        List<String> columns = new ArrayList<String>();
        if (rows != null && rows.arraySize() > 0)
            for (Property p : rows.getPropertyBag("1").entries().values())
                columns.add(CePropertyID.idToName(p.getID()));
        try
        {
            RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
            meta.setColumnCount(columns.size());
            for (int c = 1; c <= columns.size(); c++)
            {
                meta.setColumnName(c, columns.get(c - 1));
                meta.setColumnLabel(c, columns.get(c - 1));
                meta.setColumnType(c, Types.VARCHAR);
            }
            CachedRowSet set = RowSetProvider.newFactory().createCachedRowSet();
            set.setMetaData(meta);
            IRecipientFilter filter = context.getRecipientFilter();
            for (int r = 1; rows != null && r <= rows.arraySize(); r++)
            {
                PropertyBag row = rows.getPropertyBag(String.valueOf(r));
                if (filter != null && !String.valueOf(row.getString(filter.getColumnName())).toLowerCase(Locale.ROOT).contains(filter.getKeyword().toLowerCase(Locale.ROOT)))
                    continue;
                set.last();
                set.moveToInsertRow();
                for (int c = 1; c <= columns.size(); c++)
                    set.updateString(c, row.getString(columns.get(c - 1)));
                set.insertRow();
                set.moveToCurrentRow();
            }
            set.beforeFirst();
            return set;
        }
        catch (java.sql.SQLException e)
        {
            throw new PublishingException(e.getMessage(), e);
        }
    }
}
