/** Stand-in for Umeng update (com.umeng.update.UpdateResponse): details of a new version (opaque; never produced here). */
package com.umeng.update;

public class UpdateResponse {
}
