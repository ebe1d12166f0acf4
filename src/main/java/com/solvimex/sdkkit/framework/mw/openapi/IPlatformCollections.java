/*
 * Receives a game data event of one of the DataTypes, together with its parameters.
 */
package com.solvimex.sdkkit.framework.mw.openapi;

import com.solvimex.sdkkit.framework.mw.entity.DataTypes;
import com.solvimex.sdkkit.framework.mw.entity.ParamsContainer;

/**
 * 数据收集接口
 */
public interface IPlatformCollections {
	void onDatas(DataTypes dtype, ParamsContainer params);
}
