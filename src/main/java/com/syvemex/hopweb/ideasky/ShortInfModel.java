/*
 * Getter-only item details, implemented by the anonymous object that ServerHelper.getItemShortInf
 * returns.
 */
package com.syvemex.hopweb.ideasky;

public abstract class ShortInfModel {
    public abstract String getTitle();
    public abstract String getDescription();
    public abstract String getAuthor();
    public abstract String getTime();
    public abstract int getRid();
    public abstract String getLongDescription();
    public abstract String getWebsiteUrl();

    public abstract int getScreenshotsNumber();
}
