// Stand-in for the host's IRevisionData: one revision of a document, as the cloud gives it.
package com.callavo.pascal.services.cloud;

import java.util.Date;

public interface IRevisionData {

	String getRevision();

	Date getCreatedDate();

	String getPlatformName();

	String getHdPreviewUrl();

	String getPreviewUrl();

}
