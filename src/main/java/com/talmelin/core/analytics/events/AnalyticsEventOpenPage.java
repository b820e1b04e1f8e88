/*
 * An event with the shown page's id and name, both public fields that can be reassigned, plus
 * content metadata. The metadata is transient, so serialisers such as Gson leave it out, and it is
 * available only through getContentMetaObject.
 */
package com.talmelin.core.analytics.events;

import com.talmelin.core.models.book.v2.ContentMetaObject;

/** The reader shows a page. */
public class AnalyticsEventOpenPage {
    public String pageId;
    public String pageName;
    transient private ContentMetaObject contentMetaObject;

    public AnalyticsEventOpenPage(String pageId, String pageName, ContentMetaObject contentMetaObject) {
        this.pageId = pageId;
        this.pageName = pageName;
        this.contentMetaObject = contentMetaObject;
    }

    public ContentMetaObject getContentMetaObject() {
        return contentMetaObject;
    }
}
