/*
 * Holds one agreement's title, link address and numeric type. Fields start as empty strings and
 * zero rather than null, and each setter returns the same object so that calls can be chained.
 */
package com.daltanex.framework.bean;

public class AgreementInfo {

    public String title = "";

    public String url = "";

    public int type = 0;

    /**
     * AgreementsDialog leaves entries whose type is TYPE_3 out of its list of links.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public AgreementInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public AgreementInfo setType(int type) {
        this.type = type;
        return this;
    }

    public AgreementInfo setUrl(String url) {
        this.url = url;
        return this;
    }
}
