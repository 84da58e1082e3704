/*
 * Carries a paged order query: the inherited PageInfo paging fields plus order-type and role
 * filters, both defaulting to empty.
 */
package com.calvira.sdk.http.data.request;

import com.calvira.sdk.entity.PageInfo;

public class OrderRequest extends PageInfo {

    public String orderType = "";
    public String roleId = "";

}
