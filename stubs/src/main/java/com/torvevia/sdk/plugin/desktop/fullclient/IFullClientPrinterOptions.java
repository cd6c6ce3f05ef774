// Stand-in for the platform SDK's FullClient printer options (the SI_PRINTER_OPTIONS bag of SI_PROCESSINFO).
package com.torvevia.sdk.plugin.desktop.fullclient;

public interface IFullClientPrinterOptions
{
    boolean isEnabled();
    void setEnabled(boolean enabled);
    /** "" for the default printer. */
    String getPrinterName();
    void setPrinterName(String name);
    int getCopies();
    void setCopies(int copies);
    /** 0..0 means all pages. */
    int getFromPage();
    void setFromPage(int page);
    int getToPage();
    void setToPage(int page);
    int getPageLayout();
    void setPageLayout(int layout);
    boolean isLandscapeMode();
    void setLandscapeMode(boolean landscape);
    int getPageSize();
    void setPageSize(int size);
    short getPageWidth();
    void setPageWidth(short width);
    short getPageHeight();
    void setPageHeight(short height);
    int getPrintCollationType();
    void setPrintCollationType(int type);
}
