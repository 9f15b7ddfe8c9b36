/*
 * Builds a new app-grouping strategy for the requested GROUP_TYPE: ALPHABETICAL gives an
 * AlphabeticalAppIndex and CATEGORY gives a CategoryManager. Each result is also stored in a
 * static field, which every create() call replaces.
 */
package com.zenreren.launcher.categorization;

import android.content.Context;

import app.search.AlphabeticalAppIndex;
import app.search.CategoryCallbacks;
import app.search.CategoryManager;
import app.search.CategoryStub;

public class AppsGroupingFactory {
    private static CategoryCallbacks grouping = null;

    public enum GROUP_TYPE{ALPHABETICAL, CATEGORY}
    public static CategoryCallbacks create(GROUP_TYPE groupType, Context context){

        switch (groupType){
            case ALPHABETICAL:
                grouping = new AlphabeticalAppIndex(context);
                break;
            case CATEGORY:
                grouping = new CategoryManager(context);
                break;
            // Neither enum value reaches this branch. A null groupType throws NullPointerException
            // at the switch instead.
            default:
                grouping = new CategoryStub(context);
                break;
        }
        return grouping;
    }
}
