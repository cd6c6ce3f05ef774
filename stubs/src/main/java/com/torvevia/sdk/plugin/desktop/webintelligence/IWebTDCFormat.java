// Stand-in for the platform SDK's track-data-change format: how one kind of changed data
// (its data option) is shown.
package com.torvevia.sdk.plugin.desktop.webintelligence;

public interface IWebTDCFormat
{
    /** 0 insertions, 1 deletions, 2 changes, 3 increased values, 4 decreased values. */
    int getDataOption();
    /** 0 regular, 1 bold, 2 italic, 3 italic bold, -1 default. */
    int getFontSelection();
    void setFontSelection(int font);
    boolean getChkUnderline();
    void setChkUnderline(boolean on);
    boolean getChkStrikethrough();
    void setChkStrikethrough(boolean on);
    boolean getChkForeDefault();
    void setChkForeDefault(boolean on);
    int getForeRed();
    void setForeRed(int value);
    int getForeGreen();
    void setForeGreen(int value);
    int getForeBlue();
    void setForeBlue(int value);
    boolean getChkBackDefault();
    void setChkBackDefault(boolean on);
    int getBackRed();
    void setBackRed(int value);
    int getBackGreen();
    void setBackGreen(int value);
    int getBackBlue();
    void setBackBlue(int value);
}
