/*
 * Gson-mapped counts of hall applications per review outcome; each defaults to 0 when its key is
 * absent.
 */
package com.galritra.entity.hall;

import com.google.gson.annotations.SerializedName;

public class HallListStatusEntity {
	// 待审核
	@SerializedName("LoadingCount")
    public int loadingCount;
	// 申请成功
	@SerializedName("SuccessCount")
    public int successCount;
	// 审核失败
	@SerializedName("NoPassCount")
    public int noPassCount;
}
