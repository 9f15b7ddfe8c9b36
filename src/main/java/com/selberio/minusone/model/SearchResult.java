/*
 * Wraps one search hit that is either a contact or an app, as a ResolveInfo, tagged by ResultType.
 * Callers read the type to know which payload to use.
 */
package com.selberio.minusone.model;

import android.content.pm.ResolveInfo;

public class SearchResult {

    public enum ResultType {
        CONTACT,
        APP
    }

    private ResultType resultType;
    private ContactItem contactItem;
    private ResolveInfo resolveInfo;

    /**
     * Leaves the type and both payloads null, so getResultType may return null.
     */
    public SearchResult(){

    }

    public SearchResult(ResultType resultType, ContactItem contactItem, ResolveInfo resolveInfo) {
        this.resultType = resultType;
        this.contactItem = contactItem;
        this.resolveInfo = resolveInfo;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public ContactItem getContactItem() {
        return contactItem;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }
}
