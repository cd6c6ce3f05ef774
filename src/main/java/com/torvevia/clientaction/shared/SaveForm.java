/*
 * Struts form bean whose fields are plain properties set and read through accessors, and which can
 * turn itself into a text token and back. getSerialized writes the whole object with Java
 * serialization into a single zip entry, then base64-encodes the compressed bytes. populate
 * decodes such a token and reads the object back, accepting only classes in SaveForm's type
 * hierarchy, then copies every field into this instance. Failures are absorbed: a write error
 * yields an empty string and a bad token leaves the form unchanged.
 */
package com.torvevia.clientaction.shared;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.struts.action.ActionForm;

public class SaveForm extends ActionForm implements Serializable {
    
	private static final long serialVersionUID = 1L;
	public static final String SERIALIZED_FORM_STORE = "saveformstore";
    
    private String name;
    private String description;
    private String keywords;
    private int folderId = 0;
    private int tempFolderId = 0;
    private String cmd;
    private String submitUrl;
    private String cancelUrl;
    private String categories;
    private String personalCategories;
    private String foldersTreeSetting;
    private String categoriesTreeSetting;
    private String customTitle;
    private String source;    
    private boolean showRefreshOnOpen = false;
    private boolean refreshOnOpen = false;
    /**
     * Starts as an empty string, while the other text fields start as null.
     */
    private String additionalHeader = "";
    private boolean useInputButton = false;
    private boolean permanentRegionalFormatting = false;
    private int docId = 0;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }    
    
    public String getCustomTitle() {
        return customTitle;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }
    
    public String getFoldersTreeSetting() {
        return foldersTreeSetting;
    }

    public void setFoldersTreeSetting(String foldersTreeSetting) {
        this.foldersTreeSetting = foldersTreeSetting;
    }
    
    public String getCategoriesTreeSetting() {
        return categoriesTreeSetting;
    }

    public void setCategoriesTreeSetting(String categoriesTreeSetting) {
        this.categoriesTreeSetting = categoriesTreeSetting;
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public int getTempFolderId() {
        return tempFolderId;
    }

    public void setTempFolderId(int folderId) {
        this.tempFolderId = folderId;
    }
    
    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getSubmitUrl() {
        return submitUrl;
    }

    public void setSubmitUrl(String submitUrl) {
        this.submitUrl = submitUrl;
    }

    public String getCancelUrl() {
        return cancelUrl;
    }

    public void setCancelUrl(String cancelUrl) {
        this.cancelUrl = cancelUrl;
    }
    
    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }
    
    public String getPersonalCategories() {
        return personalCategories;
    }

    public void setPersonalCategories(String personalCategories) {
        this.personalCategories = personalCategories;
    }
    
    public boolean isShowRefreshOnOpen()
    {
        return showRefreshOnOpen;
    }
    
    public void setShowRefreshOnOpen(boolean show)
    {
        showRefreshOnOpen = show;
    }
    
    public boolean isRefreshOnOpen()
    {
        return refreshOnOpen;
    }
    
    public void setRefreshOnOpen(boolean refresh)
    {
        refreshOnOpen = refresh;
    }
    
    public String getAdditionalHeader() {
		return additionalHeader;
	}

	public void setAdditionalHeader(String additionalHeader) {
		this.additionalHeader = additionalHeader;
	}
    
    public boolean isUseInputButton() {
        return useInputButton;
    }

    public void setUseInputButton(boolean useCss) {
        this.useInputButton = useCss;
    }
    
	public boolean isPermanentRegionalFormatting() {
		return permanentRegionalFormatting;
	}

	public void setPermanentRegionalFormatting(boolean permanentRegionalFormatting) {
		this.permanentRegionalFormatting = permanentRegionalFormatting;
	}
	
    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }
    
    /**
     * Writes this object into one zip entry named saveForm and returns base64 text, or an empty
     * string if writing fails.
     */
    public String getSerialized() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ZipOutputStream zos = new ZipOutputStream(baos);
            zos.putNextEntry(new ZipEntry("saveForm"));
            ObjectOutputStream oos = new ObjectOutputStream(zos);            
            oos.writeObject(this);
            // Flushed before closeEntry so that bytes still buffered in the object stream end up
            // inside the entry.
            oos.flush();
            zos.closeEntry();
            // finish completes the zip data in baos without closing it, so toByteArray below sees
            // the whole archive.
            zos.finish();
        }
        catch (IOException ie) {
            return "";
        }
        return EncodeUtils.base64Encode(baos.toByteArray());        
    }
    
    /**
     * Expects a token made by getSerialized. Fields change only after the whole object has been
     * read and cast, and the copies themselves cannot throw. So a failed read leaves every field
     * as it was, and the exception is dropped silently.
     */
    public void populate(String serializedForm) {
        ByteArrayInputStream bais = new ByteArrayInputStream(EncodeUtils.base64Decode(serializedForm));
        try {
            ZipInputStream  zis = new ZipInputStream(bais);
            // Moves to the single entry; the object stream then reads that entry's decompressed
            // bytes.
            zis.getNextEntry();
            ObjectInputStream ois = new ObjectInputStream(zis) {
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    Class c = super.resolveClass(desc);
                    // Only SaveForm, its subclasses or its supertypes may be resolved. Any other
                    // class raises InvalidClassException, which the catch below swallows.
                    if (!SaveForm.class.isAssignableFrom(c) && !c.isAssignableFrom(SaveForm.class)) {
                        throw new InvalidClassException(desc.getName());
                    }
                    return c;
                }
            };
            // The cast fails if the stream holds an instance of a supertype, and that failure also
            // ends in the catch.
            SaveForm oldForm = (SaveForm)ois.readObject();
            name = oldForm.getName();
            description = oldForm.getDescription();
            keywords = oldForm.getKeywords();
            folderId = oldForm.getFolderId();
            tempFolderId = oldForm.getTempFolderId();
            cmd = oldForm.getCmd();
            submitUrl = oldForm.getSubmitUrl();
            cancelUrl = oldForm.getCancelUrl();
            categories = oldForm.getCategories();
            personalCategories = oldForm.getPersonalCategories();
            foldersTreeSetting = oldForm.getFoldersTreeSetting();
            categoriesTreeSetting = oldForm.getCategoriesTreeSetting();
            customTitle = oldForm.getCustomTitle();
            source = oldForm.getSource();
            showRefreshOnOpen = oldForm.isShowRefreshOnOpen();
            refreshOnOpen = oldForm.isRefreshOnOpen();
            additionalHeader = oldForm.getAdditionalHeader();
            useInputButton = oldForm.isUseInputButton();
            permanentRegionalFormatting = oldForm.isPermanentRegionalFormatting();
            docId = oldForm.getDocId();
        }
        catch (Exception e) {}
    }   
}
